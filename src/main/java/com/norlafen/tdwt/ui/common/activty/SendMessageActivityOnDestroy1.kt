package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Same chooseMapPopupWindow reference as the map-click one; get may return null, and setting null
 * is allowed by the nullable cast.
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
            value as ChooseMapPopupWindow?
    }
}
