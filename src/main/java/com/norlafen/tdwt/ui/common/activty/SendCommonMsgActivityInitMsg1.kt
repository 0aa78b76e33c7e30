/*
 * Bound mutable property reference to the activity's msgAdapter, so code holding it can read or
 * replace the adapter; both accessors cast the receiver back to SendCommonMsgActivity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.adapter.MsgAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SendCommonMsgActivityInitMsg1(activity: SendCommonMsgActivity) :
    MutablePropertyReference0Impl(
        activity,
        SendCommonMsgActivity::class.java,
        "msgAdapter",
        "getMsgAdapter()Lcom/norlafen/tdwt/ui/common/adapter/MsgAdapter;",
        0
    ) {
    override fun get(): Any {
        return (receiver as SendCommonMsgActivity).msgAdapter
    }

    /**
     * A null or non-adapter value makes the cast throw before anything is assigned.
     */
    override fun set(value: Any?) {
        (receiver as SendCommonMsgActivity).msgAdapter =
            value as MsgAdapter
    }
}
