// Stand-in for SmartRefreshLayout's RefreshFooter (old com.scwang.smartrefresh 1.0.x), which no
// registry serves: the view shown below the content while more is pulled up and loaded.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    /** The footer's view; the layout adds it below the content. */
    View getView();

    /** The layout moved from oldState to newState (pulling up, release to load, loading...). */
    default void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }

    /** Loading has ended; returns how long (ms) the footer stays shown before it goes. */
    default int onFinish(RefreshLayout layout, boolean success) {
        return 500;
    }
}
