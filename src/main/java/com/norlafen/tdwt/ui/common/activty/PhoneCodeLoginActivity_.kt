/*
 * Binds PhoneCodeLoginActivity to the activity_phone_code_login layout and starts its logic once
 * views exist. onCreate registers this instance on its own OnViewChangedNotifier, runs the parent
 * onCreate, restores the previous global notifier and then sets the content view. Each
 * setContentView overload notifies, which runs onViewChanged: it looks up the views, attaches
 * double-click-guarded click handlers for resend and login, and calls init last. IntentBuilder_
 * and the companion intent functions build the launch intent from a Context, a platform Fragment
 * or a support Fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class PhoneCodeLoginActivity_ : PhoneCodeLoginActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Fields are filled before init because init reads verificCodeBtn, verifyCode and phoneTv.
     */
    override fun onViewChanged(hasViews: HasViews) {
        verificCodeBtn = hasViews.internalFindViewById(R.id.verificCodeBtn)
        verifyCode = hasViews.internalFindViewById(R.id.verifyCode)
        phoneTv = hasViews.internalFindViewById(R.id.phoneTv)
        // A missing id leaves that view without a click handler instead of failing.
        val view_verificCodeBtn = hasViews.internalFindViewById<View>(R.id.verificCodeBtn)
        val view_codeLogin = hasViews.internalFindViewById<View>(R.id.codeLogin)
        if (view_verificCodeBtn != null) {
            view_verificCodeBtn.setOnClickListener {
                // NoDoubleClickUtils drops rapid repeat taps, so one tap sends one code request or
                // one login attempt.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    verificCodeBtn()
                }
            }
        }
        if (view_codeLogin != null) {
            view_codeLogin.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    codeLogin()
                }
            }
        }
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping the global notifier makes the registration in init_ land on this instance's
        // notifier; restoring it afterwards keeps later registrations from other screens off this
        // one.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after super.onCreate, so onViewChanged and therefore init run only once the base
        // activity is created.
        setContentView(R.layout.activity_phone_code_login)
    }

    /**
     * Every overload notifies, so calling any of them again re-runs onViewChanged and init, which
     * starts another timer and adds more observers.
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

    /**
     * Holds beans keyed by class; getBean returns null for an absent type, and its unchecked cast
     * surfaces a wrong type only where the value is used.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun <T> getBean(type: Class<T>): T? {
        return beans_[type] as T?
    }

    override fun <T> putBean(type: Class<T>, o: T?) {
        beans_[type] = o
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<View>(id) as T?
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, PhoneCodeLoginActivity_::class.java)
        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.getActivity(), PhoneCodeLoginActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        constructor(fragment: android.app.Fragment) : super(fragment.getActivity(), PhoneCodeLoginActivity_::class.java) {
            fragment_ = fragment
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context; a
         * plain context falls back to startActivity, which ignores requestCode, so no result comes
         * back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter? {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    companion object {
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(supportFragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }
    }
}
