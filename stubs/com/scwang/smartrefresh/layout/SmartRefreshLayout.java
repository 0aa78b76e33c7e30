// Stand-in for SmartRefreshLayout (old com.scwang.smartrefresh 1.0.x), which no registry serves:
// lays out its content (the first child) with a header above and a footer below. Pulling the
// content down past its top (or up past its bottom) drags it; let go beyond the header's
// (footer's) height, it stays open and the listener's onRefresh (onLoadmore) runs until
// finishRefresh (finishLoadmore) closes it again.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private OnRefreshLoadmoreListener listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableScrollContentWhenLoaded = true;
    /**
     * This stub stores the flag, but none of its code reads it. In the library, the flag decides
     * whether the footer keeps following the content after all data has loaded.
     */
    private boolean enableFooterFollowWhenLoadFinished = false;
    private RefreshState state = RefreshState.None;
    /** How far the content is moved: > 0 down (header shows), < 0 up (footer shows). */
    private int spinner;
    private float downY, lastY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) removeView(this.header.getView());
        this.header = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) removeView(this.footer.getView());
        this.footer = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enabled) {
        enableLoadmore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        enableFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /** Starts a refresh as if the content had been pulled down and let go. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) return false;
        ensureHeader();
        startRefreshing();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            int delay = header != null ? header.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (state == RefreshState.RefreshFinish) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        if (state == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            int delay = footer != null ? footer.onFinish(this, success) : 0;
            postDelayed(() -> {
                if (state == RefreshState.LoadFinish) {
                    int shown = -spinner;
                    setState(RefreshState.None);
                    if (enableScrollContentWhenLoaded && content != null && success) {
                        // the new rows take the footer's place
                        spinner = 0;
                        requestLayout();
                        content.scrollBy(0, shown);
                    } else {
                        animateSpinner(0);
                    }
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) return;
        state = newState;
        if (header != null) header.onStateChanged(this, old, newState);
        if (footer != null) footer.onStateChanged(this, old, newState);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    private void ensureHeader() {
        // If the app sets no header, this stub adds a plain text view. In that case the library
        // supplies its own default header class instead. ensureFooter does the same for the
        // footer.
        if (header == null) setRefreshHeader(new DefaultView(getContext(), true));
    }

    private void ensureFooter() {
        if (footer == null) setRefreshFooter(new DefaultView(getContext(), false));
    }

    private int headerHeight() {
        // Here the height is the view's measured height but never less than 60dp, for both header
        // and footer. The library's default header height is 100dp, so a pull that is enough here
        // may be too short there.
        return header == null ? 0 : Math.max(header.getView().getMeasuredHeight(), dp(60));
    }

    private int footerHeight() {
        return footer == null ? 0 : Math.max(footer.getView().getMeasuredHeight(), dp(60));
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; content == null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) content = child;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        if (content != null) content.layout(0, spinner, width, spinner + height);
        if (header != null) {
            View view = header.getView();
            view.layout(0, spinner - view.getMeasuredHeight(), width, spinner);
        }
        if (footer != null) {
            View view = footer.getView();
            view.layout(0, height + spinner, width, height + spinner + view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
        }
        return dragging;
    }

    private boolean canDrag(float dy) {
        if (state != RefreshState.None || content == null) return false;
        // Here a load only starts when the content is pulled up past its end and let go. With its
        // default settings, the library also starts loading more on its own when the content is
        // scrolled to its end.
        if (dy > 0) return enableRefresh && !content.canScrollVertically(-1);
        return enableLoadmore && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                return state == RefreshState.None;
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    float dy = event.getY() - downY;
                    if (Math.abs(dy) <= touchSlop || !canDrag(dy)) return true;
                    dragging = true;
                }
                float dy = (event.getY() - lastY) / 2; // pulling meets some resistance
                lastY = event.getY();
                moveSpinner((int) (spinner + dy));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveSpinner(int value) {
        if (value > 0) {
            if (!enableRefresh) value = 0;
            else ensureHeader();
        } else if (value < 0) {
            if (!enableLoadmore) value = 0;
            else ensureFooter();
        }
        spinner = value;
        if (state == RefreshState.None || state.ordinal() <= RefreshState.ReleaseToLoad.ordinal()) {
            if (spinner > 0) {
                setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0) {
                setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            } else {
                setState(RefreshState.None);
            }
        }
        requestLayout();
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefreshing();
        } else if (state == RefreshState.ReleaseToLoad) {
            setState(RefreshState.Loading);
            animateSpinner(-footerHeight());
            if (listener != null) listener.onLoadmore(this);
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private void startRefreshing() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight());
        if (listener != null) listener.onRefresh(this);
    }

    private void animateSpinner(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(spinner, target);
        // Every rebound takes a fixed 250 ms in this stub. The library's default rebound duration
        // is 300 ms, and it can be changed.
        animator.setDuration(250);
        animator.addUpdateListener(a -> {
            spinner = (Integer) a.getAnimatedValue();
            requestLayout();
        });
        animator.start();
    }

    /** The plain header or footer used where the app sets none: a line of text for the state. */
    private static class DefaultView extends TextView implements RefreshHeader, RefreshFooter {
        private final boolean isHeader;

        DefaultView(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            setGravity(android.view.Gravity.CENTER);
            setMinHeight((int) (60 * context.getResources().getDisplayMetrics().density));
            setText(isHeader ? "下拉刷新" : "上拉加载更多");
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
            switch (newState) {
                case ReleaseToRefresh: setText("释放立即刷新"); break;
                case Refreshing: setText("正在刷新…"); break;
                case RefreshFinish: setText("刷新完成"); break;
                case ReleaseToLoad: setText("释放立即加载"); break;
                case Loading: setText("正在加载…"); break;
                case LoadFinish: setText("加载完成"); break;
                default: setText(isHeader ? "下拉刷新" : "上拉加载更多");
            }
        }

        @Override
        public int onFinish(RefreshLayout layout, boolean success) {
            return 300;
        }
    }
}
