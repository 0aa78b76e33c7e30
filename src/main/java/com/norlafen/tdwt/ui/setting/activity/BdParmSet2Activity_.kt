/*
 * Binds the settings screen's views and click handlers for BdParmSet2Activity through
 * AndroidAnnotations, and builds intents that open it. During onCreate this activity registers
 * itself on its own OnViewChangedNotifier. Each later setContentView call fires that notifier,
 * which runs onViewChanged. onViewChanged looks up the views, stores them in the superclass
 * fields, wires debounced click handlers and then calls init(). A nested IntentBuilder_ picks
 * whether a support fragment, a platform fragment or a context launches the screen.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class BdParmSet2Activity_ : BdParmSet2Activity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; only listeners registered while it is the current notifier hear this
     * activity's view changes.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()

    /**
     * Bean store keyed by class; putBean overwrites any earlier bean stored for the same class.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap<Class<*>, Any?>()

    /**
     * The order matters: this notifier is made current before init_ and super.onCreate, so their
     * registrations land here. The previous notifier is restored afterwards so enclosing
     * components keep theirs. Only then does setContentView trigger onViewChanged with the
     * listener already attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val onViewChangedNotifier_previous: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_previous)
        setContentView(R.layout.activity_bd_parameter_set2)
    }

    /**
     * Exposes findViewById through HasViews so onViewChanged can resolve views by id.
     */
    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById<T>(id) as T
    }

    /**
     * Registers on whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView variant re-notifies, so every call reruns onViewChanged and rebinds the
     * fields, listeners and init().
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun <T> getBean(clazz: Class<T>): T {
        return (beans_[clazz] as T)
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * A view id missing from the layout leaves its field null, and its click handler is skipped.
     */
    override fun onViewChanged(hasViews: HasViews) {
        cardNumTv = hasViews.internalFindViewById<TextView?>(R.id.card_num_tv)
        positionReportEt = hasViews.internalFindViewById<EditText?>(R.id.position_report_et)
        sosAfterEt = hasViews.internalFindViewById<EditText?>(R.id.sos_after_et)
        workModePositionIv = hasViews.internalFindViewById<ImageView?>(R.id.work_mode_position_iv)
        workModeSosIv = hasViews.internalFindViewById<ImageView?>(R.id.work_mode_sos_iv)
        workModeAwaitIv = hasViews.internalFindViewById<ImageView?>(R.id.work_mode_await_iv)
        val view_bluetoothNameRL: View? = hasViews.internalFindViewById(R.id.bluetooth_name_rl)
        val view_rnssSetRL: View? = hasViews.internalFindViewById(R.id.rnss_set_rl)
        val view_save: View? = hasViews.internalFindViewById(R.id.save_tv)
        val view_headLeft: View? = hasViews.internalFindViewById(R.id.layout_back)
        // Every handler first asks NoDoubleClickUtils.isDoubleClick and drops the click when that
        // returns true, so rapid repeat taps reach the superclass method at most once.
        if (view_bluetoothNameRL != null) {
            view_bluetoothNameRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                   if (!NoDoubleClickUtils.isDoubleClick()) bluetoothNameRL()}
            })
        }
        if (view_rnssSetRL != null) {
            view_rnssSetRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick())
                        rnssSetRL()
                }
            })
        }
        // The field is re-read with !! inside the same check, because the superclass property is
        // mutable and Kotlin cannot smart-cast it.
        if (cardNumTv != null) {
            cardNumTv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) cardNumTv()}
            })
        }
        if (workModePositionIv != null) {
            workModePositionIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick())
                    workModePositionIv()}
            })
        }
        if (workModeSosIv != null) {
            workModeSosIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick())
                        workModeSosIv()}
            })
        }
        if (workModeAwaitIv != null) {
            workModeAwaitIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) { if (!NoDoubleClickUtils.isDoubleClick())workModeAwaitIv()}
            })
        }
        if (view_save != null) {
            view_save.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick())save()}
            })
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick())
                    headLeft()}
            })
        }
        // init() runs last, so the superclass sees every view field already bound.
        init()
    }

    /**
     * Holds at most one fragment, set by the matching constructor; that fragment takes precedence
     * when starting for a result.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, BdParmSet2Activity_::class.java)
        /**
         * The fragment's host activity becomes the context the intent is built with.
         */
        constructor(fragment: android.app.Fragment?) : super(fragment!!.activity, BdParmSet2Activity_::class.java) {
            fragment_ = fragment
        }
        constructor(fragment: androidx.fragment.app.Fragment?) : super(fragment!!.activity, BdParmSet2Activity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The support fragment is checked first, then the platform fragment, then the context.
         * Only an Activity context can deliver a result. Any other context falls back to
         * startActivity, so requestCode is not passed on.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                } else {
                    context.startActivity(intent, lastOptions)
                }
            }
            // The returned PostActivityStarter wraps the builder's context.
            return PostActivityStarter(context)
        }

    }

    companion object {
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }
}
