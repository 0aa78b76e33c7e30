/*
 * Implements BdSendBase for another terminal type by mapping each request onto one level_two_ or
 * level_three_ call of TerminalSendManager. CCRNSInfo is passed through whole rather than built
 * into PCAS text. initBle logs in, then requests RMO and SIM info on a GlobalScope IO coroutine,
 * and returns before any of these are sent.
 */
package com.norlafen.tdwt.bd.protocol

import com.norlafen.tdwt.bd.BdSendBase
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.CCRNSInfo
import com.gallafen.bdsdk2021.terminal.TerminalSendManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HGProtocol : BdSendBase() {
    override fun sendMsg(number: String, mode: Int, content: String) {
        TerminalSendManager.getInstance().level_three_sendMsgInfo(mode, number, content)
    }

    override fun sendICInfo() {
        TerminalSendManager.getInstance().level_three_sendCCSIMInfo()
    }

    override fun queryVersion() {
        TerminalSendManager.getInstance().level_two_getVersionInfo()
    }

    override fun querySOS() {
        TerminalSendManager.getInstance().level_two_getSHMInfo()
    }

    override fun queryLocation() {
        // Only the getLimitTrack call matters here; it returns nothing.
        TerminalSendManager.getInstance().getLimitTrack()
    }

    override fun setSOS(number: String, frequency: String, content: String) {
        // toInt throws NumberFormatException on non-numeric number or frequency strings.
        TerminalSendManager.getInstance()
            .level_two_setSOSInfo(number.toInt(), frequency.toInt(), content)
    }

    override fun openSOS(offOn: Int) {
        TerminalSendManager.getInstance().level_two_openSOS(offOn)
    }

    override fun openLocation(ccprsInfo: CCPRSInfo) {
        // Address and frequency come first and the fixed 1 comes last, the reverse of FDProtocol's
        // sendFCxWz order.
        TerminalSendManager.getInstance().level_two_setZZM(
            ccprsInfo.receiving_address.toInt(),
            ccprsInfo.acquisition_frequency.toInt(), 1
        )
    }

    override fun setBlueName(blueName: String) {
        TerminalSendManager.getInstance().level_two_setCCBTI(blueName)
    }

    override fun rnssQuery() {
        TerminalSendManager.getInstance().level_two_getCCRNQ()
    }

    override fun rnssSet(ccrnsInfo: CCRNSInfo) {
        TerminalSendManager.getInstance().level_two_setCCRNS(ccrnsInfo)
    }

    override fun queryMode() {
        TerminalSendManager.getInstance().level_two_getCCMSC()
    }

    override fun setMode(mode: Int, type: Int) {
        // mode is ignored; type 2 becomes 1 and other values pass unchanged, e.g. 0→0, 1→1, 2→1,
        // 3→3.
        TerminalSendManager.getInstance().level_two_openQZZ(if (type == 2) type - 1 else type)
    }

    override fun queryWordMode() {
        TerminalSendManager.getInstance().level_two_getMDQ()
    }

    override fun setWordMode(rdss: Int, rnss: Int) {
        TerminalSendManager.getInstance().level_two_setMDS(rdss, rnss)
    }

    override fun initBle() {
        GlobalScope.launch(Dispatchers.IO) {
            delay(500)
            // Unlike FDProtocol, there is no retry loop: a single SIM request at the end, with no
            // wait for a card number.
            TerminalSendManager.getInstance().level_two_login("000000")
            delay(1000)
            TerminalSendManager.getInstance().levelThreeGetCCRMO()
            delay(500)
            TerminalSendManager.getInstance().level_three_sendCCSIMInfo()
        }
    }
}
