/*
 * Adds view binding, click wiring and a bean store to MapFragment through the AndroidAnnotations
 * API. onCreate registers the fragment as a listener on its own notifier, and onCreateView keeps
 * the root view. onViewCreated then fires that notifier, so onViewChanged looks up each view id in
 * that root, attaches click handlers and finally calls init(). A nested builder creates instances
 * that carry an arguments bundle.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norlafen.tdwt.R
import com.norlafen.tdwt.util.NoDoubleClickUtils
import org.androidannotations.api.bean.BeanHolder
import org.androidannotations.api.builder.FragmentBuilder
import org.androidannotations.api.view.HasViews
import org.androidannotations.api.view.OnViewChangedListener
import org.androidannotations.api.view.OnViewChangedNotifier

class MapFragment_ : MapFragment(), BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view from onCreateView; while it is null, every lookup through internalFindViewById
     * returns null.
     */
    private var contentView_: View? = null

    private val onViewChangedNotifier_ = OnViewChangedNotifier()

    /**
     * Keyed by class, so putBean with a class already present replaces the earlier bean; getBean
     * returns null when nothing was stored.
     */
    private val beans_ = HashMap<Class<*>, Any?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The static notifier is swapped so that init_ registers this fragment with
        // onViewChangedNotifier_, and it is restored after super.onCreate so later registrations
        // elsewhere are unaffected.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    override fun <T : View> internalFindViewById(id: Int): T? {
        return contentView_?.findViewById<T>(id)
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The superclass view is preferred; fragment_map is inflated only when it returns null,
        // with attachToRoot false because the fragment host adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_map, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the content view; the view fields are lateinit (never null) and onViewChanged
        // rebinds them for the next view.
        contentView_ = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after onCreateView has set contentView_, so the lookups in onViewChanged can
        // find the views.
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    override fun <T> getBean(c: Class<T>): T? {
        return beans_[c] as? T
    }

    override fun <T> putBean(bean: Class<T>, theBean: T) {
        beans_[bean] = theBean
    }

    /**
     * Any id missing from the layout yields null, and that view's click handler is then not
     * attached.
     */
    override fun onViewChanged(hasViews: HasViews) {
        downloadImg = hasViews.internalFindViewById(R.id.downloadImg)
        mapTypeImg = hasViews.internalFindViewById(R.id.mapTypeImg)
        mapView = hasViews.internalFindViewById(R.id.mapView)
        showView = hasViews.internalFindViewById(R.id.showView)
        mapFriendRV = hasViews.internalFindViewById(R.id.mapFriendRV)
        areaLL = hasViews.internalFindViewById(R.id.areaLL)
        noMsgImg = hasViews.internalFindViewById(R.id.noMsgImg)
        slidingDrawer = hasViews.internalFindViewById(R.id.slidingDrawer)
        noMsgLL = hasViews.internalFindViewById(R.id.noMsgLL)
        myLiveLL = hasViews.internalFindViewById(R.id.myLiveLL)
        // These four views only receive click handlers and are not kept in fields.
        val view_locationImg = hasViews.internalFindViewById<View?>(R.id.locationImg)
        val view_amplification = hasViews.internalFindViewById<View?>(R.id.amplification)
        val view_narrow = hasViews.internalFindViewById<View?>(R.id.narrow)
        val view_toolboxImg = hasViews.internalFindViewById<View?>(R.id.toolboxImg)
        // Each handler is skipped when the tap comes too soon after the previous one
        if (downloadImg != null) {
            downloadImg!!.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) downloadImg() }
        }
        if (mapTypeImg != null) {
            mapTypeImg!!.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) mapTypeImg() }
        }
        if (view_locationImg != null) {
            view_locationImg.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) locationImg() }
        }
        if (view_amplification != null) {
            view_amplification.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) amplification() }
        }
        if (view_narrow != null) {
            view_narrow.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) narrow() }
        }
        if (myLiveLL != null) {
            myLiveLL!!.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) myLiveLL() }
        }
        if (showView != null) {
            showView!!.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) showView() }
        }
        if (noMsgLL != null) {
            noMsgLL!!.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) noMsgLL() }
        }
        if (view_toolboxImg != null) {
            view_toolboxImg.setOnClickListener { if (!NoDoubleClickUtils.isDoubleClick()) toolboxImg() }
        }
        // Called last, after every field is bound and every handler attached.
        init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 22 calls openGps whatever resultCode and data hold; other codes only reach
        // the superclass.
        if (requestCode == 22) {
            openGps()
        }
    }

    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, MapFragment>() {

        /**
         * The builder's accumulated args bundle becomes the fragment's arguments, and the result
         * is typed as the MapFragment base.
         */
        override fun build(): MapFragment {
            val fragment_ = MapFragment_()
            fragment_.arguments = args
            return fragment_
        }
    }

    companion object {

        /**
         * JvmStatic lets Java callers use MapFragment_.builder() without going through the
         * companion.
         */
        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }
}
