/*
 * Subclass of BdLocationUpActivity that finds the upload screen's views, stores them in the base
 * class's fields and attaches click handlers once content is set. onCreate temporarily installs
 * this activity's OnViewChangedNotifier, registers itself as a listener during base creation,
 * restores the old notifier and then sets R.layout.activity_bd_location_upload. The setContentView
 * overrides fire the notifier, which runs onViewChanged: view lookup, listener wiring for the back
 * and start views, then init(). It also offers a Class-keyed bean map and intent builders that
 * launch this activity from a Context or either kind of Fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner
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

class BdLocationUpActivity_ : BdLocationUpActivity(), BeanHolder, HasViews, OnViewChangedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Listeners registered while the base class is created go to this activity's notifier
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Registration must happen while onViewChangedNotifier_ is installed, or this listener
        // would be added to the notifier that was current before.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restoring the earlier notifier first and setting the layout afterwards means the views
        // are present when onViewChanged runs.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        setContentView(R.layout.activity_bd_location_upload)
    }

    /**
     * HasViews hook used by onViewChanged; an id missing from the content gives null.
     */
    override fun <T : View?> internalFindViewById(id: Int): T {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * All three setContentView overloads notify after the platform call, so replacing the content
     * again repeats the binding and init().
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
     * Unchecked cast from the map; an absent class gives null.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T? {
        return beans_[clazz] as T
    }

    /**
     * Storing under an existing class overwrites the previous bean.
     */
    override fun <T : Any?> putBean(clazz: Class<T>, bean: T?) {
        this.beans_.put(clazz, bean)
    }

    /**
     * The spinner, layout and plain view fields are assigned here too; each lookup may be null,
     * and init() runs only after every field is set.
     */
    override fun onViewChanged(hasViews: HasViews) {
        frequencyTipsTV = hasViews.internalFindViewById<TextView>(R.id.frequencyTipsTV)
        frequencyET = hasViews.internalFindViewById<EditText>(R.id.frequencyET)
        centerNumber = hasViews.internalFindViewById<EditText>(R.id.centerNumber)
        samplingNumberSp = hasViews.internalFindViewById<Spinner>(R.id.samplingNumberSp)
        startBtn = hasViews.internalFindViewById<TextView>(R.id.startBtn)
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        samplingNumberRL = hasViews.internalFindViewById<RelativeLayout>(R.id.samplingNumberRL)
        samplingNumberView = hasViews.internalFindViewById<View>(R.id.samplingNumberView)
        val view_headLeft = hasViews!!.internalFindViewById<View>(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // When isDoubleClick() reports true the click is ignored and headLeft() is not
                    // called.
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    this@BdLocationUpActivity_.headLeft()
                }
            })
        }
        if (startBtn != null) {
            startBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Same guard as the back view, so a click it rejects does not reach
                    // startBtn().
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    this@BdLocationUpActivity_.startBtn()
                }
            })
        }
        init()
    }

    /**
     * Holds only the listeners registered during the swap in onCreate, including this activity.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    /**
     * Map behind getBean and putBean, keyed by Class, allowing null values.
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

        constructor(context: Context) : super(context, BdLocationUpActivity_::class.java)
        /**
         * Remembering the fragment makes startForResult launch through it, so onActivityResult
         * goes to that fragment.
         */
        constructor(fragment: Fragment) : super(fragment.activity, BdLocationUpActivity_::class.java) { fragment_ = fragment }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, BdLocationUpActivity_::class.java) { fragmentSupport_ = fragment }

        /**
         * The AndroidX fragment is tried first, then the platform fragment, then an Activity
         * context, then a plain start.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                // Like the other branches, this call passes lastOptions.
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    context as Activity, intent, requestCode,
                    lastOptions
                )
            } else {
                // Without an Activity there is nobody to receive a result, so requestCode has no
                // effect here.
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }
}
