/*
 * Calls activity.bdMsgTipRL() for taps on the bdMsgTipRL view that
 * NoDoubleClickUtils.isDoubleClick() does not flag. onClick turns each tap into an AspectJ join
 * point and hands it with AspectClick.aspectOf() to the companion's advice function. When the
 * check passes, that function calls back into this listener's onClickAroundBody; otherwise it
 * returns with no effect.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class SendMessageActivityBdMsgTipRLClick(private val activity: SendMessageActivity_) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // The join point carries this listener as both this and target and the tapped view as its
        // argument. It is cast to ProceedingJoinPoint for the advice call.
        val joinPoint = Factory.makeJP(staticPart, this, this, view)
        onClickAroundBody1Advice(this,
            view,
            joinPoint,
            AspectClick.aspectOf(),
            joinPoint as ProceedingJoinPoint)
    }

    companion object {
        /**
         * Shared by all instances and built once.
         */
        private val staticPart: JoinPoint.StaticPart = createStaticPart()

        private fun createStaticPart(): JoinPoint.StaticPart {
            val factory = Factory("SendMessageActivity_.java",
                SendMessageActivityBdMsgTipRLClick::class.java)
            return factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                    "onClick",
                    "com.norlafen.tdwt.ui.common.activty.SendMessageActivity_\$12",
                    "android.view.View",
                    "view",
                    "",
                    "void"),
                276)
        }

        // Runs the click only when it is not a repeated tap
        private fun onClickAroundBody1Advice(
            generatedClickListener: SendMessageActivityBdMsgTipRLClick,
            view: View?,
            joinPoint: JoinPoint?,
            aspectClick: AspectClick,
            proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                generatedClickListener.onClickAroundBody(view, proceedingJoinPoint)
            }
        }
    }

    private fun onClickAroundBody(view: View?, proceedingJoinPoint: JoinPoint?) {
        activity.bdMsgTipRL()
    }
}
