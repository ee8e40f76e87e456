/*
 * Checks a server for a newer app version and turns the answer into a Version object that goes
 * either to a caller's listener or to UpdateActivity. update() records whether the check is manual
 * and which listener to use, then starts a background thread. That thread fetches an XML
 * descriptor over HTTP, first on port 8880 and then on port 80, and parses it into the shared
 * ParseVersionXml. The thread then posts a success or failure code to mHandler, which compares the
 * parsed version with the installed one and decides what to show. The isUpdating flag is set from
 * outside by UpdateService, and it blocks new checks while a download runs.
 */
package com.welrobex.meeting.mng.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welrobex.meeting.App;
import com.welrobex.meeting.AppConfig;
import com.welrobex.meeting.R;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.common.StringUtil;
import com.welrobex.meeting.common.UIUtil;
import com.welrobex.meeting.mng.AppMng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * <p>
 * 更新管理类
 */
public class UpdateMng {
    private static final String TAG = UpdateMng.class.getSimpleName();

    /**
     * Read once in the constructor from the login IP; the singleton keeps this value for every
     * later check.
     */
    private String mServerIp;
    /**
     * Written by checkThread with the port it is trying, so the handler builds the download URL on
     * the port that answered.
     */
    private String mServerPort;
    private String mSysVersion;
    private String mPackageName;
    /**
     * Filled by the check thread and read by the handler only after the success message has been
     * posted.
     */
    private ParseVersionXml mNetVersin = new ParseVersionXml();

    private Context context;
    /**
     * A manual check shows toasts on failure and always opens UpdateActivity; a background check
     * opens it only when the server is newer and that version is not ignored.
     */
    private boolean isManual = false;

    //create update instance
    private static UpdateMng updateManager;

    /**
     * Needs AppMng to already hold an application context whose application object is App.
     */
    public UpdateMng() {
        context = AppMng.getInstance().getAppContext();
        mServerIp = ((App) context.getApplicationContext()).getLoginIp();
        mSysVersion = AppMng.getVersionName(context);
        mPackageName = context.getApplicationContext().getPackageName();
    }

    public static synchronized UpdateMng getInstance() {
        if (updateManager == null) {
            updateManager = new UpdateMng();
        }
        return updateManager;
    }

    /**
     * Only UPDATE_CHECK_SUCCESS and UPDATE_CHECK_FAILURE are handled here; the other codes have
     * the same values as the private codes in UpdateService.
     */
    public static final int UPDATE_SUCCESS = 1;  //success
    public static final int UPDATE_PROGRESS = 2; //progress
    public static final int UPDATE_CANCEL = 3;   //UPDATE_CANCEL
    public static final int UPDATE_FAILURE = 4;   //UPDATE_FAILURE
    public static final int UPDATE_FAILURE_NET = 6; //UPDATE_FAILURE_NET
    public static final int UPDATE_CHECK_SUCCESS = 7;
    public static final int UPDATE_CHECK_FAILURE = 8;

    /**
     * True while UpdateService reports download progress; update() returns early while it is set.
     */
    private boolean isUpdating = false;//update switch

    /**
     * Built with no Looper argument, so it delivers on the looper of the thread that created the
     * singleton, not on the check thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHECK_SUCCESS: {
                    // An empty version code from the descriptor counts as a failed check, even
                    // though the HTTP request worked.
                    if (null == mNetVersin || StringUtil.isEmpty(mNetVersin.getVersionCode())) {
                        if (null != updateListener) {
                            updateListener.onFailure("");
                        } else {
                            if (isManual) {
                                // Any exception from showing the toast is swallowed so that the
                                // handler keeps running.
                                try {
                                    UIUtil.showSelfToast(AppMng.getInstance().getCurrentActivity(), R.string.update_check_failure);
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    }
                    LogUtil.debug("mSysVersion" + mSysVersion);
                    LogUtil.debug("mSysVersion" + mNetVersin.getVersionCode());
                    // Example: installed "2.0.3" and server "2.1.0" give hasUpdate 1, while server
                    // "2.0.3" gives 0.
                    VersionInfo sysVersionInfo = new VersionInfo(mSysVersion);
                    VersionInfo netVersionInfo = new VersionInfo(mNetVersin.getVersionCode());
                    Version version = new Version();
                    if (canUpdate(sysVersionInfo, netVersionInfo)) {
                        version.hasUpdate = 1;
                    } else {
                        version.hasUpdate = 0;
                    }
                    version.isForce = mNetVersin.isForce();
                    version.isManual = isManual;
                    version.downloadUrl = String.format("http://%s:%s/android/%s", mServerIp, mServerPort, mNetVersin.getDownloadAddress());
                    version.updateLog = mNetVersin.getTips();
                    version.versionNo = mNetVersin.getVersionCode();
                    LogUtil.debug(TAG, "版本信息=" + version);
                    if (null != updateListener) {
                        updateListener.onSuccess(version);
                    } else {
                        // A manual check opens UpdateActivity even when hasUpdate is 0.
                        if (isManual) {
                            Intent intent = new Intent(context, UpdateActivity.class);
                            intent.putExtra("version", version);
                            // FLAG_ACTIVITY_NEW_TASK is required because context is the
                            // application context, not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            if (version.hasUpdate == 1) {
                                // A version stored under KEY_IGNORE_VERSION_NO keeps automatic
                                // checks silent for that exact version number; break leaves the
                                // switch without starting any screen.
                                String versionNo = AppConfig.getInstance().getString("KEY_IGNORE_VERSION_NO");
                                if (!TextUtils.isEmpty(versionNo) && versionNo.equals(version.versionNo)) {
                                    break;
                                }
                                Intent intent = new Intent(context, UpdateActivity.class);
                                intent.putExtra("version", version);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                    break;
                }
                case UPDATE_CHECK_FAILURE: {
                    if (null != updateListener) {
                        updateListener.onFailure("");
                    } else {
                        if (isManual) {
                            try {
                                UIUtil.showSelfToast(AppMng.getInstance().getCurrentActivity(), R.string.update_check_failure);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Tries port 8880 first and then port 80. The first response that parses posts
     * UPDATE_CHECK_SUCCESS and returns. If both attempts throw an IOException, it posts
     * UPDATE_CHECK_FAILURE.
     */
    private class checkThread extends Thread {

        @Override
        public void run() {
            String address = "";
            for (int i = 0; i < 2; i++) {
                try {
                    if (i == 0) {
                        address = String.format("http://%s:8880/android/%s.xml", mServerIp, mPackageName);
                        // The port is recorded before the request, so after a failure on 8880 the
                        // successful attempt leaves "80" here.
                        mServerPort = "8880";
                    } else {
                        address = String.format("http://%s:80/android/%s.xml", mServerIp, mPackageName);
                        mServerPort = "80";
                    }
                    LogUtil.debug(TAG, "address = " + address);
                    URL url = new URL(address);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    InputStream xml = connection.getInputStream();
                    mNetVersin.parseXml(xml);
                    xml.close();
                    connection.disconnect();
                    // Posted only after parsing finishes, so the handler sees a filled mNetVersin.
                    mHandler.sendEmptyMessage(UPDATE_CHECK_SUCCESS);
                    return;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(UPDATE_CHECK_FAILURE);
        }
    }

    /**
     * @param isManual isManual=true-手动检测；
     *                 isManual=false-后台自动检测；
     *                 后台只有在有更新的时候才提示
     */
    public void update(boolean isManual, OnUpdateListener listener) {
        // While a download is running the call does nothing, apart from a toast for manual checks.
        // Otherwise it replaces the listener on every call, and a null listener sends results to
        // the default toast and activity path.
        if (isUpdating) {//正在更新
            if (isManual) {
                UIUtil.showSelfToast(AppMng.getInstance().getCurrentActivity(), R.string.update_downing);
            }
            return;
        }
        this.isManual = isManual;
        this.updateListener = listener;
        new checkThread().start();
    }

    /**
     * @param isManual isManual=true-手动检测；
     *                 isManual=false-后台自动检测；
     *                 后台只有在有更新的时候才提示
     */
    public void update(boolean isManual) {
        if (isUpdating) {//正在更新
            if (isManual) {
                UIUtil.showSelfToast(AppMng.getInstance().getCurrentActivity(), R.string.update_downing);
            }
            return;
        }
        this.isManual = isManual;
        // Clears any listener left by an earlier call, so results always take the default toast
        // and activity path.
        this.updateListener = null;
        new checkThread().start();
    }

    public boolean isUpdating() {
        return isUpdating;
    }

    /**
     * Called by UpdateService's handler: true on each progress message and false when the download
     * ends.
     */
    public void setUpdating(boolean isUpdating) {
        this.isUpdating = isUpdating;
    }

    /**
     * @param sysVersion
     * @param netVersion
     * @return true-可以升级 false-不能升级
     */
    private boolean canUpdate(VersionInfo sysVersion, VersionInfo netVersion) {

        // Compares the main, sub and small parts in that order and ignores the fourth part. It
        // returns true only when the server is newer at the first part that differs. Example:
        // installed 2.1.5 against server 2.2.0 has equal main parts, then server sub 2 is greater
        // than 1, so ret stays true. Server 2.1.5 reaches the small check and returns false.
        // Server 1.9.9 returns false at the main check.
        boolean ret = true;

        if (netVersion.getMainVersion() <= sysVersion.getMainVersion()) {
            if (netVersion.getMainVersion() < sysVersion.getMainVersion()) {
                ret = false;
            } else {
                if (netVersion.getSubVersion() <= sysVersion.getSubVersion()) {
                    if (netVersion.getSubVersion() < sysVersion.getSubVersion()) {
                        ret = false;
                    } else {
                        if (netVersion.getSmallVersion() <= sysVersion.getSmallVersion()) {
                            ret = false;
                        }
                    }

                }
            }
        }

        return ret;
    }


    private OnUpdateListener updateListener;

    public interface OnUpdateListener {
        void onSuccess(Version versionObj);

        void onFailure(String msg);
    }

    /**
     * Drops the listener and removes messages already queued on the handler; a check thread still
     * running can post later, and that result takes the default path.
     */
    public void unRegisterListener() {
        if (null != updateListener) {
            updateListener = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
