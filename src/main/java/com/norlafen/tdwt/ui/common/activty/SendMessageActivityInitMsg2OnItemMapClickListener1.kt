package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Property reference to chooseMapPopupWindow; unlike msgAdapter, set accepts null because the cast
 * keeps the type nullable, so the window can be cleared.
 */
internal class SendMessageActivityInitMsg2OnItemMapClickListener1(activity: SendMessageActivity) :
    MutablePropertyReference0Impl(
        activity, SendMessageActivity::class.java, "chooseMapPopupWindow",
        "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0
    ) {
    override fun get(): Any? {
        return (receiver as SendMessageActivity).chooseMapPopupWindow
    }

    override fun set(value: Any?) {
        (receiver as SendMessageActivity).chooseMapPopupWindow =
            value as ChooseMapPopupWindow?
    }
}
