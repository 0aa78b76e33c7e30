/*
 * Builds the chat settings screen on top of ChatSettingActivity using the AndroidAnnotations
 * runtime API. During onCreate the activity registers itself as a listener on its own
 * OnViewChangedNotifier. Each later setContentView then fires onViewChanged, which looks up the
 * views, attaches click handlers that call the superclass's action methods, and finally calls
 * init(). The nested IntentBuilder_ and the companion intent() overloads launch the screen from a
 * Context, a platform Fragment or a support Fragment. A small class-keyed map holds beans for the
 * BeanHolder contract.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class ChatSettingActivity_ : ChatSettingActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Lets onViewChanged look up views through the HasViews interface by delegating to the
     * activity's own findViewById.
     */
    override fun <T : View?> internalFindViewById(id: Int): T = findViewById(id)

    /**
     * Owned by this instance: only listeners registered while it is the current static notifier
     * end up here.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Makes this instance's notifier the current static one so the registration in init_ lands
        // in it, and keeps the previous one for restoring.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        // Puts back the earlier notifier so registrations made after this point do not reach this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the restore, and its notifyViewChanged is what first triggers onViewChanged
        // and therefore init().
        setContentView(R.layout.activity_chat_setting)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Adds this activity to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Every setContentView overload notifies, so each call rebinds the views and their
        // listeners and runs init() again.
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

    override fun onViewChanged(hasViews: HasViews) {
        // These three assignments write fields held in ChatSettingActivity. phoneNumTv is only
        // bound and gets no click handler here.
        nickNameTv = hasViews.internalFindViewById(R.id.nickNameTv)
        friendNameTv = hasViews.internalFindViewById(R.id.friendNameTv)
        phoneNumTv = hasViews.internalFindViewById(R.id.phoneNumTv)
        // Views kept only as locals are used just to attach listeners. An id missing from the
        // layout leaves null, and that listener is skipped.
        val view_nickName: View? = hasViews.internalFindViewById(R.id.nickName)
        val view_friendName: View? = hasViews.internalFindViewById(R.id.friendName)
        val view_clearRecordTv: View? = hasViews.internalFindViewById(R.id.clearRecordTv)
        val view_deleteBt: View? = hasViews.internalFindViewById(R.id.deleteBt)
        val view_headLeft: View? = hasViews.internalFindViewById(R.id.headLeft)
        // Each click is ignored when it follows the previous one too closely
        if (view_nickName != null) {
            view_nickName.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        nickName()
                    }
                }
            })
        }
        if (nickNameTv != null) {
            // The safe call is still needed after the null check because the field is a mutable
            // property, so it cannot be smart-cast.
            nickNameTv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        nickNameTv()
                    }
                }
            })
        }
        if (view_friendName != null) {
            view_friendName.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        friendName()
                    }
                }
            })
        }
        if (friendNameTv != null) {
            friendNameTv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        friendNameTv()
                    }
                }
            })
        }
        if (view_clearRecordTv != null) {
            view_clearRecordTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        clearRecordTv()
                    }
                }
            })
        }
        if (view_deleteBt != null) {
            view_deleteBt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        deleteBt()
                    }
                }
            })
        }
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        // Called last, so init() sees every field above already bound and every listener attached.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(context, ChatSettingActivity_::class.java) {}
        constructor(fragment: Fragment) : super(fragment.activity, ChatSettingActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, ChatSettingActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Returns a PostActivityStarter wrapping the builder's context, whichever launch path was
         * taken.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            // Launch precedence is the support fragment, then the platform fragment, then the
            // context.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (context !is Activity) {
                    // A non-Activity context cannot receive a result, so the activity is started
                    // plainly and requestCode is ignored.
                    context.startActivity(intent, lastOptions)
                } else {
                    ActivityCompat.startActivityForResult((context as Activity), intent, requestCode, lastOptions)
                }
            }
            return PostActivityStarter(context)
        }
    }

    /**
     * Keyed by Class, so a second putBean for the same class replaces the first.
     */
    private val beans = HashMap<Class<*>?, Any?>()
    override fun <T> getBean(clazz: Class<T>): T {
        // The cast is unchecked. A class that was never put has no entry, so the lookup yields
        // null.
        return beans[clazz] as T
    }

    override fun <T> putBean(clazz: Class<T>, bean: T) {
        beans[clazz] = bean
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
        fun intent(supportFragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }
    }
}
