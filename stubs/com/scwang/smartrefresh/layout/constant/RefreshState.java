// Stand-in for SmartRefreshLayout's RefreshState (old com.scwang.smartrefresh 1.0.x), which no
// registry serves: the states a refresh layout goes through, told to its header and footer.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, ReleaseToLoad, Loading, LoadFinish
}
