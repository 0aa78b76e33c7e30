/*
 * Shows Bluetooth devices in a RecyclerView, one row per device with its name and hardware
 * address. The inflater is taken from the context cast to an Activity, so the context passed in
 * must be an Activity. Row taps go to onClick. When the adapter is built with isShowInfo set, a
 * visible info icon sends its taps to onInfo. The listener must be set before rows are tapped.
 * notifyDataSetChanged(List) swaps in a new list and redraws every row.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;

import java.util.List;

public class BluetoothAdapter extends RecyclerView.Adapter<BluetoothAdapter.MyViewHolder> {

    private List<BluetoothDevice> blueToothList;
    private boolean isShowInfo;

    private final LayoutInflater mInflater;
    protected final Context mContext;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(BluetoothDevice bluetoothDevice);

        void onInfo(BluetoothDevice bluetoothDevice);
    }

    public BluetoothAdapter(Context context, List<BluetoothDevice> blueToothList, boolean isShowInfo) {
        mContext = context;
        // Because of this cast, a non-Activity context fails at construction rather than later at
        // bind time.
        mInflater = ((Activity)mContext).getLayoutInflater();
        this.blueToothList = blueToothList;
        this.isShowInfo = isShowInfo;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.bluetooth_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final BluetoothDevice bluetoothDevice = blueToothList.get(position);
        // Both branches set visibility explicitly, so the icon state of a recycled row depends
        // only on isShowInfo.
        if (isShowInfo) {
            holder.infoImg.setVisibility(View.VISIBLE);
            holder.infoImg.setOnClickListener(view -> {
                onItemClickListener.onInfo(bluetoothDevice);
            });
        }else {
            holder.infoImg.setVisibility(View.GONE);
        }
        holder.bluetoothName.setText(bluetoothDevice.getName());
        holder.adders.setText(bluetoothDevice.getAddress());
        // The whole row area takes the tap, and the listener captures the device bound at this
        // position.
        holder.areaLL.setOnClickListener(view -> {
            onItemClickListener.onClick(bluetoothDevice);
        });
    }

    @Override
    public int getItemCount() {
        return blueToothList.size();
    }

    /**
     * Only the reference is replaced, so later changes to the passed list appear on the next
     * redraw.
     */
    public void notifyDataSetChanged(List<BluetoothDevice> list) {
        this.blueToothList = list;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow a device that moves within the list.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's view lookups so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView bluetoothName;
        TextView adders;
        ImageView infoImg;
        RelativeLayout areaLL;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            bluetoothName = itemView.findViewById(R.id.bluetooth_name);
            adders = itemView.findViewById(R.id.bluetooth_adders);
            areaLL = itemView.findViewById(R.id.areaLL);
            infoImg = itemView.findViewById(R.id.bluetooth_info_img);
        }
    }
}
