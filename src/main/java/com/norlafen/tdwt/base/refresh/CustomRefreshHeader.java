/*
 * A SmartRefreshLayout header made of one centred TextView whose text follows the pull, release,
 * refreshing and finished states reported by the layout.
 */
package com.norlafen.tdwt.base.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh header: one line of text that follows the refresh state.
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {
    private final TextView textView;

    public CustomRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; at density 3.0 this gives 48 px of padding above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        textView = new TextView(context);
        textView.setText("下拉刷新");
        addView(textView);
    }

    public View getView() {
        return this;
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        textView.setText(success ? "刷新完成" : "刷新失败");
        // The result text stays for 500 ms before the header closes, longer than the footer's 300
        // ms.
        return 500;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                textView.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                textView.setText("释放立即刷新");
                break;
            case Refreshing:
                textView.setText("正在刷新...");
                break;
            // Other states leave the current text in place.
            default:
                break;
        }
    }
}
