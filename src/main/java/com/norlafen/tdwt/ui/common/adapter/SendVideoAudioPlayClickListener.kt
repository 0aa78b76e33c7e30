package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class SendVideoAudioPlayClickListener(private val adapter: MsgAdapter,
                                      private val msg: Ref.ObjectRef<Any>,
                                      private val holder: MsgAdapter.SendVideoHolder,
                                      private val position: Int)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // The message is taken from the shared ref when clicked; an element that is not a
            // UserMessageVO throws ClassCastException.
            adapter.playVoice((msg.element as UserMessageVO).content, holder.audioPlayImg, position)
        }
    }
}
