package com.rensabex;

import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;

import com.belmezo.videocore.EncodeVideoQuality;

/**
 * Local camera capture on android.hardware.Camera. The preview goes to the given SurfaceTexture and
 * NV21 frames come back through a buffer callback. While encoding is on and the media side asks for
 * our video (setSendVideoFlag), frames are taken at the encoder's frame rate. Each second the
 * shortfall against that rate goes to EncodeVideoQuality; ten bad seconds in a row store the lower
 * quality and send message 1000 to the handler so the app re-applies its encoding.
 * GetHandle() is the id of this device handed to MediaManager.Open, 0 while no camera is open.
 */
public class VideoCaptureDevice implements Camera.PreviewCallback {
    private static int sNextHandle = 1;

    private final int mHandle;
    private final EncodeVideoQuality mQuality;
    private Camera mCamera;
    private boolean mEncoding;
    private boolean mSend;
    private int mFrameRate = 15;
    private int mFrames;
    private long mLastFrame;
    private long mSecondStart;

    public VideoCaptureDevice(SharedPreferences prefs, Handler encodeQualityHandler) {
        synchronized (VideoCaptureDevice.class) {
            mHandle = sNextHandle++;
        }
        mQuality = new EncodeVideoQuality(prefs, encodeQualityHandler);
    }

    public int NumberOfDevices() {
        return Camera.getNumberOfCameras();
    }

    /** Index of the first camera with the given CameraInfo.CAMERA_FACING_*, or -1. */
    public int getCameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean Open(int index) {
        try {
            mCamera = Camera.open(index);
        } catch (RuntimeException e) {
            mCamera = null;
        }
        return mCamera != null;
    }

    /** Starts the preview at the supported size nearest to width x height; 0 on success, -1 on failure. */
    public synchronized int StartCapture(int width, int height, SurfaceTexture preview) {
        if (mCamera == null) {
            return -1;
        }
        try {
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size s : params.getSupportedPreviewSizes()) {
                if (best == null || Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                    best = s;
                }
            }
            if (best != null) {
                params.setPreviewSize(best.width, best.height);
                mCamera.setParameters(params);
            }
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mCamera.setPreviewTexture(preview);
            for (int i = 0; i < 2; i++) {
                mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            }
            mCamera.setPreviewCallbackWithBuffer(this);
            mCamera.startPreview();
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public synchronized void StopCapture() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
        }
    }

    public synchronized void Close() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public synchronized void startEncode(int scaleWidth, int scaleHeight, int maxBitRate, int frameRate, int keyFrameInterval, boolean useHardware) {
        mFrameRate = Math.max(1, frameRate);
        mFrames = 0;
        mSecondStart = SystemClock.elapsedRealtime();
        mEncoding = true;
    }

    public synchronized void stopEncode() {
        mEncoding = false;
    }

    public synchronized void setSendVideoFlag(boolean send) {
        mSend = send;
    }

    public synchronized int GetHandle() {
        return mCamera == null ? 0 : mHandle;
    }

    public void destroy() {
        StopCapture();
        stopEncode();
        Close();
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera camera) {
        if (camera != mCamera) {
            return;
        }
        if (mEncoding && mSend) {
            long now = SystemClock.elapsedRealtime();
            if (now - mLastFrame >= 1000 / mFrameRate) {
                mLastFrame = now;
                mFrames++;
            }
            if (now - mSecondStart >= 1000) {
                if (mQuality.needCheckQuality((byte) Math.min(127, Math.max(0, mFrameRate - mFrames)))) {
                    mQuality.switchQuality();
                }
                mFrames = 0;
                mSecondStart = now;
            }
        }
        camera.addCallbackBuffer(data);
    }
}
