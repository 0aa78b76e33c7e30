package com.norlafen.tdwt.base;

/**
 * App-wide keys and the settings read at start-up (MainApp) and changed while the app runs.
 */
public class Constant {
    /** Preference keys. */
    public static final String ACCOUNT = "account";
    public static final String TOKEN = "token";
    public static final String USER_INFO = "user_info";
    public static final String LoginFlag = "login_flag";
    public static final String BINDDEVICEADDR = "bind_device_addr";

    /** The logged-in account (read from pref ACCOUNT at start-up); rows are stored under it. */
    public static String token_value = "";

    /** Notification switches, "Y" or "N". */
    public static String bg_not_isOpen = "Y";
    public static String unread_msg_isOpen = "Y";
    public static String sound_isOpen = "Y";
    public static String shock_isOpen = "Y";

    /** 2 = BD2 card, 3 = BD3 card. */
    public static int DEVICE_MODE = 3;

    /** Voice encoder rate; -1 picks the rate by the recording's duration. */
    public static int encoderCodeRate = -1;

    /** Root directory of the offline map tiles, ending with a separator. */
    public static String TILE_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/tdwt/tiles/";

    /** Whether the connected box is bound to the logged-in account. */
    public static boolean IS_BIND_ACCOUNT = false;

    /** Set once the home page has been refreshed after a login change. */
    public static boolean homePageIsRefresh = false;

    /** Set to 1 by the splash screen once the privacy agreement is accepted; 0 until then. */
    public static int APP_MODE = 0;

    public static void setAPP_MODE(int mode) {
        APP_MODE = mode;
    }
}
