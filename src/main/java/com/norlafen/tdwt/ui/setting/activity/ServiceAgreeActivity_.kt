/*
 * Extends ServiceAgreeActivity so that, once the activity_service_agree layout is set, four text
 * views and the title are found and stored in superclass fields, the head-left view gets a tap
 * handler, and init() runs. onCreate makes a per-instance notifier current around super.onCreate
 * so this activity registers on it. Every setContentView overload then fires that notifier, which
 * calls back into onViewChanged. A class-keyed map holds beans, and the nested builder with the
 * companion intent methods starts the screen from a context, a platform fragment or a support
 * fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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

class ServiceAgreeActivity_ : ServiceAgreeActivity(), BeanHolder,
    HasViews, OnViewChangedListener {
    /**
     * Each instance has its own notifier: onCreate registers onViewChanged on it, and every
     * setContentView overload triggers it.
     */
    private val onViewChangedNotifier = OnViewChangedNotifier()

    public override fun onCreate(bundle: Bundle?) {
        // The notifier is the static current one only while super.onCreate runs, so
        // registerListener lands on it. Restoring the previous one afterwards keeps later
        // registrations elsewhere out of this instance.
        val previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier)
        registerListener(bundle)
        super.onCreate(bundle)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // Runs after the restore, so views are bound and init() is called only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_service_agree)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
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
     * Keyed by class: a putBean with a type already present replaces the earlier bean. getBean for
     * a type never put returns null, and its cast is unchecked.
     */
    private val beans: MutableMap<Class<*>, Any?> = HashMap()
    override fun <T> getBean(type: Class<T>): T? {
        return beans[type] as T?
    }

    override fun <T> putBean(type: Class<T>, bean: T) {
        beans[type] = bean
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Returns null when the id is absent from the current content view.
        return findViewById(id)
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each lookup yields null if the layout lacks that id, and the field takes the null as is.
        serviceAgree3 = hasViews.internalFindViewById<TextView>(R.id.service_agree3)
        serviceAgree7 = hasViews.internalFindViewById<TextView>(R.id.service_agree7)
        serviceAgree14 = hasViews.internalFindViewById<TextView>(R.id.service_agree14)
        serviceAgree16 = hasViews.internalFindViewById<TextView>(R.id.service_agree16)
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        view_headLeft?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    this@ServiceAgreeActivity_.headLeft()
                }
            }
        })
        // Called last, after every field is assigned and the tap handler is attached.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, ServiceAgreeActivity_::class.java) {}
        /**
         * fragment.activity is null for a fragment not attached to an activity, and that null
         * becomes the builder's context.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            ServiceAgreeActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            ServiceAgreeActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(
                        context as Activity, intent, requestCode,
                        lastOptions
                    )
                } else {
                    // The request code is dropped here: a context that is not an Activity can only
                    // start the screen without a result.
                    context.startActivity(intent, lastOptions)
                }
            }
            return PostActivityStarter(context)
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ServiceAgreeActivity_.intent(...) without the
         * Companion qualifier.
         */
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
