package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.base.ImgSendManager

internal class SendSatelliteMsgActivityInit3(private val `this$0`: SendSatelliteMsgActivity) : ImgSendManager.SendPicCallback {
    override fun onFinish(id: Int, status: Int) {
        `this$0`.runOnUiThread(Runnable {
            // Clears the current image index before refreshing that item with its final status.
            `this$0`.msgAdapter.currentImgIndex =  -1;
            `this$0`.msgAdapter.notifyChanged(id, status)
        })
    }
}
