/*
 * Lets AspectJ around advice proceed into HomeFragment.onClick_aroundBody22, with four arguments
 * unpacked from the captured state.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.view.View
import com.norlafen.tdwt.ui.common.vo.BoxContact
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

public class `HomeFragment$AjcClosure23`(state: Array<Any>): AroundClosure(state) {
  public override fun run(args: Array<Any>): Any? {
    val state = this.state
    // The order is fragment, BoxContact, View, JoinPoint, and a mismatched slot makes its cast
    // throw.
    HomeFragment.onClick_aroundBody22(state.get(0) as HomeFragment, state.get(1) as BoxContact,
        state.get(2) as View, state.get(3) as JoinPoint)
    return null
  }
}
