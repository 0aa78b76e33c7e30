/*
 * Sets up the base manager for one board: device path, baud rate, and power strings written to a
 * control file. Opening writes power values in a fixed order around the base open with a 120 ms
 * pause. It then posts "onConnectSuccess" whatever the outcome, and a Handler sends a frequency
 * setting after 1 s and the ICR request after 3 s. Closing writes the matching off values, closes
 * the port and notifies bdManager.
 */
package com.norlafen.tdwt.bd.pda;

import android.os.Handler;

import com.norlafen.tdwt.MainApp;

import org.greenrobot.eventbus.EventBus;

public class XYSerialPortManage extends SerialPortManage {

    public XYSerialPortManage() {
        sys_path = "/dev/ttyS0";
        bdPoweredOn = "out 26 1";
        bdPoweredOff = "out 26 0";
        on_off_power_path = "/sys/devices/platform/pinctrl@1000b000/mt_gpio";
        baudRate = 115200;
        TAG = "XYSerialPortManage:";
    }

    @Override
    public void openSerialPort() {
        MainApp.Companion.getInstance().showLoading("正在打开北斗服务");
        try {
            //启动北斗功能的电源步骤如下：

            setBDPowerState("out 112 1");//【启动高频模块】
            setBDPowerState("out 25 1");//【启动功率模块】
            setBDPowerState(true);//【启动基带,接收机模块】
            // The base open swallows its own errors, so the event below is posted even if the port
            // failed to open.
            super.openSerialPort();
            try {
                Thread.sleep(120);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            setBDPowerState("out 17 1");
            setBDPowerState("out 18 1");

        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post("onConnectSuccess");

        mHandler.sendEmptyMessageDelayed(1,1000);
        mHandler.sendEmptyMessageDelayed(3,3000);
    }

    @Override
    public void closeSerialPort() {
        setBDPowerState("out 112 0");//【关闭高频】
        setBDPowerState("out 25 0");//【关闭功率】
        super.closeSerialPort();
        setBDPowerState("out 17 0");
        setBDPowerState("out 18 0");
        setBDPowerState(false);//【关闭电源】
        bdManager.onDisconnect();

        EventBus.getDefault().post("onConnectError");
    }

    /**
     * 设备打开之后，进行初始状态设置
     */

    private final Handler mHandler = new Handler(message -> {
        // Handler(Callback) binds to the Looper of the thread that builds this object, so that
        // thread must have one. Messages 1 and 3 come from openSerialPort, and message 4 expects a
        // String in obj.
        int what = message.what;
        switch (what) {
            case 3:
                //6. 初始化设置信号
                onPackageICR();
                MainApp.Companion.getInstance().hideLoading();
                break;
            case 4:
                String tag = (String) message.obj;
                //显示消息
                MainApp.Companion.getInstance().showMsg(tag);
                break;
            case 1:
                // 5.频度修改为5s
                onFrequencySetInstruct("PWI", 5);
                break;
            default:
                break;
        }

        return false;
    });
}
