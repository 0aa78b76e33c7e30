/*
 * Binds the cost description screen to its layout and provides its launch builder. onCreate makes
 * this activity's notifier current while registering itself, restores the previous notifier, and
 * then sets the layout. Setting the layout calls notifyViewChanged, which leads to onViewChanged.
 * That callback binds title, attaches a debounced click handler to the back view and then calls
 * init(). Launching goes through the companion intent() methods and IntentBuilder_, and beans are
 * kept in a map keyed by class.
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

class CostDescriptionActivity_ : CostDescriptionActivity(), HasViews, OnViewChangedListener,
    BeanHolder {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap covers only init_ and super.onCreate, so the registration lands on
        // onViewChangedNotifier_ and not on whichever notifier was current before.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // title is a lateinit field, so it can only be used after this call has bound it through
        // onViewChanged.
        setContentView(R.layout.activity_cost_description)
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Resolves ids for onViewChanged, casting the result to whatever view type the caller asks
        // for.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Every overload notifies after the content changes, so a later setContentView rebinds title
     * and calls init() again.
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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, CostDescriptionActivity_::class.java) {}
        /**
         * A null fragment fails at the assertion. The fragment's host activity is passed up as the
         * context.
         */
        constructor(fragment: Fragment?) : super(
            fragment!!.activity,
            CostDescriptionActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment?) : super(
            fragment!!.activity,
            CostDescriptionActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * The first available source starts the activity: support fragment, then platform
         * fragment, then an Activity context. For example, a plain application context reaches
         * startActivity, where no result comes back and requestCode is dropped.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity),
                    intent,
                    requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            // The returned starter wraps the builder's context, not the fragment.
            return PostActivityStarter(context)
        }
    }

    companion object {
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    /**
     * Looks up the bean stored by putBean for the same class. An unknown class yields null.
     */
    override fun <T> getBean(clazz: Class<T?>): T {
        return beans_[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T?>, bean: T) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        title = hasViews.internalFindViewById(R.id.title)
        // The back view is only needed for its listener, so it is held in a local variable instead
        // of a field.
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Ignore repeated taps in quick succession
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        // init() runs after title is assigned because it writes to title.
        init()
    }
}
