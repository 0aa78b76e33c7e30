/*
 * Sends commands over the serial port handler from XYSerialPortManage instead of the Bluetooth
 * SDK. The constructor installs that handler in the inherited serialPort field, which every method
 * here uses.
 */
package com.norlafen.tdwt.bd.protocol

import android.app.Activity
import com.norlafen.tdwt.bd.BdSendBase
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.pda.XYSerialPortManage

class XyPdaProtocol : BdSendBase() {
    init {
        serialPort = XYSerialPortManage()
    }

    /**
     * Works as a toggle: it closes the port when BeidouBoxParams reports a normal connection and
     * opens it otherwise. close acts only when connected.
     */
    override fun open(activity: Activity) {
        if (BeidouBoxParams.isBoxConnectNormal) {
            serialPort.closeSerialPort()
        } else {
            serialPort.openSerialPort()
        }
    }

    override fun close() {
        if (BeidouBoxParams.isBoxConnectNormal) {
            serialPort.closeSerialPort()
        }
    }

    override fun sendMsg(number: String, mode: Int, content: String) {
        serialPort.onPackageThroughCCTCQ(mode, number, content)
    }

    override fun sendICInfo() {
        serialPort.onPackageICR()
    }
}
