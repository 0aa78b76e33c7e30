/*
 * Gives AMap a whole custom info-window view for a marker. getInfoWindow inflates
 * layout_simple_info_window and fills its two text views from marker.getPosition().
 * getInfoContents returns null because the view from getInfoWindow is the one that gets used.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.norlafen.tdwt.R;

import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * The info window of the phone's own position marker: its longitude and latitude; tapping the
 * window (AMap.OnInfoWindowClickListener) shares the position.
 */
public class AmapSimpleInfoAdapter implements AMap.InfoWindowAdapter {

    private Context mContext;

    public AmapSimpleInfoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The pattern always prints six decimals, so 116.4 shows as 116.400000 and 39.9075123
        // shows as 39.907512.
        DecimalFormat decimalFormat = new DecimalFormat("0.000000");
        // The layout is inflated without a parent, so each call builds a fresh view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_simple_info_window, null);
        TextView longitudeTv = view.findViewById(R.id.longitudeTv);
        TextView latitudeTv = view.findViewById(R.id.latitudeTv);
        longitudeTv.setText(MessageFormat.format("经度: {0}", decimalFormat.format(marker.getPosition().longitude)));
        latitudeTv.setText(MessageFormat.format("纬度: {0}", decimalFormat.format(marker.getPosition().latitude)));
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
