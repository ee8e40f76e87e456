/*
 * Shows an update prompt for the Version passed in the "version" extra and drives the download
 * through UpdateService. onCreate starts and binds the service. Once bound, the activity registers
 * itself as the service's listener and fills in the message, so the text appears only after
 * binding. As the flow moves on, the two buttons are relabeled and given new ids (update_now or
 * update_later, then update_back or update_cancel), and onClick dispatches on the current id.
 * Progress and results come back through update(). The back key is held during forced or running
 * updates, and touches outside the window are swallowed.
 */
package com.welrobex.meeting.mng.update;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.common.Utils;
import com.welrobex.meeting.mng.AppMng;

import java.io.File;

public class UpdateActivity extends Activity implements UpdateService.UpdateListener,View.OnClickListener{
	public static final int UPDATE_TYPE_AUTO = 0;
	public static final int UPDATE_TYPE_SELF = 1;
	public static final String URL_VERSION_INFO = "common/system/updateVersion.app";
	private static final String TAG = UpdateActivity.class.getSimpleName();
	private Button confirmBtn,cancelBtn;
	private View horLineView;
	private TextView msgTv,titleTv;
	private ProgressBar pb;
	private boolean cancel;
	private CheckBox isIgnoreCb;
	private Intent updateIntent;
	private String versionUrl;
	Version version;
	/**
	 * Replaced by the version's download URL in showVersionInfo. The update_now id, which leads to
	 * a download, is set only in that same branch.
	 */
	private String apkUrl = "http://gdown.baidu.com/data/wisegame/2bee3b599ffbe570/kuaituliulan_154.apk";
	private UpdateService.MyBinder myBinder;
	private View isIgnoreView;
	/**
	 * myBinder is null until the connection is made and after a disconnect, so the click branches
	 * that call it need the service bound.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			myBinder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBinder = (UpdateService.MyBinder) service;
			myBinder.setUpdateListener(UpdateActivity.this);
			showVersionInfo();
		}
	};
	private int downPercent = 0;
	/**
	 * Set when the user sends the download to the background; update() then skips installing.
	 */
	private boolean backUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		horLineView = findViewById(R.id.horLineView);
		isIgnoreCb = (CheckBox) findViewById(R.id.isIgnoreCb);
		isIgnoreView = findViewById(R.id.isIgnoreLl);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		msgTv = (TextView) findViewById(R.id.msgTv);
		titleTv = (TextView) findViewById(R.id.titleTv);
		pb = (ProgressBar) findViewById(R.id.pb);
		
		updateIntent = new Intent(this, UpdateService.class);
		// Starting the service before binding keeps it running after onDestroy unbinds. The click
		// handlers stop it explicitly when leaving.
		startService(updateIntent);
		bindService(updateIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		Intent intent = getIntent();
		if (intent != null) {
			version = (Version) intent.getSerializableExtra("version");
			// Forced or manual checks hide the option to ignore this version.
			if (version != null && (version.isForce || version.isManual)) {
				isIgnoreView.setVisibility(View.GONE);
			}
		}
	}

	private void showVersionInfo() {
		if (version != null) {
			if (version.hasUpdate == 1) {
				// Concatenating null would print "null", so a missing number becomes empty text.
				if (TextUtils.isEmpty(version.versionNo)) {
					version.versionNo = "";
				}
				apkUrl = version.downloadUrl;
				String versionMsg;
				if (version.isForce) {
					versionMsg = getResources().getString(R.string.update_has_update) + version.versionNo + "\n"
							+ getResources().getString(R.string.update_msg, TextUtils.isEmpty(version.updateLog) ? getResources().getString(R.string.update_no_log) : version.updateLog) + "\n"
							+ getResources().getString(R.string.update_force_tip);
				} else {
					versionMsg = getResources().getString(R.string.update_has_update) + version.versionNo + "\n"
							+ getResources().getString(R.string.update_msg, TextUtils.isEmpty(version.updateLog) ? getResources().getString(R.string.update_no_log) : version.updateLog);
				}
				msgTv.setText(versionMsg);
				confirmBtn.setVisibility(View.VISIBLE);
				if (version.isForce) {
					cancelBtn.setText(R.string.update_cancel_exit);
				} else {
					cancelBtn.setText(R.string.update_later);
				}
				confirmBtn.setText(R.string.update_now);
				confirmBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
				cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
				// From here a click on confirm reaches the update_now branch.
				confirmBtn.setId(R.id.update_now);
			} else {
				msgTv.setText(getResources().getString(R.string.update_no, AppMng.getVersionName(this)));
				cancelBtn.setText(R.string.confirm);
				cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			// Both outcomes route cancel to update_later. That branch saves an ignored version if
			// the box is ticked and, for a forced update, exits the app.
			cancelBtn.setId(R.id.update_later);
		}
	}

	/**
	 * Opens the file with ACTION_VIEW and the package-archive MIME type, which hands it to the
	 * system installer.
	 */
	private void install(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with bindService in onCreate; the started service keeps running until stopService.
		unbindService(serviceConnection);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows back while the update is forced or UpdateMng reports a download in progress, so
		// the prompt cannot be dismissed then.
		if (keyCode == KeyEvent.KEYCODE_BACK && ((version != null && version.isForce) || UpdateMng.getInstance().isUpdating())) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirmBtn) {
			
		} else if (v.getId() == R.id.cancelBtn) {
			cancel = true;
			stopService(updateIntent);
			finish();
		} else if (v.getId() == R.id.update_cancel) {
			myBinder.cancelUpdate();
			stopService(updateIntent);
			finish();
		} else if (v.getId() == R.id.update_now) {
			// Without a network only a toast is shown. On a non-Wi-Fi network the user confirms in
			// a dialog first. Both paths check external storage before downloading.
			if (!Utils.hasInternet(this)) {
				UIUtil.showSelfToast(this, R.string.connect_error);
			} else {
				if (Utils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
					UIUtil.showAlertDialog(this, R.string.gprs_tip, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!FileUtil.IsSDExists()) {
								UIUtil.showSelfToast(UpdateActivity.this, R.string.sdcard_not_exist);
							} else {
								isIgnoreView.setVisibility(View.GONE);
								// Starting the download turns cancel into update_cancel and
								// confirm into update_back, so later clicks cancel the download or
								// move it to the background.
								myBinder.downloadApk(apkUrl);
								pb.setVisibility(View.VISIBLE);
								confirmBtn.setVisibility(View.VISIBLE);
								cancelBtn.setText(R.string.update_cancel);
								cancelBtn.setId(R.id.update_cancel);
								confirmBtn.setText(R.string.update_back);
								confirmBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
								cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
								confirmBtn.setId(R.id.update_back);
							}
						}

					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							stopService(updateIntent);
							finish();
						}
					});
				} else {
					if (!FileUtil.IsSDExists()) {
						UIUtil.showSelfToast(this, R.string.sdcard_not_exist);
					} else {
						isIgnoreView.setVisibility(View.GONE);
						myBinder.downloadApk(apkUrl);
						pb.setVisibility(View.VISIBLE);
						confirmBtn.setVisibility(View.VISIBLE);
						cancelBtn.setText(R.string.update_cancel);
						cancelBtn.setId(R.id.update_cancel);
						confirmBtn.setText(R.string.update_back);
						confirmBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
						cancelBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
						confirmBtn.setId(R.id.update_back);
					}
				}
			}
		} else if (v.getId() == R.id.update_later) {
			// The number is saved only when the box is ticked and a version was passed in.
			if (isIgnoreCb.isChecked() && version != null) {
				AppConfig.getInstance().setString("KEY_IGNORE_VERSION_NO", version.versionNo);
			}
			stopService(updateIntent);
			finish();
			if (version.isForce) {
				AppMng.getInstance().appExit(this);
			}
		} else if (v.getId() == R.id.update_back) {
			// Lets the service keep downloading after this screen closes; backUpdate stops
			// update() from launching the installer here.
			myBinder.backUpdate(true);
			backUpdate = true;
			finish();
		}
	}

	@Override
	public void update(ProgressBean progressBean) {
		switch (progressBean.what) {
		case UpdateMng.UPDATE_SUCCESS:// download complete
			finish();
			if (!backUpdate) {
				// The downloaded File arrives in obj.
				install((File) progressBean.obj, this);
			}
			break;
		case UpdateMng.UPDATE_PROGRESS:// downloading
			// With 42 percent, this shows "42%" followed by spaces and downSize/totalSize, and the
			// bar is set to 42.
			msgTv.setText(getResources().getString(R.string.update_msg_progress, progressBean.downPercent + "%         " + progressBean.downSize + "/" + progressBean.totalSize));
			pb.setProgress(progressBean.downPercent);
			break;
		case UpdateMng.UPDATE_FAILURE:// network error
			msgTv.setText(getResources().getString(R.string.net_error));
			pb.setVisibility(View.GONE);
			break;
		case UpdateMng.UPDATE_FAILURE_NET:// error message in obj
			msgTv.setText((String) progressBean.obj);
			pb.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
        // A press outside the window is consumed, so the default touch handling never sees it; for
        // a floating window, that handling can close it.
        final int action = event.getAction();
        if(action == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)){
            return true;
        }
        return super.onTouchEvent(event);
    }


	/**
	 * Out of bounds means beyond the decor view by more than the touch slop. With a slop of 24 and
	 * a width of 600, x = -30 or 630 is outside, while x = 610 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop)) || (y > (decorView.getHeight()+slop));
	}
}
