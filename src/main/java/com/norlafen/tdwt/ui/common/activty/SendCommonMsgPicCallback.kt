/*
 * When an image send finishes, it switches to the UI thread, resets the adapter's current image
 * index to -1, and then refreshes item id with state.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.base.ImgSendManager

internal class SendCommonMsgPicCallback(private val activity: SendCommonMsgActivity) :
    ImgSendManager.SendPicCallback {
    override fun onFinish(id: Int, state: Int) {
        activity.runOnUiThread {
            activity.msgAdapter.currentImgIndex = -1
            activity.msgAdapter.notifyChanged(id, state)
        }
    }

}
