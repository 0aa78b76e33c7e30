/*
 * Lets AspectJ around advice proceed into HomeFragment.locationUpLL_aroundBody4, with its
 * arguments taken only from the captured state.
 */
package com.norlafen.tdwt.ui.common.fragment

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class `HomeFragment$AjcClosure5`(state: Array<Any>): AroundClosure(state) {
  public override fun run(args: Array<Any>): Any? {
    val state = this.state
    // Slot 0 must be the fragment and slot 1 the JoinPoint, or a cast throws.
    HomeFragment.locationUpLL_aroundBody4(state.get(0) as HomeFragment,
        state.get(1) as JoinPoint)
    return null
  }
}
