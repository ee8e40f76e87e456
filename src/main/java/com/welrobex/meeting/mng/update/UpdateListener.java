/*
 * Callbacks for download percentage, download outcome, and an update check's result with force
 * flag and tips.
 */
package com.welrobex.meeting.mng.update;

public interface UpdateListener {
	void onDownloadProgress(int percentage);

	void onDownloadResult(boolean success);

	void onCheckResult(Boolean hasUpdate, Boolean isForce, String tips);
}
