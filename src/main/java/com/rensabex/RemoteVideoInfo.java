/*
 * Width and height of a remote video, as returned by MediaManager.GetRemoteVideoSize. Two objects
 * are equal when both dimensions match.
 */
package com.rensabex;

/**
 * 远程视屏信息大小
 * 
 */
public class RemoteVideoInfo {

    private int mVideoWidth;
    private int mVideoHeight;

    public int getmVideoHeight() {
        return mVideoHeight;
    }

    public void setmVideoHeight(int mVideoHeight) {
        this.mVideoHeight = mVideoHeight;
    }

    public int getmVideoWidth() {
        return mVideoWidth;
    }

    public void setmVideoWidth(int mVideoWidth) {
        this.mVideoWidth = mVideoWidth;
    }

    public RemoteVideoInfo(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }

    @Override
    public boolean equals(Object o) {
        // When either dimension differs, it falls back to Object.equals, which is identity.
        if (o != null && o instanceof RemoteVideoInfo) {
            RemoteVideoInfo otherVideo = (RemoteVideoInfo) o;
            if (otherVideo.getmVideoWidth() == this.getmVideoWidth() && otherVideo.getmVideoHeight() == this.getmVideoHeight()) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // For example, 640x480 hashes to 31*640+480 = 20320. Since the fields are mutable,
        // changing a size after storing the object in a hash set or map breaks lookups.
        return 31 * mVideoWidth + mVideoHeight;
    }

    @Override
    public String toString() {
        return "Width:" + mVideoWidth + ", Height:" + mVideoHeight;
    }
}
