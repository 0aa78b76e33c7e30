/*
 * Concrete activity for the notification settings screen. It inflates the layout, finds the
 * switches and title by id, fills the parent's lateinit fields, wires each switch's checked-change
 * event to the parent handler of the same name, and then runs the parent's init. Control goes from
 * onCreate to setContentView, then through the notifier to onViewChanged, so binding happens only
 * once content is set. A class-keyed bean map and an intent builder complete the class. The
 * builder can launch the screen from a context, a platform fragment or an AndroidX fragment.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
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

class NotificationSetActivity_ : NotificationSetActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        // The static notifier is swapped for this activity's own, so the listener registered in
        // init_ lands on onViewChangedNotifier_. The previous notifier is put back after
        // super.onCreate so that other objects' registrations are not captured here.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Inflating here fires notifyViewChanged, which runs onViewChanged and therefore init;
        // calling init any earlier would hit unassigned lateinit views.
        setContentView(R.layout.activity_notificat_setting)
    }

    override fun <T:View?> internalFindViewById(id: Int): T {
        // findViewById returns null for an id missing from the layout, and the unchecked cast
        // passes that null through; the callers below null-check each result.
        return findViewById<View>(id) as T
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every overload notifies, so replacing the content rebinds the fields and attaches listeners
     * to the new views.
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

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(key: Class<T>): T {
        // A key that was never put yields null through the unchecked cast.
        return beans_[key] as T
    }

    override fun <T> putBean(key: Class<T>, value: T) {
        beans_[key] = value
    }

    override fun onViewChanged(hasViews: HasViews) {
        val switchBgNotificationView: Switch? = hasViews.internalFindViewById(R.id.switchBgNotification)
        val unreadMsgNotSwView: Switch? = hasViews.internalFindViewById(R.id.unreadMsgNotSw)
        val switchSoundView: Switch? = hasViews.internalFindViewById(R.id.switchSound)
        val switchShockView: Switch? = hasViews.internalFindViewById(R.id.switchShock)
        val titleView: TextView? = hasViews.internalFindViewById(R.id.title)
        // A view missing from the layout leaves its lateinit field unassigned, and init would then
        // throw when it reads that field.
        if (switchBgNotificationView != null) switchBgNotification = switchBgNotificationView
        if (unreadMsgNotSwView != null) unreadMsgNotSw = unreadMsgNotSwView
        if (switchSoundView != null) switchSound = switchSoundView
        if (switchShockView != null) switchShock = switchShockView
        if (titleView != null) title = titleView
        val headLeftView: View? = hasViews.internalFindViewById(R.id.headLeft)
        if (headLeftView != null) {
            headLeftView.setOnClickListener {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }
        // Listeners are attached before init runs. If init sets isChecked to a different state,
        // the handler fires and writes the same Y/N back to preferences and Constant.
        if (switchBgNotificationView != null) {
            switchBgNotificationView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                switchBgNotification(isChecked)
            })
        }
        if (unreadMsgNotSwView != null) {
            unreadMsgNotSwView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                unreadMsgNotSw(isChecked)
            })
        }
        if (switchSoundView != null) {
            switchSoundView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                switchSound(isChecked)
            })
        }
        if (switchShockView != null) {
            switchShockView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                switchShock(isChecked)
            })
        }
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, NotificationSetActivity_::class.java) {}
        constructor(fragment: android.app.Fragment) : super(fragment.activity, NotificationSetActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, NotificationSetActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Picks the launcher in this order: AndroidX fragment, platform fragment, activity
         * context. A non-activity context can only start the screen without a result, so
         * requestCode is unused on that path.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter? {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                context.startActivity(intent, lastOptions)
            }
            // The returned starter wraps the same context that the builder was created with.
            return PostActivityStarter(context)
        }
    }

    companion object {
        /**
         * Static entry points for Java callers; each returns a builder bound to the given host.
         */
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(fragment: android.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }

}
