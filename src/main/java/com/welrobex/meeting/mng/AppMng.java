package com.welrobex.meeting.mng;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.ralritia.PublicWay;

import java.util.ArrayList;

/**
 * Holds the application context and follows the activities: the open ones (PublicWay.activityList),
 * the resumed one, and how many are started (0 means the app is in the background).
 */
public class AppMng implements Application.ActivityLifecycleCallbacks {
    private static AppMng instance = new AppMng();
    private Context appContext;
    private Activity currentActivity;
    private int startedCount;

    public static AppMng getInstance() {
        return instance;
    }

    private AppMng() {
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The last resumed activity, or null when none is alive.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Finishes every open activity and ends the process.
     */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<Activity>(PublicWay.activityList)) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * True when no activity of the app is started (e.g. while a phone call is answered).
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        return instance.startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        PublicWay.activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        PublicWay.activityList.remove(activity);
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
