// Stand-in for TranslucentParent's StatusNavUtils, which no registry serves: colours the status
// bar (and the navigation bar) of an activity's window, letting the content draw under a
// see-through status bar.
package com.cy.translucentparent;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusNavUtils {
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        int under = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int flags = decorView.getSystemUiVisibility();
        // a see-through bar lets the content draw under it; an opaque one keeps it below
        decorView.setSystemUiVisibility(Color.alpha(statusColor) < 255 ? flags | under : flags & ~under);
        window.setStatusBarColor(statusColor);
    }

    public static void setStatusNavBarColor(Activity activity, int statusColor, int navigationColor) {
        if (activity == null) return;
        setStatusBarColor(activity, statusColor);
        activity.getWindow().setNavigationBarColor(navigationColor);
    }
}
