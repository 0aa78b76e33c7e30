/*
 * Renders live-stream chat messages, each row showing a sender label and the message text. The
 * account given at construction identifies the host. Messages from that account get a fixed host
 * label on a green background. Other messages show the sender's nickname, or the account when the
 * nickname is null or empty, in yellow. setList changes the data without redrawing, while
 * notifyDataSetChanged(List) changes it and redraws.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.gson.ChatVO;

import java.util.List;

/**
 * 直播聊天消息列表
 */
public class LiveRewardListAdapter extends RecyclerView.Adapter<LiveRewardListAdapter.ViewHolder> {

    Context my_context;
    List<ChatVO> list;
    String account;

    public LiveRewardListAdapter(Context context, List<ChatVO> list, String account) {
        this.my_context = context;
        this.list = list;
        // A null account becomes empty so the equals call in binding never throws; a message with
        // an empty account would then be labelled as the host.
        if (account != null) {
            this.account = account;
        } else {
            this.account = "";
        }
    }

    public void notifyDataSetChanged(List<ChatVO> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setList(List<ChatVO> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(my_context).inflate(R.layout.reward_list_adapter_layout_2,
                parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatVO object = (ChatVO) list.get(position);
        holder.content.setText(object.getContent());

        // Calling equals on the stored account rather than the message's keeps a null message
        // account from throwing.
        if (account.equals(object.getAccount())) {
            holder.name.setText("主播 ");
            holder.name.setTextColor(my_context.getColor(R.color.white));
            holder.name.setBackground(my_context.getDrawable(R.drawable.layout_frame_green_bg));
        } else {
            if (object.getNickname() == null || "".equals(object.getNickname())) {
                holder.name.setText(object.getAccount());
            } else {
                holder.name.setText(object.getNickname());
            }
            // Background and color are reset for non-host rows because a recycled view may still
            // carry the host styling.
            holder.name.setBackground(null);
            holder.name.setTextColor(my_context.getColor(R.color.yellow_200));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only reuses a holder for the
        // same position.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name;
        TextView content;
        TextView image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            image = (TextView) itemView.findViewById(R.id.image);
        }
    }
}
