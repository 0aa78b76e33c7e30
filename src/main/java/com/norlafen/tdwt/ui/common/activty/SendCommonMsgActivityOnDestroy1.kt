package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.dialog.ChooseMapPopupWindow
import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Same chooseMapPopupWindow reference as the map-click one; get may return null, and setting null
 * is allowed because the cast stays nullable.
 */
internal class SendCommonMsgActivityOnDestroy1(activity: SendCommonMsgActivity) :
    MutablePropertyReference0Impl(
        activity, SendCommonMsgActivity::class.java, "chooseMapPopupWindow",
        "getChooseMapPopupWindow()Lcom/norlafen/tdwt/ui/common/dialog/ChooseMapPopupWindow;", 0
    ) {
    override fun get(): Any? {
        return (receiver as SendCommonMsgActivity).chooseMapPopupWindow
    }

    override fun set(value: Any?) {
        (receiver as SendCommonMsgActivity).chooseMapPopupWindow =
            value as ChooseMapPopupWindow?
    }
}
