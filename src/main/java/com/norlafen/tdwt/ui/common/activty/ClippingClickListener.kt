/*
 * Routes a click to EditPicActivity_.clippingLL() behind a double-click check. The companion init
 * creates the join point's static part once through preClinit. Each onClick wraps the clicked view
 * into a ProceedingJoinPoint and hands it to onClickAdvice. onClickAdvice calls onClickBody only
 * when NoDoubleClickUtils.isDoubleClick() returns false.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class ClippingClickListener(private val activity: EditPicActivity_) : View.OnClickListener {
    override fun onClick(view: View) {
        onClickAdvice(
            this, view, Factory.makeJP(joinPoint, this, this, view) as ProceedingJoinPoint
        )
    }

    companion object {
        /**
         * Class-wide and set only once, by preClinit during companion initialization. onClick
         * passes it to Factory.makeJP on every click.
         */
        private var joinPoint: JoinPoint.StaticPart? = null
        private fun preClinit() {
            val factory = Factory("EditPicActivity_.java", ClippingClickListener::class.java)
            joinPoint = factory.makeSJP(
                "method-execution", factory.makeMethodSig(
                    "1", "onClick",
                    "com.norlafen.tdwt.ui.common.activty.EditPicActivity_\$11", "android.view.View",
                    "view", "", "void"
                ), 235
            )
        }

        init {
            preClinit()
        }

        private fun onClickAdvice(listener: ClippingClickListener, view: View, joinPoint: ProceedingJoinPoint) {
            // the click aspect has to be bound before the advice runs
            AspectClick.aspectOf()
            // When the click counts as a double click, onClickBody is skipped and the activity
            // sees nothing.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickBody(
                    listener, view, joinPoint
                )
            }
        }

        private fun onClickBody(listener: ClippingClickListener, view: View, joinPoint: JoinPoint) {
            // The listener's own activity reference is the only input used. The view and the join
            // point are ignored.
            listener.activity.clippingLL()
        }
    }
}
