/*
 * Value holder for a screen share's id and password, set by the constructor.
 */
package com.welrobex.meeting.entity;

public class ScreenShareInfo {
    public int mScreenID;
    public int mScreenPwd;

    public ScreenShareInfo(int CurrentID, int nPwd) {
        super();
        this.mScreenID = CurrentID;
        this.mScreenPwd = nPwd;
    }
}
