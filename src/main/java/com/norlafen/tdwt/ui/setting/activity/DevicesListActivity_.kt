/*
 * Extends DevicesListActivity so its views and click handlers are bound through the
 * AndroidAnnotations view-change notifier, and offers builders for intents that launch it.
 * onCreate makes its own notifier current, registers itself on it, runs the parent onCreate,
 * restores the previous notifier and then sets the layout. Every setContentView overload fires the
 * notifier, which calls onViewChanged to look up the RecyclerView, attach debounced click handlers
 * and finally run init. IntentBuilder_ chooses how to start the screen from the object it was
 * built with.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class DevicesListActivity_ : DevicesListActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    public override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier hands back whichever notifier was current. The registration inside init_
        // lands on onViewChangedNotifier_ because it is current at that moment, and the old
        // notifier is put back afterwards.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Binding happens only here, after the parent onCreate has run, because this call reaches
        // the overridden setContentView, which notifies the listener and so triggers onViewChanged
        // and init.
        setContentView(com.norlafen.tdwt.R.layout.activity_devices_list)
    }

    override fun <T : View> internalFindViewById(id: Int): T = findViewById(id)

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies after the content is set, so calling setContentView again re-runs
     * onViewChanged, rebinding views and calling init a second time.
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

    companion object {
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_.IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_.IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    /**
     * Returns null for a class that was never put, and the cast is unchecked.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T = beans_[clazz] as T

    override fun <T : Any?> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // The cast to a non-null RecyclerView throws if the layout has no view with this id.
        // headLeft and titleRight are optional and get no listener when absent.
        recyclerview = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.recyclerview) as androidx.recyclerview.widget.RecyclerView
        val view_headLeft = hasViews.internalFindViewById<View>(com.norlafen.tdwt.R.id.headLeft)
        val view_titleRight = hasViews.internalFindViewById<View>(com.norlafen.tdwt.R.id.titleRight)
        view_headLeft?.setOnClickListener {
            // Clicks for which NoDoubleClickUtils.isDoubleClick reports true are dropped before
            // reaching the handler.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                headLeft()
            }
        }
        view_titleRight?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                titleRight()
            }
        }
        // init runs last so it can rely on recyclerview already being assigned.
        init()
    }

    /**
     * ActivityIntentBuilder class for building Intent which can be used to start
     * [com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_].
     * To start it, you may use [startForResult(requestCode)][.startForResult] method,
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: Fragment? = null

        constructor(context: Context) : super(context, com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_::class.java) {
        }

        /**
         * The fragment's activity becomes the builder's context, while the fragment itself is kept
         * so that startForResult delivers the result to it.
         */
        constructor(fragment: android.app.Fragment) : super(fragment.activity, com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: Fragment) : super(fragment.activity, com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Precedence is support fragment, then platform fragment, then an Activity context; any
         * other context starts without a result, so requestCode is lost.
         */
        override fun startForResult(requestCode: Int): org.androidannotations.api.builder.PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity,
                        intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return org.androidannotations.api.builder.PostActivityStarter(context)
        }

    }

}
