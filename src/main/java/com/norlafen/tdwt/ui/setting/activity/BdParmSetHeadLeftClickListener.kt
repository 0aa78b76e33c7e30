/*
 * Click handler for the layout_back view of BdParmSetActivity_, calling its headLeft method.
 * onClick wraps the click in an AspectJ join point built from a static part that the companion
 * prepares once, then passes it to an around-advice step. That step asks
 * NoDoubleClickUtils.isDoubleClick and drops the click when it returns true; otherwise the body
 * calls the activity.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  BdParmSetHeadLeftClickListener : android.view.View.OnClickListener  {

    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        // The static part is set in the companion init, which runs when the companion is first
        // used, so it is in place by the time any click reads it.
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , BdParmSetHeadLeftClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$7", "android.view.View", "view", "", "void"), 174)
        }

        init {
            preClinit( )
        }

        private  fun onClickAroundBody1Advice(listener : BdParmSetHeadLeftClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            // The AspectClick instance and joinPoint are passed in but not read here; the
            // double-click check alone decides whether headLeft runs.
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : BdParmSetHeadLeftClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.headLeft ( )
        }
    }

}
