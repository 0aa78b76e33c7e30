/*
 * Handles clicks on the confirm view. `onClick` wraps each click in a join point built from the
 * shared static part and passes it to an around step. That step drops the click when
 * `NoDoubleClickUtils.isDoubleClick()` reports a repeat; otherwise it calls `okBtn` on the
 * activity, which checks the fields and may send the update.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class PwdSetActivityOkClickListener(private val activity: PwdSetActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1(view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Shared by every instance of this listener and read on each click.
         */
        private lateinit var staticPart: JoinPoint.StaticPart
        private fun preClinit() {
            val factory = Factory("PwdSetActivity_.java", PwdSetActivityOkClickListener::class.java)
            staticPart = factory.makeSJP(
                "method-execution", factory.makeMethodSig(
                    "1", "onClick", "com.norlafen.tdwt.ui.common.activty.PwdSetActivity_\$1",
                    "android.view.View", "view", "", "void"
                ), 109
            )
        }

        /**
         * Runs once when the companion is first loaded, so `staticPart` is set before any
         * `onClick` reads it.
         */
        init {
            preClinit()
        }
    }

    private fun onClickAroundBody0(view: View, joinPoint: JoinPoint) {
        activity.okBtn()
    }

    private fun onClickAroundBody1(view: View, joinPoint: JoinPoint, click: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
        //AOP思想，判断是否为重复点击，是则不再执行
        if (!NoDoubleClickUtils.isDoubleClick()) {
            // Reached only for clicks that the repeat check lets through.
            onClickAroundBody0(view, proceedingJoinPoint)
        }
    }

}
