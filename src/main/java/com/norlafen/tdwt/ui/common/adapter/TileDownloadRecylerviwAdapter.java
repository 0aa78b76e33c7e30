/*
 * Lists saved tile-download records, showing each one's name, date, levels, tile count, size and
 * layer type, plus a bar whose filled width is the record's progress fraction of the full bar. The
 * filled width is set after layout, because the full bar's width is only known then. Taps and long
 * taps pass the row position and the adapter-wide isDownloading flag to one listener, which is
 * given to the adapter and to every holder. Replacing the list through notifyDataSetChanged(List)
 * redraws all rows.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo;

import java.util.List;

/**
 * 瓦片下载 适配器
 */

public class TileDownloadRecylerviwAdapter extends RecyclerView.Adapter<TileDownloadRecylerviwAdapter.MyViewHolder> {

    private Context mContext;
    private List<TilesDownloadInfo> mList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set only in the constructor and passed unchanged to every click and long-click callback.
     */
    private boolean mIsDownloading = false;

    public TileDownloadRecylerviwAdapter(Context mContext, List<TilesDownloadInfo> mList, OnItemClickListener onItemClickListener, boolean isDownloading) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnItemClickListener = onItemClickListener;
        this.mIsDownloading = isDownloading;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.tile_download_list_item, parent, false);
        return new MyViewHolder(view,mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        TilesDownloadInfo tilesDownloadInfo = mList.get(position);

        holder.tileTv.setText(tilesDownloadInfo.getName());
        // Shows only the first ten characters of the time text, so the string must be at least ten
        // long or substring throws.
        holder.timeTv.setText(tilesDownloadInfo.getTime().substring(0,10));

        holder.mapLevelTv.setText("下载层级：" + tilesDownloadInfo.getMapLevels());
        // Progress is a fraction from 0 to 1 and is truncated to a whole percent, e.g. 0.456 shows
        // as 45%.
        holder.progressTv.setText((int) (tilesDownloadInfo.getDownloadProgress()*100) + "%");
        holder.tileNumTv.setText("瓦片：" + tilesDownloadInfo.getTileNumber());
        holder.tileSizeTv.setText(tilesDownloadInfo.getTileSize() + "M");

        // Only an exact match with the satellite map string picks the satellite icon and label;
        // every other map type is shown as topographic.
        if (tilesDownloadInfo.getMapType().equals(MapType.SatelliteMap.getStr())){
            holder.layerTv.setText(MapType.SatelliteMap.getStr());
            holder.imageView.setImageResource(R.drawable.map_layer_big_satellite_icon);
        }else {
            holder.layerTv.setText(MapType.TopographicMap.getStr());
            holder.imageView.setImageResource(R.drawable.map_layer_big_topographic_icon);
        }

        // The full bar's width reads as zero until it is laid out, so the filled bar is sized in a
        // callback that removes itself after the first layout. For example, a 300 px bar at
        // progress 0.5 gives a 150 px filled bar.
        holder.maxLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除全局布局完成的监听器 以免重复执行
                holder.maxLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = holder.maxLine.getWidth();

                ViewGroup.LayoutParams layoutParams = holder.downloadingLine.getLayoutParams();
                layoutParams.width = (int)(width*tilesDownloadInfo.getDownloadProgress());
                holder.downloadingLine.setLayoutParams(layoutParams);

            }
        });

        // The exact comparison with 1 hides the bar and percentage only for a finished download.
        // The else branch shows them again on a recycled row that last held a finished item.
        if (tilesDownloadInfo.getDownloadProgress() == 1){
            holder.maxLine.setVisibility(View.INVISIBLE);
            holder.downloadingLine.setVisibility(View.INVISIBLE);
            holder.progressTv.setVisibility(View.INVISIBLE);
        } else {
            holder.maxLine.setVisibility(View.VISIBLE);
            holder.downloadingLine.setVisibility(View.VISIBLE);
            holder.progressTv.setVisibility(View.VISIBLE);
        }

        holder.itemLayout.setOnClickListener(view -> {
            // The position is captured at bind time, so it is the row's index as of its last bind.
            mOnItemClickListener.OnItemClickListener(view, position, mIsDownloading);
        });
        holder.itemLayout.setOnLongClickListener(view -> {
            mOnItemClickListener.OnItemLongClickListener(view, position, mIsDownloading);
            // Returning false leaves the long press unconsumed, so the view's default handling
            // continues, which can include the regular click listener firing on release.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void notifyDataSetChanged(List<TilesDownloadInfo> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout itemLayout;
        TextView tileTv;
        TextView timeTv;
        TextView mapLevelTv;
        TextView progressTv;
        TextView tileNumTv;
        TextView tileSizeTv;
        ImageView imageView;
        TextView layerTv;
        View maxLine;
        View downloadingLine;

        OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View view, OnItemClickListener onItemClickListener) {
            super(view);
            mOnItemClickListener = onItemClickListener;

            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);

            tileTv = (TextView) view.findViewById(R.id.title_tv);
            timeTv = (TextView) view.findViewById(R.id.time_tv);

            mapLevelTv = (TextView) view.findViewById(R.id.map_level_tv);
            progressTv = (TextView) view.findViewById(R.id.progress_tv);
            tileNumTv = (TextView) view.findViewById(R.id.tile_num_tv);
            tileSizeTv = (TextView) view.findViewById(R.id.tile_size_tv);
            imageView = (ImageView) view.findViewById(R.id.layer_icon_img);
            layerTv = (TextView) view.findViewById(R.id.layer_tv);

            downloadingLine = view.findViewById(R.id.downloading_line);
            maxLine = view.findViewById(R.id.max_line);
        }

    }

    public interface OnItemClickListener {
        void OnItemClickListener(View view, int pos, boolean isDownloading);
        void OnItemLongClickListener(View view, int pos, boolean isDownloading);
    }
}
