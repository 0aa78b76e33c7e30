package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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

/**
 * Binds the title and the back handler declared on PrivacyProtocolActivity, and offers intent
 * builders for this screen.
 */
class PrivacyProtocolActivity_ : PrivacyProtocolActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(bundle: Bundle?) {
        // Route view-change notifications to this activity while the superclass initializes
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Registers on the temporarily installed notifier before super.onCreate, so the listener
        // is added to this activity's own notifier.
        init_(bundle)
        super.onCreate(bundle)
        // Restores the previous notifier so it stays unchanged outside this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Triggers onViewChanged through the overridden setContentView, which assigns title before
        // init() sets its text.
        setContentView(R.layout.activity_privacy_protocol)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(bundle: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies, so every setContentView call rebinds title and runs init() again.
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

    override fun <T> getBean(
        clazz: Class<T>): T {
        // The cast is unchecked, and an absent class returns null.
        return beans_[clazz] as T
    }

    override fun <T> putBean(
        clazz: Class<T>,
        bean: T?) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Null when the layout has no view with this id; init() dereferences title, so the layout
        // must contain it.
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener {
                // Repeated clicks, as judged by NoDoubleClickUtils, are ignored so finish() is not
                // called twice.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: android.app.Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        constructor(context: Context) : super(context, PrivacyProtocolActivity_::class.java)
        constructor(fragment: android.app.Fragment) : super(fragment.activity, PrivacyProtocolActivity_
        ::class.java) {
            fragment_ = fragment
        }
        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, PrivacyProtocolActivity_
        ::class.java) {
            fragmentSupport_ = fragment
        }
        /**
         * Order is support fragment, platform fragment, Activity. A non-Activity context only gets
         * startActivity, so requestCode is unused there.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult((context as Activity?)!!, intent, requestCode, lastOptions)
            } else {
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

}
