package com.belmezo.videocore;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

public class SwitchWnd {
    //two pointer touch screen time, 300 milliseconds
    private final long MAX_TIME_SPACE = 300;
    //minimum time between two touches, 10 milliseconds
    private final long MIN_TIME_SPACE = 10;

    //source window and destination window
    private Rect mSrcWnd = null;
    private Rect mDstWnd = null;

    //full screen window is shown, mWndFlag = 0
    private final int FULL_SCREEN_WND = 0;
    //source window is shown, mWndFlag = 1
    private final int NORMAL_WND = 1;

    //store last gesture time(milliseconds)
    private long mLastTime = 0;

    //current window flag, toggled by a valid gesture
    // valid : gesture time stamp difference between 10ms to 300ms
    // invalid : gesture time stamp difference < 10ms
    //           gesture time stamp difference > 300ms
    private int mWndFlag = NORMAL_WND;

    /**
     * switch between the source window and a full screen window
     * @param context caller context
     * @param left    srcWnd->left
     * @param top     srcWnd->top
     * @param right   srcWnd->right
     * @param bottom  srcWnd->bottom
     */
    public SwitchWnd(Context context, int left, int top, int right, int bottom) {
        //init source window
        mSrcWnd = new Rect(left, top, right, bottom);

        //init device width and height
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        //init destination window : full screen
        mDstWnd = new Rect(0, 0, display.getWidth(), display.getHeight());
    }

    /**
     * Toggles only when this touch lands 10 to 300 ms after the one stored in mLastTime. For
     * example, touches at 1000 and 1200 toggle, but touches at 1000 and 1005 do not.
     */
    public boolean canSwitchWnd(long mstime) {
        //check two pointer touch screen(down) time
        long dis_time_space = mstime - mLastTime;
        if (dis_time_space < MIN_TIME_SPACE || dis_time_space > MAX_TIME_SPACE) {
            // A rejected touch becomes the new reference, so the next touch inside the window
            // completes the pair.
            mLastTime = mstime;
            return false;
        }

        //toggle window flag
        mLastTime = 0;
        // mLastTime is reset to 0, so the next touch is measured against 0 rather than against
        // this one. With clock readings above 300 ms it is rejected and starts a fresh pair.
        mWndFlag = (mWndFlag == NORMAL_WND) ? FULL_SCREEN_WND : NORMAL_WND;
        return true;
    }

    public Rect getDstWnd() {
        // Returns the stored Rect itself, so a caller changing it changes later results.
        return (NORMAL_WND == mWndFlag) ? mSrcWnd : mDstWnd;
    }
}
