/*
 * Turns each BdSendBase command into a TerminalSendManager call, choosing on every call between
 * two paths by reading the global Constant.DEVICE_MODE. Mode 3 takes the levelThree and
 * sendFcx/sendFCx calls, and any other value takes the level_two calls. Because the mode is read
 * at call time, a change takes effect on the next command. sendICInfo, queryVersion, the rnss
 * pair, setMode and the word-mode pair skip the check and use one call in every mode. initBle
 * sends a timed series of startup queries from a background coroutine.
 */
package com.norlafen.tdwt.bd.protocol

import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.bd.BdSendBase
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.gallafen.bdsdk2021.terminal.TerminalSendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NorlafenProtocol : BdSendBase() {

    /**
     * On the mode 3 path, mode is passed unchanged after a fixed 2. On the other path it is
     * decremented, so mode 2 is sent as 1.
     */
    override fun sendMsg(number: String, mode: Int, content: String) {
        if (Constant.DEVICE_MODE == 3) {
            TerminalSendManager.getInstance().levelThreeGetCCTCQ(number, 2, mode, content)
        } else {
            TerminalSendManager.getInstance().level_two_sendMessage(
                mode - 1,
                number, content
            )
        }
    }

    override fun sendICInfo() {
        TerminalSendManager.getInstance().levelThreeGetCCICR()
    }

    override fun queryVersion() {
        TerminalSendManager.getInstance().sendFcxBb()
    }

    override fun querySOS() {
        if (Constant.DEVICE_MODE == 3) {
            // This is the query form of the same call setSOS uses: first argument 0 with zero and
            // empty fields, where setSOS passes 1 and real values.
            TerminalSendManager.getInstance().sendFcxBj(0, 0, 0, "")
        } else {
            TerminalSendManager.getInstance().level_two_getSHMInfo()
        }

    }

    override fun queryLocation() {
        if (Constant.DEVICE_MODE == 3) {
            TerminalSendManager.getInstance().sendFCxWz(0, 0, 0)
        } else {
            TerminalSendManager.getInstance().level_two_getCCPRQInfo()
        }
    }

    /**
     * number and frequency are parsed with toInt before anything is sent, so an empty or
     * non-numeric string throws NumberFormatException and nothing goes out.
     */
    override fun setSOS(number: String, frequency: String, content: String) {
        if (Constant.DEVICE_MODE == 3) {
            TerminalSendManager.getInstance()
                .sendFcxBj(1, number.toInt(), frequency.toInt(), content)
        } else {
            TerminalSendManager.getInstance().level_two_setSOSInfo(
                number.toInt(),
                frequency.toInt(),
                content
            )
        }
    }

    override fun openSOS(offOn: Int) {
        // Only 0 maps to sendFcxMs(1, 0). Any other value, not just 1, maps to sendFcxMs(1, 1),
        // while the other path forwards offOn as given.
        if (Constant.DEVICE_MODE == 3) {
            if (offOn == 0)
                TerminalSendManager.getInstance().sendFcxMs(1, 0)
            else
                TerminalSendManager.getInstance().sendFcxMs(1, 1)
        } else {
            TerminalSendManager.getInstance().level_two_openSOS(
                offOn
            )
        }
    }

    override fun openLocation(ccprsInfo: CCPRSInfo) {
        if (Constant.DEVICE_MODE == 3) {
            // Mode 3 sends the two fields separately with first argument 1, mirroring
            // queryLocation's 0. The other path hands over the whole CCPRSInfo.
            TerminalSendManager.getInstance()
                .sendFCxWz(1, ccprsInfo.receiving_address.toInt(),
                    ccprsInfo.acquisition_frequency.toInt())
        } else {
            TerminalSendManager.getInstance().level_two_setCCPRSInfo(
                ccprsInfo
            )
        }
    }

    override fun setBlueName(blueName: String) {
        if (Constant.DEVICE_MODE == 3) {
            TerminalSendManager.getInstance().sendFlyMc(1, blueName)
        } else {
            TerminalSendManager.getInstance().level_two_setCCBTI(
                blueName
            )
        }
    }

    override fun rnssQuery() {
        TerminalSendManager.getInstance().level_two_getCCRNQ()
    }

    override fun rnssSet(ccrnsInfo: CCRNSInfo) {
        TerminalSendManager.getInstance().level_two_setCCRNS(ccrnsInfo)
    }

    override fun queryMode() {
        if (Constant.DEVICE_MODE == 3) {
            // Uses the same call as openSOS and setMode, with (0, 0) as its query form.
            TerminalSendManager.getInstance().sendFcxMs(0, 0)
        } else {
            TerminalSendManager.getInstance().level_two_getCCDVQ()
        }
    }

    override fun setMode(mode: Int, type: Int) {
        // Forwards the pair without checking DEVICE_MODE, so setMode(0, 0) sends the same command
        // as queryMode on mode 3.
        TerminalSendManager.getInstance().sendFcxMs(mode, type)
    }

    override fun queryWordMode() {
        TerminalSendManager.getInstance().level_two_getMDQ()
    }

    override fun setWordMode(rdss: Int, rnss: Int) {
        TerminalSendManager.getInstance().level_two_setMDS(rdss, rnss)
    }


    override fun initBle() {
        // Runs on GlobalScope, so the caller returns at once and nothing here cancels it. It waits
        // 500 ms and then sends eight requests with 1000 ms between them, about 8.5 s in all. The
        // first round of four is repeated after levelThreeGetCCRMO.
        GlobalScope.launch(Dispatchers.IO) {

            delay(500)
            TerminalSendManager.getInstance().levelThreeGetCCICR()
            delay(1000)
            TerminalSendManager.getInstance().level_two_getZDCInfo(5)
            delay(1000)
            TerminalSendManager.getInstance().level_two_getICInfo()
            delay(1000)
            TerminalSendManager.getInstance().sendFcxDl()

            delay(1000)
            TerminalSendManager.getInstance().levelThreeGetCCRMO()
            delay(1000)
            TerminalSendManager.getInstance().levelThreeGetCCICR()
            delay(1000)
            TerminalSendManager.getInstance().level_two_getZDCInfo(5)
            delay(1000)
            TerminalSendManager.getInstance().level_two_getICInfo()
            delay(1000)
            TerminalSendManager.getInstance().sendFcxDl()
        }
    }


}
