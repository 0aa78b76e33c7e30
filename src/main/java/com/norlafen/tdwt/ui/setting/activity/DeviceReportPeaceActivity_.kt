/*
 * Subclass of DeviceReportPeaceActivity that finds its views and attaches their click handlers
 * once its layout is set, and offers builders that start it. onCreate puts its own notifier in
 * place while init_ registers this activity as a view-changed listener. It then restores the
 * previous notifier and sets the layout. Each setContentView override notifies that notifier,
 * which runs onViewChanged: this looks up the views by id, attaches double-click-guarded listeners
 * and finally calls init(). The companion's intent functions return an IntentBuilder_ that starts
 * the activity from a Context, a platform Fragment or an androidx Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class DeviceReportPeaceActivity_ : DeviceReportPeaceActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration goes to whichever notifier is current, so the swap must come before init_
        // for this activity to be registered on onViewChanged_'s notifier; the old one is put back
        // once super.onCreate has run.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout here fires notifyViewChanged, so the view fields are filled and
        // init() runs only after this line.
        setContentView(R.layout.activity_device_report_peace)
    }

    override fun  <T : View> internalFindViewById(id: Int): T? {
        val view = findViewById<View>(id)
        // The cast to T is unchecked, so a type mismatch only fails where the caller uses the
        // result; an id missing from the layout yields null.
        return view as T?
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

    override fun <T> getBean(beanClass: Class<T>): T {
        // With no bean stored for the class, the map lookup gives null, which is returned as T.
        @Suppress("UNCHECKED_CAST")
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    /**
     * Any id absent from the current layout leaves its field null. headLeft and startBtn get
     * listeners only when found. A tap calls the handler only when
     * NoDoubleClickUtils.isDoubleClick() returns false. init() runs last so it sees the bound
     * fields.
     */
    override fun onViewChanged(hasViews: HasViews) {
        frequencyTipsTV = hasViews.internalFindViewById(R.id.frequencyTipsTV)
        safeContentET = hasViews.internalFindViewById(R.id.safeContentET)
        centerNumber = hasViews.internalFindViewById(R.id.centerNumber)
        startBtn = hasViews.internalFindViewById(R.id.startBtn)
        title = hasViews.internalFindViewById(R.id.title)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@DeviceReportPeaceActivity_.headLeft()
                    }
                }
            })
        }
        if (startBtn != null) {
            startBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@DeviceReportPeaceActivity_.startBtn()
                    }
                }
            })
        }
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, DeviceReportPeaceActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.activity, DeviceReportPeaceActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, DeviceReportPeaceActivity_::class.java) {
            fragmentSupport_ = fragment
        }


        /**
         * The androidx fragment is tried first, then the platform fragment, then the context. A
         * non-Activity context falls back to startActivity without the request code, so no result
         * comes back in that case.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context is Activity) {
                    ActivityCompat.startActivityForResult((context as Activity?)!!, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }

            }
            // The starter is built on the builder's context whichever branch launched the
            // activity.
            return PostActivityStarter(context)
        }

    }

}
