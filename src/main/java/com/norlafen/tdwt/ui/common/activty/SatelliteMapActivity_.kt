/*
 * Wraps SatelliteMapActivity with AndroidAnnotations view binding: it inflates
 * activity_satellite_map, assigns the sky view, title, time, per-system total labels and their row
 * layouts to superclass fields, wires headLeft, then calls init(). In onCreate, the static current
 * notifier is replaced by this activity's own while init_ registers on it, then restored after
 * super.onCreate. The closing setContentView call fires that notifier and so reaches
 * onViewChanged. The nested IntentBuilder_ and the companion intent(...) overloads create the
 * launch Intent for this class from a Context or either kind of fragment. The bean map serves
 * BeanHolder lookups by class.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.view.GnssSkyView
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SatelliteMapActivity_ : SatelliteMapActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping before init_ is what routes this activity's registration to
        // onViewChangedNotifier_ rather than to whatever notifier was current.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restores the earlier notifier so that later registrations elsewhere do not land on this
        // activity's instance.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // The overridden setContentView notifies listeners, so all view fields are bound and
        // init() has run by the end of onCreate.
        setContentView(R.layout.activity_satellite_map)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Null when the id does not exist in the inflated content.
        return findViewById(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Must run while onViewChangedNotifier_ is the current notifier, which onCreate arranges
        // just before calling it.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Notifying after super means the views are already in place. A later call with another
        // layout re-runs onViewChanged and init().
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

        constructor(context: Context) : super(context, SatelliteMapActivity_::class.java)

        /**
         * Passes the fragment's host activity as the builder's context and keeps the fragment so
         * that startForResult can route through it.
         */
        constructor(fragment: android.app.Fragment) : super(fragment.activity, SatelliteMapActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, SatelliteMapActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Tried in order: support fragment, framework fragment, Activity context, plain Context.
         * For example, a builder made from an application Context reaches the last branch and
         * starts without a request code, so no result is delivered.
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
            // Built from the context, even when a fragment performed the start.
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

    /**
     * Holds at most one bean per class key.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun <T> getBean(beanClass: Class<T>): T {
        // Unchecked cast: a missing key yields null rather than an error.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Any of these lookups yields null when its id is not in activity_satellite_map.
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        gnssSkyView = hasViews.internalFindViewById<GnssSkyView>(R.id.gnssSkyView)
        mixTotal = hasViews.internalFindViewById<TextView>(R.id.mixTotal)
        usaTotal = hasViews.internalFindViewById<TextView>(R.id.usaTotal)
        russiaTotal = hasViews.internalFindViewById<TextView>(R.id.russiaTotal)
        euTotal = hasViews.internalFindViewById<TextView>(R.id.euTotal)
        china_total = hasViews.internalFindViewById<TextView>(R.id.china_total)
        time = hasViews.internalFindViewById<TextView>(R.id.time)
        bgRL = hasViews.internalFindViewById<RelativeLayout>(R.id.bgRL)
        chinaLL = hasViews.internalFindViewById<LinearLayout>(R.id.chinaLL)
        usaLL = hasViews.internalFindViewById<LinearLayout>(R.id.usaLL)
        russiaLL = hasViews.internalFindViewById<LinearLayout>(R.id.russiaLL)
        euLL = hasViews.internalFindViewById<LinearLayout>(R.id.euLL)
        mixLL = hasViews.internalFindViewById<LinearLayout>(R.id.mixLL)
        @Suppress("USELESS_CAST") val view_headLeft = hasViews.internalFindViewById<View?>(R.id.headLeft)
        // With no headLeft view, nothing is attached, and the remaining binding and init() still
        // run.
        view_headLeft?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view : View) {
                    // Ignore rapid repeated clicks
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    headLeft()
                }
        })

        // Called only after every field above is set and the back click is wired, so init() can
        // use them.
        init()
    }

}
