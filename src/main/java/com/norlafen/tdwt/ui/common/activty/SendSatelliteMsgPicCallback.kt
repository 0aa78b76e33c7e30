/*
 * Posts each image send result to the UI thread, which resets msgAdapter.currentImgIndex to -1 and
 * hands id and status to the adapter's notifyChanged.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.base.ImgSendManager

internal class SendSatelliteMsgPicCallback(private val activity: SendSatelliteMsgActivity) : ImgSendManager.SendPicCallback {
    override fun onFinish(id: Int, status: Int) {
        activity.runOnUiThread(Runnable {
            activity.msgAdapter.currentImgIndex =  -1;
            activity.msgAdapter.notifyChanged(id, status)
        })
    }
}
