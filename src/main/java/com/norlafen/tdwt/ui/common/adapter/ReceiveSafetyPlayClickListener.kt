package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class ReceiveSafetyPlayClickListener(private val adapter: MsgAdapter,
                                    private val holder: MsgAdapter.ReceiveSafetyHolder,
                                    private val msg: UserMessageVO,
                                    private val position: Int)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // msg is read at click time, not construction time; a null audioPlayImg turns
            // the click into a no-op after the double-click check.
            holder.audioPlayImg?.apply {
                adapter.playVoice(msg.content, this, position)
            }
        }
    }
}
