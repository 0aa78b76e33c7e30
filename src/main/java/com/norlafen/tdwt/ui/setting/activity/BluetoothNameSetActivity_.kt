/*
 * Subclass of BluetoothNameSetActivity that fills its view fields, click handlers and text watcher
 * once a layout is set. It also supplies a bean store keyed by type and a builder for launching
 * the screen. In onCreate it swaps in its own OnViewChangedNotifier, registers itself, runs the
 * superclass onCreate, restores the earlier notifier, and then sets activity_bluetooth_name_set.
 * Each setContentView overload tells that notifier, which calls onViewChanged, so views are looked
 * up only after a layout exists. The companion intent functions create an IntentBuilder_ from a
 * Context or from either Fragment type.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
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

class BluetoothNameSetActivity_ : BluetoothNameSetActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier that was current so it can be put back afterwards,
        // and the registration made in init_ lands on this activity's own notifier.
        val previousNotifier_: OnViewChangedNotifier? = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier_)
        // This runs after the notifier is restored, and the overridden setContentView below then
        // notifies onViewChangedNotifier_ directly, which triggers onViewChanged.
        setContentView(R.layout.activity_bluetooth_name_set)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        // The cast is unchecked, so a view of another type fails only where the caller uses it,
        // and an id missing from the layout gives null.
        return findViewById<View>(id) as T?
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload forwards to the platform first and then notifies, so setting a new content
     * view later runs onViewChanged again, which re-finds views, re-adds listeners and calls
     * init() once more.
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

    override fun <T> getBean(clazz: Class<T>): T? {
        // Gives null when nothing was stored for clazz, and the cast is not checked.
        return beans_[clazz] as T?
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans_[clazz] = bean
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        constructor(context: Context?) : super(context, BluetoothNameSetActivity_::class.java)
        constructor(fragment: Fragment) : super(fragment.activity, BluetoothNameSetActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, BluetoothNameSetActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Picks the most specific host it was given: the support Fragment first, then the platform
         * Fragment, then the context if it is an Activity. Any other Context cannot receive a
         * result, so it gets a plain startActivity and requestCode is dropped.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult((context as Activity), intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }
    }

    /**
     * Set when the instance is built, before onCreate runs, and keeps one bean per Class because a
     * later putBean replaces the earlier one.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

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

    /**
     * Fields stay null when the layout lacks an id, and the ?. calls below then skip wiring that
     * view.
     */
    override fun onViewChanged(hasViews: HasViews) {
        implementBtn = hasViews.internalFindViewById<Button?>(R.id.implementBtn)
        bluetoothName = hasViews.internalFindViewById<EditText?>(R.id.bluetoothName)
        title = hasViews.internalFindViewById<TextView?>(R.id.title)
        leftTv = hasViews.internalFindViewById<TextView?>(R.id.leftTv)
        bgLL = hasViews.internalFindViewById<LinearLayout?>(R.id.bgLL)
        headLeft = hasViews.internalFindViewById<ImageButton?>(R.id.headLeft)
        implementBtn?.setOnClickListener {
            // A tap goes through only when NoDoubleClickUtils.isDoubleClick() returns false.
            if (!NoDoubleClickUtils.isDoubleClick()) {
                implementBtn()
            }
        }
        headLeft?.setOnClickListener {
            if (!NoDoubleClickUtils.isDoubleClick()) {
                headLeft()
            }
        }
        // This looks up the same id as bluetoothName, but as a TextView. Every edit passes that
        // view and the Editable to bluetoothName(view, editable), while the two other hooks do
        // nothing.
        val view = hasViews.internalFindViewById<TextView?>(R.id.bluetoothName)
        view?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                bluetoothName(view, editable)
            }
        })
        // init() runs last, after every field and listener above is in place.
        init()
    }
}
