/*
 * Wires the create-room screen to its layout and starts it. onCreate makes this activity's own
 * notifier current while it registers itself, runs the superclass onCreate, then sets
 * ac_create_room. Each setContentView form notifies the listener, so onViewChanged binds the view
 * fields, attaches the click handlers and calls init() last. Results of the region picker, the
 * gallery and the camera come back through onActivityResult. IntentBuilder_, reached through the
 * companion's intent functions, builds and launches the Intent for this class.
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.util.NoDoubleClickUtils

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

public class CreateRoomActivity_ : CreateRoomActivity(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Beans kept by class: a later putBean for the same class replaces the earlier one, and
     * getBean gives null for a class never put.
     */
    private val beans_: MutableMap<Class<*>, Any?> = HashMap<Class<*>, Any?>()
    private val onViewChangedNotifier_: OnViewChangedNotifier = OnViewChangedNotifier()

    public override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier hands back the notifier that was current. It is put back right after
        // super.onCreate, so only the registration in init_ lands on this activity's notifier.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after super.onCreate and after the notifier is restored, so view binding and init()
        // happen only once the superclass has finished its own onCreate.
        setContentView(R.layout.ac_create_room)
    }

    /**
     * Gives null when the current layout has no view with that id, which is why onViewChanged
     * checks each view before setting a listener.
     */
    public override fun <T: View> internalFindViewById(id: Int): T? {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?): Unit {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Every setContentView form ends in notifyViewChanged. A later call with another layout
     * therefore binds the fields again and runs init() again.
     */
    public override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    public override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    public override fun setContentView(view: View?) {
        super.setContentView(view)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    /**
     * The stored object is cast to T unchecked, so a wrong class shows up only where the caller
     * uses it.
     */
    public override fun <T> getBean(c: Class<T>): T {
        return beans_[c] as T
    }

    public override fun <T> putBean(c: Class<T>, o: T) {
        beans_.put(c, o)
    }

    public override fun onViewChanged(hasViews: HasViews) {
        headLeft = hasViews.internalFindViewById<ImageButton>(R.id.headLeft)
        titleTv = hasViews.internalFindViewById<EditText>(R.id.titleTv)
        coverIme = hasViews.internalFindViewById<ImageView>(R.id.coverIme)
        startDateTv = hasViews.internalFindViewById<TextView>(R.id.startDateTv)
        endDateTv = hasViews.internalFindViewById<TextView>(R.id.endDateTv)
        regionTV = hasViews.internalFindViewById<TextView>(R.id.regionTV)
        adders = hasViews.internalFindViewById<TextView>(R.id.adders)
        val view_regionLL = hasViews.internalFindViewById<View>(R.id.regionLL)
        val view_selectDateLL = hasViews.internalFindViewById<View>(R.id.selectDateLL)
        val view_crateBtn = hasViews.internalFindViewById<View>(R.id.crateBtn)
        val view_coverLL = hasViews.internalFindViewById<View>(R.id.coverLL)
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        // Each click handler ignores clicks that follow too quickly after a previous one.
        if (view_regionLL != null) {
            view_regionLL!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@CreateRoomActivity_.selectAreaLL()
                    }
                }
            })
        }
        if (view_selectDateLL != null) {
            view_selectDateLL!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@CreateRoomActivity_.selectDateLL()
                    }
                }
            })
        }
        if (view_crateBtn != null) {
            view_crateBtn!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@CreateRoomActivity_.crateBtn()
                    }
                }
            })
        }
        if (view_coverLL != null) {
            view_coverLL!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@CreateRoomActivity_.coverIme()
                    }
                }
            })
        }
        if (view_headLeft != null) {
            view_headLeft!!.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    if (!NoDoubleClickUtils.isDoubleClick()) {
                        this@CreateRoomActivity_.headLeft()
                    }
                }
            })
        }
        // Called after every field and click handler above is set, so init() can rely on them. It
        // runs again on each notifyViewChanged.
        init()
    }

    /**
     * super.onActivityResult runs first, and codes with no branch are ignored. when takes the
     * first matching branch, so if an ImgSendManager code equalled 25, the region handler would
     * win.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The region picked in LocationActivity_.
            25 -> this.getAdders(resultCode, data)
            ImgSendManager.SELECT_PICTURE -> this.selectPick(resultCode, data)
            // Only resultCode is passed on here; the camera's Intent is not.
            ImgSendManager.SELECT_CAMERA -> this.camera(resultCode)
        }
    }

    /**
     * Builds the Intent for CreateRoomActivity_. The constructor used decides who receives the
     * result in startForResult.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context) : super(context, CreateRoomActivity_::class.java) {
        }

        constructor(fragment: Fragment) : super(fragment.getActivity(), CreateRoomActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.getActivity(), CreateRoomActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Tries the support fragment, then the framework fragment, then an Activity context, so
         * the result reaches the fragment's onActivityResult when a fragment was given. A context
         * that is not an Activity gets plain startActivity, and requestCode is dropped.
         */
        public override fun startForResult(requestCode: Int): PostActivityStarter {
            val fragmentSupport_ = this.fragmentSupport_
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                val fragment_ = this.fragment_
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        ActivityCompat.startActivityForResult((context as Activity), intent, requestCode,
                                lastOptions)
                    } else {
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            // Holds only the context, for calls made after the launch.
            return PostActivityStarter(context)
        }
    }

    public companion object {
        @JvmStatic
        public fun intent(context: Context): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        public fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

        @JvmStatic
        public fun intent(fragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }
    }
}
