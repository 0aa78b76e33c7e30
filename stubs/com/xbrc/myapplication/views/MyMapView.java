// Stand-in for com.xbrc.myapplication.views.MyMapView, a map view from outside this project
// that no registry serves (a renderer): a plain view that takes the map's place in the location
// screen's layout (R.id.map_view) and draws nothing.
package com.xbrc.myapplication.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyMapView extends FrameLayout {
    public MyMapView(Context context) {
        super(context);
    }

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
