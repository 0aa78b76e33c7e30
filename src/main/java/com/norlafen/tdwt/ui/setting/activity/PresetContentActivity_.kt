package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView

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
 * Binds the views and click handlers declared on PresetContentActivity, and offers intent builders
 * for starting this screen.
 */
class PresetContentActivity_ : PresetContentActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(bundle: Bundle?) {
        // Route view-change notifications to this activity while the superclass initializes
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Registers this activity on the temporarily installed notifier, so it is added to
        // onViewChangedNotifier_ and not to whichever notifier was current.
        init_(bundle)
        super.onCreate(bundle)
        // Puts the previous notifier back so later registrations elsewhere do not land on this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the notifier is restored; the overridden setContentView fires onViewChanged,
        // which binds the views and then calls init().
        setContentView(R.layout.activity_preset_msg)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(bundle: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Every setContentView overload notifies, so each call rebinds the views, re-adds the click
     * listeners and runs init() again.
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
        // The cast is unchecked, and a class that was never stored yields null.
        return beans_[clazz] as T
    }

    override fun <T> putBean(
        clazz: Class<T>,
        bean: T?) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // A lookup returns null when the current layout lacks that id, so these fields can end up
        // null.
        customLL = hasViews.internalFindViewById<LinearLayout>(R.id.customLL)
        newMessageET = hasViews.internalFindViewById<EditText>(R.id.newMessageET)
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        recyclerview = hasViews.internalFindViewById<RecyclerView>(R.id.recyclerview)
        addContentBtn = hasViews.internalFindViewById<Button>(R.id.addContentBtn)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener {
                // A click that NoDoubleClickUtils reports as a repeat is dropped, so headLeft()
                // runs once per burst.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }
        if (addContentBtn != null) {
            addContentBtn.setOnClickListener {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    addContentBtn()
                }
            }
        }
        // Called last, so init() sees every view field assigned and both click listeners in place.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: android.app.Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        constructor(context: Context) : super(context, PresetContentActivity_::class.java)
        constructor(fragment: android.app.Fragment) : super(fragment.activity, PresetContentActivity_
        ::class.java) {
            fragment_ = fragment
        }
        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, PresetContentActivity_
        ::class.java) {
            fragmentSupport_ = fragment
        }
        /**
         * Tries a support fragment first, then a platform fragment, then an Activity, so the
         * result reaches the most specific caller. A plain Context falls through to startActivity,
         * where requestCode is unused and no result comes back.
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
