/*
 * Measures the drawer as its handle height plus its content height instead of filling the parent.
 * When no height limit is given, it falls back to SlidingDrawer's own measuring.
 */
package com.norlafen.tdwt.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer that can wrap its content instead of filling its parent.
 */
public class WrapSlidingDrawer extends SlidingDrawer {
    public WrapSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Without a height limit there is no size to cap the content against, so the base
        // measuring is kept.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View handle = getHandle();
        View content = getContent();
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The content gets the full width and at most the height left below the handle; for
        // example, an 800 px limit with a 100 px handle caps the content at 700 px.
        content.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight(), MeasureSpec.AT_MOST));
        int height = handle.getMeasuredHeight() + content.getMeasuredHeight();
        // The width is always the spec size, whatever the mode, while the height wraps the handle
        // and the content.
        setMeasuredDimension(widthSize, height);
    }
}
