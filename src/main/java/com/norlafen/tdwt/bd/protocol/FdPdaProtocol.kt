/*
 * Routes this protocol through BDNotificationManager instead of TerminalSendManager; only open,
 * sendMsg and close are overridden.
 */
package com.norlafen.tdwt.bd.protocol

import android.app.Activity
import com.norlafen.tdwt.bd.BdSendBase
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.pda.BDNotificationManager

class FdPdaProtocol : BdSendBase() {
    override fun open(activity: Activity) {
        // Acts as a toggle: when the box already counts as connected, open closes it instead.
        if (BeidouBoxParams.isBoxConnectNormal) {
            BDNotificationManager.getInstance().clsoeBdcom()
        } else {
            BDNotificationManager.getInstance().openBdcom(activity)
        }
    }

    override fun sendMsg(number: String, mode: Int, content: String) {
        BDNotificationManager.getInstance().CCTCQ(number, 1, mode, content)
    }

    override fun close() {
        if (BeidouBoxParams.isBoxConnectNormal) {
            BDNotificationManager.getInstance().clsoeBdcom()
        }
    }
}
