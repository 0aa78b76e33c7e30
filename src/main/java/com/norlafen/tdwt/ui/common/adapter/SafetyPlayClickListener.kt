package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class SafetyPlayClickListener(
    private val adapter: MsgAdapter,
    private val holder: MsgAdapter.SendSafetyHolder,
    private val msg: UserMessageVO,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val audioPlayImg = holder.audioPlayImg
            // The content comes from msg when tapped, but position is fixed when the
            // listener is made.
            adapter.playVoice(msg.content, audioPlayImg, position)
        }
    }
}
