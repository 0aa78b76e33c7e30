/*
 * Play handler for an outgoing video row. A tap that NoDoubleClickUtils does not treat as a repeat
 * makes the adapter play msg.content. It passes holder.audioPlayImg, read at tap time, and the
 * position fixed when the listener was created.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class SendVideoPlayClickListener(private val adapter: MsgAdapter,
                                      private val msg: UserMessageVO,
                                      private val holder: MsgAdapter.SendVideoHolder,
                                      private val position: Int)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // The message is the one bound to the row.
            adapter.playVoice(msg.content, holder.audioPlayImg, position)
        }
    }
}
