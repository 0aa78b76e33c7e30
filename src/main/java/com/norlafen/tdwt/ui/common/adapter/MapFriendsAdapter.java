/*
 * Lists tracked boxes for a map screen, each row showing a name with its box id, the last
 * communication time and the coordinates. Coordinates appear as stored decimal strings when the
 * saved format setting is 1; otherwise they are converted through StringUtil.changeToDFM. The
 * setting is read from SharePreManager by the three-argument constructor and again on each
 * notifyDataSetChanged(List). Taps on the avatar, the follow icon and the location icon go to the
 * three OnItemClickListener methods, which must be set before rows are tapped. The context must be
 * an Activity because its inflater is taken from it.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.StringUtil;

import java.text.MessageFormat;
import java.util.List;

public class MapFriendsAdapter extends RecyclerView.Adapter<MapFriendsAdapter.MyViewHolder> {

    //参数
    private List<BoxContact> boxContacts;
    public int type =0;
    //经纬度显示格式，1为十进制度，其他为度分秒
    private int posFormat = 1;

    private final LayoutInflater mInflater;
    protected final Context mContext;

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(BoxContact boxContact);

        void onPayAttention(BoxContact boxContact);

        void trackOnClick(BoxContact boxContact);
    }

    public MapFriendsAdapter(@NonNull Context context, List<BoxContact> list) {
        mContext = context;
        // This constructor leaves posFormat at its default of 1 and does not read the saved
        // setting.
        mInflater = ((Activity)mContext).getLayoutInflater();
        this.boxContacts = list;
    }
    public MapFriendsAdapter(@NonNull Context context, List<BoxContact> list, int type) {
        mContext = context;
        mInflater = ((Activity)mContext).getLayoutInflater();
        this.boxContacts = list;
        this.type = type;
        posFormat = SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format");

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.map_friends_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final BoxContact boxContact = boxContacts.get(position);

        //背景色
        setBgType(holder);

        // The position text shows coordinates only when both are non-empty; otherwise it is cleared.
        if (!TextUtils.isEmpty(boxContact.getLatitude()) && !TextUtils.isEmpty(boxContact.getLongitude())) {
            // Strings are inserted as they are, longitude first: latitude "39.9" and longitude
            // "116.4" with format 1 read 经度:116.4纬度:39.9.
            if(posFormat == 1){
                holder.positionTV.setText(MessageFormat.format("经度:{0}纬度:{1}", boxContact.getLongitude(), boxContact.getLatitude()));
            }else{
                holder.positionTV.setText(MessageFormat.format("经度:{0}纬度:{1}", StringUtil.changeToDFM(boxContact.getLongitude()), StringUtil.changeToDFM(boxContact.getLatitude())));
            }
        } else {
            holder.positionTV.setText("");
        }

        // DateUtils shortens the raw communication time for display.
        holder.time.setText(DateUtils.INSTANCE.simplifyTime(boxContact.getRecentCommunicationTime()));

        String name = boxContact.getName();
        // Only an exactly empty name falls back to the bare box id; a name "boat" with id "42"
        // shows boat(42), and a null name also takes the second branch.
        if ("".equals(name)) {
            holder.friendsName.setText(boxContact.getBoxId());
        } else {
            holder.friendsName.setText(MessageFormat.format("{0}({1})", name, boxContact.getBoxId()));
        }
        // Each lambda captures the contact bound at this position, so a recycled row reports its
        // current item.
        holder.avaImg.setOnClickListener(view -> onItemClickListener.onClick(boxContact));
        //关注
        holder.payAttentionImg.setOnClickListener(view -> onItemClickListener.onPayAttention(boxContact));

        holder.info_locationIV.setOnClickListener(view -> onItemClickListener.trackOnClick(boxContact));
    }

    //背景色
    public void setBgType(MyViewHolder holder){
        // Colors are set on every bind so recycled rows always start with a white background and
        // black text.
        holder.mapFriendsLL.setBackground(mContext.getDrawable(R.color.white));
        holder.positionTV.setTextColor(mContext.getColor(R.color.black));
        holder.friendsName.setTextColor(mContext.getColor(R.color.black));
        holder.time.setTextColor(mContext.getColor(R.color.black));
    }

    @Override
    public int getItemCount() {
        return boxContacts.size();
    }

    public void notifyDataSetChanged(List<BoxContact> boxContacts) {
        this.boxContacts = boxContacts;
        // Re-reading the setting here lets a format change made elsewhere take effect on the next
        // refresh, even for an adapter built with the two-argument constructor.
        posFormat = SharePreManager.INSTANCE.getAttributeInt("latitude_and_longitude_format");
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and do not follow a contact that moves within the list.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avaImg;
        TextView friendsName;
        TextView time;
        ImageView payAttentionImg;
        ImageView dangerImg;
        TextView positionTV;
        LinearLayout mapFriendsLL;
        ImageView info_locationIV;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            friendsName = itemView.findViewById(R.id.friendsName);
            time = itemView.findViewById(R.id.time);
            payAttentionImg = itemView.findViewById(R.id.payAttentionImg);
            dangerImg = itemView.findViewById(R.id.dangerImg);
            positionTV = itemView.findViewById(R.id.positionTV);
            mapFriendsLL = itemView.findViewById(R.id.mapFriendsLL);
            avaImg = itemView.findViewById(R.id.avatar_img);
            info_locationIV = itemView.findViewById(R.id.info_locationIV);
        }
    }

}
