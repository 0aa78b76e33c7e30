/*
 * Builds the custom info window the AMap SDK shows above a marker, filling it from the Info object
 * attached to that marker. Callers turn a BoxContact into an Info with build and store it on the
 * marker. getInfoWindow then inflates a fresh layout on each call and writes the card number,
 * coordinates and time into it. It also wires two text views to the InfoWindowViewInterface
 * callbacks, so the listener must be set before a user taps them.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.util.StringUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;

/**
 * @description  高德标志物的信息对话框适配器
 */
public class AmapInfoWinAdapter implements AMap.InfoWindowAdapter {

    private Context mContext;
    private TextView cardNumTv;
    private TextView longitudeTv;
    private TextView latitudeTv;
    private TextView timeTv;
    private TextView sendMsgTv;
    private TextView detailsTv;

    private InfoWindowViewInterface windowViewInterface;


    public AmapInfoWinAdapter(Context context) {
        this.mContext = context;
    }

    public void setInfoWindowViewInterface(InfoWindowViewInterface windowViewInterface) {
        this.windowViewInterface = windowViewInterface;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A non-null view returned here is used as the whole window, so the SDK does not consult
        // getInfoContents for these markers.
        return initView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    public void setBgStyle() {

    }

    public static Info build(BoxContact boxContact) {
        Info info = new Info();
        // Latitude and longitude arrive as strings and are parsed to doubles by StringUtil; the
        // box id becomes the card number and the last communication time is kept as display text.
        info.latitude = StringUtil.stringToDouble(boxContact.getLatitude());
        info.longitude = StringUtil.stringToDouble(boxContact.getLongitude());
        info.number = boxContact.getBoxId();
        info.timer = boxContact.getRecentCommunicationTime();
        return info;
    }

    /**
     * 自定义infoWindow栏目
     */
    private View initView(Marker marker) {
        // Always six decimals, so a longitude of 116.4 renders as 116.400000.
        DecimalFormat decimalFormat=new DecimalFormat("0.000000");
        // The marker's object must be an Info, such as one made by build; any other type makes
        // this cast throw.
        Info info = (Info)marker.getObject();
        // Inflated with no parent, so every call makes a new view and overwrites the view fields.
        View infoWinRL = LayoutInflater.from(mContext).inflate(R.layout.layout_info_window, null);
        cardNumTv = (TextView) infoWinRL.findViewById(R.id.cardNumTv);
        longitudeTv = (TextView) infoWinRL.findViewById(R.id.longitudeTv);
        latitudeTv = (TextView) infoWinRL.findViewById(R.id.latitudeTv);
        timeTv = (TextView) infoWinRL.findViewById(R.id.timeTv);
        sendMsgTv = (TextView) infoWinRL.findViewById(R.id.sendMsgTv);
        detailsTv = (TextView) infoWinRL.findViewById(R.id.detailsTv);

        cardNumTv.setText(MessageFormat.format("卡号: {0}", info.number));
        longitudeTv.setText(MessageFormat.format("经度: {0}", decimalFormat.format(info.longitude)));
        latitudeTv.setText(MessageFormat.format("纬度: {0}", decimalFormat.format(info.latitude)));
        timeTv.setText(MessageFormat.format("定位时间: {0}", info.timer));
        // Each click lambda captures the Info of the marker that opened this window.
        sendMsgTv.setOnClickListener(view -> windowViewInterface.onSendMsg(info.number));

        detailsTv.setOnClickListener(view -> windowViewInterface.onDetails(info));
        return infoWinRL;
    }

    public interface InfoWindowViewInterface {
        void onSendMsg(String boxId);

        void onDetails(Info info);
    }

    public static class Info {
        public double latitude;
        public double longitude;
        public String number;
        public String timer;
    }

}
