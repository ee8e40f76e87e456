/*
 * Value holder for a media share's id and key, set together by the constructor; both fields stay
 * public and writable.
 */
package com.welrobex.meeting.entity;

/**
 * 参会者媒体分享时传递的消息
 */
public class MediaShareInfo {

    /** 媒体分享的ID. */
    public int mMediaShareId;

    /** 媒体分享端密钥. */
    public int mMediaSharePwd;

    public MediaShareInfo(int mediaShareId, int mediaSharePwd) {
        super();
        this.mMediaShareId = mediaShareId;
        this.mMediaSharePwd = mediaSharePwd;
    }
}
