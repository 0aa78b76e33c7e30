/*
 * Exposes a HomeFragment's orientationValues float array as a mutable property reference, casting
 * the stored receiver on every get and set.
 */
package com.norlafen.tdwt.ui.common.fragment

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class OrientationValuesProperty(fragment: HomeFragment) : MutablePropertyReference0Impl(
    fragment, HomeFragment::class.java, "orientationValues", "getOrientationValues()[F", 0
) {
    override fun get(): Any? {
        return (receiver as HomeFragment).orientationValues
    }

    override fun set(value: Any?) {
        (receiver as HomeFragment).orientationValues = value as FloatArray
    }
}
