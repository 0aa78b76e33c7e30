/*
 * Extends BdParmSetActivity with view binding, click wiring, a bean map and a builder for
 * launching the screen. In onCreate it makes its own OnViewChangedNotifier the current one,
 * registers itself, runs the parent onCreate, restores the prior notifier and then sets the
 * layout. Every setContentView overload fires the notifier, which calls onViewChanged to look up
 * views, attach click listeners and call init. The nested IntentBuilder_ and the companion intent
 * functions start this activity from a Context or from either kind of Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class BdParmSetActivity_ : BdParmSetActivity ( ) , BeanHolder , HasViews , OnViewChangedListener  {
    override   fun onCreate (savedInstanceState : Bundle? ){
        // The static current notifier is swapped for this activity's own so that registerListener
        // attaches to it. Restoring the previous one after super.onCreate leaves the static
        // notifier as it was before this call.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier ( onViewChangedNotifier )
        registerListener (savedInstanceState )
        super .onCreate (savedInstanceState )
        OnViewChangedNotifier.replaceNotifier ( previousNotifier )
        // Runs after the notifier is restored. The overridden setContentView below notifies
        // onViewChangedNotifier, which triggers onViewChanged, so views are bound and init is
        // called.
        setContentView ( R.layout.activity_bd_parameter_set )
    }

    /**
     * Set up at construction, so it exists before onCreate uses it; it holds the listener added by
     * registerListener.
     */
    private   val  onViewChangedNotifier  :  OnViewChangedNotifier  = OnViewChangedNotifier ( )

    
    override fun < T : View > internalFindViewById (id : Int) : T  {
        return findViewById<T>(id )
    }

    /**
     * savedInstanceState is not read. The call registers on whichever notifier is currently
     * static, which is why onCreate swaps notifiers first.
     */
    private   fun  registerListener (savedInstanceState :Bundle? )  {
        OnViewChangedNotifier.registerOnViewChangedListener ( this )
    }

    /**
     * Each overload notifies only after the parent call, so the views exist when onViewChanged
     * looks them up. Calling any overload again reruns onViewChanged, which rebinds the fields and
     * calls init again.
     */
    override   fun  setContentView (layoutResID : Int )  {
        super .setContentView (layoutResID )
        onViewChangedNotifier.notifyViewChanged ( this )
    }

    override   fun  setContentView (view : View ?, params : ViewGroup.LayoutParams? )  {
        super .setContentView (view , params )
        onViewChangedNotifier.notifyViewChanged ( this )
    }

    override   fun  setContentView (view : View ? )  {
        super .setContentView (view )
        onViewChangedNotifier.notifyViewChanged ( this )
    }

    
    class IntentBuilder_ : ActivityIntentBuilder< IntentBuilder_> {

        private var fragment_ : android.app.Fragment ?= null
        private var fragmentSupport_ : androidx.fragment.app.Fragment ? = null

        constructor(context : Context  ) : super(context, BdParmSetActivity_::class.java ) {
        }

        constructor(fragment : android.app.Fragment ) : super(fragment.activity , BdParmSetActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment : androidx.fragment.app.Fragment ) : super(fragment.activity , BdParmSetActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Launch order is the support fragment if set, else the platform fragment, else the
         * context as an Activity through ActivityCompat. A non-Activity context falls back to
         * startActivity, which delivers no result for requestCode. The support fragment path does
         * not pass lastOptions.
         */
        override   fun startForResult (requestCode : Int ):PostActivityStarter{
            fragmentSupport_?.startActivityForResult (intent, requestCode) ?: run {
                fragment_?.startActivityForResult (intent, requestCode, lastOptions)?: run {
                    if(  context is Activity ) {
                        ActivityCompat.startActivityForResult ( (context as Activity), intent, requestCode , lastOptions)
                    } else {
                        context.startActivity (intent , lastOptions)
                    }
                }
            }
            return PostActivityStarter( context)
        }

    }

    /**
     * Keyed by class. A putBean with the same class replaces the earlier entry, and getBean for a
     * class never put reads null from the map.
     */
    private val beans = HashMap< Class< * > ,  Any?>()

    override fun < T  > getBean(clazz: Class<T> ):T  {
        return beans[clazz] as T
    }

    override fun < T   > putBean(clazz: Class<T>, bean : T ) {
        beans.put(clazz , bean)
    }

    /**
     * Ids absent from the layout yield null, and the ?. calls then skip attaching a listener. init
     * runs last, so it sees every field assigned here. Three of the views are held only in locals
     * and are used just for their listeners.
     */
    override   fun  onViewChanged (view : HasViews )  {
        positionUpRL = view.internalFindViewById(R.id.position_up_rl  )
        sosRL = view.internalFindViewById(R.id.sos_rl  )
        operatingModeRL = view.internalFindViewById(R.id.operating_mode_rl  )
        rnssSetRL = view.internalFindViewById(R.id.rnss_set_rl  )
        title = view.internalFindViewById(R.id.title  )
        verName = view.internalFindViewById(R.id.ver_name  )
        verTip = view.internalFindViewById(R.id.ver_tip  )

        val view_okRL : View ?= view.internalFindViewById(R.id.iv_device_report_peace  )
        val view_bluetoothNameRL : View ?= view.internalFindViewById(R.id.bluetooth_name_rl  )
        val view_headLeft : View ?= view.internalFindViewById(R.id.layout_back  )

        positionUpRL?.setOnClickListener ( PositionUpRLClickListener (this  ))
        sosRL?.setOnClickListener ( SosRLClickListener (this  ))
        view_okRL?.setOnClickListener ( OkRLClickListener (this  ))
        operatingModeRL?.setOnClickListener ( OperatingModeRLClickListener (this  ))
        view_bluetoothNameRL?.setOnClickListener ( BluetoothNameRLClickListener (this  ))
        rnssSetRL?.setOnClickListener ( RnssSetRLClickListener (this  ))
        view_headLeft?.setOnClickListener ( BdParmSetHeadLeftClickListener (this  ))
        init ( )
    }

    /**
     * Three entry points matching the IntentBuilder_ constructors; a fragment-based builder takes
     * its context from the fragment's activity.
     */
    companion object {
        @JvmStatic
        fun intent(context : Context  ) : IntentBuilder_ {
            return  IntentBuilder_ ( context  )
        }
        @JvmStatic
        fun intent(fragment : android.app.Fragment  ) : IntentBuilder_ {
            return  IntentBuilder_ ( fragment)
        }
        @JvmStatic
        fun intent(fragment : androidx.fragment.app.Fragment ) : IntentBuilder_ {
            return IntentBuilder_( fragment )
        }


    }

}
