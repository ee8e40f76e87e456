/*
 * Broadcast receiver bound to a MeetActivity that reads the integer "state" extra of each incoming
 * intent and logs it.
 */
package com.welrobex.meeting.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welrobex.meeting.ui.MeetActivity;

@SuppressLint("Instantiatable")
public class HeadsetPlugReceiver
        extends BroadcastReceiver {

    private static final String TAG = "HeadsetPlugReceiver";
    MeetActivity mParent;

    /**
     * Package-private constructor, so only code in this package can create it with its parent
     * activity.
     */
    HeadsetPlugReceiver(MeetActivity parent) {
        mParent = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without a "state" extra are ignored entirely.
        if (intent.hasExtra("state")) {
            int flag = intent.getIntExtra("state", 0);
            Log.i(TAG, "head flag = " + flag);
            if (intent.getIntExtra("state", 0) == 0) {
                //耳机拔出
            } else if (intent.getIntExtra("state", 0) == 1) {
                //有线耳机接入
            }
        }
    }
}
