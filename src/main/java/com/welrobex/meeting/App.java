package com.welrobex.meeting;

import android.app.Application;
import android.util.DisplayMetrics;

import com.welrobex.meeting.mng.AppMng;
import com.welrobex.meeting.mng.NetManager;

public class App extends Application {
    // Address of the server that answered the last successful login; the update check uses it.
    private String loginIp;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        AppMng.getInstance().setAppContext(this);
        registerActivityLifecycleCallbacks(AppMng.getInstance());
        NetManager.getInstance().onInit();
        // Landscape sizes whatever the rotation (long side is the width), as DocViewMng does.
        // Dialogs take the left half at full height.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constant.SCREEN_WIDTH = Math.max(dm.widthPixels, dm.heightPixels);
        Constant.SCREEN_HEIGHT = Math.min(dm.widthPixels, dm.heightPixels);
        Constant.DIALOG_WIDTH = Constant.SCREEN_WIDTH / 2;
        Constant.DIALOG_HEIGHT = Constant.SCREEN_HEIGHT;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }
}
