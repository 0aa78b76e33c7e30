/*
 * Extends SelectContactActivity with AndroidAnnotations view binding and a launch builder. During
 * onCreate it swaps in its own OnViewChangedNotifier so that init_ registers this activity on it,
 * then puts the previous notifier back. Each setContentView overload fires that notifier after the
 * content is set, which runs onViewChanged. onViewChanged looks up the views by id, attaches click
 * and text listeners, and finally calls init(). IntentBuilder_ and the companion intent methods
 * start this screen from a Context, a platform Fragment or an androidx Fragment.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class SelectContactActivity_ : SelectContactActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Holds the listener that init_ registers; notifyViewChanged on it drives onViewChanged after
     * each setContentView.
     */
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    /**
     * Backs getBean and putBean, keyed by class; asking for a class that was never stored yields
     * null cast to T.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The swap must happen before init_, so that registerOnViewChangedListener attaches this
        // activity to this instance rather than to whichever notifier was current.
        val previousNotifier_: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(
            onViewChangedNotifier_
        )
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Restoring the previous notifier right after super.onCreate limits the swap to this
        // activity's setup.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // Setting the layout last makes the overridden setContentView fire onViewChanged, so
        // fields are bound only after super.onCreate has finished.
        setContentView(R.layout.activity_select_contact)
    }

    override fun <T : View?> internalFindViewById(id: Int): T {
        // The cast is unchecked: a wrong type parameter fails where the value is used, and an id
        // missing from the layout gives null.
        return findViewById<View>(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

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

    override fun <T> getBean(beanClass: Class<T>): T {
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Any lookup can return null when the layout lacks that id; the blocks below check for
        // null before they attach listeners.
        title = hasViews.internalFindViewById(R.id.title)
        contactRv = hasViews.internalFindViewById(R.id.contactRv)
        indexView = hasViews.internalFindViewById(R.id.indexView)
        dropView = hasViews.internalFindViewById(R.id.dropView)
        searchEdit = hasViews.internalFindViewById(R.id.searchEdit)
        chooseTv = hasViews.internalFindViewById(R.id.chooseTv)
        val headLeft_: View? = hasViews.internalFindViewById(R.id.headLeft)
        if (chooseTv != null) {
            chooseTv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    chooseTv()
                }
            })
        }
        if (headLeft_ != null) {
            headLeft_.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    headLeft()
                }
            })
        }
        if (searchEdit != null) {
            // Only afterTextChanged does work, so searchEdit() runs once per edit, after the text
            // has changed.
            searchEdit!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    searchEdit()
                }
            })
        }
        // init() runs last so that it can use every view bound above.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, SelectContactActivity_::class.java) {}
        constructor(fragment: Fragment) : super(
            fragment.activity,
            SelectContactActivity_::class.java
        ) {
            fragment_ = fragment
        }

        /**
         * The parameter is nullable but is dereferenced with !!, so a null fragment throws while
         * the builder is being built.
         */
        constructor(fragment: androidx.fragment.app.Fragment?) : super(
            fragment!!.activity,
            SelectContactActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * Chooses how to launch in this order: androidx fragment, platform fragment, Activity
         * context with a result, and otherwise a plain startActivity that drops requestCode.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter? {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(
                    (context as Activity?)!!, intent,
                    requestCode, lastOptions
                )
            } else {
                context!!.startActivity(
                    intent, lastOptions
                )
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
        fun intent(fragment: androidx.fragment.app.Fragment?): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }
}
