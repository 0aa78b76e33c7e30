/*
 * RecyclerView adapter that shows log strings, one per row, in the logText view of
 * auto_test_log_item. It keeps the caller's list by reference: notifyDataSetChanged(List) swaps in
 * a new list and redraws every row, and notifyInsertData appends to the current list and announces
 * only the new last row.
 */
package com.norlafen.tdwt.ui.setting.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;

import java.util.List;

public class AutoTestAdapter extends RecyclerView.Adapter<AutoTestAdapter.MyViewHolder> {

    private List<String> logList;
    private final LayoutInflater mInflater;
    protected final Context mContext;
    private OnItemClickListener onItemClickListener;

    public AutoTestAdapter(Context context, List<String> logList) {
        mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mInflater = ((Activity)context).getLayoutInflater();
        // The list is not copied, so the caller's later changes appear after the next notify call.
        this.logList = logList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.auto_test_log_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        String log = logList.get(i);
        myViewHolder.logText.setText(log);
    }

    @Override
    public int getItemCount() {
        return logList.size();
    }

    @Override
    public long getItemId(int i) {
        // An item's id is simply its position.
        return i;
    }

    public void notifyDataSetChanged(List<String> logList) {
        this.logList = logList;
        notifyDataSetChanged();
    }

    public void notifyInsertData(String log) {
        // The list must support add. Example: with 3 entries the new log lands at index 3, which
        // is also the position announced.
        logList.add(log);
        notifyItemInserted(logList.size()-1);
    }


    /**
     * Holds the row's text view so it is looked up once per created row rather than on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView logText;
        MyViewHolder(View itemView) {
            super(itemView);
            logText = itemView.findViewById(R.id.logText);
        }

    }

    public interface OnItemClickListener {
        void onClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
