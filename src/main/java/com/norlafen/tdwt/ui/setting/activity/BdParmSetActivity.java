/*
 * Shows the terminal's version and opens the parameter sub-screens. On init with a connected
 * terminal it shows BeidouBoxParams.version, or queries the terminal when that is empty. The
 * BDVRInfo or DbBxxInfo reply then fills the version label. Each row click starts its own screen,
 * and the header back button finishes at once.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.SendManager;
import com.gallafen.bdsdk2021.entity.extensionterminal.DbBxxInfo;
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_bd_parameter_set)
public class BdParmSetActivity extends BaseActivity {
    @ViewById(R.id.title)
    TextView title;
    @ViewById(R.id.operating_mode_rl)
    RelativeLayout operatingModeRL;
    @ViewById(R.id.position_up_rl)
    RelativeLayout positionUpRL;
    @ViewById(R.id.sos_rl)
    RelativeLayout sosRL;
    @ViewById(R.id.rnss_set_rl)
    RelativeLayout rnssSetRL;
    @ViewById(R.id.ver_tip)
    TextView verTip;
    @ViewById(R.id.ver_name)
    TextView verName;

    @Override
    public void init() {
        title.setText("\u5317\u6597\u8bbe\u5907\u53c2\u6570\u8bbe\u7f6e");
        initMsgRegister();
        if (BeidouBoxParams.isBoxConnectNormal) {
            // verTip is made visible here only when a version is cached; otherwise a reply event
            // shows it.
            if ("".equals(BeidouBoxParams.version)) {
                SendManager.INSTANCE.getBdSend().queryVersion();
            } else {
                verTip.setVisibility(View.VISIBLE);
                verName.setText(BeidouBoxParams.version);
            }
        }
    }

    /**
     * 版本号返回
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(BDVRInfo info) {
        try {
            verTip.setVisibility(View.VISIBLE);
            // The version is the second comma-separated field: "a,b,c" shows "b". With a single
            // field the tip still becomes visible but verName keeps its text. Exceptions, such as
            // a null instruc, are only printed.
            String[] field = info.instruc.split(",", -1); //-1表示保留结尾的空字段
            if (field.length >= 2) {
                verName.setText(field[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 版本号返回
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void eventBus(DbBxxInfo info) {
        // Reads BeidouBoxParams.version rather than any field of the event.
        verTip.setVisibility(View.VISIBLE);
        verName.setText(BeidouBoxParams.version);
    }

    @Click(R.id.position_up_rl)
    void positionUpRL() {
        Intent intent = new Intent();
        intent.setClass(this, BdLocationUpActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.sos_rl)
    void sosRL() {
        Intent intent = new Intent();
        intent.setClass(this, BdDeviceSendSosActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.iv_device_report_peace)
    void okRL() {
        Intent intent = new Intent();
        intent.setClass(this, DeviceReportPeaceActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.operating_mode_rl)
    void operatingModeRL() {
        Intent intent = new Intent();
        intent.setClass(this, WorkModeActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.bluetooth_name_rl)
    void bluetoothNameRL() {
        Intent intent = new Intent();
        intent.setClass(this, BluetoothNameSetActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.rnss_set_rl)
    void rnssSetRL() {
        Intent intent = new Intent();
        intent.setClass(this, RnssFrequencyActivity_.class);
        startActivity(intent);
    }

    @Click(R.id.layout_back)
    void headLeft() {
        // Closes directly with no unsaved-edit prompt, unlike BdParmSet2Activity.
        finish();
    }
}
