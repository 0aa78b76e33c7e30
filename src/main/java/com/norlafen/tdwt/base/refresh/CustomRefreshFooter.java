/*
 * A SmartRefreshLayout footer made of one centred TextView. The layout calls onStateChanged as the
 * user drags up and onFinish when loading ends, and the footer changes its text for each. The
 * Loading text comes from the caller; every other text is fixed.
 */
package com.norlafen.tdwt.base.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Load-more footer: one line of text, showing loadingText while more rows load.
 */
public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {
    private final TextView textView;
    private final String loadingText;

    public CustomRefreshFooter(Context context, String loadingText) {
        super(context);
        this.loadingText = loadingText;
        setGravity(Gravity.CENTER);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px above and below the text.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        textView = new TextView(context);
        textView.setText("上拉加载更多");
        addView(textView);
    }

    public View getView() {
        return this;
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        textView.setText(success ? "加载完成" : "加载失败");
        // The returned value is how many milliseconds the layout keeps the result text visible
        // before closing the footer.
        return 300;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullUpToLoad:
                textView.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                textView.setText("释放立即加载");
                break;
            case Loading:
                textView.setText(loadingText);
                break;
            // All other states keep whatever text is already showing.
            default:
                break;
        }
    }
}
