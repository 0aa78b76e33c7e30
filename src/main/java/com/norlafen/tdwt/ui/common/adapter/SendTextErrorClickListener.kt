package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

/**
 * Description: 重发按钮的点击监听
 */
class SendTextErrorClickListener(
    private val adapter: MsgAdapter,
    private val msg: UserMessageVO,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that NoDoubleClickUtils counts as repeats are dropped. msg is read when
        // tapped.
        if (!NoDoubleClickUtils.isDoubleClick()) {
            adapter.onItemClickListener
                .onItemResendClickListener(v, msg, position)
        }
    }
}
