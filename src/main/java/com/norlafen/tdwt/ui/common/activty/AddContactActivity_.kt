/*
 * Extends AddContactActivity with AndroidAnnotations helpers that bind the layout's views, wire
 * click handlers and offer an intent builder for starting the screen. onCreate swaps in its own
 * OnViewChangedNotifier, init_ registers this activity on it, and then the previous notifier is
 * restored. The later setContentView call fires onViewChanged, which assigns the lateinit views
 * and finally calls init(). A map keyed by class backs the BeanHolder methods, and
 * onActivityResult sends request code 3 to getContactResult.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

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

class AddContactActivity_ : AddContactActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        val previousNotifier =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        // Registration must happen while this instance's notifier is swapped in, so the listener
        // is attached to it and not to whichever notifier was active before.
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Setting the content view is what triggers view binding and init(), so the base screen
        // logic runs only after this call.
        setContentView(R.layout.activity_add_contact)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : View?> internalFindViewById(id: Int): T? {
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each setContentView overload notifies only after the view tree exists, so the id lookups in
     * onViewChanged can find their views.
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

    /**
     * The builder remembers which kind of fragment launched the screen, if any, so the result is
     * delivered back to that fragment.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, AddContactActivity_::class.java)
        constructor(fragment: android.app.Fragment) : super(
            fragment.activity,
            AddContactActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            AddContactActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Targets are tried in this order: support fragment, platform fragment, then an Activity
         * context. Any other context starts the activity without a result and drops requestCode,
         * and a null context throws at that point.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity), intent, requestCode, lastOptions
                )
            } else {
                context!!.startActivity(intent, lastOptions)
            }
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

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>): T {
        // Returns whatever putBean stored for that exact class, or null when nothing was stored
        // for it.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        addContactNameEdit =
            (hasViews.internalFindViewById(R.id.addContactNameEdit) as EditText)
        addContactBoxCardIdEdit =
            (hasViews.internalFindViewById(R.id.addContactBoxCardIdEdit) as EditText)
        title = (hasViews.internalFindViewById(R.id.title) as TextView)
        topRL = (hasViews.internalFindViewById(R.id.topRL) as RelativeLayout)
        contactIV = (hasViews.internalFindViewById(R.id.contactIV) as ImageView)
        addContactTv = (hasViews.internalFindViewById(R.id.addContactTv) as TextView)
        // Clicks on the save, picker and back views go through NoDoubleClickUtils, so a click
        // judged to be a double click does nothing.
        val view_saveBtn = hasViews.internalFindViewById<View>(R.id.saveBtn)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        if (view_saveBtn != null) {
            view_saveBtn.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) saveBtn() }
        }
        if (contactIV != null) {
            contactIV.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) contactIV() }
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) headLeft() }
        }
        // init() comes last because initData writes to the title, label and edit views assigned
        // above.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The base class sees every result first; request codes other than 3 are then ignored
            // here.
            3 -> getContactResult(resultCode, data)
            else -> {
            }
        }
    }
}
