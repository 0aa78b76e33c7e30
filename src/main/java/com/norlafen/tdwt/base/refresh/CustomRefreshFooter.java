package com.norlafen.tdwt.base.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Load-more footer: one line of text, showing loadingText while more rows load.
 */
public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {
    private final TextView textView;
    private final String loadingText;
    private boolean noMoreData = false;

    public CustomRefreshFooter(Context context, String loadingText) {
        super(context);
        this.loadingText = loadingText;
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        textView = new TextView(context);
        textView.setText("上拉加载更多");
        addView(textView);
    }

    public View getView() {
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    public void setPrimaryColors(int... colors) {
    }

    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    public boolean isSupportHorizontalDrag() {
        return false;
    }

    public void onPullingUp(float percent, int offset, int footerHeight, int extendHeight) {
    }

    public void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight) {
    }

    public void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight) {
    }

    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
    }

    public int onFinish(RefreshLayout layout, boolean success) {
        if (!noMoreData) {
            textView.setText(success ? "加载完成" : "加载失败");
        }
        return 300;
    }

    /** After the last page the footer says so and stays. */
    public boolean setLoadmoreFinished(boolean finished) {
        noMoreData = finished;
        textView.setText(finished ? "没有更多数据了" : "上拉加载更多");
        return true;
    }

    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case PullToUpLoad:
                textView.setText("上拉加载更多");
                break;
            case ReleaseToLoad:
                textView.setText("释放立即加载");
                break;
            case Loading:
                textView.setText(loadingText);
                break;
            default:
                break;
        }
    }
}
