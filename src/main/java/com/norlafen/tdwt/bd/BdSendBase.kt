/*
 * Base class for sending commands to a Bluetooth-connected terminal, meant to be subclassed.
 * open() checks that Bluetooth is on and that the Android 12+ scan permission is granted. It then
 * either offers to drop the current connection or starts a device search screen for a result.
 * After connecting, initBle() sends a password frame and two queries in a timed sequence.
 * packaging() frames text commands with a checksum and hex-encodes them for BluetoothManage.write.
 * Most command methods are empty hooks, while the OK methods go straight to TerminalSendManager.
 */
package com.norlafen.tdwt.bd

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.bd.pda.SerialPortManage
import com.norlafen.tdwt.ui.common.activty.SearchBluetoothActivity_
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.gallafen.bdsdk2021.terminal.TerminalSendManager
import com.gallafen.bdsdk2021.util.BdCommonMethod

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class BdSendBase {
    var TAG1 = "BdSendBase"
    init {
        // Each construction sets this shared mode to 1, which affects every other user of
        // ConvertToUserMsgTool.
        ConvertToUserMsgTool.chinese_mode = 1
        Log.e("BdSendBase:", "" + ConvertToUserMsgTool.chinese_mode)
    }
    /**
     * Never assigned here, so reading it before a subclass sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serialPort: SerialPortManage
    fun setTAG(tag: String) {
        TAG1 = tag
    }

    val mPermissionList = arrayOf(
        Manifest.permission.BLUETOOTH_SCAN,
        Manifest.permission.BLUETOOTH_ADVERTISE,
        Manifest.permission.BLUETOOTH_CONNECT
    )


    /**
     * Returns true below API 31 or when BLUETOOTH_SCAN is already granted. Otherwise it requests
     * all three permissions with request code 1001 and returns false, so the caller stops and the
     * answer goes to the activity's onRequestPermissionsResult.
     */
    fun initPermission(activity: Activity): Boolean {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(
                activity,
                Manifest.permission.BLUETOOTH_SCAN
            ))
        ) {
            ActivityCompat.requestPermissions(activity, mPermissionList, 1001)
            return false
        }
        return true
    }

    open fun open(activity: Activity) {
        Log.e(TAG1, "open: ")
        // Bluetooth being off is checked before permissions, so the user sees only the toast.
        if (BluetoothManage.getInstance().isEnable == false) {
            MainApp.getInstance().showMsg("请打开蓝牙！")
            return
        }
        if (!initPermission(activity)) {
            return
        }
        // When already connected, confirming the dialog shows a 4-second loading indicator,
        // disconnects, and tells BdReceiveManager about the disconnect.
        if (BeidouBoxParams.isBoxConnectNormal) {
            CustomDialog(activity,
                "是否断开蓝牙连接？",
                2,
                object : CustomDialog.OnCloseListener {
                    override fun onOk(
                        dialog: Dialog,
                        text: String,
                        view: View
                    ) {
                        dialog?.dismiss()
                        MainApp.getInstance().showLoading("断开蓝牙中", 4000L, false,null)
                        BluetoothManage.getInstance().disConnect()
                        BdReceiveManager.getInstance().onDisconnect()
                    }
                }).show()
        } else {
            val intent = Intent()
            intent.setClass(activity, SearchBluetoothActivity_::class.java)
            // Request code 1, so the chosen device comes back through the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1)
        }
    }
    open fun close(){
        // Does nothing unless the connection flag is set.
        if (BeidouBoxParams.isBoxConnectNormal) {
            BluetoothManage.getInstance().disConnect()
            BdReceiveManager.getInstance().onDisconnect()
        }
    }
    open fun initBle() {
        // GlobalScope is not tied to any activity, so the sequence keeps running after the screen
        // closes. The 500 ms gaps spread the three writes over about 1.5 s.
        GlobalScope.launch(Dispatchers.IO) {
            delay(500)
            login("000020")
            delay(500)
            TerminalSendManager.getInstance().level_two_getVersionInfo()
            delay(500)
            TerminalSendManager.getInstance().sendFcxBb()
        }
    }

    fun login(pwd: String) {
        // For example, login("000020") builds "CCPWD,5,000020,", which packaging turns into the
        // hex of "$CCPWD,5,000020,*<checksum>" followed by "0D0A".
        val content = "CCPWD,5," + pwd + ","
        val msg = packaging(content)
        BluetoothManage.getInstance().write(msg)
    }

    // Builds "$<tmp>*<checksum>", hex-encodes it and appends CR LF
    fun packaging(tmp: String): String {
        var sb = StringBuffer()
        // The checksum is taken over the hex form of tmp alone, without the '$' and '*'.
        var content = "" + "$" + tmp + "*" + BdCommonMethod.getCheckCode_0007(
            BdCommonMethod.castHanziStringToHexString(
                tmp
            )
        )
        Log.e("blue_sendMsg:", content)
        sb.append(BdCommonMethod.castHanziStringToHexString(content))
        // The CR LF terminator is appended as hex text, so the whole returned frame is a hex
        // string.
        sb.append("0D0A")
        return sb.toString()

    }

    open fun queryWordMode() {
    }
    open  fun openLocation(ccprsInfo: CCPRSInfo) {
    }
    open fun queryLocation() {
    }
    open fun queryMode() {
    }
    open fun openSOS(offOn: Int) {
    }
    open fun openOK(offOn: Int) {
        TerminalSendManager.getInstance().level_two_openOK(offOn)
    }
    open fun querySOS() {
    }
    open  fun rnssQuery() {
    }
    open fun rnssSet(ccrnsInfo: CCRNSInfo) {
    }
    open fun queryOK() {
        TerminalSendManager.getInstance().level_two_getOKInfo()
    }
    open fun sendMsg(number: String, mode: Int, content: String) {
    }

    open fun sendICInfo() {
    }
    open fun queryBlueName() {
    }
    open fun queryVersion() {
    }
    open fun setOK(number: String, content: String) {
        // A non-numeric number makes toInt() throw NumberFormatException.
        TerminalSendManager.getInstance().level_two_setOKInfo(number.toInt(), content)
    }
    open fun setSOS(number: String, frequency: String, content: String) {
    }

    open fun setWordMode(rdss: Int, rnss: Int) {
    }
    open fun setBlueName(blueName: String) {
    }
    open fun setMode(mode: Int, type: Int) {
    }

}
