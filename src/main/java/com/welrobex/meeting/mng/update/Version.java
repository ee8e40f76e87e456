/*
 * Holds the update information that UpdateMng builds from the server descriptor and hands to a
 * listener or to UpdateActivity as the "version" extra. UpdateMng sets neither publishTime nor
 * updateSize, and toString leaves out isManual.
 */
package com.welrobex.meeting.mng.update;

import com.welrobex.meeting.base.BaseBean;

/**
 * 版本更新对象
 */
public class Version extends BaseBean {
    public String versionNo;//版本号，如“2.0.0.1”
    public String updateLog;//更新信息
    public String downloadUrl;//下载链接
    public String publishTime;//发布时间
    public String updateSize;//更新包大小
    /**
     * Set to 1 when canUpdate finds the server version newer, otherwise 0.
     */
    public int hasUpdate;//是否有更新 1：有
    public boolean isForce;//是否强迫更新
    public boolean isManual;//是否手动检测

    @Override
    public String toString() {
        return "Version{" +
                "versionNo='" + versionNo + '\'' +
                ", updateLog='" + updateLog + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", updateSize='" + updateSize + '\'' +
                ", hasUpdate=" + hasUpdate +
                ", isForce=" + isForce +
                '}';
    }
}
