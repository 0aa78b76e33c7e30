package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class SendPicClickListener(private val adapter: MsgAdapter,
                           private val msg: UserMessageVO)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val message = msg
            // Both the shown content and the original image path are passed, read from the bound
            // message.
            adapter.onItemClickListener.viewPic(message.content, message.originalImagePath)
        }
    }
}
