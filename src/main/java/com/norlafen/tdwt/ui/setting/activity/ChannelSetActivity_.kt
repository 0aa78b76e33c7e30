/*
 * Subclass of ChannelSetActivity that binds its recycler view, button and title, and adds click
 * handlers once a content view is set. It also keeps beans keyed by class and offers
 * IntentBuilder_ for starting the screen. onCreate installs this activity's notifier, registers as
 * listener, runs the superclass onCreate, restores the earlier notifier, and then sets
 * activity_channel_set. Each setContentView overload notifies, so onViewChanged does the binding
 * and finishes with init().
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class ChannelSetActivity_ : ChannelSetActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The returned previous notifier is restored right after super.onCreate, so only
        // registrations made in between, such as the one in init_, go to onViewChangedNotifier_.
        val previousNotifier_: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // The overridden setContentView notifies onViewChangedNotifier_ after inflation, which
        // leads into onViewChanged.
        setContentView(R.layout.activity_channel_set)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        // The cast to T is unchecked, so a wrong type surfaces only where the result is used, and
        // a missing id yields null.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * The platform call comes before the notification so the views exist when onViewChanged looks
     * them up, and every later call repeats the binding and init().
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

    override fun <T> getBean(clazz: Class<T>): T? {
        // Unchecked cast, and a class never passed to putBean gives null.
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        constructor(context: Context?) : super(context, ChannelSetActivity_::class.java)
        constructor(fragment: Fragment) : super(fragment.activity, ChannelSetActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, ChannelSetActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Fragments win over the context, support Fragment first. A context that is not an
         * Activity falls back to startActivity, which ignores requestCode.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult((context as Activity), intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    /**
     * Initialized with the instance, before onCreate, and a repeated putBean for the same class
     * overwrites the earlier bean.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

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
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    override fun onViewChanged(hasViews: HasViews) {
        recyclerview = hasViews.internalFindViewById<RecyclerView?>(R.id.recyclerview)
        configBtn = hasViews.internalFindViewById<Button?>(R.id.configBtn)
        title = hasViews.internalFindViewById<TextView?>(R.id.title)
        // headLeft and addChannelTv are found as plain Views and not kept in fields, and each gets
        // its listener only if the layout has that id.
        val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        val view_addChannelTv = hasViews.internalFindViewById<View?>(R.id.addChannelTv)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }
        if (view_addChannelTv != null) {
            view_addChannelTv.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    addChannelTv()
                }
            }
        }
        // Like the two listeners above, this is skipped when configBtn is null, and a tap counted
        // as a double click by NoDoubleClickUtils does nothing.
        configBtn?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                configBtn()
            }
        }
        // init() comes after every field is assigned and all listeners are attached.
        init()
    }
}
