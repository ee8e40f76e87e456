/*
 * Runs as a bound service that downloads an APK to external storage and reports progress to a
 * listener and, optionally, to a notification. A client binds, receives MyBinder, sets a listener
 * and calls downloadApk with a URL; it may also cancel or switch to background mode. A worker
 * thread streams the file and posts codes to mHandler. mHandler copies each code into the single
 * shared ProgressBean, tells UpdateMng whether a download is running, notifies the listener, and
 * stops the service once the download ends. Network changes reported by NetManager cancel the
 * download when the network drops or switches to mobile data.
 */
package com.welrobex.meeting.mng.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.FileUtil;
import com.welrobex.meeting.common.LogUtil;
import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.NetManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * 升级服务
 */
public class UpdateService extends Service implements NetManager.NetStateChangeListener {
    private static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Last whole percent posted, used so a progress message goes out only when the percent
     * changes.
     */
    private int downPercent = 0;
    private File tempFile = null;
    /**
     * Appended to FileUtil.getSDRoot() to form the download directory.
     */
    private String apkDir = "/welrobex/APK";//apk输出目录
    /**
     * Human-readable size strings written by the worker thread and copied into ProgressBean by the
     * handler.
     */
    private String downSize;
    private String totalSize;

    /**
     * Set from the binder or the network callback and read by the worker on every chunk; volatile
     * makes the change visible to that thread.
     */
    private volatile boolean cancelUpdate = false;//取消升级
    /**
     * When true, progress is also shown in a notification.
     */
    private boolean mBackUpdate = false;//后台升级

    private boolean isUpdate = false;

    protected NotificationManager notificationManager = null;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.debug(TAG, "初次绑定==");
        return new MyBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.debug(TAG, "再次绑定==");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears the listener so a running download no longer calls an unbound client; returning
        // true makes the system call onRebind on the next bind.
        LogUtil.debug(TAG, "解绑==");
        updateListener = null;
        return true;
    }

    private void downFile(final String url) {
        // Resets the cancel flag before starting, and each call starts a new worker thread.
        cancelUpdate = false;
        new Thread() {
            HttpURLConnection conn = null;

            @Override
            public void run() {
                try {
                    LogUtil.debug(TAG, "下载链接=" + url);
                    URL downloadUrl = new URL(url);
                    conn = (HttpURLConnection) downloadUrl.openConnection();
                    // getContentLength gives -1 when the server sends no length; any total of 0 or
                    // less keeps the percent at 0.
                    long total = conn.getContentLength();
                    totalSize = FileUtil.getFileSize(total);
                    InputStream is = conn.getInputStream();
                    LogUtil.debug(TAG, "UPDATE ING===" + FileUtil.getSDRoot());
                    if (is != null) {
                        File dir = new File(FileUtil.getSDRoot() + apkDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // Uses a fixed name, the application name plus ".apk", so an earlier
                        // download at that path is deleted and replaced.
                        tempFile = new File(dir, File.separator + AppMng.getApplicationName(UpdateService.this) + ".apk");
                        LogUtil.debug(TAG, "UPDATE ING===" + tempFile.getAbsolutePath());
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        tempFile.createNewFile();

                        BufferedInputStream bis = new BufferedInputStream(is);

                        FileOutputStream fos = new FileOutputStream(tempFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);

                        int numread;
                        long count = 0;
                        int downloadCount = 0;
                        byte buf[] = new byte[1024];
                        while (true) {
                            numread = bis.read(buf);
                            // The loop stops at end of stream or as soon as cancelUpdate is set;
                            // data read before that stays written.
                            if (!(numread != -1 && !cancelUpdate)) {
                                break;
                            }
                            bos.write(buf, 0, numread);
                            count += numread;
                            downSize = FileUtil.getFileSize(count);
                            // Example: 512000 bytes read of 1024000 gives 50.
                            downloadCount = total > 0 ? (int) (((double) count / (double) total) * 100) : 0;

                            // Only a change in whole percent posts a message, so a download sends
                            // at most about 101 progress messages.
                            if (downloadCount != downPercent) {
                                downPercent = downloadCount;
                                Message msg = mHandler.obtainMessage(UPDATE_PROGRESS, downloadCount);
                                mHandler.sendMessage(msg);
                            }
                        }

                        bos.flush();
                        bos.close();

                        fos.flush();
                        fos.close();
                        is.close();
                        bis.close();
                    }

                    // A cancelled download deletes the partial file and posts UPDATE_CANCEL;
                    // otherwise UPDATE_SUCCESS carries the File as msg.obj for the install intent.
                    if (!cancelUpdate) {
                        Message msg = mHandler.obtainMessage(UPDATE_SUCCESS, tempFile);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(UPDATE_CANCEL);
                        tempFile.delete();
                    }
                } catch (IOException e) {
                    LogUtil.debug(e);
                    // Any failure posts UPDATE_FAILURE with an empty string, and the handler then
                    // marks the download as finished.
                    Message msg = mHandler.obtainMessage(UPDATE_FAILURE, "");
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtil.debug(e);
                    Message msg = mHandler.obtainMessage(UPDATE_FAILURE, "");
                    mHandler.sendMessage(msg);
                } finally {
                    // The cancel flag is reset here only when a connection was opened.
                    if (null != conn) {
                        conn.disconnect();
                        conn = null;
                        cancelUpdate = false;
                    }
                }
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.debug(TAG, "服务已创建====");
        NetManager.getInstance().addNetStateChangeListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears any update notification left from an earlier run; every update notification uses
        // this same id.
        notificationManager.cancel(R.layout.notification_update);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.debug(TAG, "服务已启动====" + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug(TAG, "服务已销毁====");
        try {
            NetManager.getInstance().removeNetStateChangeListener(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onNetStateChange(boolean isNetConnect, int type) {
        // Losing the network sets the cancel flag and fills progress with UPDATE_FAILURE_NET and a
        // message. If a download is running, the worker then stops at its next chunk and posts
        // UPDATE_CANCEL, which overwrites this state.
        if (!isNetConnect) {//没有网络
            cancelUpdate = true;
            progress.what = UPDATE_FAILURE_NET;
            progress.obj = getResources().getString(R.string.connect_error);
        }

        // Switching to mobile data also cancels the download; other connected types leave progress
        // as it is, and it is still sent again below.
        if (isNetConnect && type == ConnectivityManager.TYPE_MOBILE) {//切换到手机流量情况下
            cancelUpdate = true;
            progress.what = UPDATE_FAILURE_NET;
            progress.obj = getResources().getString(R.string.update_msg_failure_net);
        }

        if (null != updateListener) {
            updateListener.update(progress);
        }

        if (mBackUpdate) {
            updateProgress(progress);
        }
    }

    /**
     * The values match UpdateMng's public codes. UPDATE_FAILURE_NET is only written by
     * onNetStateChange and is never posted to mHandler.
     */
    private static final int UPDATE_SUCCESS = 1;  //success
    private static final int UPDATE_PROGRESS = 2; //progress
    private static final int UPDATE_CANCEL = 3;   //UPDATE_CANCEL
    private static final int UPDATE_FAILURE = 4;  //UPDATE_FAILURE
    private static final int UPDATE_FAILURE_NET = 6; //UPDATE_FAILURE_NET

    /**
     * One shared object is changed and passed on each report, so a listener always receives the
     * same instance.
     */
    ProgressBean progress = new ProgressBean();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case UPDATE_SUCCESS:
                case UPDATE_PROGRESS:
                case UPDATE_CANCEL:
                case UPDATE_FAILURE: {
                    // Any code other than progress ends the download: UpdateMng is told no update
                    // is running and stopSelf is called, though Android keeps the service alive
                    // while clients remain bound.
                    if (msg.what == UPDATE_PROGRESS) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                        UpdateService.this.stopSelf();
                    }
                    UpdateMng.getInstance().setUpdating(isUpdate);
                    progress.what = msg.what;
                    progress.obj = msg.obj;
                    progress.downPercent = downPercent;
                    progress.downSize = downSize;
                    progress.totalSize = totalSize;
                    if (null != updateListener) {
                        updateListener.update(progress);
                    }
                    if (mBackUpdate) {
                        // Notifications are limited to even percents. Failure and cancel are
                        // always shown, while success passes the percent test when the final
                        // percent is even, such as 100, or 0 when the length was unknown.
                        if (progress.downPercent % 2 == 0 || msg.what == UPDATE_FAILURE || msg.what == UPDATE_CANCEL) {
                            updateProgress(progress);
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Builds a notification for the current code and posts it under one fixed id, so each call
     * replaces the previous notification. The progress notification cannot be cleared by the user,
     * and tapping the success notification opens the downloaded file as a package archive.
     */
    private void updateProgress(ProgressBean progress) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(AppMng.getApplicationName(UpdateService.this) + getResources().getString(R.string.update_notify_title));
        Notification notification = null;
        if (progress.what == UPDATE_FAILURE_NET) {
            mBuilder.setContentText((String) progress.obj);
            mBuilder.setAutoCancel(true);
            notification = mBuilder.build();
        } else if (progress.what == UPDATE_FAILURE) {
            mBuilder.setContentText(getResources().getString(R.string.update_msg_failure));
            mBuilder.setAutoCancel(true);
            notification = mBuilder.build();
        } else if (progress.what == UPDATE_PROGRESS) {
            mBuilder.setContentText(getResources()
                    .getString(R.string.update_msg_progress,
                            progress.downPercent + "%         " + progress.downSize + "/" + progress.totalSize));
            mBuilder.setAutoCancel(false);
            notification = mBuilder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
        } else if (progress.what == UPDATE_CANCEL) {
            mBuilder.setContentText(getResources().getString(R.string.update_msg_cancel));
            mBuilder.setAutoCancel(true);
            notification = mBuilder.build();
        } else if (progress.what == UPDATE_SUCCESS) {
            mBuilder.setContentText(getResources().getString(R.string.update_msg_success));
            mBuilder.setAutoCancel(true);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile((File) progress.obj),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take this
            // intent's data.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            notification = mBuilder.build();
        }
        notificationManager.notify(R.layout.notification_update, notification);
    }

    public interface UpdateListener {
        void update(ProgressBean progress);
    }

    private UpdateListener updateListener;

    /**
     * Used by the bound client. cancelUpdate only sets the flag, and the worker checks it once per
     * chunk of up to 1024 bytes.
     */
    public class MyBinder extends Binder {
        public void downloadApk(String url) {
            downFile(url);
        }

        public void cancelUpdate() {
            cancelUpdate = true;
        }

        public void setUpdateListener(UpdateListener listener) {
            updateListener = listener;
        }


        public void backUpdate(boolean bBackUpdate) {
            mBackUpdate = bBackUpdate;

        }
    }
}
