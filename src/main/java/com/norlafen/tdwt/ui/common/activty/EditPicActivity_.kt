/*
 * Subclass of EditPicActivity that binds layout views to fields, attaches click and seek-bar
 * handlers, and starts the activity through an intent builder. onCreate swaps in its own
 * OnViewChangedNotifier, registers this activity with it through init_, runs the parent onCreate,
 * and restores the previous notifier. It then inflates activity_edit_pic. Every setContentView
 * variant fires the notifier afterwards, which leads to onViewChanged: that looks up the views,
 * wires the listeners and finally calls init(). A class-keyed map backs the bean holder.
 */
package com.norlafen.tdwt.ui.common.activty

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.app.ActivityCompat
import com.norlafen.tdwt.R
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.ActivityIntentBuilder
import org.androidannotations.api.builder.PostActivityStarter
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class EditPicActivity_ : EditPicActivity(), BeanHolder, HasViews, OnViewChangedListener {

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    override fun onCreate(savedInstanceState: Bundle?) {
        // replaceNotifier returns the notifier it displaced. init_ registers with whichever
        // notifier is current, so it must run between this swap and the restore below, or
        // onViewChanged would never be called for this activity.
        val previousNotifier: OnViewChangedNotifier? =
            OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)

        // Runs after the restore, but the setContentView overrides notify onViewChangedNotifier_
        // directly, so the binding still happens.
        setContentView(R.layout.activity_edit_pic)
    }

    /**
     * Maps a class to the bean stored for it. Storing a second bean for the same class replaces
     * the first.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(beanClass: Class<T>): T {
        // For a class that was never put, the map yields null, which is returned through the
        // unchecked cast to T.
        return beans_[beanClass] as T
    }

    override fun <T> putBean(beanClass: Class<T>, bean: T) {
        beans_[beanClass] = bean
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Notifying after super.setContentView means the views already exist when they are looked
        // up. Setting the content again binds the fields anew, attaches fresh listeners and runs
        // init() again.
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
        // A lookup returns null when the layout lacks the id. The null checks below then skip
        // wiring for that view instead of failing.
        cropLL = hasViews.internalFindViewById(R.id.cropLL)
        defaultControlLL = hasViews.internalFindViewById(R.id.defaultControlLL)
        rotateLL = hasViews.internalFindViewById(R.id.rotateLL)
        zipAreaLL = hasViews.internalFindViewById(R.id.zipAreaLL)
        puzzleLL = hasViews.internalFindViewById(R.id.puzzleLL)
        oldImg = hasViews.internalFindViewById(R.id.oldImg)
        cropImage = hasViews.internalFindViewById(R.id.cropImage)
        cropControlLL = hasViews.internalFindViewById(R.id.cropControlLL)
        currentInfoTv = hasViews.internalFindViewById(R.id.currentInfoTv)
        bSeekBar = hasViews.internalFindViewById(R.id.bSeekBar)
        zipControlLL = hasViews.internalFindViewById(R.id.zipControlLL)
        zoomSeek = hasViews.internalFindViewById(R.id.zoomSeek)
        widthTv = hasViews.internalFindViewById(R.id.widthTv)
        highTv = hasViews.internalFindViewById(R.id.highTv)
        maxKbTv = hasViews.internalFindViewById(R.id.maxKbTv)
        zipQuiteTv = hasViews.internalFindViewById(R.id.zipQuiteTv)
        zipOk = hasViews.internalFindViewById(R.id.zipOk)
        clippingLL = hasViews.internalFindViewById(R.id.clippingLL)
        doodleImage = hasViews.internalFindViewById(R.id.doodleImage)
        clippingImageLL = hasViews.internalFindViewById(R.id.clippingImageLL)
        clippingCancelTv = hasViews.internalFindViewById(R.id.clippingCancelTv)
        clippingOkTv = hasViews.internalFindViewById(R.id.clippingOkTv)
        clippingPenTv = hasViews.internalFindViewById(R.id.clippingPenTv)
        clippingSeek = hasViews.internalFindViewById(R.id.clippingSeek)
        // These four views are needed only to attach listeners, so they are kept in locals rather
        // than fields.
        val viewPreviewTv = hasViews.internalFindViewById<View>(R.id.previewTv)
        val viewQuiteCropBtn = hasViews.internalFindViewById<View>(R.id.quiteCropBtn)
        val viewCropOk = hasViews.internalFindViewById<View>(R.id.cropOk)
        val viewQuiteTv = hasViews.internalFindViewById<View>(R.id.quiteTv)
        if (zipAreaLL != null) {
            zipAreaLL!!.setOnClickListener(ZipAreaClickListener(this))
        }
        if (puzzleLL != null) {
            puzzleLL!!.setOnClickListener(PuzzleClickListener(this))
        }
        if (rotateLL != null) {
            rotateLL!!.setOnClickListener(RotateClickListener(this))
        }
        if (cropLL != null) {
            cropLL!!.setOnClickListener(CropClickListener(this))
        }
        if (viewPreviewTv != null) {
            viewPreviewTv.setOnClickListener(PreviewClickListener(this))
        }
        if (viewQuiteCropBtn != null) {
            viewQuiteCropBtn.setOnClickListener(QuiteCropClickListener(this))
        }
        if (viewCropOk != null) {
            viewCropOk.setOnClickListener(CropOkClickListener(this))
        }
        if (zipQuiteTv != null) {
            zipQuiteTv!!.setOnClickListener(ZipQuiteClickListener(this))
        }
        if (zipOk != null) {
            zipOk!!.setOnClickListener(ZipOkClickListener(this))
        }
        if (viewQuiteTv != null) {
            viewQuiteTv.setOnClickListener(QuiteClickListener(this))
        }
        if (clippingLL != null) {
            clippingLL!!.setOnClickListener(ClippingClickListener(this))
        }
        if (clippingCancelTv != null) {
            clippingCancelTv!!.setOnClickListener(ClippingCancelClickListener(this))
        }
        if (clippingOkTv != null) {
            clippingOkTv!!.setOnClickListener(ClippingOkClickListener(this))
        }
        if (zoomSeek != null) {
            zoomSeek!!.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    // Only the release of the thumb forwards to zoomSeek. Progress during a drag
                    // calls nothing, so one call follows each gesture.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        zoomSeek(seekBar)
                    }

                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                })
        }
        if (clippingSeek != null) {
            clippingSeek!!.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    // As with the zoom bar, clippingSeek runs once per drag, when touch tracking
                    // stops.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        clippingSeek(seekBar)
                    }

                    override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {}
                })
        }
        // Called last, after every field and listener has been set, so init() can rely on the
        // bound views.
        init()
    }

    override fun <T : View?> internalFindViewById(id: Int): T? {
        // Delegates to the activity's own findViewById, which yields null for an id not in the
        // current content.
        return findViewById<T>(id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for any other request code go only to the parent implementation. Request code 5
        // is additionally passed to onResult with just the result code.
        if (requestCode == 5) {
            onResult(resultCode)
        }
    }

    class IntentBuilder_ : ActivityIntentBuilder<IntentBuilder_?> {

        /**
         * At most one of these two fields is set, depending on which constructor ran. With the
         * Context constructor both stay null.
         */
        private var fragment_: Fragment? = null
        private var fragmentSupport_: androidx.fragment.app.Fragment? = null

        constructor(context: Context?) : super(
            context, EditPicActivity_::class.java
        )

        constructor(fragment: Fragment) : super(
            fragment.activity, EditPicActivity_::class.java
        ) {
            fragment_ = fragment
        }

        constructor(fragment: androidx.fragment.app.Fragment) : super(
            fragment.activity, EditPicActivity_::class.java
        ) {
            fragmentSupport_ = fragment
        }

        override fun startForResult(requestCode: Int): PostActivityStarter? {
            // The order of checks is: the support fragment, then the platform fragment, then an
            // Activity context, and finally a plain context.
            if (fragmentSupport_ != null) {
                fragmentSupport_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (fragment_ != null) {
                fragment_!!.startActivityForResult(intent, requestCode, lastOptions)
            } else if (context is Activity) {
                ActivityCompat.startActivityForResult(context as Activity, intent, requestCode, lastOptions)
            } else {
                // A non-Activity context cannot receive a result, so requestCode is dropped and
                // the activity is started plainly.
                context.startActivity(intent, lastOptions)
            }
            return PostActivityStarter(context)
        }

    }

    /**
     * Each intent overload picks the matching IntentBuilder_ constructor. This decides which of
     * the startForResult branches applies.
     */
    companion object {
        @JvmStatic
        fun intent(context: Context?): IntentBuilder_ {
            return IntentBuilder_(context)
        }

        @JvmStatic
        fun intent(supportFragment: androidx.fragment.app.Fragment): IntentBuilder_ {
            return IntentBuilder_(supportFragment)
        }

        @JvmStatic
        fun intent(fragment: Fragment): IntentBuilder_ {
            return IntentBuilder_(fragment)
        }

    }
}
