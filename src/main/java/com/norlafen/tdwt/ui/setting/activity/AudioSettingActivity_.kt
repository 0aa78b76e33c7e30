/*
 * Subclasses AudioSettingActivity to bind its views and click handlers, and supplies a builder for
 * intents that launch it. onCreate swaps in this activity's own notifier around init_ so that this
 * object is registered as a view listener, then inflates the layout. Every setContentView overload
 * fires that notifier, which calls onViewChanged to look up the views by id, attach click handlers
 * that drop rapid repeat clicks through NoDoubleClickUtils, and finally call init(). Beans are
 * kept in a map keyed by class. IntentBuilder_ chooses which component starts the activity.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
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

class AudioSettingActivity_ : AudioSettingActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier that was current before, so registering in init_
        // lands on onViewChangedNotifier_, and restoring the previous one afterwards keeps later
        // registrations off this activity's notifier.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // This runs after the notifier is restored, and the overridden setContentView then fires
        // onViewChanged, so the view fields stay unset until this line.
        setContentView(R.layout.activity_audio_setting)
    }

    override fun <T : View> internalFindViewById(idRes: Int): T? {
        // The cast is unchecked, so a requested type that doesn't match the view surfaces as a
        // ClassCastException where the result is used; an id absent from the layout yields null.
        return findViewById<View>(idRes) as T?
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

    override fun <T> getBean(beanClass: Class<T>): T {
        // When nothing was put for the class this returns null cast to T; a second put for the
        // same class replaces the first.
        @Suppress("UNCHECKED_CAST") return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    override fun onViewChanged(hasViews: HasViews) {
        // Each lookup can return null if the layout lacks that id, and the field is assigned
        // either way.
        title = hasViews.internalFindViewById<TextView>(R.id.title)
        zipKbTv = hasViews.internalFindViewById<TextView>(R.id.zipKbTv)
        tranRateTv = hasViews.internalFindViewById<TextView>(R.id.tranRateTv)
        headLeft = hasViews.internalFindViewById<ImageButton>(R.id.headLeft)
        keyPackageSendTv = hasViews.internalFindViewById<TextView>(R.id.keyPackageSendTv)
        roteTv = hasViews.internalFindViewById<TextView>(R.id.roteTv)
        // These four views are needed only to attach listeners, so they stay local instead of
        // becoming fields.
        val view_imgCompressionLevel = hasViews.internalFindViewById<View>(R.id.imgCompressionLevel)
        val view_transitionRateRL = hasViews.internalFindViewById<View>(R.id.transitionRateRL)
        val view_speechZip = hasViews.internalFindViewById<View>(R.id.speechZip)
        val view_keyPacketRL = hasViews.internalFindViewById<View>(R.id.keyPacketRL)
        if (view_imgCompressionLevel != null) {
            view_imgCompressionLevel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The check runs before every handler, so a click that NoDoubleClickUtils
                    // treats as a repeat is dropped, not delayed.
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@AudioSettingActivity_.imgCompressionLevel()
                    }
                }
            })
        }
        if (view_transitionRateRL != null) {
            view_transitionRateRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@AudioSettingActivity_.transitionRateRL()
                    }
                }
            })
        }
        if (view_speechZip != null) {
            view_speechZip.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@AudioSettingActivity_.speechZip()
                    }
                }
            })
        }
        if (view_keyPacketRL != null) {
            view_keyPacketRL.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@AudioSettingActivity_.keyPacketRL()
                    }
                }
            })
        }
        // headLeft is a mutable field, so it is re-read with !! after the null check.
        if (headLeft != null) {
            headLeft!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@AudioSettingActivity_.headLeft()
                    }
                }
            })
        }
        // init() runs last, after every field and listener is set, so it sees all the views the
        // layout provides.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_?> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, AudioSettingActivity_::class.java)

        /**
         * The fragment's host activity becomes the builder's context, which PostActivityStarter
         * receives even when the fragment itself starts the activity.
         */
        constructor(fragment: Fragment) : super(
            fragment.activity,
            AudioSettingActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity,
            AudioSettingActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        /**
         * A support fragment is preferred over a framework fragment, which is preferred over the
         * context.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                // Only an Activity can deliver a result; built from an application Context, for
                // example, the activity is started plainly and requestCode is not used.
                if (context is Activity) {
                    ActivityCompat.startActivityForResult(
                        context as Activity,
                        intent,
                        requestCode,
                        lastOptions
                    )
                } else {
                    context.startActivity(intent, lastOptions)
                }
            }
            // PostActivityStarter gets the builder's context whichever branch started the
            // activity.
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
