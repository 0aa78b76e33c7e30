package com.norlafen.tdwt.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.norlafen.tdwt.R;

/**
 * The home page's top-right menu: share, bind a device, emergency contacts. Each item's click
 * goes to the given listener.
 */
public class TopPopWindow extends PopupWindow {
    public TopPopWindow(Context context, View.OnClickListener listener, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_window_home_top, null), width, height);
        View view = getContentView();
        view.findViewById(R.id.home_popmenu_share).setOnClickListener(listener);
        view.findViewById(R.id.home_popmenu_bind).setOnClickListener(listener);
        view.findViewById(R.id.home_popmenu_contact).setOnClickListener(listener);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
