/*
 * BaseAdapter that shows a list of picture URI strings, where an empty string stands for the add
 * cell. getView reuses rows through a holder stored in the view's tag. Each delete button passes
 * its view and the row position to the listener given to the constructor.
 */
package com.norlafen.tdwt.ui.setting.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlafen.tdwt.R;

import java.util.List;

public class FeedbackPictureListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private OnItemClickListener mOnItemClickListener;

    public FeedbackPictureListAdapter(Context mContext,List<String> mList,OnItemClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // The count includes the add cell whenever the list holds an empty entry.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with no parent, and its holder is kept in the tag so recycled rows
        // skip the lookups.
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.picture_list_item,null);
            holder = new ViewHolder();
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.pictureLayout = convertView.findViewById(R.id.picture_layout);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            holder.pictureImg = convertView.findViewById(R.id.picture_img);
            holder.deleteBtn = convertView.findViewById(R.id.delete_btn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty entry is the add cell: no picture and no delete button.
        String picture = mList.get(position);
        // Passing null also clears any picture left on a recycled row.
        holder.pictureImg.setImageURI("".equals(picture) ? null : Uri.parse(picture));
        holder.deleteBtn.setVisibility("".equals(picture) ? View.GONE : View.VISIBLE);
        // The click handler is set again on every bind so the captured position matches the row
        // now shown. The listener is called without a null check, so it must not be null.
        holder.deleteBtn.setOnClickListener(view -> mOnItemClickListener.OnItemClickListener(view, position));
        return convertView;
    }

    public class ViewHolder {
        private RelativeLayout itemLayout;
        private RelativeLayout pictureLayout;
        ImageView pictureImg;
        ImageView deleteBtn;
    }


    /**
     * Receives the delete button's view and the position of the picture to remove.
     */
    public interface OnItemClickListener {
        void OnItemClickListener(View view, int position);
    }

}
