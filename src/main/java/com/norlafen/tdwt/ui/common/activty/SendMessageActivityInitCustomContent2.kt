/*
 * Sends a tapped preset label as a message: its text is put into the message box, sent through
 * sendBtn, and then cleared.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import android.widget.TextView
import com.norlafen.tdwt.util.NoDoubleClickUtils

internal class SendMessageActivityInitCustomContent2(
    private val activity: SendMessageActivity,
    private val textName: TextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val name: String = textName.text.toString()
            activity.sendMessageEdit.setText(name)
            activity.sendBtn()
            // Clearing afterwards leaves the box empty, and any draft typed before the tap was
            // already replaced.
            activity.sendMessageEdit.setText("")
        }
    }
}
