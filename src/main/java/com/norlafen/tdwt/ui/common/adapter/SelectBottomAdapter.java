/*
 * Shows ItemVO entries as text rows, each with a name and an optional info line, and reports a
 * tapped row's item to a single listener. The constructor keeps the caller's list, and binding
 * reads it by position. The listener set through setOnItemClickListener is read only when a row is
 * tapped, so it must be set before the first tap.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.ItemVO;

import java.util.List;

public class SelectBottomAdapter extends RecyclerView.Adapter<SelectBottomAdapter.MyViewHolder> {

    protected final Context mContext;

    private final LayoutInflater mInflater;
    private List<ItemVO> itemList;

    private SelectBottomAdapter.OnItemClickListener onItemClickListener;

    public SelectBottomAdapter(Context context, List<ItemVO> list) {
        this.mContext = context;
        // The context must be an Activity; it is cast to reach its inflater, and any other Context
        // throws ClassCastException.
        this.mInflater = ((Activity) context).getLayoutInflater();
        this.itemList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.item_text, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ItemVO vo = itemList.get(position);

        holder.itemName.setText(vo.getName());

        // Null or empty info hides the line with GONE, so the line takes no space. Rows are
        // recycled, so the VISIBLE branch is needed to undo a hide left by an earlier item.
        if (!TextUtils.isEmpty(vo.getInfo())) {
            holder.itemInfo.setVisibility(View.VISIBLE);
            holder.itemInfo.setText(vo.getInfo());
        } else {
            holder.itemInfo.setVisibility(View.GONE);
        }

        // The lambda captures this row's item but reads the listener field only at click time, so
        // a listener set after binding is still the one called.
        holder.view.setOnClickListener(view->{
            onItemClickListener.onClick(vo);
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Swaps in the new list and rebinds all rows; the old list is no longer read.
     */
    public void notifyDataSetChanged(List<ItemVO> itemList) {
        this.itemList = itemList;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(SelectBottomAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onClick(ItemVO vo);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView itemName;
        TextView itemInfo;
        View line;
        LinearLayout view;

        MyViewHolder(View view) {
            super(view);
            itemName = view.findViewById(R.id.item_name);
            itemInfo = view.findViewById(R.id.item_info);
            line = view.findViewById(R.id.line);
            this.view = view.findViewById(R.id.view);
        }
    }

}
