package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class ResendClickListener(private val adapter: MsgAdapter,
                          private val msg: Ref.ObjectRef<Any>,
                          private val position: Int)
    : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // The clicked view is asserted non-null, and the element is cast on every click rather
            // than once.
            adapter.onItemClickListener
                .onItemResendClickListener(p0!!, msg.element as UserMessageVO, position)
        }
    }

}
