/*
 * Concrete activity for the position settings screen. onCreate registers it on its own notifier
 * and inflates the layout, and onViewChanged then binds the views into the parent's fields before
 * calling the parent's init. The parent PositionSetActivity holds those fields and the handler
 * methods. This class only looks views up by id and assigns them. It routes clicks from the RNSS
 * row and the back header, and checked changes from four radio buttons, to those handlers. A
 * class-keyed bean map and an intent builder for launching from a context or either fragment type
 * complete it.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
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

class PositionSetActivity_ : PositionSetActivity(), BeanHolder, HasViews, OnViewChangedListener {
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()
    private val beans_: MutableMap<Class<*>, Any?> = HashMap()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Swapping in onViewChangedNotifier_ around init_ and super.onCreate makes the
        // registration in init_ target this activity's notifier. Restoring the previous notifier
        // keeps later registrations elsewhere off it.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // The layout set here triggers onViewChanged; the parent's lateinit views cannot be used
        // before this point.
        setContentView(R.layout.activity_position_set)
    }

    override fun <T:View?> internalFindViewById(id: Int): T {
        // Returns null for an id that is absent from the current content, so every lookup in
        // onViewChanged is null-checked.
        return findViewById<View>(id) as T
    }

    /**
     * Runs before super.onCreate, so this activity is already listening by the time any
     * setContentView call notifies.
     */
    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after the content changes, which rebinds all fields to the current
     * views.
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
        // A class that was never put yields null through the unchecked cast.
        return beans_[key] as T
    }

    override fun <T> putBean(key: Class<T>, value: T) {
        beans_[key] = value
    }

    override fun onViewChanged(hasViews: HasViews) {
        val rnssSetRLView: RelativeLayout? = hasViews.internalFindViewById(R.id.rnssSetRL)
        val phonePosRBView: RadioButton? = hasViews.internalFindViewById(R.id.phonePosRB)
        val bdPosRBView: RadioButton? = hasViews.internalFindViewById(R.id.bdPosRB)
        val degreeMinutesSecondsRBView: RadioButton? = hasViews.internalFindViewById(R.id.degreeMinutesSecondsRB)
        val degreeFormatRBView: RadioButton? = hasViews.internalFindViewById(R.id.degreeFormatRB)
        // bdRNssLL and posSettingLL are only stored in fields; no listener is attached to them
        // here.
        val bdRNssLLView: LinearLayout? = hasViews.internalFindViewById(R.id.bdRNssLL)
        val posSettingLLView: LinearLayout? = hasViews.internalFindViewById(R.id.posSettingLL)
        val titleView: TextView? = hasViews.internalFindViewById(R.id.title)
        // Only views found in the layout are assigned; an unassigned lateinit field throws on its
        // first read.
        if (rnssSetRLView != null) rnssSetRL = rnssSetRLView
        if (phonePosRBView != null) phonePosRB = phonePosRBView
        if (bdPosRBView != null) bdPosRB = bdPosRBView
        if (degreeMinutesSecondsRBView != null) degreeMinutesSecondsRB = degreeMinutesSecondsRBView
        if (degreeFormatRBView != null) degreeFormatRB = degreeFormatRBView
        if (bdRNssLLView != null) bdRNssLL = bdRNssLLView
        if (posSettingLLView != null) posSettingLL = posSettingLLView
        if (titleView != null) title = titleView
        val headLeftView: View? = hasViews.internalFindViewById(R.id.headLeft)
        // A tap reaches rnssSetRL only when NoDoubleClickUtils.isDoubleClick returns false.
        if (rnssSetRLView != null) {
            rnssSetRLView.setOnClickListener {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    rnssSetRL()
                }
            }
        }
        if (headLeftView != null) {
            headLeftView.setOnClickListener {
                // ignore rapid repeated taps
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    headLeft()
                }
            }
        }
        // OnCheckedChangeListener fires on both checking and unchecking. Each radio handler
        // therefore also receives isChecked = false when its button is cleared, and must tell the
        // two cases apart.
        if (phonePosRBView != null) {
            phonePosRBView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                phonePosRB(isChecked)
            })
        }
        if (bdPosRBView != null) {
            bdPosRBView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                bdPosRB(isChecked)
            })
        }
        if (degreeMinutesSecondsRBView != null) {
            degreeMinutesSecondsRBView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                degreeMinutesSecondsRB(isChecked)
            })
        }
        if (degreeFormatRBView != null) {
            degreeFormatRBView.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { _, isChecked ->
                degreeFormatRB(isChecked)
            })
        }
        // init runs last, after fields and listeners are set, so any checked state it changes on
        // these radio buttons also reaches the handlers above.
        init()
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null
        private var fragment_: android.app.Fragment? = null

        constructor(context: Context?) : super(context, PositionSetActivity_::class.java) {}
        constructor(fragment: android.app.Fragment) : super(fragment.activity, PositionSetActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, PositionSetActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Launch order is AndroidX fragment first, then platform fragment, then an activity
         * context, so the result returns to whichever host was given.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter? {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                // A plain context cannot receive a result, so requestCode is not passed on this
                // path.
                context.startActivity(intent, lastOptions)
            }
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
