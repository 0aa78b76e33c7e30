/*
 * Extends SearchBluetoothActivity to bind its views, wire a click handler, run init() and route
 * results once its layout is set. In onCreate it swaps its own notifier in, and init_ registers
 * the activity as a listener on it. Later, setting the content view fires onViewChanged through
 * that notifier. The nested IntentBuilder_ starts this activity from a Context, a platform
 * Fragment or an AndroidX Fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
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

class SearchBluetoothActivity_ : SearchBluetoothActivity(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Owned by this instance, so only listeners registered while it is the current notifier
     * receive the calls made from the setContentView overloads.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The previous notifier is kept so it can be put back after super.onCreate, leaving the
        // static current notifier as it was before this activity was created.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Called after super.onCreate has returned, and this call is what triggers onViewChanged,
        // which in turn runs init().
        setContentView(R.layout.activity_search_bluetooth)
    }

    /**
     * onViewChanged uses this through HasViews; it yields null when the current layout has no view
     * with the id.
     */
    public override fun <T: View?> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Every overload notifies after the base call, so any later content change reruns
     * onViewChanged and calls init() again.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    companion object {

        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, SearchBluetoothActivity_::class.java)

        /**
         * fragment.activity is used as the context, so the fragment must already be attached when
         * the builder is made.
         */
        constructor(fragment: Fragment) : super(fragment.activity, SearchBluetoothActivity_::class.java) {
            this.fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, SearchBluetoothActivity_::class.java) {
            this.fragmentSupport_ = fragment
        }

        /**
         * Launch order is: AndroidX fragment first, then platform fragment, then an Activity
         * context; any other context uses plain startActivity, which ignores requestCode and
         * returns no result.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport_ = this.fragmentSupport_
            if (fragmentSupport_ != null) {
                // This path passes lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                val fragment_ = this.fragment_
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            return PostActivityStarter(context)
        }
    }

    /**
     * getBean returns null for a class that was never put, and putBean with the same class
     * replaces the earlier bean.
     */
    private val beans_ = mutableMapOf<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun <T: Any?> getBean(clazz: Class<T>): T? = beans_[clazz] as T

    override fun <T: Any?> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * Lookups leave a field null when the layout lacks that id, and the click listener is attached
     * only when headLeft was found.
     */
    override fun onViewChanged(hasViews: HasViews) {
        myDeviceTv = hasViews.internalFindViewById(R.id.my_device_tv)
        myDeviceRv = hasViews.internalFindViewById(R.id.my_device_rv)
        otherDeviceRv = hasViews.internalFindViewById(R.id.other_device_rv)
        headLeft = hasViews.internalFindViewById(R.id.headLeft)
        title = hasViews.internalFindViewById(R.id.title)
        if (headLeft != null) {
            headLeft?.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    this@SearchBluetoothActivity_.headLeft()
                }
            })
        }
        // Called last, so init() sees every field this method assigns.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 10 is forwarded, passing just resultCode; the returned Intent is not
        // handed on.
        if (requestCode == 10) {
            result(resultCode)
        }
    }
}
