package com.norlafen.tdwt.ui.setting.activity;

import android.view.View;

/** A user's tap: apart enough from the one before that NoDoubleClickUtils lets it through. */
final class Taps {
    static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
    }
}
