/*
 * Binds the views and click handlers of AddEmergencyContactActivity, passes the contact-pick
 * result on, and builds intents that start this screen. onCreate puts this instance's
 * OnViewChangedNotifier in place while it registers itself, then restores the previous notifier.
 * Each setContentView override then notifies listeners, which runs onViewChanged to fill the view
 * fields and listeners and finally calls init(). Beans are kept in a map keyed by class.
 * IntentBuilder_ picks how to start the screen: from a support fragment, a platform fragment, an
 * Activity or a plain context.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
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

class AddEmergencyContactActivity_ : AddEmergencyContactActivity(), BeanHolder, HasViews,
    OnViewChangedListener {
    private val onViewChangedNotifier: OnViewChangedNotifier = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier that was current. It is kept so it can be restored
        // after super.onCreate, so registrations made during creation go to this instance's
        // notifier.
        val contentView_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier)
        registerListener(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(contentView_)
        // This must follow the restore. The setContentView override below then fires onViewChanged
        // once the layout is inflated.
        setContentView(R.layout.activity_add_emergency_contact)
    }

    /**
     * Lets HasViews callers look up views. The result is null when the id is not in the current
     * layout.
     */
    override fun <T : View> internalFindViewById(id: Int): T? {
        return findViewById(id)
    }

    /**
     * Holds one bean per class. Putting the same class again replaces the earlier bean.
     */
    private val beans: HashMap<Class<*>, Any?> = HashMap()
    private fun registerListener(savedInstanceState: Bundle?) {
        // Registers with the static notifier that is current at this point, which is this
        // instance's, because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }


    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Listeners are notified only after super has set the content, so the lookups in
        // onViewChanged find the new views.
        onViewChangedNotifier.notifyViewChanged(this)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier.notifyViewChanged(this)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier.notifyViewChanged(this)
    }


    override fun <T> getBean(beanClass: Class<T>): T {
        // Unchecked cast. A class that was never put yields null.
        return beans[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) : Unit {
        beans[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each field is looked up in the layout just set. An id missing from it leaves that field
        // null.
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        nameET = hasViews.internalFindViewById<EditText>(R.id.nameET)
        numberET = hasViews.internalFindViewById<EditText>(R.id.numberET)
        contactIV = hasViews.internalFindViewById<ImageView>(R.id.contactIV)
        yesBtn = hasViews.internalFindViewById<Button>(R.id.yesBtn)
        val view_headLeft: View? = hasViews.internalFindViewById(R.id.headLeft)
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The handler runs only when NoDoubleClickUtils.isDoubleClick returns false.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        if (contactIV != null) {
            contactIV!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        contactIV()
                    }
                }
            })
        }
        // init runs last, after every field and listener above is set, so it can use them.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 reaches getContactResult, so the contact pick must be started with
        // 3. Other codes go only to super.
        if (requestCode == 3) {
            getContactResult(resultCode, data)
        }
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, AddEmergencyContactActivity_::class.java) {}
        /**
         * The context comes from fragment.activity, so the fragment must be attached when the
         * builder is made.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            AddEmergencyContactActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            AddEmergencyContactActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * The support fragment is checked before the platform fragment, so the result returns to
         * the fragment that asked. A non-Activity context falls back to startActivity, which drops
         * requestCode and delivers no result.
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
            return PostActivityStarter(context)
        }

    }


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
}
