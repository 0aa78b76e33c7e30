/*
 * Forwards clicks on the bluetooth_name_rl view of BdParmSetActivity_ to its bluetoothNameRL
 * method, filtering out rapid repeats. onClick builds an AspectJ join point from a static part set
 * once in the companion's init, then hands it with the AspectClick instance to the advice
 * function. The advice consults NoDoubleClickUtils.isDoubleClick, and only a false result lets the
 * body run.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.view.View

import com.norlafen.tdwt.util.AspectClick
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.runtime.reflect.Factory

internal class  BluetoothNameRLClickListener : android.view.View.OnClickListener  {

    /**
     * Kept for the listener's lifetime so the companion body can reach the activity through
     * listener.activity.
     */
    private  val activity    : BdParmSetActivity_

    constructor(activity : BdParmSetActivity_  ) {
        this. activity = activity
    }


    override   fun  onClick (view : View?)  {
        val point = Factory.makeJP(onClickStaticPart, this , this , view )
        onClickAroundBody1Advice(  this , view, point, AspectClick.aspectOf ( ), point as ProceedingJoinPoint )
    }


    companion object {

        private  var onClickStaticPart  : JoinPoint.StaticPart ?= null

        private  fun preClinit ( ) {
            var factory  = Factory  (   "BdParmSetActivity_.java" , BluetoothNameRLClickListener::class.java)
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.setting.activity.BdParmSetActivity_\$5", "android.view.View", "view", "", "void"), 154)
        }

        init {
            preClinit( )
        }

        /**
         * rootAspect and joinPoint go unread; a click judged a double click is dropped with no
         * other effect.
         */
        private  fun onClickAroundBody1Advice(listener : BluetoothNameRLClickListener, view :View?, joinPoint :org.aspectj.lang.JoinPoint,  rootAspect :AspectClick,  proceedingJoinPoint : ProceedingJoinPoint) {
            if(  !(NoDoubleClickUtils.isDoubleClick( )) ) {
                onClickAroundBody0( listener , view, proceedingJoinPoint )
            }
        }

        @Suppress("UNUSED_PARAMETER")
        private  fun onClickAroundBody0(listener : BluetoothNameRLClickListener, view :View?, joinPoint : JoinPoint )  {
            listener.activity.bluetoothNameRL ( )
        }
    }

}
