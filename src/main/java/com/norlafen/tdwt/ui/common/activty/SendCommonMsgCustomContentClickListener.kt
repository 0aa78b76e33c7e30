/*
 * Copies a tapped label's text into the activity's message box; unlike the SendMessageActivity
 * handler, it does not send it.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import android.widget.TextView
import com.norlafen.tdwt.util.NoDoubleClickUtils

internal class SendCommonMsgCustomContentClickListener(
    private val activity: SendCommonMsgActivity,
    private val textName: TextView
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 忽略重复点击
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val name: String = textName.text.toString()
            // setText replaces any draft already typed.
            activity.sendMessageEdit.setText(name)
        }
    }
}
