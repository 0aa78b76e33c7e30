/*
 * Animation listener that makes the tip layout visible as soon as its animation starts; end and
 * repeat leave visibility unchanged.
 */
package com.norlafen.tdwt.ui.common.activty

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout

class `SendMessageActivity$tipAnimate$1` internal constructor(private val relativeLayout: RelativeLayout) :
    Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        relativeLayout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {

    }

    override fun onAnimationRepeat(animation: Animation) {

    }

}
