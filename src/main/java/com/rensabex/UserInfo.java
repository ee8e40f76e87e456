/*
 * One conference participant. Identity is the UserID alone: two objects with the same UserID are
 * equal and hash alike even if every other field differs.
 */
package com.rensabex;

import com.utils.HanziToPinyin;

import java.util.ArrayList;

public class UserInfo {

    public int OrderValue;

    /**
     * Holds HanziToPinyin tokens next to the header string; neither takes part in equals or
     * hashCode.
     */
    private ArrayList<HanziToPinyin.Token> tokens;

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return tokens;
    }

    public void setTokens(ArrayList<HanziToPinyin.Token> tokens) {
        this.tokens = tokens;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    private String header;

    public short AudioDeviceIndex;//当前播放设备索引
    public short AudioDevicesCount;//有多少播放设备
    public short VideoDeviceIndex;//当前屏幕共享设备索引
    public short VideoDevicesCount;//有多少屏幕共享设备
    public short HasAudio;//是否有音频
    public short HasVideo;//是否有屏幕共享

    public int UserID;
    public String UserName;
    public int MediaPassword;
    public int ParentID;// 父ID，家长才有

    public int DbUserID;// 数据库id 1 20000

    public short UserType;
    public short UserSpeek;
    public short VideoBroadcast;// 视频状态 0 停止
    /**
     * Codes 0, 1 and 2 match the order of the LeadingType constants NONE, WAIT and ACTIVE.
     */
    public short LeadingStatus;// 讨论主导状态 // 0 未知 1排队中 2主导中

    public int dwPrivateChatGroupID;// 用户所在的私聊组
    public int dwOldPrivateChatGroupID;// 用户原来所在的私聊组

    public short bOldSpeakStatus;// 用户旧的发言状态 0x00: 取消发言 0x01：正式发言 0x02：举手老师来分配发言时使用

    // 0 对老师来说是排队发言0 对同学来说是预约发言
    // 0x03：预约发言 不进入发言选择列表

    public short bInsertIm;// 是否自由插话用户 0x00: 否 0x01: 是

    public UserInfo() {
        super();
    }

    /**
     * Lets List.contains, remove and indexOf find a user by UserID alone. An updated copy with the
     * same UserID matches the stale entry.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof UserInfo) {
            UserInfo u = (UserInfo) o;
            if (u.UserID == this.UserID) {
                return true;
            }
        }
        // When the UserIDs differ, it falls back to Object.equals, which is identity.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Equal UserIDs give equal hashes, so equals and hashCode stay consistent for hash
        // collections.
        return UserID;
    }

    @Override
    public String toString() {
        return "UserInfo{" + "UserID=" + UserID + ", UserName='" + UserName + '\'' + '}';
    }
}
