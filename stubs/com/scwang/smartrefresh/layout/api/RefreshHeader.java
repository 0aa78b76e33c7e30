// Stand-in for SmartRefreshLayout's RefreshHeader (old com.scwang.smartrefresh 1.0.x), which no
// registry serves: the view shown above the content while it is pulled down and refreshed.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {
    /** The header's view; the layout adds it above the content. */
    View getView();

    /** The layout moved from oldState to newState (pulling, release to refresh, refreshing...). */
    default void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
    }

    /** Refreshing has ended; returns how long (ms) the header stays shown before it goes. */
    default int onFinish(RefreshLayout layout, boolean success) {
        return 500;
    }
}
