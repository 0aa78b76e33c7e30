/*
 * Resend handler for an outgoing video row. A tap that NoDoubleClickUtils does not filter goes to
 * the adapter's onItemClickListener.onItemResendClickListener, together with the clicked view, the
 * bound message and the position fixed at construction.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class SendVideoErrorClickListener(private val adapter: MsgAdapter,
                          private val msg: UserMessageVO,
                          private val position: Int)
    : View.OnClickListener {

    override fun onClick(p0: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // The clicked view is asserted non-null.
            adapter.onItemClickListener
                .onItemResendClickListener(p0!!, msg, position)
        }
    }

}
