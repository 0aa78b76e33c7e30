package com.norlafen.tdwt.ui.common.adapter

import android.view.View
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.NoDoubleClickUtils
import kotlin.jvm.internal.Ref

class ViewPicClickListener(private val adapter: MsgAdapter,
                           private val msg: Ref.ObjectRef<Any>)
    : View.OnClickListener {

    override fun onClick(it: View?) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            val message = msg.element as UserMessageVO
            // Both the shown content and the original image path are passed, read from the ref at
            // click time.
            adapter.onItemClickListener.viewPic(message.content, message.originalImagePath)
        }
    }
}
