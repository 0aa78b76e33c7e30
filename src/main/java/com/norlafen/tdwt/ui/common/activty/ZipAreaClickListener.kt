/*
 * Forwards a click to EditPicActivity_.zipAreaLL() unless it counts as a double click. The
 * companion's init builds the static join point part once through preClinit. onClick combines it
 * with the listener and the view into a ProceedingJoinPoint. onClickAdvice binds AspectClick, then
 * runs onClickBody only when NoDoubleClickUtils.isDoubleClick() is false.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ZipAreaClickListener(private val activity: EditPicActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        onClickAdvice(
            this, view, Factory.makeJP(joinPoint, this, this, view) as ProceedingJoinPoint
        )
    }

    companion object {
        /**
         * Held once for the whole class and assigned before first use by the companion init. Every
         * onClick passes it to Factory.makeJP.
         */
        private var joinPoint: JoinPoint.StaticPart? = null
        private fun preClinit() {
            val factory = Factory("EditPicActivity_.java", ZipAreaClickListener::class.java)
            joinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.common.activty.EditPicActivity_\$1", "android.view.View",
                    "view", "", "void"
                ), 135
            )
        }

        init {
            preClinit()
        }

        private fun onClickAdvice(listener: ZipAreaClickListener, view: View, joinPoint: ProceedingJoinPoint) {
            // the click aspect has to be bound before the advice runs
            AspectClick.aspectOf()
            // A double click is ignored here, so zipAreaLL() runs only for the click that passes.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickBody(
                    listener, view, joinPoint
                )
            }
        }

        private fun onClickBody(
            listener: ZipAreaClickListener, view: View,
            joinPoint: JoinPoint
        ) {
            // The view and the join point are received but unused.
            listener.activity.zipAreaLL()
        }
    }
}
