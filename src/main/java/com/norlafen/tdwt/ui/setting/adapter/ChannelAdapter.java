/*
 * BaseQuickAdapter that lists channel strings, each with a checkbox. One known default number is
 * shown as a readable channel label chosen by DEVICE_MODE, and the checkbox is ticked only on the
 * row equal to selectedChannel. Taps on the checkbox are passed to the adapter's child-click
 * handling.
 */
package com.norlafen.tdwt.ui.setting.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.Constant;

import java.util.List;

public class ChannelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The empty string means no channel is selected. The setter only stores the value, so rows
     * change only when they are bound again.
     */
    private String selectedChannel = "";

    /**
     * Read once when the adapter is built, so a later change to DEVICE_MODE does not affect it.
     */
    private String defaultStr = Constant.DEVICE_MODE == 2 ? "424524":"15950044";

    public ChannelAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String str) {
        // 获取通道元素
        TextView channel = helper.getView(R.id.channelTv);
        CheckBox selectImg = helper.getView(R.id.selectImg);

        if(defaultStr.equals(str)){
            channel.setText(Constant.DEVICE_MODE == 2 ? "北斗二号通道1":"北斗三号通道1");
        }else{
            channel.setText(str);
        }


        //addOnClickListener 为item子View添加事件
        helper.addOnClickListener(R.id.selectImg);
        // With nothing selected, no row is ticked, not even a row whose text is empty. The
        // explicit else clears the tick on a recycled row.
        if(!getSelectedChannel().isEmpty() && getSelectedChannel().equals(str)) {
            selectImg.setChecked(true);
        } else {
            selectImg.setChecked(false);
        }
    }

    public String getSelectedChannel() {
        return selectedChannel;
    }

    public void setSelectedChannel(String selectedChannel) {
        this.selectedChannel = selectedChannel;
    }


}
