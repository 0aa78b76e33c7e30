/*
 * Gives a mutable property reference to the aMap property of an AppMapActivity; get returns the
 * receiver's map, and set casts the incoming value to AMap before assigning it.
 */
package com.norlafen.tdwt.ui.common.activty

import com.amap.api.maps.AMap
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AppMapActivityInitMap1(activity: AppMapActivity) : MutablePropertyReference0Impl(activity, AppMapActivity::class.java, "aMap", "getAMap()Lcom/amap/api/maps/AMap;", 0) {
    public override fun get(): Any? {
        return (receiver as AppMapActivity).aMap
    }

    public override fun set(`value`: Any?) {
        (receiver as AppMapActivity).aMap = value as AMap
    }
}
