/*
 * Adds view binding, click wiring and launch helpers on top of DownloadTilesActivity. onCreate
 * installs this instance's OnViewChangedNotifier as the current one, registers the activity as a
 * listener, runs the parent onCreate, restores the previous notifier and only then sets the
 * layout. Every setContentView overload notifies the listeners, so onViewChanged stores the
 * layout's views in the parent's fields, attaches click handlers filtered by
 * NoDoubleClickUtils.isDoubleClick, and finally calls init(). IntentBuilder_ and the companion
 * intent functions start this activity from a Context or from either kind of Fragment, and a
 * class-keyed HashMap backs the BeanHolder calls.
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

import java.util.HashMap

import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class DownloadTilesActivity_ : DownloadTilesActivity(), HasViews, OnViewChangedListener, BeanHolder {
    /**
     * Owned by this activity; only listeners registered while it was the current notifier (during
     * onCreate) receive its notifyViewChanged calls.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    /**
     * Keeps one bean per class key; a second putBean with the same class replaces the earlier
     * bean.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier hands back the notifier that was current so it can be put back
        // afterwards; swapping first makes the registration in init_ land on this instance's
        // notifier rather than another one.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
        // Runs after the parent onCreate and after the notifier is restored; this goes through the
        // override below, so onViewChanged binds the views and calls init() at this point.
        setContentView(R.layout.activity_download_tiles)
    }

    /**
     * Lookup used by onViewChanged; it returns whatever findViewById gives, which is null when the
     * id is not in the current layout.
     */
    override fun <T : View> internalFindViewById(id: Int): T {
        return findViewById<T>(id)
    }

    private fun init_(savedInstanceState: Bundle?) {
        // Registers with the notifier that is current at this moment, which onCreate has just set
        // to onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Each overload calls super first so the views exist before listeners are told; calling any
     * setContentView again reruns onViewChanged, which reassigns every field, replaces the click
     * listeners and calls init() again.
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

    override fun <T> getBean(clazz: Class<T?>): T? {
        // Unchecked cast of the stored value; returns null both when nothing was stored for clazz
        // and when null was stored.
        return beans_[clazz] as T?
    }

    override fun <T> putBean(clazz: Class<T?>, bean: T) {
        beans_[clazz] = bean
    }

    /**
     * Field assignments come first so that the click handlers and init() at the end can rely on
     * them; ids missing from the layout leave the field null.
     */
    override fun onViewChanged(hasViews: HasViews) {
        mapView = hasViews.internalFindViewById(R.id.map_view)
        reduceZoomLevelImg = hasViews.internalFindViewById(R.id.reduce_zoom_level_img)
        addZoomLevelImg = hasViews.internalFindViewById(R.id.add_zoom_level_img)
        mapLayout = hasViews.internalFindViewById(R.id.map_layout)
        downloadLayout = hasViews.internalFindViewById(R.id.download_layout)
        mapNameTv = hasViews.internalFindViewById(R.id.map_name_tv)
        satelliteLayerCheckbox = hasViews.internalFindViewById(R.id.satellite_layer_checkbox)
        topographicLayerCheckbox = hasViews.internalFindViewById(R.id.topographic_layer_checkbox)
        mapZoomLevelTv = hasViews.internalFindViewById(R.id.map_zoom_level_tv)
        editLevelImg = hasViews.internalFindViewById(R.id.edit_level_img)
        mapZoomLevelSeekbBar = hasViews.internalFindViewById(R.id.map_zoom_level_seekbBar)
        seekbarLayout = hasViews.internalFindViewById(R.id.seekbar_layout)
        levelCheckBox3 = hasViews.internalFindViewById(R.id.level_check_box_3)
        levelCheckBox4 = hasViews.internalFindViewById(R.id.level_check_box_4)
        levelCheckBox5 = hasViews.internalFindViewById(R.id.level_check_box_5)
        levelCheckBox6 = hasViews.internalFindViewById(R.id.level_check_box_6)
        levelCheckBox7 = hasViews.internalFindViewById(R.id.level_check_box_7)
        levelCheckBox8 = hasViews.internalFindViewById(R.id.level_check_box_8)
        levelCheckBox9 = hasViews.internalFindViewById(R.id.level_check_box_9)
        levelCheckBox10 = hasViews.internalFindViewById(R.id.level_check_box_10)
        levelCheckBox11 = hasViews.internalFindViewById(R.id.level_check_box_11)
        levelCheckBox12 = hasViews.internalFindViewById(R.id.level_check_box_12)
        levelCheckBox13 = hasViews.internalFindViewById(R.id.level_check_box_13)
        levelCheckBox14 = hasViews.internalFindViewById(R.id.level_check_box_14)
        levelCheckBox15 = hasViews.internalFindViewById(R.id.level_check_box_15)
        levelCheckBox16 = hasViews.internalFindViewById(R.id.level_check_box_16)
        levelCheckBox17 = hasViews.internalFindViewById(R.id.level_check_box_17)
        levelCheckBox18 = hasViews.internalFindViewById(R.id.level_check_box_18)
        levelCheckBox19 = hasViews.internalFindViewById(R.id.level_check_box_19)
        checkBoxLayout1 = hasViews.internalFindViewById(R.id.check_box_layout1)
        checkBoxLayout2 = hasViews.internalFindViewById(R.id.check_box_layout2)
        checkBoxLayout3 = hasViews.internalFindViewById(R.id.check_box_layout3)
        mapSizeTv = hasViews.internalFindViewById(R.id.map_size_tv)
        startDownloadBtn = hasViews.internalFindViewById(R.id.start_download_btn)
        normal_checkbox = hasViews.internalFindViewById(R.id.normal_checkbox)
        longitudeTv = hasViews.internalFindViewById(R.id.longitudeTv)
        latitudeTv = hasViews.internalFindViewById(R.id.latitudeTv)
        altitudeTv = hasViews.internalFindViewById(R.id.altitudeTv)
        timeTv = hasViews.internalFindViewById(R.id.timeTv)
        title = hasViews.internalFindViewById(R.id.title)
        // These four views are only needed to attach click handlers, so they stay local instead of
        // being kept in fields.
        val view_headLeft = hasViews.internalFindViewById<View>(R.id.headLeft)
        val view_switch_map_layer_img = hasViews.internalFindViewById<View>(R.id.switch_map_layer_img)
        val view_lock_position_img = hasViews.internalFindViewById<View>(R.id.lock_position_img)
        val view_download_btn = hasViews.internalFindViewById<View>(R.id.download_btn)
        // The null check skips wiring when the layout lacks this id instead of failing.
        if (view_headLeft != null) {
            view_headLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // When isDoubleClick reports true the click is dropped and the handler is not
                    // called.
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        headLeft()
                    }
                }
            })
        }
        if (view_switch_map_layer_img != null) {
            view_switch_map_layer_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        switch_map_layer_img()
                    }
                }
            })
        }
        if (view_lock_position_img != null) {
            view_lock_position_img.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        lock_position_img()
                    }
                }
            })
        }
        if (view_download_btn != null) {
            view_download_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        download_btn()
                    }
                }
            })
        }
        // The field is a mutable property, so Kotlin cannot smart-cast it after the null check and
        // !! is used instead.
        if (reduceZoomLevelImg != null) {
            reduceZoomLevelImg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        reduce_zoom_level_img()
                    }
                }
            })
        }
        if (addZoomLevelImg != null) {
            addZoomLevelImg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        add_zoom_level_img()
                    }
                }
            })
        }
        if (editLevelImg != null) {
            editLevelImg!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        edit_level_img()
                    }
                }
            })
        }
        if (startDownloadBtn != null) {
            startDownloadBtn!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(!NoDoubleClickUtils.isDoubleClick()) {
                        start_download_btn()
                    }
                }
            })
        }
        // Called last, once every field and click handler is in place.
        init()
    }

    /**
     * Holds at most one fragment, set by the constructor used; startForResult picks the launcher
     * from whichever is present.
     */
    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_> {

        private var fragment_: Fragment? = null

        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        /**
         * With a plain Context both fragment fields stay null, so startForResult falls through to
         * the context branches.
         */
        constructor(context: Context) : super(context, DownloadTilesActivity_::class.java)

        constructor(fragment: Fragment) : super(fragment.activity, DownloadTilesActivity_::class.java) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(fragment.activity, DownloadTilesActivity_::class.java) {
            fragmentSupport_ = fragment
        }

        /**
         * Order of choice: support fragment, then platform fragment, then an Activity context,
         * then any other context; starting from a fragment sends the result to that fragment
         * rather than its host activity.
         */
        override fun startForResult(requestCode: Int): PostActivityStarter {
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else {
                if (fragment_ != null) {
                    fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
                } else {
                    if (context is Activity) {
                        // ActivityCompat is given the options bundle for the platform call used to
                        // start the activity.
                        ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored and a plain startActivity is used.
                        context.startActivity(intent, lastOptions)
                    }
                }
            }
            // Built from the builder's context and returned so the caller can chain follow-up
            // calls after the launch.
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
