/*
 * Holds the video capture and encode settings for one stream and derives them from a target bit
 * rate. A network grade or a window size is first turned into a bit rate by a fixed lookup. That
 * bit rate then picks a band, and the band sets the frame rate, key-frame interval, scaled size
 * and hardware flag. All fields are public, so callers may also read and write them directly.
 */
package com.belmezo.videocore;

public class CameraPreviewParams{
	/*
	 * 预览宽度
	 */
	public int mWidth;
	/*
	 * 预览高度
	 */
	public int mHeight;
	/*
	 * 最大带宽
	 */
	public int mMaxBitRate;
	public int mRemoteNeedBitRate = 0;
	
	/*
	 * 网络等级
	 */
	public int mGrade = -1;
	public int mFrameRate;		// 帧率
	
	public int mFrameInterval;	// 如多少帧一个关键帧
	public int mScaleWidth;//缩放后的宽度
	public int mScaleHeight;//缩放后的高度
	public int mCurBitRate;		// 当前比特率
	public boolean mUseHardware;	// 是否使用硬件编码
	
	public CameraPreviewParams(){
		
	}
	
	// 通过网络等级计算实际比特率.
	public int getBitRateByGrade(int grade) {
		// Any grade outside 0 to 7 keeps this default; for example, the initial mGrade of -1
		// yields 256000.
		int rate = 256000;
		switch (grade) {
		case 0:			// 64k
			rate = 64000;
			break;
		case 1:
			rate = 128000;
			break;
		case 2:
			rate = 256000;
			break;
		case 3:
			rate = 384000;
			break;
		case 4:
			rate = 512000;
			break;
		case 5:
			rate = 768000;
			break;
		// Grades 6 and 7 both resolve to 1024000, so the top two grades give the same rate.
		case 6:
			rate = 1024000;
			break;
		case 7:
			rate = 1024000;
			break;
		}
		return rate;

	}

	// 根据窗口大小计算实际比特率.
	public int getBitRateByWndSize(int wndSize) {
		// Size 0 breaks without assigning, so it returns 256000 while size 1 returns 64000; sizes
		// outside 0 to 7 also return 256000.
		int rate = 256000;
		switch (wndSize) {
		case 0:
			break;
		case 1:
			rate = 64000;
			break;
		case 2:
			rate = 256000;
			break;
		case 3:
			rate = 256000;
			break;
		case 4:
			rate = 384000;
			break;
		case 5:
			rate = 512000;
			break;
		case 6:
			rate = 768000;
			break;
		case 7:
			rate = 1024000;
			break;
		}
		return rate;
	}
	/**
	 * 
	 * @param width
	 * 				预览宽
	 * @param height
	 * 				预览高
	 * @param bitrate
	 * 				比特率
	 * @param rate
	 * 				帧率
	 * @param interval
	 * 				如多少帧一个关键帧
	 * @param scalewidth
	 * 				缩放宽
	 * @param scaleheight
	 * 				缩放高
	 */
	private void setCameraParam(int width,int height,int bitrate,int rate,int interval,int scalewidth,int scaleheight,boolean useHardware){
		// Only these eight fields are written; mRemoteNeedBitRate, mGrade and mCurBitRate keep
		// their values.
		mWidth = width;
		mHeight = height;
		mMaxBitRate = bitrate;
		mFrameRate = rate;
		mFrameInterval = interval;
		mScaleWidth = scalewidth;
		mScaleHeight = scaleheight;
		mUseHardware = useHardware;
	}
	/**
	 * Builds and returns a new instance and leaves this one unchanged; the bit rate is stored as
	 * given, not rounded to the band.
	 */
	public CameraPreviewParams getParam(int bitrate) {
		CameraPreviewParams param = new CameraPreviewParams();
		// Every rate below 128000, including zero and negatives, falls into the lowest band: 10
		// fps and a 208x160 scaled size.
		if ((bitrate >= 64000 && bitrate < 128000) || (bitrate < 64000)) { // 64k
			param.setCameraParam(640, 480, bitrate, 10, 30, 208, 160, false);
		} else if (bitrate >= 128000 && bitrate < 256000) { // 128k
			param.setCameraParam(640, 480, bitrate, 15, 30, 208, 160, false);
		} else if (bitrate >= 256000 && bitrate < 384000) { // 256k
			param.setCameraParam(640, 480, bitrate, 15, 30, 320, 240, false);
		} else if (bitrate >= 384000 && bitrate < 512000) { // 384k
			param.setCameraParam(640, 480, bitrate, 15, 30, 320, 240, false);
		} else if (bitrate >= 512000 && bitrate < 768000) { // 512k
			param.setCameraParam(640, 480, bitrate, 15, 30, 640, 480, false);
		} else if (bitrate >= 768000 && bitrate < 1024000) { // 768k
			// From 768000 up, hardware encoding is on and the key-frame interval drops from 30 to
			// 2; for example, 800000 gives 10 fps, interval 2 and 640x480.
			param.setCameraParam(640, 480, bitrate, 10, 2, 640, 480, true);
		} else { // >1024k.
			param.setCameraParam(640, 480, bitrate, 10, 2, 640, 480, true);
		}
		return param;
	}
	
	// 根据比特率设定参数
	public void initByBitRate(int bitrate) {
		// Uses the same band table as getParam but writes into this instance; for example, 300000
		// gives 15 fps, interval 30, 320x240 and software encoding.
		if ((bitrate >= 64000 && bitrate < 128000) || (bitrate < 64000)) { // 64k
			setCameraParam(640, 480, bitrate, 10, 30, 208, 160, false);
		} else if (bitrate >= 128000 && bitrate < 256000) { // 128k
			setCameraParam(640, 480, bitrate, 15,	30, 208, 160, false);
		} else if (bitrate >= 256000 && bitrate < 384000) { // 256k
			setCameraParam(640, 480, bitrate, 15, 30, 320, 240, false);
		} else if (bitrate >= 384000 && bitrate < 512000) { // 384k
			setCameraParam(640, 480, bitrate, 15, 30, 320, 240, false);
		} else if (bitrate >= 512000 && bitrate < 768000) { // 512k
			setCameraParam(640, 480, bitrate, 15, 30, 640, 480, false);
		} else if (bitrate >= 768000 && bitrate < 1024000) { // 768k
			setCameraParam(640, 480, bitrate, 10, 2, 640, 480, true);
		} else { // >1024k.
			setCameraParam(640, 480, bitrate, 10, 2, 640, 480, true);
		}
	}

	@Override
	public String toString() {
		return "CameraPreviewParams{" +
				"mWidth=" + mWidth +
				", mHeight=" + mHeight +
				", mMaxBitRate=" + mMaxBitRate +
				", mRemoteNeedBitRate=" + mRemoteNeedBitRate +
				", mGrade=" + mGrade +
				", mFrameRate=" + mFrameRate +
				", mFrameInterval=" + mFrameInterval +
				", mScaleWidth=" + mScaleWidth +
				", mScaleHeight=" + mScaleHeight +
				", mCurBitRate=" + mCurBitRate +
				", mUseHardware=" + mUseHardware +
				'}';
	}
}
