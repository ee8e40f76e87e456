/*
 * Snapshot of the window layout, as returned by ConfManager.GetWinLayout. It has a main set of
 * per-slot user ids and cycle flags, and a parallel ET set, all sized to MAX_VIDEO_NUM. toString
 * prints a subset of the fields.
 */
package com.rensabex;

import java.util.Arrays;

public class WinLayoutData {
    /**
     * An instance field rather than static, but fixed at 37. Every array below is allocated with
     * 37 entries, so valid slot indexes are 0 to 36.
     */
    public final int MAX_VIDEO_NUM = 37;
    public byte bWinMode;// 显示模式
    public short[] wVideoUserID = new short[MAX_VIDEO_NUM];// 显示用户ID
    public byte[] bIsDlgCycle = new byte[MAX_VIDEO_NUM];// 是否循环显示
    public int bIsFullMode;// 是否全屏
    public byte bOnlyPageInMainDisplay;//是否只有白板显示多级分页
    public byte bChatHide;// 聊天窗口是否隐藏
    public short wChatPos;// 聊天窗口靠边显示位置
    public short wFullVideoID;//全屏显示用户ID
    /**
     * Starts at -1, outside the slot range 0 to 36, so it cannot be mistaken for a real slot
     * index.
     */
    public int wFullVideoPosition = -1;//全屏显示模式下记录当前显示图像的Index

    public byte ETShowExpend;// 扩展用

    public byte ETWinMode;// 扩展
    public short[] ETVideoUserID = new short[MAX_VIDEO_NUM];
    public byte[] ETIsDlgCycle = new byte[MAX_VIDEO_NUM];

    public byte bIsVideoExtent;//是否最大化显示(老师专用)
    public int bDisplayMode;

    @Override
    public String toString() {
        // Leaves out bIsDlgCycle, ETVideoUserID, ETIsDlgCycle and bDisplayMode. Prints the whole
        // wVideoUserID array, all 37 entries.
        return "WinMode:" + bWinMode +
                "bOnlyPageInMainDisplay:" + bOnlyPageInMainDisplay +
                ", wVideoUserID:" + Arrays.toString(wVideoUserID) +
                ", IsFullMode:" + bIsFullMode +
                ", ChatHide:" + bChatHide +
                ", ChatPos:" + wChatPos +
                ", FullVideoID:" + wFullVideoID +
                ", FullVideoPosition:" + wFullVideoPosition +
                ", ETShowExpend:" + ETShowExpend +
                ", ETWinMode:" + ETWinMode +
                ", bIsVideoExtent:" + bIsVideoExtent;
    }
}
