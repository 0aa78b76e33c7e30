/*
 * Extends EmergencyContactActivity to bind its title, contact list, two text views and back button
 * through the AndroidAnnotations view-change notifier. It also routes the add screen's result and
 * builds intents that start the screen. onCreate registers this object on its own notifier while
 * that notifier is current, runs the parent onCreate, restores the previous notifier and sets the
 * layout, which fires onViewChanged. onViewChanged assigns the parent's view fields and then calls
 * init, so the parent's code finds them set.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class EmergencyContactActivity_ : EmergencyContactActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    public override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping in this notifier makes the registration in init_ land on it, and putting the
        // previous one back afterwards leaves the current notifier as it was.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the layout after the parent onCreate means that view binding, and the init it
        // triggers, happen only once the parent has been created.
        setContentView(com.norlafen.tdwt.R.layout.activity_emergency_contact)
    }

    /**
     * Returns null for an id not in the current layout. onViewChanged casts the required views, so
     * a missing one throws there.
     */
    override fun <T : View> internalFindViewById(id: Int): T = findViewById(id)

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload notifies after setting content, so a second call rebinds the views and runs
     * init again.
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

    companion object {
        @JvmStatic
        fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_.IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_.IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    /**
     * Unknown classes yield null, and the cast is unchecked.
     */
    override fun <T : Any?> getBean(clazz: Class<T>): T = beans_[clazz] as T

    override fun <T : Any?> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // These four casts are to non-null types and throw if the layout lacks the id. Only
        // headLeft is optional, and it gets no listener if missing.
        title = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.title) as android.widget.TextView
        contact_list = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.contact_list) as android.widget.LinearLayout
        add_contact = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.add_contact) as android.widget.TextView
        no_contact = hasViews.internalFindViewById(com.norlafen.tdwt.R.id.no_contact) as android.widget.TextView
        val view_headLeft = hasViews.internalFindViewById<View>(com.norlafen.tdwt.R.id.headLeft)
        view_headLeft?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                headLeft()
            }
        }
        // Called after all fields are set, since the parent's init and init_control dereference
        // title and add_contact.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The value 10 must match the parent's private ADD_CODE. Results for other request codes
        // go only to super, and addSuccess checks for RESULT_OK itself.
        if (requestCode == 10) {
            addSuccess(resultCode)
        }
    }

    /**
     * ActivityIntentBuilder class for building Intent which can be used to start
     * [com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_].
     * To start it, you may use [startForResult(requestCode)][.startForResult] method,
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: android.app.Fragment? = null
        private var fragmentSupport_: Fragment? = null

        constructor(context: Context) : super(context, com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_::class.java) {
        }

        /**
         * The platform fragment's activity serves as the context. Keeping the fragment makes
         * startForResult deliver the result to it.
         */
        constructor(fragment: android.app.Fragment) : super(fragment.activity, com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_::class.java) {
            fragment_ = fragment
        }

        /**
         * The same applies to a support fragment, which startForResult checks first.
         */
        constructor(fragment: Fragment) : super(fragment.activity, com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): org.androidannotations.api.builder.PostActivityStarter {
            // Precedence is support fragment, then platform fragment, then an Activity context;
            // any other context starts without a result, dropping requestCode.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode,
                        lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            // The returned starter is built on the builder's context, whichever constructor set
            // it.
            return org.androidannotations.api.builder.PostActivityStarter(context)
        }

    }

}
