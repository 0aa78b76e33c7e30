/*
 * Fills a grid of emoji cells from a list of Emoji, plus one extra cell at the end that shows a
 * delete icon instead of text. Cells reuse recycled views through a holder stored in the view's
 * tag.
 */
package com.norlafen.tdwt.ui.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.ui.common.vo.Emoji;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    private List<Emoji> mList;
    private LayoutInflater mInflater;

    public ExpressionAdapter(LayoutInflater inflater, List<Emoji> list) {
        mInflater = inflater;
        mList = list;
    }

    @Override
    public int getCount() {
        // One more than the list size leaves room for the delete cell, so an empty list still
        // yields a single delete cell.
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.expression_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = convertView.findViewById(R.id.emoji_item);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The trailing position equals mList.size(): with 20 emoji, position 20 is the delete
        // cell.
        if (position == mList.size()) {
            viewHolder.textView.setText("");
            viewHolder.textView.setBackgroundResource(R.mipmap.emoji_delete_icon);
        } else {
            // The background is cleared because a recycled view may have been the delete cell.
            viewHolder.textView.setBackgroundResource(0);
            viewHolder.textView.setText(mList.get(position).getEmoji());
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }

}
