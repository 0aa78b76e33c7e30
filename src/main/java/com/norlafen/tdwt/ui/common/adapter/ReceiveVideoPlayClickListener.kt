/*
 * Plays a received message's content through MsgAdapter.playVoice, showing it on the holder's
 * audioPlayImg, unless NoDoubleClickUtils counts the tap as a repeat; position is fixed when the
 * listener is created.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class ReceiveVideoPlayClickListener(
    private val adapter: MsgAdapter,
    private val msg: UserMessageVO,
    private val holder: MsgAdapter.ReceiveVideoHolder,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            adapter.playVoice(msg.content, holder.audioPlayImg, position)
        }
    }
}
