/*
 * Shows a remote user's video on a TextureView through a native render handle. When the surface
 * becomes available, a handle is created and the Surface attached, and reception starts if
 * setStartVideo has supplied a MediaManager and a nonzero user id. When the surface is destroyed,
 * or stopRecvVideo is called, the surface is detached, the handle destroyed, reception stopped and
 * mHandle reset to 0. startRecvVideo lets a caller restart on the cached surface and size. The
 * first frame update of a session queries the remote size and passes it to the listener.
 */
package com.belmezo.videocore;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.rensabex.MediaManager;
import com.rensabex.RemoteVideoInfo;
import com.rensabex.RenderManager;

public class RemoteTextureView extends TextureView{
    private SwitchWnd mSwitchWnd;
    /**
     * A user id of 0 means no remote user, and it blocks both starting and stopping reception.
     */
    private int mAction, wUserID, pwd;
    private String tag = "RemoteTextureView";

    private final int STATE_MOVE = 1;
    private final int STATE_STOP = 0;
    /**
     * label : 本次移动的x坐标
     */
    private int currentX = 0;
    /**
     * label : 本次移动的y坐标
     */
    private int currentY = 0;
    /**
     * label : 上次移动的x坐标
     */
    private int previousX = 0;
    /**
     * label : 上次移动的y坐标
     */
    private int previousY = 0;
    /**
     * 0 means no render session; Create sets it and every teardown path resets it.
     */
    private int mHandle = 0;
    /**
     * label : 渲染管理
     */
    private RenderManager mRenderManager = new RenderManager();
    private ViewZOrderMng mViewZOrderMng = ViewZOrderMng.getInstance();
    private MediaManager mediaManager;
    private int mState;
    /**
     * label : 视图id
     */
    private int mId;

    private boolean speech;
    private RemoteVideoInfo remoteVideoInfo, lastRemoteVideoInfo;
    private SurfaceTexture surface;
    /**
     * label : mHandle为0的时候会用到这些属性
     */
    private int width, height;

    public RemoteTextureView(Context context) {
        super(context);
        init();
    }

    public RemoteTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSurfaceTextureListener(mTextureListen);
        mState = STATE_STOP;
        mId = getId();
    }

    public int getRenderHandle() {
        return mHandle;
    }

    /**
     * Returns the log label String, not the object stored by View.setTag(Object); the
     * setTag(String) below sets the same label.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    private OnSizeChangedListener sizeChangedListener;

    public interface OnSizeChangedListener {
        public abstract void onSizeChange(RemoteVideoInfo info);
    }

    public void setStartVideo(MediaManager mediaManager, int wUserID, int pwd) {
        this.mediaManager = mediaManager;
        this.wUserID = wUserID;
        this.pwd = pwd;
    }

    private TextureView.SurfaceTextureListener mTextureListen = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // The null check limits the size query to once per session; only stopRecvVideo clears
            // remoteVideoInfo, so the next session queries again.
            if (mediaManager != null && remoteVideoInfo == null) {
                remoteVideoInfo = mediaManager.GetRemoteVideoSize(wUserID);
                Log.d("hhyd", "remoteVideoInfo=" + remoteVideoInfo);
                if (sizeChangedListener != null) {
                    sizeChangedListener.onSizeChange(remoteVideoInfo);
                }
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Only the native viewport follows the new size; the cached width and height keep the
            // values from onSurfaceTextureAvailable.
            if (mHandle != 0) {
                mRenderManager.setViewPort(mHandle, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The surface is detached before the handle is destroyed, and reception stops only
            // afterwards.
            if (mHandle != 0) {
                mRenderManager.detachSurface(mHandle);
                mRenderManager.Destory(mHandle);
                if (mediaManager != null && wUserID != 0) {
                    Log.d("hhyd", "" + tag + "onSurfaceTextureDestroyed停止接收=" + mHandle);
                    mediaManager.StopRecvVideo(wUserID);
                }
                mHandle = 0;
            }
            // Returning true releases the texture, so startRecvVideo must not reuse it.
            RemoteTextureView.this.surface = null;
            return true;
        }

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            Log.d("hhyd", "" + tag + "onSurfaceTextureAvailable--mHandle=" + mHandle);
            // The zero check stops a second render instance from being created while one already
            // exists.
            if (mHandle == 0) {
                mHandle = mRenderManager.Create();
                RemoteTextureView.this.surface = surface;
                RemoteTextureView.this.width = width;
                RemoteTextureView.this.height = height;
                mRenderManager.attachSurface(mHandle, new Surface(surface), width, height);
                if (mediaManager != null && wUserID != 0) {
                    Log.d("hhyd", "" + tag + "开始接收=" + mHandle);
                    long start = System.currentTimeMillis();
                    mediaManager.StartRecvVideo(mHandle, wUserID, pwd);
                    Log.d("hhyd", "花费时间1=" + (System.currentTimeMillis() - start));
                    // With speech set, SendPauseRecvVideo(true) is sent right after reception
                    // starts.
                    if (speech) {
                        mediaManager.SendPauseRecvVideo(wUserID, true);
                    }
                }
            }
        }
    };

    /**
     * Tears down like the destroy callback but keeps the cached surface, so startRecvVideo can
     * attach again on it.
     */
    public void stopRecvVideo() {
        if (mHandle != 0) {
            mRenderManager.detachSurface(mHandle);
            mRenderManager.Destory(mHandle);
            if (mediaManager != null && wUserID != 0) {
                mediaManager.StopRecvVideo(wUserID);
            }
            mHandle = 0;
            remoteVideoInfo = null;
        }
    }

    public boolean isSpeech() {
        return speech;
    }

    public void setSpeech(boolean speech) {
        this.speech = speech;
    }

    public void startRecvVideo(int wUserID, int pwd) {
        // This works only while a surface is available, and it uses the cached width and height.
        if (mediaManager != null && mHandle == 0 && surface != null) {
            mHandle = mRenderManager.Create();
            Log.d("hhyd", "" + tag + "Available--mHandle=" + mHandle);
            // The new id and pwd are stored so that later teardown stops the right user.
            this.wUserID = wUserID;
            this.pwd = pwd;
            mRenderManager.attachSurface(mHandle, new Surface(surface), width, height);
            // Unlike the surface callback, speech here skips StartRecvVideo entirely, though the
            // handle is still created and attached.
            if (mediaManager != null && !speech && wUserID != 0) {
                mediaManager.StartRecvVideo(mHandle, wUserID, pwd);
            }
        }
    }
}
