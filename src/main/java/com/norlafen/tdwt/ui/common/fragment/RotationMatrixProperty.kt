/*
 * Exposes a HomeFragment's rotationMatrix float array as a mutable property reference, and set
 * fails on any value that is not a FloatArray.
 */
package com.norlafen.tdwt.ui.common.fragment

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RotationMatrixProperty(fragment: HomeFragment) : MutablePropertyReference0Impl(
    fragment, HomeFragment::class.java, "rotationMatrix", "getRotationMatrix()[F", 0
) {
    override fun get(): Any? {
        return (receiver as HomeFragment).rotationMatrix
    }

    override fun set(value: Any?) {
        (receiver as HomeFragment).rotationMatrix = value as FloatArray
    }
}
