/*
 * Forwards a click to EditPicActivity_.previewTv() behind a double-click guard. The companion
 * prepares the join point's static part once. onClick wraps the view into a ProceedingJoinPoint
 * and calls onClickAdvice. onClickAdvice binds AspectClick and calls onClickBody only if
 * NoDoubleClickUtils.isDoubleClick() returns false.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class PreviewClickListener(private val activity: EditPicActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        onClickAdvice(
            this, view, Factory.makeJP(joinPoint, this, this, view) as ProceedingJoinPoint
        )
    }

    companion object {
        /**
         * Companion state shared by all instances. preClinit assigns it during companion
         * initialization, before the first click.
         */
        private var joinPoint: JoinPoint.StaticPart? = null
        private fun preClinit() {
            val factory = Factory("EditPicActivity_.java", PreviewClickListener::class.java)
            joinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.common.activty.EditPicActivity_\$5", "android.view.View",
                    "view", "", "void"
                ), 175
            )
        }

        init {
            preClinit()
        }

        private fun onClickAdvice(listener: PreviewClickListener, view: View, joinPoint: ProceedingJoinPoint) {
            // the click aspect has to be bound before the advice runs
            AspectClick.aspectOf()
            // When isDoubleClick reports true, the click is discarded and previewTv() does not
            // run.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickBody(
                    listener, view, joinPoint
                )
            }
        }

        private fun onClickBody(listener: PreviewClickListener, view: View, joinPoint: JoinPoint) {
            // Uses only the stored activity. The view and the join point are ignored.
            listener.activity.previewTv()
        }
    }
}
