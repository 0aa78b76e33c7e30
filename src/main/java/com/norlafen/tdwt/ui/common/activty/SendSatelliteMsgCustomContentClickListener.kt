/*
 * Copies a preset text into the activity's message box when clicked, guarded against rapid repeat
 * clicks. onClick builds an AspectJ join point from the static part prepared once in the
 * companion's initializer, then routes through the AspectClick advice, which runs the body only
 * when NoDoubleClickUtils does not report a double click. The body reads textName and writes its
 * text into sendMessageEdit.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import android.widget.TextView
import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class SendSatelliteMsgCustomContentClickListener(val activity: SendSatelliteMsgActivity, private val textName: TextView) : View.OnClickListener {
    override fun onClick(view: View?) {
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this, view)
        `onClickAroundBody1$advice`(this, view, joinPoint, AspectClick.aspectOf(), joinPoint as ProceedingJoinPoint)
    }

    companion object {
        private var `ajc$tjp_0`: JoinPoint.StaticPart? = null

        /**
         * Runs when the companion is first loaded, so ajc$tjp_0 is set before any onClick builds a
         * join point from it.
         */
        init {
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            val factory = Factory("SendSatelliteMsgActivity.kt", SendSatelliteMsgCustomContentClickListener::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "onClick", "com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity\$initCustomContent\$2", "android.view.View", "it", "", "void"), 598)
        }

        // Skips the click when it follows the previous one too closely
        private fun `onClickAroundBody1$advice`(listener: SendSatelliteMsgCustomContentClickListener, view: View?, joinPoint: JoinPoint, aspectClick: AspectClick, proceedingJoinPoint: ProceedingJoinPoint) {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                onClickAroundBody0(listener, view, proceedingJoinPoint)
            }
        }

        private fun onClickAroundBody0(listener: SendSatelliteMsgCustomContentClickListener, it: View?, joinPoint: JoinPoint?) {
            // The text is read at click time, so later changes to textName are picked up on the
            // next click.
            val text = listener.textName.text.toString()
            listener.activity.sendMessageEdit.setText(text)
        }
    }
}
