/*
 * Holds one process-wide top id in a static field, behind a lazily created singleton whose
 * constructor resets that id to 0.
 */
package com.belmezo.videocore;

public class ViewZOrderMng {
	private static int mTopId = 0;
	private static ViewZOrderMng mInstance = null;
	
	public static synchronized ViewZOrderMng getInstance() {
		if(null == mInstance) {
			mInstance = new ViewZOrderMng();
		}  
		return mInstance;
	}
	
	public static void setTopId(int id) {
		mTopId = id;
	}
	
	public static int getTopId() {
		return mTopId;
	}
	
	private ViewZOrderMng() {
		mTopId = 0;
	}
}
