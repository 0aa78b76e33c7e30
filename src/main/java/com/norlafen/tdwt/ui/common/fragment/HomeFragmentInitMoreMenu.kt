/*
 * Wraps one HomeFragment's popupMenu as a mutable Kotlin property reference whose get and set read
 * and write that property on the bound fragment.
 */
package com.norlafen.tdwt.ui.common.fragment

import androidx.appcompat.widget.PopupMenu
import kotlin.jvm.internal.MutablePropertyReference0Impl

// Bound reference to HomeFragment.popupMenu created in initMoreMenu
internal class `HomeFragment$initMoreMenu$1`(fragment: HomeFragment) : MutablePropertyReference0Impl(
    fragment, HomeFragment::class.java, "popupMenu",
    "getPopupMenu()Landroidx/appcompat/widget/PopupMenu;", 0
) {
    /**
     * The receiver is the fragment passed to the constructor.
     */
    override fun get(): Any? = (receiver as HomeFragment).popupMenu

    /**
     * A null value or one that is not a PopupMenu makes the cast throw before anything is written.
     */
    override fun set(value: Any?) {
        (receiver as HomeFragment).popupMenu = value as PopupMenu
    }
}
