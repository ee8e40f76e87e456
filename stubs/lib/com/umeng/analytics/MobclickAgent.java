// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves:
// page start/end reports have no effect here.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
