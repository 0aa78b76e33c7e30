/*
 * The concrete password screen. `onCreate` points the view-change notifier at this activity, then
 * `setContentView` inflates the layout and fires `onViewChanged`. That callback fills the lateinit
 * fields, attaches the repeat-filtered confirm and skip listeners, and finally calls `init`. Any
 * later `setContentView` call repeats the binding and `init`. The nested `IntentBuilder_` and the
 * companion `intent` factories build the launch from a context, a platform fragment or a support
 * fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class PwdSetActivity_ : PwdSetActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Owned by this instance. Every `setContentView` overload notifies it, which leads to
     * `onViewChanged`.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Per-activity store keyed by class, used only through `getBean` and `putBean`.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // `replaceNotifier` returns the notifier in force, so `init_` registers this activity with
        // its own notifier. The previous notifier is put back afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Inflation comes after `super.onCreate`, so `init` runs at the end of `onCreate`, once
        // the views exist.
        setContentView(R.layout.activity_set_password)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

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

    /**
     * A class with no stored bean yields null through the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(key: Class<T>): T {
        return beans_[key] as T
    }

    override fun <T> putBean(key: Class<T>, value: T) {
        beans_[key] = value
    }

    /**
     * The three EditText ids must exist in the layout, because a missing one leaves its field
     * unassigned and `init` fails on first access. A missing skip button only skips its listener.
     */
    override fun onViewChanged(views: HasViews) {
        views.internalFindViewById<EditText>(R.id.initialPwdEt)?.let { initialPwdEt = it }
        views.internalFindViewById<EditText>(R.id.pwdEt)?.let { pwdEt = it }
        views.internalFindViewById<EditText>(R.id.oldPwd)?.let { oldPwd = it }
        val jumpButton = views.internalFindViewById<Button>(R.id.jumpBtn)
        jumpButton?.let { jumpBtn = it }
        // `okBtn` is looked up as a plain View, so any view type with that id gets the listener.
        val view = views.internalFindViewById<View>(R.id.okBtn)
        view?.setOnClickListener(PwdSetActivityOkClickListener(this))
        jumpButton?.setOnClickListener(PwdSetActivityJumpClickListener(this))
        // Called last, so every field `init` touches is already bound.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_?> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, PwdSetActivity_::class.java) {}
        /**
         * A null fragment throws at the `!!` before the builder is made; the support-fragment
         * constructor behaves the same way.
         */
        constructor(fragment: Fragment?) : super(
            fragment!!.activity,
            PwdSetActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment?) : super(
            fragment!!.activity, PwdSetActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Launch priority is support fragment, then platform fragment, then an Activity context.
         * Otherwise plain `startActivity` is used and `requestCode` is dropped, so no result comes
         * back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity), intent, requestCode,
                    lastOptions
                )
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
        fun intent(supportFragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }
}
