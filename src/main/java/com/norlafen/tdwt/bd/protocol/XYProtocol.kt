/*
 * Drives a device that uses the level_two and levelThree calls with no DEVICE_MODE branching, plus
 * raw commands that are passed through packaging and written straight to BluetoothManage. Creating
 * an instance resets the shared ConvertToUserMsgTool.chinese_mode to 0 for every reader of that
 * global. querySOS and initBle send their steps from background coroutines with fixed delays.
 * initBle's retry loop depends on BeidouBoxParams state that this class reads but never writes.
 */
package com.norlafen.tdwt.bd.protocol

import android.util.Log
import com.norlafen.tdwt.bd.BdSendBase
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.ConvertToUserMsgTool
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.gallafen.bdsdk2021.terminal.TerminalSendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XYProtocol : BdSendBase() {

    /**
     * Runs on every construction, so each new XYProtocol overwrites chinese_mode to 0, whatever
     * another part of the program set.
     */
    init {
        ConvertToUserMsgTool.chinese_mode = 0
        Log.e("XYProtocol:", ConvertToUserMsgTool.chinese_mode.toString() + "")
    }

    override fun sendMsg(number: String, mode: Int, content: String) {
        TerminalSendManager.getInstance().levelThreeGetCCTCQ(number, 2, mode, content)
    }

    override fun sendICInfo() {
        TerminalSendManager.getInstance().levelThreeGetCCICR()
    }

    override fun queryVersion() {
        TerminalSendManager.getInstance().level_two_getVersionInfo()
    }

    override fun querySOS() {
        // The caller returns before either request is sent. The raw status query follows the SHM
        // request after 500 ms.
        GlobalScope.launch(Dispatchers.IO) {
            TerminalSendManager.getInstance().level_two_getSHMInfo()

            delay(500L)

            getSOSStatus()
        }
    }

    fun getSOSStatus() {
        // The command text goes through packaging and then straight to the Bluetooth link,
        // bypassing TerminalSendManager.
        val commentsSending = packaging("CCQJI,")
        BluetoothManage.getInstance().write(commentsSending)
    }

    override fun queryLocation() {
        TerminalSendManager.getInstance().level_two_getCCPRQInfo()
    }

    /**
     * toInt throws NumberFormatException on an empty or non-numeric number or frequency, before
     * anything is sent.
     */
    override fun setSOS(number: String, frequency: String, content: String) {
        TerminalSendManager.getInstance().level_two_setSOSInfo(
            number.toInt(),
            frequency.toInt(),
            content
        )
    }

    override fun openSOS(offOn: Int) {
        // Only 1 selects CCQJY. Any other value, including 0 or 2, selects CCQJP.
        if (offOn == 1)
            settingSOS("CCQJY,")
        else
            settingSOS("CCQJP,")
    }

    private fun settingSOS(command: String) {
        val commentsSending = packaging(command)
        BluetoothManage.getInstance().write(commentsSending)
    }

    override fun openLocation(ccprsInfo: CCPRSInfo) {
        TerminalSendManager.getInstance().level_two_setCCPRSInfo(
            ccprsInfo
        )
    }

    override fun setBlueName(blueName: String) {
        TerminalSendManager.getInstance().level_two_setCCBTI(
            blueName
        )
    }

    override fun rnssQuery() {
        TerminalSendManager.getInstance().level_two_getCCRNQ()
    }

    override fun rnssSet(ccrnsInfo: CCRNSInfo) {
        TerminalSendManager.getInstance().level_two_setCCRNS(ccrnsInfo)
    }

    override fun setMode(mode: Int, type: Int) {
        TerminalSendManager.getInstance().sendFcxMs(mode, type)
    }

    override fun queryMode() {
        TerminalSendManager.getInstance().level_two_getCCDVQ()

    }

    override fun queryOK() {
        // Sends the same request as the first step of querySOS, without the follow-up status
        // query.
        TerminalSendManager.getInstance().level_two_getSHMInfo()
    }

    override fun queryWordMode() {
        TerminalSendManager.getInstance().level_two_getMDQ()
    }

    override fun setWordMode(rdss: Int, rnss: Int) {
        TerminalSendManager.getInstance().level_two_setMDS(rdss, rnss)
    }

    override fun initBle() {
        // This Job is the coroutine's parent, so job.cancel() below cancels the coroutine itself.
        val job = Job()
        GlobalScope.launch(Dispatchers.IO+job) {
            delay(500)
            login("000020")
            delay(500)
            sendICInfo()
            // Retry up to 10 times while connected and the card number is still unknown
            for (attempt in 1..10) {
                // Both flags are read fresh on each round. With the link up and no card number,
                // all 10 rounds run, about 10 s, before the trailing queries.
                if (BeidouBoxParams.isBoxConnectNormal && BeidouBoxParams.userCardNumber.isNullOrEmpty()) {
                    delay(500)
                    TerminalSendManager.getInstance().level_two_getZDCInfo(0)
                    delay(500)
                    TerminalSendManager.getInstance().levelThreeGetCCRMO()
                } else {
                    if (!BeidouBoxParams.isBoxConnectNormal) {
                        // After cancellation the next delay throws CancellationException, so when
                        // the link is down the trailing queries are skipped.
                        job.cancel()
                    }
                    // When a card number is already known, this break leaves the loop early, but
                    // the trailing queries below still run.
                    break
                }
            }
            // Reached after a break with a card number, or after all ten rounds, and sends one
            // last round plus the location and SOS status queries.
            delay(500)
            TerminalSendManager.getInstance().level_two_getZDCInfo(0)
            delay(500)
            TerminalSendManager.getInstance().levelThreeGetCCRMO()
            delay(500)
            TerminalSendManager.getInstance().level_two_getCCPRQInfo()
            delay(500)
            getSOSStatus()
        }
    }


}
