/*
 * Sends clicks on the iv_device_report_peace view to okRL on BdParmSetActivity_, dropping those
 * that NoDoubleClickUtils counts as double clicks. Each click builds a join point from the
 * companion's static part, which preClinit fills in once when the companion initialises. The
 * advice then decides whether to proceed, and the body makes the call.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  OkRLClickListener : android.view.View.OnClickListener  {

    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        // The same join point object is passed both as a JoinPoint and, cast, as a
        // ProceedingJoinPoint; the body receives the latter.
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , OkRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$3", "android.view.View", "view", "", "void"), 134)
        }

        init {
            preClinit( )
        }

        private  fun onClickAroundBody1Advice(listener : OkRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            // When isDoubleClick returns true the click is silently ignored and okRL is not
            // called.
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : OkRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.okRL ( )
        }
    }

}
