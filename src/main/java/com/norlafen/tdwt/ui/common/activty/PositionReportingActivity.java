/*
 * Location report settings screen. init loads drawables, shows BeidouBoxParams.sendFreq in
 * seconds, highlights the option matching GlobalParams.locationReportFrequency and sets the start
 * button from whether LocationReportService is running. The four option methods highlight one row
 * and store an interval in index. startTV writes index to GlobalParams.locationReportFrequency
 * before starting the service, or offers to stop a running one. isOpen and the sticky Integer
 * event together decide the button's look.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.ImgSendManager;
import com.norlafen.tdwt.base.SharePreManager;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.bd.SendManager;
import com.norlafen.tdwt.ui.common.service.LocationReportService;

import java.text.MessageFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 位置上报设置
 */

public class PositionReportingActivity extends BaseActivity {
    LinearLayout locationBg;
    ImageView oneMinuteIconIV;
    ImageView twoMinuteIconIV;
    ImageView threeMinuteIconIV;
    ImageView fourMinuteIconIV;
    TextView frequencyTipsTV;
    ImageView hiddenImg;
    TextView title;
    RelativeLayout oneMinuteRL;
    RelativeLayout twoMinuteRL;
    RelativeLayout threeMinuteRL;
    RelativeLayout fourMinuteRL;
    TextView startTV;
    CheckBox isShowTipCb;
    TextView oneMinuteText;
    TextView oneMinuteText_2;
    TextView twoMinuteText;
    TextView threeMinuteText;
    TextView fourMinuteText;

    private Drawable ovaBlueDrawable;
    private Drawable ovaRedDrawable;
    private Drawable ovaGrayDrawable;
    private Drawable selectDrawable;
    private Drawable unSelectDrawable;

    /**
     * Selected interval in seconds (60, 120, 300 or 600). It reaches GlobalParams only when
     * startTV starts the service.
     */
    private int index = 60;

    /**
     * True once the service is found running or started here; eventBus then keeps the red pause
     * button.
     */
    private boolean isOpen = false;

    @Override
    public void init() {

        ovaBlueDrawable = getResources().getDrawable(R.drawable.ova_light_blue_bg);
        ovaRedDrawable = getResources().getDrawable(R.drawable.ova_red_bg2);
        ovaGrayDrawable = getResources().getDrawable(R.drawable.ova_gray_bg);
        selectDrawable = getResources().getDrawable(R.drawable.protocol_setting_select);
        unSelectDrawable = getResources().getDrawable(R.drawable.un_select_circle);
        // MessageFormat groups digits, so a sendFreq of 60 gives "60秒" and 1000 gives "1,000秒".
        frequencyTipsTV.setText( MessageFormat.format("{0}秒", BeidouBoxParams.sendFreq));
        title.setText("位置上报");

        // A frequency outside the four values highlights no row and leaves index at its default of
        // 60.
        if (GlobalParams.locationReportFrequency == 60L) {
            oneMinuteRL();
        } else if (GlobalParams.locationReportFrequency == 120L) {
            twoMinuteRL();
        } else if (GlobalParams.locationReportFrequency == 300L) {
            threeMinuteRL();
        } else if (GlobalParams.locationReportFrequency == 600L) {
            fourMinuteRL();
        }

        initMsgRegister();
        initStatus();
        // If the stored flag is not set, the box starts unchecked and the flag is saved as true,
        // so later visits start checked.
        isShowTipCb.setChecked(SharePreManager.INSTANCE.getAttributeBoolean("Position_fold_flag"));
        if (!isShowTipCb.isChecked()) {
            SharePreManager.INSTANCE.addAttribute("Position_fold_flag", true);
        }

    }

    /**
     * 更新按钮状态
     */
    public void initStatus() {

        // Matches by class name string, so this must stay equal to LocationReportService's full
        // name.
        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")) {
            setStartBtn(ovaRedDrawable, "暂停");
            isOpen = true;
        } else {
            // Not running: blue start when the box is connected, gray otherwise.
            if (BeidouBoxParams.isBoxConnectNormal) {
                setStartBtn(ovaBlueDrawable, "启动");
            } else {
                setStartBtn(ovaGrayDrawable, "未连接");
            }

            isOpen = false;
        }


    }

    void headLeft() {
        finish();
    }

    void oneMinuteRL() {
        oneMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_blue_grey_700));
        oneMinuteIconIV.setBackground(selectDrawable);

        twoMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        twoMinuteIconIV.setBackground(unSelectDrawable);

        threeMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        threeMinuteIconIV.setBackground(unSelectDrawable);

        fourMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        fourMinuteIconIV.setBackground(unSelectDrawable);

        index = 60;
    }

    void twoMinuteRL() {
        oneMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        oneMinuteIconIV.setBackground(unSelectDrawable);

        twoMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_blue_grey_700));
        twoMinuteIconIV.setBackground(selectDrawable);

        threeMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        threeMinuteIconIV.setBackground(unSelectDrawable);

        fourMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        fourMinuteIconIV.setBackground(unSelectDrawable);

        index = 120;
    }

    void threeMinuteRL() {
        oneMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        oneMinuteIconIV.setBackground(unSelectDrawable);

        twoMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        twoMinuteIconIV.setBackground(unSelectDrawable);

        threeMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_blue_grey_700));
        threeMinuteIconIV.setBackground(selectDrawable);

        fourMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        fourMinuteIconIV.setBackground(unSelectDrawable);

        // Sets 300 seconds; the next method sets 600.
        index = 300;
    }

    void fourMinuteRL() {
        oneMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        oneMinuteIconIV.setBackground(unSelectDrawable);

        twoMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        twoMinuteIconIV.setBackground(unSelectDrawable);

        threeMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_gray_700));
        threeMinuteIconIV.setBackground(unSelectDrawable);

        fourMinuteRL.setBackground(getDrawable(R.drawable.layout_frame_blue_grey_700));
        fourMinuteIconIV.setBackground(selectDrawable);

        index = 600;
    }

    void startTV() {
        // Checked in order: connection, then pending messages, then a running service; the first
        // that fails ends the method.
        if (!BeidouBoxParams.isBoxConnectNormal) {
            toast("蓝牙未连接!");
            return;
        }
        if (SendManager.INSTANCE.getMsgQueue().getQueue().size() > 0) {
            toast("已有待发的消息,请等待发送完成在上报!");
            return;
        }

        if (isServiceWork("com.norlafen.tdwt.ui.common.service.LocationReportService")) {
            // Only a confirmed dialog stops the service and resets the button; on cancel nothing
            // here changes.
            showOldProtocolDialog("当前上报服务正在运行,是否关闭？", (fragment, confirmed) -> {
                if (confirmed) {
                    Intent intent = new Intent(PositionReportingActivity.this, LocationReportService.class);
                    stopService(intent);
                    setStartBtn(ovaBlueDrawable, "启动");
                    fragment.dismiss();
                    isOpen = false;
                }
            });

            return;
        }
        // This screen writes the frequency only here, so picking another row while running changes
        // nothing until a stop and restart.
        GlobalParams.locationReportFrequency = index;
        Intent intent = new Intent(PositionReportingActivity.this, LocationReportService.class);
        startService(intent);
        setStartBtn(ovaRedDrawable, "暂停");
        toast("已启动!");
        isOpen = true;
    }

    public void setStartBtn(Drawable drawable, String text) {
        startTV.setText(text);
        startTV.setBackground(drawable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    public void eventBus(Integer countDown) {
        if (isOpen) {
            setStartBtn(ovaRedDrawable, "暂停");
        } else {
            // For example, countDown 15 shows a gray "15s" and blocks taps. At 0, with no image
            // being sent, the normal status returns and taps work again.
            if (countDown <= 0 && !ImgSendManager.getInstance().isSend()) {
                initStatus();
                startTV.setClickable(true);
            } else {
                setStartBtn(ovaGrayDrawable, countDown + "s");
                startTV.setClickable(false);
            }
        }
    }


    void isShowTipCb(Boolean b) {
        if (b) {
            // Checked hides hiddenImg and switches locationBg to the hidden background; unchecked
            // restores both.
            hiddenImg.setVisibility(View.GONE);
            locationBg.setBackground(getDrawable(R.drawable.ok_hidden_bg));
        } else {
            hiddenImg.setVisibility(View.VISIBLE);
            locationBg.setBackground(getDrawable(R.drawable.location_bg_normal));
        }
    }
}
