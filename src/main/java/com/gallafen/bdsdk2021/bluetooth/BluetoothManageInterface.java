/*
 * Callbacks through which BluetoothManage reports scan results, connection success, connection
 * errors and disconnects to the app.
 */
package com.gallafen.bdsdk2021.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothManageInterface {

    /**
     * 搜索结果
     * @param devices
     */
    void onScanningResult(List<BluetoothDevice> devices, BluetoothDevice device);

    /**
     * 连接成功
     * @param device
     */
    void onConnectSucceed(BluetoothDevice device);

    /**
     * 连接失败
     */
    void onConnectError();

    /**
     * 断开连接
     */
    void onDisconnect();


    void sendDataCallback(int err_code);
}
