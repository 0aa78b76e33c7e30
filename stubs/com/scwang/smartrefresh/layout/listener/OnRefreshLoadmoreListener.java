// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener (old com.scwang.smartrefresh
// 1.0.x), which no registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener {
    void onRefresh(RefreshLayout refreshlayout);

    void onLoadmore(RefreshLayout refreshlayout);
}
