/*
 * Bound mutable property reference to the activity's msgAdapter, so code holding it can read or
 * replace the adapter; both accessors cast the receiver back to SendMessageActivity.
 */
package com.norlafen.tdwt.ui.common.activty

import com.norlafen.tdwt.ui.common.adapter.MsgAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class SendMessageActivityInitMsg1(activity: SendMessageActivity) :
    MutablePropertyReference0Impl(
        activity,
        SendMessageActivity::class.java,
        "msgAdapter",
        "getMsgAdapter()Lcom/norlafen/tdwt/ui/common/adapter/MsgAdapter;",
        0
    ) {
    override fun get(): Any {
        return (receiver as SendMessageActivity).msgAdapter
    }

    /**
     * A null or non-adapter value makes the cast throw before anything is assigned.
     */
    override fun set(value: Any?) {
        (receiver as SendMessageActivity).msgAdapter =
            value as MsgAdapter
    }
}
