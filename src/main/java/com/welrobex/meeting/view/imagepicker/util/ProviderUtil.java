/*
 * Returns the package name with ".provider" appended; for example, package a.b gives a.b.provider.
 */
package com.welrobex.meeting.view.imagepicker.util;

import android.content.Context;

public class ProviderUtil {
    public static String getFileProviderName(Context context) {
        return context.getPackageName() + ".provider";
    }
}
