package com.welrobex.meeting;

public class Constant {

    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;

    public static int DIALOG_HEIGHT = 0;
    public static int DIALOG_WIDTH = 0;

    public static final String APP_DIR = "welrobex";

    public static final String UNKNOW_NAME = "NoName";

    public static int VIDEO_LAYOUT_TYPE_NORMAL = 4;
    public static int VIDEO_LAYOUT_TYPE_ONE = 2;
    public static int VIDEO_LAYOUT_TYPE_SCALE = 3;
    public static int VIDEO_BROADCAST_MAX = 0;
    public static int VIDEO_OPEN_MAX = 4;

    public static int TAB_MODE_VIDEO = 4;
    public static int TAB_MODE_DATA = 5;

    public static final String THIRD_CALL_SCHEME = "hwappnormal";
    // 广播静音
    public final static int BROADCAST_TYPE_OFF = 0;
    // 广播非静音
    public final static int BROADCAST_TYPE_ON = 1;
    // 广播放弃
    public final static int BROADCAST_TYPE_CANCEL = -1;
    // 广播非在线
    public final static int BROADCAST_TYPE_OFFLINE = -2;


    public static final int SYNC_TYPE_ADMIN = 1;
    public static final int SYNC_TYPE_UNACTIVE = 2;
    public static final int SYNC_TYPE_ACTIVE = 3;



    public static final String KEY_IGNORE_VERSION_NO="KEY_IGNORE_VERSION_NO";
}
