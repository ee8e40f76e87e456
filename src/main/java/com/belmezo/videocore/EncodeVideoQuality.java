/*
 * Watches the counts passed to needCheckQuality in a ten-slot ring buffer. Once every slot is
 * nonzero, it saves quality 1 under "264quality" and stops checking. The saved value is read back
 * at construction.
 */
package com.belmezo.videocore;

import android.content.SharedPreferences;
import android.os.Handler;

public class EncodeVideoQuality {
	private static final int QUALITY_HIGH = 0;
	private static final int QUALITY_MAIN = 1;
	 
	private SharedPreferences mSharedPreferences = null;
	private int mCurQuality = 0;
	private byte[] mData = null;
	private int mCurDataIdx = 0;
	private int MAX_CHECK_LEN = 10;

	private Handler mHandler;

	public EncodeVideoQuality(SharedPreferences prefence, Handler hand) {

		mSharedPreferences = prefence;

		mCurQuality = mSharedPreferences.getInt("264quality", QUALITY_HIGH);

		mData = new byte[MAX_CHECK_LEN];
		mCurDataIdx = 0;
		for (int i=0; i<MAX_CHECK_LEN; i++){
			mData[i] = 0;
		}
		mHandler = hand;
	}

	public int getQuality(){
		return mCurQuality;
	}

	public boolean needCheckQuality(byte cnt){
		boolean needCheck = true;
		if ( mCurQuality == QUALITY_MAIN){
			return false;
		}
		// The index wraps with modulo, so the buffer always keeps the latest ten counts, and any
		// zero among them blocks the switch.
		mData[mCurDataIdx++] = cnt;
		mCurDataIdx %= MAX_CHECK_LEN;
		for (int i=0; i<MAX_CHECK_LEN; i++){
			if (mData[i] == 0){
				needCheck = false;
				break;
			}
		}
		if (needCheck){
			SharedPreferences.Editor ed = mSharedPreferences.edit();
			ed.putInt("264quality", QUALITY_MAIN);
			ed.commit();
			mCurQuality = QUALITY_MAIN;
		}
		return needCheck;
	}
	public void switchQuality(){

		mHandler.obtainMessage(1000).sendToTarget();
	}
}
