/*
 * Subclass of BdDeviceSendSosActivity that binds the layout's views into the base class's fields
 * and wires their click handlers once content is set. In onCreate it swaps in its own
 * OnViewChangedNotifier, registers itself as a listener, runs the base onCreate, restores the
 * previous notifier and then sets R.layout.activity_bd_device_sos. Each setContentView override
 * notifies that notifier, which calls onViewChanged to look up the views, attach the listeners and
 * finally call init(). A class-keyed map holds beans, and the companion's intent builders start
 * this activity from a Context, a platform Fragment or an AndroidX Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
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

class BdDeviceSendSosActivity_ : BdDeviceSendSosActivity(), BeanHolder, HasViews, OnViewChangedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Listeners registered while the base class is created go to this activity's notifier
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // init_ has to run while this activity's notifier is the current one, so that its
        // registration lands in onViewChangedNotifier_ and not in whatever notifier was active
        // before.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // The previous notifier is put back before setContentView, and setContentView comes last
        // so the views exist when onViewChanged looks them up.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        setContentView(R.layout.activity_bd_device_sos)
    }

    /**
     * Lets onViewChanged fetch views through the HasViews interface; findViewById yields null when
     * the id is not in the current content.
     */
    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView overload calls the platform method first and then notifies, so every
     * content change rebinds the views and runs init() again, not only the one made in onCreate.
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

    /**
     * Unchecked cast; returns null when nothing was stored for the class.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T? {
        return beans_[clazz] as T
    }

    /**
     * A second put for the same class replaces the earlier bean.
     */
    override fun <T : Any?> putBean(clazz: Class<T>, bean: T?) {
        this.beans_.put(clazz, bean)
    }

    /**
     * Any lookup may give null if the layout lacks that id; the wiring below checks for null, and
     * init() is called last so it sees every field already assigned.
     */
    override fun onViewChanged(hasViews: HasViews) {
        frequencyTipsTV = hasViews.internalFindViewById<TextView>(R.id.frequencyTipsTV)
        frequencyET = hasViews.internalFindViewById<EditText>(R.id.frequencyET)
        sosContentET = hasViews.internalFindViewById<EditText>(R.id.sosContentET)
        centerNumber = hasViews.internalFindViewById<EditText>(R.id.centerNumber)
        startBtn = hasViews.internalFindViewById<TextView>(R.id.startBtn)
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        sosContentLL = hasViews.internalFindViewById<LinearLayout>(R.id.sosContentLL)
        val view_headLeft = hasViews!!.internalFindViewById<View>(R.id.headLeft)
        if (startBtn != null) {
            startBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Clicks for which isDoubleClick() returns true are dropped, so they never
                    // reach startBtn().
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    this@BdDeviceSendSosActivity_.startBtn()
                }
            })
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    this@BdDeviceSendSosActivity_.headLeft()
                }
            })
        }
        init()
    }

    /**
     * Per-instance notifier; it only gets the listeners registered while it is swapped in during
     * onCreate.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Storage for getBean and putBean, keyed by Class; null beans are allowed.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    companion object {
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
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

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: Fragment? = null

        constructor(context: Context) : super(context, BdDeviceSendSosActivity_::class.java)
        /**
         * Keeps the fragment so that startForResult launches through it and the result is
         * delivered to that fragment.
         */
        constructor(fragment: Fragment) : super(fragment.activity, BdDeviceSendSosActivity_::class.java) { fragment_ = fragment }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, BdDeviceSendSosActivity_::class.java) { fragmentSupport_ = fragment }

        /**
         * Checked in order: AndroidX fragment, platform fragment, an Activity context, and
         * otherwise a plain start.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                // The support fragment call takes lastOptions as well, so they are applied on
                // this path too.
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity, intent, requestCode,
                    lastOptions
                )
            } else {
                // A context that is not an Activity cannot receive a result, so requestCode is not
                // used on this path.
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }
}
