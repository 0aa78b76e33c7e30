package com.norlafen.tdwt.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.norlafen.tdwt.MainApp;

/**
 * App and device helpers.
 */
public class AppUtil {
    private static long lastLocationTime = 0;
    private static long lastClickTime = 0;

    /** True when called again within ms of the previous location fix that got through. */
    public static synchronized boolean isFastLoction(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastLocationTime != 0 && now - lastLocationTime < ms) {
            return true;
        }
        lastLocationTime = now;
        return false;
    }

    /** True when called again within ms of the previous click that got through. */
    public static synchronized boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < ms) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isHaveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) MainApp.Companion.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True while one of the app's activities is started (MainApp's lifecycle counter). */
    public static boolean isAppForeground() {
        return MainApp.Companion.isForeground();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
