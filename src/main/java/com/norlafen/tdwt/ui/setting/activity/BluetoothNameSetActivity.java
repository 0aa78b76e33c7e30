/*
 * Lets the user rename the connected box's Bluetooth name. init calls initMsgRegister and fills
 * the field from BeidouBoxParams.blueName. Typing strips Chinese characters. The confirm button
 * checks the connection and a non-empty name, then sends the name through SendManager after a
 * confirm dialog. Replies arrive as sticky main-thread EventBus events: DlYxxInfo writes the
 * returned name back into BeidouBoxParams.blueName, and BDBTXInfo only toasts on result "1".
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.app.Dialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.dialog.CustomDialog;
import com.gallafen.bdsdk2021.entity.extensionterminal.BDBTXInfo;
import com.gallafen.bdsdk2021.entity.extensionterminal.DlYxxInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_bluetooth_name_set)
public class BluetoothNameSetActivity extends BaseActivity {
    @ViewById
    TextView title,leftTv;
    @ViewById
    EditText bluetoothName;
    @ViewById
    Button implementBtn;
    @ViewById
    LinearLayout bgLL;
    @ViewById
    ImageButton headLeft;


    @AfterViews
    @Override
    public void init() {
        initMsgRegister();
        bluetoothName.setText(BeidouBoxParams.blueName);
        title.setText("蓝牙名称设置");
    }

    @TextChange
    void bluetoothName(TextView hello, Editable text) {
        // Edits the Editable in place. Each char in 0x4E00–0x9FFF (the CJK Unified Ideographs
        // block) is deleted where it stands. For example, "ab中c" deletes index 2 and leaves "abc".
        if(text.length() > 0){
            for(int i = 0; i<text.length(); i++){
                char c = text.charAt(i);
                if(c>=0x4e00 && c<=0x9fff){//去掉中文字符
                    text.delete(i,i+1);
                }
            }
        }
    }

    @Click
    void implementBtn(){
        // Nothing is sent while BeidouBoxParams reports the box as not connected.
        if (!BeidouBoxParams.isBoxConnectNormal){
            toast("未连接蓝牙!");
            return;
        }
        //需要发送到蓝牙上的内容
        String name = getTextStr(bluetoothName);

        if("".equals(name)){
            toast("名称不能为空！");
            return;
        }
        // The name is read when the button is clicked. The lambda sends that value on OK, even if
        // the field is edited while the dialog is open.
        CustomDialog customDialog = new CustomDialog(this, "是否设置蓝牙名称？", 2,  new CustomDialog.OnCloseListener() {
            @Override
            public void onOk(Dialog dialog, String content, View view) {
                SendManager.INSTANCE.getBdSend().setBlueName(name);
                dialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * A DlYxxInfo reply carries the name the device now uses. Storing it keeps
     * BeidouBoxParams.blueName in step with the device, so the next init shows it.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DlYxxInfo info){
        BeidouBoxParams.blueName = info.name;
        toast("设置成功！");

    }

    /**
     * Only result "1" gets feedback. Any other result passes silently.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDBTXInfo info) {
        if ("1".equals(info.result)) {
            toast("设置成功！");
        }
    }


    @Click
    void headLeft() {
        hideInputKeyBord();
        this.finish();
    }

}
