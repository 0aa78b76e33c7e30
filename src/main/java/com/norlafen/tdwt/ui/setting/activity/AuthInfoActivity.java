/*
 * Shows the authorization status of a voice and an image compression library and lets the user
 * activate each one with a key, typed in or scanned as a QR code. init sets the title, builds both
 * key dialogs, then calls initData to fill each panel. An online authorization shows fixed
 * lifetime text and hides the activate button; otherwise ZDCompression's offline info string is
 * parsed into usage counts and dates. A successful activation passes the key to AuthManger and
 * reruns initData. Scans return through onActivityResult, where request code 20010 feeds the image
 * dialog and 20011 the voice dialog.
 */
package com.norlafen.tdwt.ui.setting.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norlafen.compression.CompressionInterface;
import com.norlafen.compression.ZDCompression;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.AuthManger;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.ui.common.dialog.AuthInfoDialog;
import com.norlafen.tdwt.util.DateUtils;

public class AuthInfoActivity extends BaseActivity {
    Button authPicBtn;
    Button authVoiceBtn;

    /**
     * Created once in initDialog; the button handlers and onActivityResult dereference them, so
     * initDialog must run before any of those.
     */
    private AuthInfoDialog authVoiceInfoDialog;
    private AuthInfoDialog authPicInfoDialog;
    LinearLayout voiceInfoLL;
    LinearLayout picInfoLL;
    ImageView voiceInfoImg;
    ImageView picInfoImg;
    TextView title;


    /**
     * Voice panel fields, filled by intOnlineInfo or intOffInfo with isPic false.
     */
    TextView voTakeEffectTV;
    TextView voEffTimeTV;
    TextView voValPeriod;
    TextView voTotalCallTV;
    TextView voNumberUsedTV;
    TextView voRemainUsageTV;
    TextView voExpireDateTV;

    /**
     * Image panel fields, the same layout driven with isPic true.
     */
    TextView picTakeEffectTV;
    TextView picEffTimeTV;
    TextView picValPeriod;
    TextView picTotalCallTV;
    TextView picNumberUsed;
    TextView picRemainUsage;
    TextView picExpireDateTV;


    @Override
    public void init() {
        title.setText("授权信息");
        initDialog();
        initData();
    }

    /**
     * Shows the voice key dialog built in initDialog.
     */
    void authVoiceBtn() {
        AuthInfoDialog.Companion.show(authVoiceInfoDialog);
    }

    void authPicBtn() {
        AuthInfoDialog.Companion.show(authPicInfoDialog);
    }

    /**
     * Voice and image are judged separately, so one panel can show lifetime online text while the
     * other shows offline counts.
     */
    public void initData() {
        if(AuthManger.getAuthManger().isVoiceOnline()){
            intOnlineInfo(false);
        }else {
            // The offline string is read as remaining count, effective date and service date,
            // separated by commas; see intOffInfo.
            String vOffInfo = ZDCompression.getInstance().getVOffInfo();
            intOffInfo(vOffInfo,false);
        }

        if(AuthManger.getAuthManger().isPicOnline()){
            intOnlineInfo(true);
        }else {
            String imgOffInfo = ZDCompression.getInstance().getNewImgOffInfo();
            intOffInfo(imgOffInfo,true);
        }
    }


    /**
     * The arrow's selected flag is the only record of whether the voice details are expanded; each
     * call flips it together with the list's visibility and the arrow icon.
     */
    void voiceInfoAreaRL() {
        if (voiceInfoImg.isSelected()) {
            voiceInfoImg.setSelected(false);
            voiceInfoImg.setBackground(ContextCompat.getDrawable(this,R.drawable.right_arrow_grey_01));
            voiceInfoLL.setVisibility(View.GONE);
        } else {
            voiceInfoLL.setVisibility(View.VISIBLE);
            voiceInfoImg.setSelected(true);
            voiceInfoImg.setBackground(ContextCompat.getDrawable(this,R.drawable.down_arrow_gray_01));
        }
    }

    void picInfoAreaRL() {
        if (picInfoImg.isSelected()) {
            picInfoImg.setSelected(false);
            picInfoImg.setBackground(ContextCompat.getDrawable(this,R.drawable.right_arrow_grey_01));
            picInfoLL.setVisibility(View.GONE);
        } else {
            picInfoImg.setSelected(true);
            picInfoLL.setVisibility(View.VISIBLE);

            picInfoImg.setBackground(ContextCompat.getDrawable(this,R.drawable.down_arrow_gray_01));
        }
    }

    void initDialog(){
        // On OK the typed key starts initNewImgZip. Loading shows until initCallback reports, and
        // the dialog closes as soon as the call returns.
        authPicInfoDialog = new AuthInfoDialog(this, "图像授权", "图像压缩库激活,请输入授权码。无授权码请联系销售人员", new AuthInfoDialog.OnItemClickListener() {
            @Override
            public void onOK(String key, AuthInfoDialog dialog) {
                showLoading("加载中");
                                ZDCompression.getInstance().initNewImgZip(AuthInfoActivity.this, key, new CompressionInterface() {
                    @Override
                    public void initCallback(int i) {
                        // Result handling is posted to the UI thread because it hides loading,
                        // shows toasts and redraws views.
                        AuthInfoActivity.this.runOnUiThread(()->{
                            hideLoading();
                            // Result codes are 20000 for success, 20001 or 20100 for a bad key and
                            // 20010 for no network; any other code is shown raw, e.g. 20500 toasts
                            // the other-reason text followed by 20500.
                            if (20000 == i) {
                                toast("图片压缩库授权成功");
                                // The key is handed to AuthManger before initData reruns and
                                // redraws both panels.
                                AuthManger.getAuthManger().initPicOnline(key);
                                initData();
                            } else if (20001 == i || 20100 == i) {
                                toast("key错误！:" + i);
                            } else if (20010 == i) {
                                toast("没有网络！:" + i);
                            } else {
                                toast("其他原因:" + i);
                            }
                        });
                    }

                    @Override
                    public void zipCallback(int b) {
                        // Every compression result is logged, but the user only sees a toast on
                        // failure.
                        Log.e("zipCallback", ":"+b);
                        if (20000 != b) {
                            runOnUiThread(()-> toast("图片压缩库压缩失败:" + b));
                        }
                    }
                });
                AuthInfoDialog.Companion.shutDown(dialog);
            }

            @Override
            public void onScanning() {
                // Starts a scan with request code 20010, which onActivityResult routes to this
                // image dialog; it has nothing to do with the 20010 no-network result code.
                AuthManger.getAuthManger().initScan(AuthInfoActivity.this,20010);
            }
        });

        authVoiceInfoDialog = new AuthInfoDialog(this, "语音授权", "语音压缩库激活,请输入授权码。无授权码请联系销售人员", new AuthInfoDialog.OnItemClickListener() {
            @Override
            public void onOK(String key, AuthInfoDialog dialog) {
                showLoading("加载中");
                // Same flow as the image dialog, but through initVoiceZip and initVoOnline, with
                // scan request code 20011.
                ZDCompression.getInstance().initVoiceZip(AuthInfoActivity.this, key, new CompressionInterface() {
                    @Override
                    public void initCallback(int i) {
                        AuthInfoActivity.this.runOnUiThread(()->{
                            hideLoading();
                            if (20000 == i) {
                                toast("语音压缩库授权成功");
                                AuthManger.getAuthManger().initVoOnline(key);
                                initData();
                            } else if (20001 == i || 20100 == i) {
                                toast("key错误！:" + i);
                            } else if (20010 == i) {
                                toast("没有网络！:" + i);
                            } else {
                                toast("其他原因:" + i);
                            }
                        });
                    }

                    @Override
                    public void zipCallback(int b) {
                        if (20000 != b) {
                            runOnUiThread(()-> toast("语音压缩库压缩失败！:" + b));
                        }
                    }
                });
                AuthInfoDialog.Companion.shutDown(dialog);
            }

            @Override
            public void onScanning() {
                AuthManger.getAuthManger().initScan(AuthInfoActivity.this,20011);
            }
        });

    }

    /**
     * An online authorization has no counts or dates, so every field shows a dash, the status
     * reads as lifetime valid in light blue, and the activate button is hidden.
     */
    public void intOnlineInfo(boolean isPic) {
        if (isPic) {
            picEffTimeTV.setText("--");
            picExpireDateTV.setText("--");
            picValPeriod.setText("--");
        String takeEffectStr = "*授权终身有效";
            picTakeEffectTV.setText(takeEffectStr);
            picTakeEffectTV.setTextColor(getColor(R.color.light_blue));
        String valPeriodStr = "终身有效";
            picValPeriod.setText(valPeriodStr);

            picTotalCallTV.setText("--");
            picNumberUsed.setText("--");
            picRemainUsage.setText("--");
            authPicBtn.setVisibility(View.GONE);
        } else {
            voEffTimeTV.setText("--");
        String takeEffectStr = "*授权终身有效";
            voTakeEffectTV.setText(takeEffectStr);
            voTakeEffectTV.setTextColor(getColor(R.color.light_blue));
        String valPeriodStr = "终身有效";
            voValPeriod.setText(valPeriodStr);

            voExpireDateTV.setText("--");
            voTotalCallTV.setText("--");
            voNumberUsedTV.setText("--");
            voRemainUsageTV.setText("--");
            authVoiceBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one panel from an offline info string; isPic true picks the image panel, false the
     * voice panel.
     */
    public void intOffInfo(String info, boolean isPic) {

        // Null or empty info leaves the panel untouched.
        if ("".equals(info) || null == info) {
            return;
        }

        // Needs at least three fields. Fewer throws ArrayIndexOutOfBoundsException, and a
        // non-numeric first field throws NumberFormatException; neither is caught here.
        String[] infoSplit = info.split(",");

        int remainTimes = Integer.parseInt(infoSplit[0]);
        // The total is fixed at 100, so the used count is derived: a first field of 37 gives 37
        // remaining and 63 used.
        int numberOfUsed = 100 - remainTimes;
        String effectiveTime = infoSplit[1];
        String serviceTime = infoSplit[2];

        String dateLongSerial = DateUtils.INSTANCE.getDateLongSerial();

        // Today's date serial is compared with the service date; below, a result of -1 or 0 is
        // treated as expired.
        int dataContrast = DateUtils.INSTANCE.dataContrast(dateLongSerial, serviceTime);
        //服务日期判断
        if (isPic) {
            picEffTimeTV.setText(effectiveTime);
            picExpireDateTV.setText(serviceTime);
            picValPeriod.setText(serviceTime);

            picTotalCallTV.setText("100");
            picNumberUsed.setText(String.valueOf(numberOfUsed));
            picRemainUsage.setText(String.valueOf(remainTimes));


            // Expired wins over everything else: a remaining count of 0 shows the expired text in
            // the primary color even when the dates are in range.
            if (dataContrast == -1 || dataContrast == 0 || remainTimes <= 0) {
            String takeEffectStr = "*授权已超过有效期";
                picTakeEffectTV.setText(takeEffectStr);
                picTakeEffectTV.setTextColor(getColor(R.color.colorPrimary));

            } else {
                // Only reached when not expired. Comparing today with the effective date, -1 or 0
                // reads as in effect and any other result as not yet started.
                int dateContrast2 = DateUtils.INSTANCE.dataContrast(dateLongSerial, effectiveTime);
                //生效日期判断
                if (dateContrast2 == -1 || dateContrast2 == 0) {
                    String takeEffectStr = "*授权已生效";
                    picTakeEffectTV.setText(takeEffectStr);
                    picTakeEffectTV.setTextColor(getColor(R.color.light_blue));
                } else {
                    String takeEffectStr = "*授权时间未开始";
                    picTakeEffectTV.setText(takeEffectStr);
                    picTakeEffectTV.setTextColor(getColor(R.color.colorPrimary));
                }
            }
        } else {
            // Voice panel, following the same rules as the image branch above.
            voEffTimeTV.setText(effectiveTime);
            voExpireDateTV.setText(serviceTime);
            voValPeriod.setText(serviceTime);

            voTotalCallTV.setText("100");
            voNumberUsedTV.setText(String.valueOf(numberOfUsed));
            voRemainUsageTV.setText(String.valueOf(remainTimes));

            if (dataContrast == -1 || dataContrast == 0 || remainTimes <= 0) {
            String takeEffectStr = "*授权已超过有效期";
                voTakeEffectTV.setText(takeEffectStr);
                voTakeEffectTV.setTextColor(getColor(R.color.colorPrimary));

            } else {
                int dateContrast2 = DateUtils.INSTANCE.dataContrast(dateLongSerial, effectiveTime);
                //生效日期判断
                if (dateContrast2 == -1 || dateContrast2 == 0) {
                String takeEffectStr = "*授权已生效";
                    voTakeEffectTV.setText(takeEffectStr);
                    voTakeEffectTV.setTextColor(getColor(R.color.light_blue));
                } else {
                String takeEffectStr = "*授权时间未开始";
                    voTakeEffectTV.setText(takeEffectStr);
                    voTakeEffectTV.setTextColor(getColor(R.color.colorPrimary));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns for the two scan request codes are handled; any other request
        // just goes to super.
        if (resultCode == RESULT_OK && (requestCode == 20010 || requestCode == 20011)) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            // A scan with no content leaves the dialog's key field unchanged.
            if (result.getContents() != null) {
                String string = result.getContents();
                if (requestCode == 20010) {
                    authPicInfoDialog.setKeyEt(string);
                } else {
                    authVoiceInfoDialog.setKeyEt(string);
                }
            }
        }
    }


    /**
     * The back button closes the screen.
     */
    void headLeft(){
        finish();
    }
}
