package com.norlafen.tdwt.ui.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.ui.common.vo.BoxContact;
import com.norlafen.tdwt.util.DateUtils;

import java.text.MessageFormat;
import java.util.List;

/**
 * Contact rows showing the last message or a saved draft, the unread count, and a long-press menu.
 */
public class ContactMsgAdapter extends RecyclerView.Adapter<ContactMsgAdapter.MyViewHolder> {

    private List<BoxContact> boxContacts;

    private final LayoutInflater mInflater;
    protected final Context mContext;
    private OnItemClickListener onItemClickListener;
    PopupMenu popupMenu;

    public interface OnItemClickListener {
        void onClick(BoxContact boxContact, View view);

        void onDel(BoxContact boxContact);

        void onEdit(BoxContact boxContact);
    }

    private Drawable touchPreDrawable;
    private Drawable touchOnDrawable;
    private Drawable avatarDb;
    private Drawable centerAvatarDb;

    public ContactMsgAdapter(Context context, List<BoxContact> list) {
        mContext = context;
        // The context must be an Activity, or this cast fails.
        mInflater = ((Activity)mContext).getLayoutInflater();
        this.boxContacts = list;
        // The drawables are loaded once and shared by all rows. touchOnDrawable is the pressed
        // look and touchPreDrawable is the resting look.
        this.touchOnDrawable = context.getDrawable(R.drawable.layout_frame_grey);
        this.touchPreDrawable = context.getDrawable(R.drawable.layout_frame_while_ff);
        this.centerAvatarDb = context.getDrawable(R.drawable.center_number_avatar);
        this.avatarDb = context.getDrawable(R.drawable.default_avatar);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.contact_msg_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        BoxContact boxContact = boxContacts.get(position);
        String boxId = boxContact.getBoxId();
        String name = boxContact.getName();

        holder.timeTv.setText(DateUtils.INSTANCE.simplifyTime2(boxContact.getRecentCommunicationTime()));
        // Drafts are stored per box id under "input_msg" + boxId. A non-empty draft replaces the
        // last message and gets a red "[草稿] " prefix.
        String s = SharePreManager.INSTANCE.getAttribute("input_msg" + boxId);
        if (TextUtils.isEmpty(s)) {
            String lastMsg = boxContact.getLastTimeContent();//最后一条消息，去掉“来自”后缀
            // lastMsg must not be null. The text is cut at the last "—来自", or, only if that is
            // absent, at the last "。来自". For example, "你好—来自A" becomes "你好".
            if (!lastMsg.isEmpty()) {//截断统一
                if(lastMsg.contains("—来自")) {
                    lastMsg = lastMsg.substring(0, lastMsg.lastIndexOf("—来自"));
                }else if(lastMsg.contains("。来自")){
                    lastMsg = lastMsg.substring(0, lastMsg.lastIndexOf("。来自"));
                }
            }
            holder.msgTv.setText(lastMsg);
        }
        else {
            holder.msgTv.setText(Html.fromHtml("<font color=\"#ff0000\">[草稿] </font>" + s));
        }

        int unReadNewsNum = boxContact.getUnReadNewsNum();
        if (unReadNewsNum > 0) {
            holder.unreadMsg.setVisibility(View.VISIBLE);
        } else {
            holder.unreadMsg.setVisibility(View.GONE);
        }
        // The count is written even when it is 0, so a recycled badge never keeps an old number.
        // Visibility decides whether it is seen.
        holder.unreadMsg.setText(String.valueOf(unReadNewsNum));

        // The centre contact gets its own avatar and shows the name only. Its touch and long-press
        // listeners are cleared because the holder may have been used by an ordinary row.
        if ("110110110".equals(boxContact.getBoxId())) {//中心
            holder.avatarImg.setBackground(centerAvatarDb);
            holder.contactLL.setOnTouchListener(null);
            holder.contactLL.setOnLongClickListener(null);
            holder.contactName.setText(boxContact.getName());
        } else {
            // "name(boxId)" is shown only when the name is non-empty and differs from the box id,
            // e.g. "张三(12345)". Otherwise only the box id is shown.
            if (!"".equals(name) && !boxId.equals(boxContact.getName())) {
                holder.contactName.setText(MessageFormat.format("{0}({1})", boxContact.getName(), boxContact.getBoxId()));
            } else {
                holder.contactName.setText(boxContact.getBoxId());
            }
            holder.avatarImg.setBackground(avatarDb);

            // A new menu is built on each long press. The field keeps only the latest one.
            // setForceShowIcon exists only from Android Q.
            holder.contactLL.setOnLongClickListener(view -> {
                popupMenu = new PopupMenu(mContext, view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    popupMenu.setForceShowIcon(true);
                }
                popupMenu.getMenuInflater().inflate(R.menu.chat_menu, popupMenu.getMenu());
                popupMenu.setGravity(Gravity.RIGHT);
                popupMenu.setOnMenuItemClickListener(menuItem -> {
                    initPopupMenu(menuItem, boxContact);
                    return false;
                });
                popupMenu.show();
                // Restores the resting background however the menu is closed.
                popupMenu.setOnDismissListener(popupMenu1 -> {
                    view.setBackground(touchPreDrawable);
                });
                // Returning false leaves the long press unconsumed, so lifting the finger also
                // fires the click listener.
                return false;
            });

            // Returning false lets the touch continue on to click and long-click handling.
            holder.contactLL.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {//按下
                    view.setBackground(touchOnDrawable);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {//取消
                    view.setBackground(touchPreDrawable);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//弹起
                    view.setBackground(touchPreDrawable);
                }
                return false;
            });
        }
        // This is set for every row, including the centre. setOnItemClickListener must be called
        // first.
        holder.contactLL.setOnClickListener(view -> {
            onItemClickListener.onClick(boxContact, view);
        });
    }

    public void initPopupMenu(MenuItem menuItem, BoxContact boxContact) {
        // Actions are matched by menu title text, so the titles in chat_menu must stay "删除" and
        // "编辑".
        if (menuItem.getTitle().toString().equals("删除")) {
            onItemClickListener.onDel(boxContact);
        } else if (menuItem.getTitle().toString().equals("编辑")) {
            onItemClickListener.onEdit(boxContact);
        }
    }

    @Override
    public int getItemCount() {
        return boxContacts.size();
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    public void notifyDataSetChanged(List<BoxContact> boxContacts) {
        this.boxContacts = boxContacts;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView contactName;
        TextView msgTv;
        TextView timeTv;
        TextView sentTv;
        TextView unreadMsg;
        LinearLayout contactLL;
        ImageView avatarImg;
        View line;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contactName);
            msgTv = itemView.findViewById(R.id.msg_tv);
            contactLL = itemView.findViewById(R.id.contactLL);
            timeTv = itemView.findViewById(R.id.time_tv);
            sentTv = itemView.findViewById(R.id.sent_tv);
            avatarImg = itemView.findViewById(R.id.avatarImg);
            unreadMsg = itemView.findViewById(R.id.unread_msg);
            line = itemView.findViewById(R.id.line);
        }
    }
}
