/*
 * Wraps PrivacySettingActivity with AndroidAnnotations plumbing: view binding, click wiring, a
 * bean map and an intent builder. onCreate points the library's global notifier at this activity's
 * own notifier while registering itself as a listener, then restores the previous notifier. Every
 * setContentView overload notifies onViewChanged after it runs. onViewChanged looks up the views,
 * attaches listeners only to views that exist, and finally calls init(). IntentBuilder_ launches
 * the activity from a context or from either kind of fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class PrivacySettingActivity_ : PrivacySettingActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier; the setContentView overloads fire it, and init_ registers this
     * activity with it.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Keyed by class, so a second putBean for the same class replaces the first.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap makes registrations during init_ and super.onCreate land on this activity's
        // notifier instead of whichever one was global before.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restored before setContentView; notifying still works because the overloads call the
        // instance field directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Triggers onViewChanged, so views and listeners are bound after onCreate. Calling
        // setContentView again rebinds them and runs init() again.
        setContentView(R.layout.activity_privacy_setting)
    }

    /**
     * Returns null when the id is not in the current layout, which is why onViewChanged
     * null-checks each view.
     */
    override fun <T: View> internalFindViewById(id: Int) = findViewById<T>(id)

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context) : super(context, PrivacySettingActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(fragment.activity, PrivacySettingActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, PrivacySettingActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context. Only the first match starts the activity, so results go to that fragment or
            // activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_?.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_?.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult((context as Activity?)!!,
                        intent, requestCode, lastOptions)
            } else {
                // A context that is not an Activity cannot receive a result, so requestCode is
                // dropped and the activity is simply started.
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    companion object {
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    override fun<T> getBean(beanClass: Class<T>) : T {
        // A class with no stored bean yields null through this unchecked cast.
        return beans_[beanClass] as T;
    }

    override fun<T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each lookup replaces the previous field value, so a layout without the id leaves the
        // field null.
        switchBgNotification = hasViews.internalFindViewById(R.id.switchBgNotification)
        title = hasViews.internalFindViewById(R.id.title)
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft) 
        val view_privacyAgreeRL = hasViews.internalFindViewById<View?>(R.id.privacyAgreeRL) 
        // Views missing from the layout get no listener instead of causing a crash.
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(PrivacyHeadLeftClickListener(this))
        }
        if (view_privacyAgreeRL != null) {
            view_privacyAgreeRL.setOnClickListener(PrivacyAgreeClickListener(this))
        }
        if (switchBgNotification != null) {
            // The switch's new checked state goes straight to switchBgNotification(b). Any change
            // the code itself makes to the switch after this point also fires the listener.
            switchBgNotification!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                    this@PrivacySettingActivity_.switchBgNotification(b)
                }
            })
        }
        // Runs last, so init() sees every bound field and attached listener.
        init()
    }
}
