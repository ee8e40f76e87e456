/*
 * Splits a dotted version string into up to four integer parts so that UpdateMng.canUpdate can
 * compare versions. A null or empty string gives all zeros, missing parts stay 0, and parts beyond
 * the fourth are ignored.
 */
package com.welrobex.meeting.mng.update;

public class VersionInfo {
	
	private int mMainVersion;
	private int mSubVersion;
	private int mSmallVersion;
	private int mTestVersion;
	
	public VersionInfo(String version) {
		
		if( null == version || (null != version && version.isEmpty())) {
			mMainVersion = 0;
			mSubVersion = 0;
			mSmallVersion = 0;
			mTestVersion = 0;
			return;
		}
		
		try {
			// split takes a regex, so the dot is escaped. A non-numeric part throws, and the
			// exception is swallowed, which keeps the parts parsed before it: "2.1.x" gives 2, 1,
			// 0, 0.
			String[] tmp = version.split("\\.");
			if(tmp.length > 0) {
				mMainVersion = Integer.valueOf(tmp[0]);
			}
			if(tmp.length > 1) {
				mSubVersion = Integer.valueOf(tmp[1]);
			}
			if(tmp.length > 2) {
				mSmallVersion = Integer.valueOf(tmp[2]);
			}
			if(tmp.length > 3) {
				mTestVersion = Integer.valueOf(tmp[3]);
			}
		} catch (Exception e) {
		}
		
	}
	
	public int getMainVersion() {
		return mMainVersion;
	}
	
	public int getSubVersion() {
		return mSubVersion;
	}
	
	public int getSmallVersion() {
		return mSmallVersion;
	}
	
	public int getTestVersion() {
		return mTestVersion;
	}

	@Override
	public String toString() {
		return "VersionInfo [mMainVersion=" + mMainVersion + ", mSubVersion="
				+ mSubVersion + ", mSmallVersion=" + mSmallVersion
				+ ", mTestVersion=" + mTestVersion + "]";
	}
	
}
