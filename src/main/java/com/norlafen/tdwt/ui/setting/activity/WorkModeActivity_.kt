/*
 * Extends WorkModeActivity so that, once activity_work_mode is set, two edit texts, a button and
 * the title are bound to superclass fields. Tap handlers are attached to the button and the
 * head-left view, and then init() is called. The binding is driven by a per-instance notifier:
 * onCreate makes it current around super.onCreate so this activity registers on it, and every
 * setContentView overload fires it, reaching onViewChanged. Beans live in a class-keyed map, and
 * the nested builder with the companion intent methods launches the screen from a context or from
 * either kind of fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class WorkModeActivity_ : WorkModeActivity(), BeanHolder, HasViews,
    OnViewChangedListener {
    private val onViewChangedNotifier = OnViewChangedNotifier()

    public override fun onCreate(bundle: Bundle?) {
        // Swapping in this notifier before super.onCreate is what lets registerListener attach to
        // it. The swap is undone right after, so other components created later register on their
        // own notifier.
        val previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier)
        registerListener(bundle)
        super.onCreate(bundle)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // Runs after the previous notifier is restored, so the notification reaches only this
        // activity's onViewChanged, once super.onCreate has completed.
        setContentView(R.layout.activity_work_mode)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Fires on each call, so setting content again rebinds all fields and calls init() once
        // more.
        onViewChangedNotifier.notifyViewChanged(this)
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
        onViewChangedNotifier.notifyViewChanged(this)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        onViewChangedNotifier.notifyViewChanged(this)
    }

    private fun registerListener(bundle: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * A put with an existing type overwrites the earlier bean, and getBean returns null for a type
     * never put.
     */
    private val beans: MutableMap<Class<*>, Any?> = HashMap()
    override fun <T> getBean(type: Class<T>): T? {
        return beans[type] as T?
    }

    override fun <T> putBean(type: Class<T>, bean: T) {
        beans[type] = bean
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    override fun onViewChanged(hasViews: HasViews) {
        rdssET = hasViews.internalFindViewById<EditText>(R.id.rdssET)
        rnssET = hasViews.internalFindViewById<EditText>(R.id.rnssET)
        implementBtn = hasViews.internalFindViewById<Button>(R.id.implementBtn)
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        // The check is on the field itself, so a layout without implementBtn simply gets no button
        // handler. The method implementBtn() shares its name with this field.
        if (implementBtn != null) {
            implementBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Ignore rapid repeated taps
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@WorkModeActivity_.implementBtn()
                    }
                }
            })
        }
        // Unlike the button, the head-left handler uses a safe call on a local and is skipped when
        // the view is missing.
        view_headLeft?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    this@WorkModeActivity_.headLeft()
                }
            }
        })
        // Runs after both handlers are attached and all four fields are set, some possibly to
        // null.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        /**
         * The context may be null and is passed unchanged to the base builder.
         */
        constructor(context: Context?) : super(context, WorkModeActivity_::class.java) {}
        constructor(fragment: Fragment) : super(
            fragment.activity,
            WorkModeActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            WorkModeActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an Activity context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Example: a builder made by intent(supportFragment) sends the result to that
            // fragment. One made by intent(applicationContext) falls through to the plain
            // startActivity branch and ignores requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity, intent, requestCode,
                    lastOptions
                )
            } else {
                context.startActivity(intent, lastOptions)
            }
            // Built from the builder's context even in the fragment branches, where that context
            // is the fragment's activity.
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
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }
}
