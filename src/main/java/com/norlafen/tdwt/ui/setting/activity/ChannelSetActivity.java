/*
 * Lists platform channel numbers and lets the user pick one as the reporting center. A default
 * number, chosen by Constant.DEVICE_MODE, is placed before the comma-joined numbers saved under
 * "custom_channel". The combined string is split and de-duplicated into listStr, which backs a
 * ChannelAdapter. Tapping an item's selectImg changes currentNumber. The add dialog validates a
 * new number, appends it to the saved string and to the adapter. configBtn writes the current
 * selection to GlobalParams.rdCentreNumber and to "platform_center_num".
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.ui.setting.adapter.ChannelAdapter;
import com.norlafen.tdwt.ui.setting.dialog.AddChannelDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_channel_set)
public class ChannelSetActivity extends BaseActivity {

    private AddChannelDialog addChannelDialog;
    private ChannelAdapter mAdapter;
    /**
     * Backs the adapter. It holds the default number first, then the saved custom numbers with
     * duplicates dropped.
     */
    private List<String> listStr;

    @ViewById
    TextView title;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    Button configBtn;

    private String delimiter = ",";//分隔符
    /**
     * Two meanings: in initChannel it holds the default plus the saved numbers, and in the add
     * dialog it is rebuilt from the saved custom string alone.
     */
    private String currentContent;//通道号拼接串
    private String currentNumber;
    private String defaultStr = "15950044";//默认平台通道号

    @Override
    public void init() {
        title.setText("平台通道设置");
        // The previously saved selection. initChannel uses it to highlight the matching row.
        currentNumber = SharePreManager.INSTANCE.getAttribute("platform_center_num");

        initChannel();

        // The lambda parameter currentContent is the typed number and shadows the field. The field
        // is always reached as this.currentContent here.
        addChannelDialog = new AddChannelDialog(this, "新增平台通道", (dialog, currentContent) -> {

            if ("".equals(currentContent)) {
                toast("请输入平台号码！");
                return;
            }
            // Requires at least 6 chars; addChannelTv caps input at 10. Because listStr includes
            // the default, re-adding the default is rejected as a duplicate.
            if (currentContent.length() < 6) {
                toast("号码长度至少为6位！");
                return;
            }
            if (listStr.contains(currentContent)) {
                toast("号码不能重复！");
                return;
            }

            // 1.点击添加拼接显示
            this.currentContent = SharePreManager.INSTANCE.getAttribute("custom_channel");
            // The saved string is read again instead of reusing the field, because initChannel put
            // the default number at the front of the field. Saving it would store the default as a
            // custom number. For example, saved "123456" plus new "7654321" gives
            // "123456,7654321".
            if ("".equals(this.currentContent)) {
                this.currentContent = currentContent;
            } else {
                this.currentContent += delimiter + currentContent;
            }

            // 2.更新数据
            SharePreManager.INSTANCE.addAttribute("custom_channel", this.currentContent);

            // 3.更新列表
            mAdapter.addData(currentContent);
            mAdapter.notifyDataSetChanged();

            hideInputKeyBord();
            dialog.dismiss();
        });
    }

    @Click
    void headLeft() {
        this.finish();
    }

    public void initChannel() {
        listStr = new ArrayList<>();

        //获取到之前保存界面上的数据
        currentContent = SharePreManager.INSTANCE.getAttribute("custom_channel");

        // Mode 2 selects a different default number. Both branches reassign it, so the field
        // initializer does not decide the value here.
        if (Constant.DEVICE_MODE == 2) {
            defaultStr = "424524";
        } else {
            defaultStr = "15950044";
        }
        // With nothing saved, the list is just the default. Otherwise the default is placed first,
        // for example "15950044,123456".
        if (currentContent.equals("")) {
            currentContent = defaultStr;
        } else {
            currentContent = defaultStr + delimiter + currentContent;
        }

        //展示数据
        String[] strarray = currentContent.split(delimiter);
        // Duplicates are dropped, keeping the first occurrence, so the default stays at index 0.
        // "15950044,15950044,123456" yields two rows.
        for (String s : strarray) {
            if (!listStr.contains(s)) {
                listStr.add(s);
            }
        }

        mAdapter = new ChannelAdapter(R.layout.channel_number_item, listStr);
        recyclerview.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter.setSelectedChannel(currentNumber);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only taps on the selectImg child change the selection. The change lives in
                // memory until configBtn saves it.
                if (view.getId() == R.id.selectImg) {
                    currentNumber = listStr.get(position);
                    ((ChannelAdapter) adapter).setSelectedChannel(listStr.get(position));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Click
    void addChannelTv() {
        AddChannelDialog.show(addChannelDialog);
        // The input limit is applied after the dialog is shown, on each open.
        addChannelDialog.setInputLen(10);
    }

    @Click
    void configBtn() {
        // The runtime global and the preference are both updated, so the choice takes effect now
        // and is reselected on the next init.
        GlobalParams.rdCentreNumber = currentNumber;
        SharePreManager.INSTANCE.addAttribute("platform_center_num", currentNumber);
        toast("配置成功");
    }
}
