/*
 * Fills a RecyclerView with one row per satellite entry. The constructor loads five flag drawables
 * once, onCreateViewHolder inflates the satelite_item layout into a MyViewHolder that caches its
 * child views, and onBindViewHolder picks a drawable from the entry's type string and writes its
 * number, signal, azimuth and elevation. The list reference is shared state read by binding and
 * counting. Replacing it through notifyDataSetChanged(List) swaps the whole list and redraws every
 * row.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.SatelliteVO;

import java.util.List;

/**
 * 自定义卫星显示列表展示适配器
 */
public class SatelliteListAdapter extends RecyclerView.Adapter<SatelliteListAdapter.MyViewHolder> {

    protected final Context mContext;

    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, with no copy, so edits to it only show after one of the
     * notify calls.
     */
    private List<SatelliteVO> satelliteVOS;

    private final Drawable china;
    private final Drawable usa;
    private final Drawable eu;
    private final Drawable russia;
    private final Drawable other;

    public SatelliteListAdapter(Context context, List<SatelliteVO> satelliteVOS) {
        this.mContext = context;
        // The context must be an Activity, because it is cast to reach its inflater; any other
        // Context throws ClassCastException here.
        this.mInflater = ((Activity) context).getLayoutInflater();
        this.satelliteVOS = satelliteVOS;

        // Each drawable is loaded once, and the same instance is then set as the background of
        // every row that matches it.
        china = context.getDrawable(R.drawable.china);
        usa = context.getDrawable(R.drawable.usa);
        eu = context.getDrawable(R.drawable.eu);
        russia = context.getDrawable(R.drawable.russia);
        other = context.getDrawable(R.drawable.mix);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =mInflater.inflate(R.layout.satelite_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        SatelliteVO vo = satelliteVOS.get(position);

        String satelliteType = vo.getSatelliteType();

        // The checks run in order, so a type containing both "BD" and "GP" gets the china
        // drawable. A type matching none of the checks falls through to other.
        if (satelliteType.contains("BD") ||
                satelliteType.contains("PQ") ||
                satelliteType.contains("GB")) {
            holder.satelliteTypeImg.setBackground(china);
        } else if (satelliteType.contains("GP")) {
            holder.satelliteTypeImg.setBackground(usa);
        } else if (satelliteType.contains("GL")) {
            holder.satelliteTypeImg.setBackground(russia);
        } else if (satelliteType.contains("GA")) {
            holder.satelliteTypeImg.setBackground(eu);
        } else {
            holder.satelliteTypeImg.setBackground(other);
        }
        holder.satelliteNum.setText(vo.getSv());

        String cno = vo.getCno();

        // An empty cno shows as a zero bar and the text "0". Otherwise it is parsed as a double
        // and truncated for the bar, e.g. "37.8" sets progress 37 while the text still reads 37.8.
        if (!"".equals(cno)) {
            holder.signalProgress.setProgress(((Double)Double.valueOf(vo.getCno())).intValue());
            holder.signalTV.setText(cno);
        }else {
            holder.signalProgress.setProgress(0);
            holder.signalTV.setText("0");
        }

        holder.azimuthTV.setText(vo.getAz());
        holder.elevationAngleTV.setText(vo.getElv());
    }

    @Override
    public int getItemCount() {

        return satelliteVOS.size();
    }

    /**
     * Swaps in the new list and rebinds every visible row, since no per-item change is reported.
     */
    public void notifyDataSetChanged(List<SatelliteVO> satelliteVOS) {
        this.satelliteVOS = satelliteVOS;
        this.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it identifies a slot in the list rather than a particular
        // satellite.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView satelliteTypeImg;
        TextView satelliteNum;
        ProgressBar signalProgress;
        TextView signalTV;
        TextView azimuthTV;
        TextView elevationAngleTV;
        LinearLayout satelliteNumLL;
        RelativeLayout signalRL;

        MyViewHolder(View view) {
            super(view);
            satelliteTypeImg = view.findViewById(R.id.satelliteTypeImg);
            satelliteNum = view.findViewById(R.id.satelliteNum);
            signalProgress = view.findViewById(R.id.signal_progress);
            signalTV = view.findViewById(R.id.signalTV);
            azimuthTV = view.findViewById(R.id.azimuthTV);
            elevationAngleTV = view.findViewById(R.id.elevationAngleTV);
            satelliteNumLL = view.findViewById(R.id.satelliteNumLL);
            signalRL = view.findViewById(R.id.signalRL);
        }
    }
}
