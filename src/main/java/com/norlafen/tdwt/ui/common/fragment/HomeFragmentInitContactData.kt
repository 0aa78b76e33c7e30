/*
 * Wraps one HomeFragment's contactMsgAdapter as a mutable Kotlin property reference whose get and
 * set read and write that property on the bound fragment.
 */
package com.norlafen.tdwt.ui.common.fragment

import com.norlafen.tdwt.ui.common.adapter.ContactMsgAdapter
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to HomeFragment.contactMsgAdapter created in initContactData
internal class `HomeFragment$initContactData$1`(fragment: HomeFragment) : MutablePropertyReference0Impl(
    fragment, HomeFragment::class.java, "contactMsgAdapter",
    "getContactMsgAdapter()Lcom/norlafen/tdwt/ui/common/adapter/ContactMsgAdapter;", 0
) {
    /**
     * The receiver is the fragment passed to the constructor.
     */
    override fun get(): Any? = (receiver as HomeFragment).contactMsgAdapter

    /**
     * A null value or one that is not a ContactMsgAdapter makes the cast throw before anything is
     * written.
     */
    override fun set(value: Any?) {
        (receiver as HomeFragment).contactMsgAdapter = value as ContactMsgAdapter
    }
}
