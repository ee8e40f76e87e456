/*
 * Classifies the device CPU from a text sample. The sample is "Intel" when the primary ABI is x86,
 * otherwise the first 1024 bytes of /proc/cpuinfo. The constructor maps that text to a type name
 * and a space-led feature list, which CpuType and CpuFeatures return.
 */
package com.welrobex.meeting.mng.update;

import android.os.Build;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CpuInfo {
	private String mCpuType = null;
	private String mCpuFeatures = "";

	public CpuInfo() {
		String strInfo = getCpuString();

		if (strInfo.contains("ARMv5")) {
			mCpuType = "armv5";
		} else if (strInfo.contains("ARMv6")) {
			mCpuType = "armv6";
		} else if (strInfo.contains("ARMv7")) {
			mCpuType = "armv7";
		} else if (strInfo.contains("Intel")) {
			mCpuType = "x86";
		} else {
			mCpuType = "unknown";
		}

		if (strInfo.contains("neon")) {
			mCpuFeatures += " neon";
		}
		if (strInfo.contains("vfpv3")) {
			mCpuFeatures += " vfpv3";
		}
		// Matching is by substring, so text holding "vfpv3" matches here as well: "neon vfpv3"
		// yields " neon vfpv3 vfp".
		if (strInfo.contains("vfp")) {
			mCpuFeatures += " vfp";
		}
		if (strInfo.contains("sse2")) {
			mCpuFeatures += " sse2";
		}
	}
	public String CpuType() {
		return mCpuType;
	}
	public String CpuFeatures() {
		return mCpuFeatures;
	}

	private String getCpuString() {
		String result = "";
		if (Build.CPU_ABI.equalsIgnoreCase("x86")) {
			result="Intel";
		} else {			
			try {
				byte[] bo = new byte[1024];
				RandomAccessFile raf = new RandomAccessFile("/proc/cpuinfo", "r");
				raf.read(bo);
				raf.close();
				String info = new String(bo);
				// The buffer starts zeroed, so a short read leaves NULs that this cut drops. An
				// IOException leaves the result empty, which gives type "unknown" and no features.
				int i = info.indexOf(0);
				result = (i != -1) ? info.substring(0, i) : info;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}
}
