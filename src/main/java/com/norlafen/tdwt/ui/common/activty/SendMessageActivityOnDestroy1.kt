package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Same chooseMapPopupWindow reference as the map-click one; the property is lateinit, so set takes a window, not null.
 */
internal class SendMessageActivityOnDestroy1(activity: SendMessageActivity) :
    MutablePropertyReference0Impl(
        activity, SendMessageActivity::class.java, "chooseMapPopupWindow",
        "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0
    ) {
    override fun get(): Any? {
        return (receiver as SendMessageActivity).chooseMapPopupWindow
    }

    override fun set(value: Any?) {
        (receiver as SendMessageActivity).chooseMapPopupWindow =
            value as ChooseMapPopupWindow
    }
}
