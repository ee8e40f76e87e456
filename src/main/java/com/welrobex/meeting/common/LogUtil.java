/*
 * Wraps android.util.Log.d behind the public DEBUG switch, defaulting to the "meeting" tag;
 * String.valueOf makes a null message or exception message log as "null".
 */
package com.welrobex.meeting.common;

import android.util.Log;

public final class LogUtil {
    public static boolean DEBUG = true;
    private static final String TAG = "meeting";

    private LogUtil() {
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(Throwable e) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
