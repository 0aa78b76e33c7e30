/*
 * Implements BdSendBase for one terminal type by turning each query or setting request into a
 * single TerminalSendManager call. In the sendFcxBj, sendFCxWz and sendFlyMc pairs, the query
 * method passes 0 as the first argument and the matching set method passes 1. RNSS configuration
 * skips TerminalSendManager and writes PCAS text, wrapped by packaging, straight to
 * BluetoothManage. initBle runs a timed startup sequence on a GlobalScope IO coroutine and returns
 * before any of it is sent.
 */
package com.norlafen.tdwt.bd.protocol

import com.norlafen.tdwt.bd.BdSendBase
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.gallafen.bdsdk2021.terminal.TerminalSendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FDProtocol : BdSendBase() {
    override fun sendMsg(number: String, mode: Int, content: String) {
        // The number goes through as a String with a fixed 2 in the second slot; FdPdaProtocol
        // passes 1 there.
        TerminalSendManager.getInstance().levelThreeGetCCTCQ(number, 2, mode, content)
    }

    override fun sendICInfo() {
        TerminalSendManager.getInstance().levelThreeGetCCICR()
    }

    override fun queryVersion() {
        TerminalSendManager.getInstance().sendFcxBb()
    }

    override fun querySOS() {
        TerminalSendManager.getInstance().sendFcxBj(0, 0, 0, "")
    }

    override fun setSOS(number: String, frequency: String, content: String) {
        // toInt throws NumberFormatException on non-numeric text such as "abc", so callers must
        // validate number and frequency first.
        TerminalSendManager.getInstance().sendFcxBj(1, number.toInt(), frequency.toInt(), content)
    }

    override fun openSOS(offOn: Int) {
        // Only 0 sends (1, 0); any other value, e.g. 2, sends (1, 1), the same call setMode(1, 1)
        // would make.
        if (offOn == 0) {
            TerminalSendManager.getInstance().sendFcxMs(1, 0)
        } else {
            TerminalSendManager.getInstance().sendFcxMs(1, 1)
        }
    }

    override fun queryLocation() {
        TerminalSendManager.getInstance().sendFCxWz(0, 0, 0)
    }

    override fun openLocation(ccprsInfo: CCPRSInfo) {
        TerminalSendManager.getInstance().sendFCxWz(
            1,
            ccprsInfo.receiving_address.toInt(),
            ccprsInfo.acquisition_frequency.toInt()
        )
    }

    override fun queryBlueName() {
        TerminalSendManager.getInstance().sendFlyMc(0, "")
    }

    override fun setBlueName(blueName: String) {
        TerminalSendManager.getInstance().sendFlyMc(1, blueName)
    }

    override fun rnssQuery() {
        // Sends "PCAS03," with no fields, unlike rnssSet, which appends the current settings.
        BluetoothManage.getInstance().write(packaging("PCAS03,"))
    }

    override fun rnssSet(ccrnsInfo: CCRNSInfo) {
        // Builds "PCAS03,GGA,GLL,GSA,GSV,RMC,0,ZDA,tz"; for example, all flags 1 and timeZone 8
        // give "PCAS03,1,1,1,1,1,0,1,8".
        val buffer = StringBuffer()
        buffer.append("PCAS03,")
        buffer.append("${ccrnsInfo.GGA},")
        buffer.append("${ccrnsInfo.GLL},")
        buffer.append("${ccrnsInfo.GSA},")
        buffer.append("${ccrnsInfo.GSV},")
        buffer.append("${ccrnsInfo.RMC},")
        buffer.append("0,")
        buffer.append(ccrnsInfo.ZDA)
        // Only 8 is passed through; both other branches append ",0", so timeZone 5 or 0 both end
        // in ",0".
        if (ccrnsInfo.timeZone == 8) {
            buffer.append(",8")
        } else if (ccrnsInfo.timeZone != 0) {
            buffer.append(",0")
        } else {
            buffer.append(",0")
        }
        val data = buffer.toString()
        val packagingLogin = packaging(data)
        // The settings write, a 1-second pause, then the "PCAS00," write run in that order off the
        // caller's thread, so rnssSet returns before either write happens.
        GlobalScope.launch(Dispatchers.IO) {
            BluetoothManage.getInstance().write(packagingLogin)
            delay(1000)
            BluetoothManage.getInstance().write(packaging("PCAS00,"))
        }
    }

    override fun queryMode() {
        TerminalSendManager.getInstance().sendFcxMs(0, 0)
    }

    override fun setMode(mode: Int, type: Int) {
        TerminalSendManager.getInstance().sendFcxMs(mode, type)
    }

    override fun queryWordMode() {
        TerminalSendManager.getInstance().sendFcxPw(0, 0)
    }

    override fun setWordMode(mode: Int, op: Int) {
        TerminalSendManager.getInstance().sendFcxPw(mode, op)
    }

    override fun initBle() {
        GlobalScope.launch(Dispatchers.IO) {
            delay(500)
            TerminalSendManager.getInstance().levelThreeGetCCICR()
            delay(1000)
            // After the first CCICR request, up to 9 more are sent, 10 in total, each followed by
            // a 1-second wait.
            val i = 9
            // Keep requesting IC info until the user card number is known
            for (index in 1..i) {
                // Read again on each pass; nothing in this method assigns it.
                val cardNumber = BeidouBoxParams.userCardNumber
                if (cardNumber.isNullOrEmpty()) {
                    TerminalSendManager.getInstance().levelThreeGetCCICR()
                    delay(1000)
                } else {
                    break
                }
            }
            // The sequence carries on whether or not a card number arrived, and its last step
            // sends sendFcxMs(0, 0) through queryMode.
            TerminalSendManager.getInstance().sendFcxDl()
            delay(1000)
            TerminalSendManager.getInstance().levelThreeGetCCRMO()
            delay(1000)
            TerminalSendManager.getInstance().levelThreeGetCCICR()
            delay(1000)
            TerminalSendManager.getInstance().sendFcxDl()
            delay(500)
            queryMode()
        }
    }
}
