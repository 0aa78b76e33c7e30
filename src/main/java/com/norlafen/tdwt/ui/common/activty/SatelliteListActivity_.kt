/*
 * Wraps SatelliteListActivity with AndroidAnnotations view binding: it inflates
 * activity_satellite_list, assigns the looked-up views to the superclass fields, wires the
 * headLeft click, then calls init(). During onCreate, the static current notifier is swapped for
 * this activity's own so that self-registration lands on that instance. Each setContentView
 * overload then fires it, which leads to onViewChanged. IntentBuilder_ and the companion
 * intent(...) factories build the launch Intent from a Context or either fragment type and choose
 * which of them starts it. A class-keyed map backs BeanHolder.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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

class SatelliteListActivity_ : SatelliteListActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Make onViewChangedNotifier_ the static current notifier so that init_ registers this
        // activity on it. The previous one comes back right after super.onCreate so that other
        // components keep theirs.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Goes through the overridden setContentView, so onViewChanged binds the views and runs
        // init() before onCreate returns.
        setContentView(R.layout.activity_satellite_list)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Yields null when the id is not in the current content view.
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Registers on whichever notifier is current at the moment, so this must run between the
        // two replaceNotifier calls in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Notify only after super has installed the content, so lookups find the new views.
        // Calling any overload again re-runs onViewChanged, which rebinds the fields and calls
        // init() once more.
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

        private var fragment_: android.app.Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, SatelliteListActivity_::class.java)

        constructor(fragment: android.app.Fragment) : super(fragment.activity, SatelliteListActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, SatelliteListActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * The support fragment wins, then the framework fragment, then an Activity context. A
         * plain Context falls through to startActivity, which has no requestCode, so no result
         * comes back.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null)
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            else if (fragment_ != null)
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            else if (context is Activity)
                ActivityCompat.startActivityForResult((context as Activity?)!!, intent, requestCode, lastOptions)
            else
                context.startActivity(intent, lastOptions)
            // Wraps the builder's context, not the fragment.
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

    private val beans_ = HashMap<Class<*>, Any?>()

    override fun <T> getBean(beanClass: Class<T>): T {
        // Unchecked cast: a class never given to putBean returns null.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        // A second put for the same class overwrites the first bean.
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        satelliteRV = hasViews.internalFindViewById<RecyclerView>(R.id.satelliteRV)
        topLL = hasViews.internalFindViewById<LinearLayout>(R.id.topLL)
        @Suppress("USELESS_CAST") val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        // If headLeft is absent from the layout, the ?. call attaches no listener.
        view_headLeft?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View) {
                    // Ignore rapid repeated clicks
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    headLeft()
                }
        })

        // Runs last, after every field above is assigned and the click handler is in place.
        init()
    }

}
