/*
 * Play handler for a received SOS message row. When NoDoubleClickUtils lets the tap through, the
 * adapter plays msg.content, animating the holder's audioPlayImg at the position fixed at
 * construction.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class ReceiveSosPlayClickListener(
    private val adapter: MsgAdapter,
    private val holder: MsgAdapter.ReceiveSosHolder,
    private val msg: UserMessageVO,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val audioPlayImg = holder.audioPlayImg
            // If this holder has no audioPlayImg, the tap does nothing.
            audioPlayImg?.let { adapter.playVoice(msg.content, it, position) }
        }
    }
}
