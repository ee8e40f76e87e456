/*
 * Mutable holder for one window layout: window and display mode codes, up to MAX_VIDEO_NUM user
 * IDs with 0 in empty slots, a size count, and a full-screen flag with its video ID. LayoutMng
 * builds these objects, copies them into its current layout and sends their fields.
 */
package com.welrobex.meeting.mng.layout;

import java.util.Arrays;

//窗口布局参数
public class WinLayout {
    /**
     * Every ID array in LayoutMng is padded or cut to this length.
     */
    public static final int MAX_VIDEO_NUM = 37; //6*6+1
    public int bWinMode = LayoutMng.WINMODE_1B5L;
    public int bDisplayMode = LayoutMng.MAINDISPLAY_VIDEO;
    public int[] mUserIds = new int[MAX_VIDEO_NUM];
    public int size;
    public int bIsFullMode;
    public int wFullVideoID;
    public byte bOnlyPageInMainDisplay;

    public WinLayout() {
    }

    //复制布局参数，wFullVideoID 不复制
    public void init(WinLayout winLayout) {
        if (winLayout != null) {
            reset();
            mUserIds = winLayout.mUserIds;
            bWinMode = winLayout.bWinMode;
            bDisplayMode = winLayout.bDisplayMode;
            bIsFullMode = winLayout.bIsFullMode;
            size = winLayout.size;
        }
    }

    /**
     * reset sets both modes to 0, while a new object starts with WINMODE_1B5L and
     * MAINDISPLAY_VIDEO.
     */
    public void reset() {
        mUserIds = new int[MAX_VIDEO_NUM];
        bWinMode = 0;
        bDisplayMode = 0;
        size = 0;
        bIsFullMode = 0;
        wFullVideoID = 0;
    }

    @Override
    public String toString() {
        return "WinLayout [MAX_VIDEO_NUM=" + MAX_VIDEO_NUM + ", bWinMode=" + bWinMode + ", bDisplayMode="
                + bDisplayMode + ", mUserIds=" + Arrays.toString(mUserIds) + ", size=" + size + ", bIsFullMode="
                + bIsFullMode + ", wFullVideoID=" + wFullVideoID + "]";
    }

}
