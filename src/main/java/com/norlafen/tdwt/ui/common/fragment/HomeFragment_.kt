/*
 * Extends HomeFragment so that it inflates the home layout, binds the superclass view fields and
 * attaches click handlers to them. onCreate temporarily installs this fragment's own notifier
 * while it registers itself as a listener. onViewCreated then fires that notifier, which calls
 * back into onViewChanged. There, each view is looked up through internalFindViewById against the
 * stored content view, the listeners are wired, and init() runs. Activity results are routed by
 * request code, and the nested builder creates instances that carry arguments.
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

class HomeFragment_ : HomeFragment(), BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered while onCreate runs, so only this fragment's views are bound
     * when it fires.
     */
    private val onViewChangedNotifier_ = OnViewChangedNotifier()
    private var contentView_: View? = null
    /**
     * Backs getBean and putBean, keyed by the exact Class object passed in.
     */
    private val beans_ = HashMap<Class<*>, Any?>()
    override fun onCreate(savedInstanceState: Bundle?) {
        // Listener registration goes to whichever notifier is current, so swapping first makes
        // init_ and anything registered inside super.onCreate attach here. Restoring the previous
        // notifier afterwards leaves any surrounding registration untouched.
        val previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_)
        init_(savedInstanceState)
        super.onCreate(savedInstanceState)
        OnViewChangedNotifier.replaceNotifier(previousNotifier)
    }

    /**
     * Resolves against contentView_, so it yields null before onCreateView has run and after
     * onDestroyView has cleared the view.
     */
    override fun <T : View?> internalFindViewById(id: Int): T? {
        val contentView = contentView_
        return contentView?.findViewById(id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View? {
        // The superclass gets the first chance to supply a view. Only a null result falls back to
        // fragment_home, inflated with attachToRoot false because the fragment machinery attaches
        // the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState)
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false)
        }
        return contentView_
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the view means no destroyed view hierarchy stays referenced through it. The
        // lateinit view fields can hold no null; onViewChanged rebinds them for a new view.
        contentView_ = null
    }

    private fun init_(savedInstanceState: Bundle?) {
        OnViewChangedNotifier.registerOnViewChangedListener(this)
    }

    /**
     * Notifying only after super.onViewCreated means contentView_ is already set from
     * onCreateView, so every lookup in onViewChanged can find its view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewChangedNotifier_.notifyViewChanged(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getBean(c: Class<T>): T {
        // Returns whatever putBean stored under the same class key, or null when nothing was
        // stored, cast unchecked to T.
        return beans_[c] as T
    }

    override fun <T> putBean(c: Class<T>, o: T) {
        // A second put for the same class replaces the earlier entry.
        beans_[c] = o
    }

    /**
     * Assigns views to fields declared in HomeFragment. An id that is absent from the inflated
     * layout comes back as null, and the safe calls below then attach no listener to it.
     */
    override fun onViewChanged(hasViews: HasViews) {
        addFriendLayout = hasViews.internalFindViewById(R.id.addFriendLayout)
        contactRv = hasViews.internalFindViewById(R.id.contactRv)
        notConnectCL = hasViews.internalFindViewById(R.id.notConnectCL)
        connectExpandCL = hasViews.internalFindViewById(R.id.connectExpandCL)
        connectPackCL = hasViews.internalFindViewById(R.id.connectPackCL)
        electricTv = hasViews.internalFindViewById(R.id.electricTv)
        cardNumTv = hasViews.internalFindViewById(R.id.cardNumTv)
        signalTv = hasViews.internalFindViewById(R.id.signalTv)
        workModeTv = hasViews.internalFindViewById(R.id.workModeTv)
        frequencyTv = hasViews.internalFindViewById(R.id.frequencyTv)
        packBdTv = hasViews.internalFindViewById(R.id.packBdTv)
        packElectricTv = hasViews.internalFindViewById(R.id.packElectricTv)
        packSignalTv = hasViews.internalFindViewById(R.id.packSignalTv)
        packWorkModeTv = hasViews.internalFindViewById(R.id.packWorkModeTv)
        levelView = hasViews.internalFindViewById(R.id.levelView)
        compass_bg = hasViews.internalFindViewById(R.id.compass_bg)
        scrollView = hasViews.internalFindViewById(R.id.scrollView)
        sendWxMsgLL = hasViews.internalFindViewById(R.id.sendWxMsgLL)
        sunRiseSet = hasViews.internalFindViewById(R.id.sunRiseSet)
        addContactImg = hasViews.internalFindViewById(R.id.addContactImg)
        // These views need only a click handler, not a field, so they are held as locals for the
        // duration of this method.
        val localSoSLL = hasViews.internalFindViewById<View>(R.id.sosLL)
        val safetyLLV = hasViews.internalFindViewById<View>(R.id.safetyLL)
        val locationUpLLV = hasViews.internalFindViewById<View>(R.id.locationUpLL)
        val connectBtnL = hasViews.internalFindViewById<View>(R.id.bindDevice)
        val offTvL =hasViews.internalFindViewById<View>(R.id.offTv)
        val sendMsgBtnV =hasViews.internalFindViewById<View>(R.id.sendMsgBtn)
        val satelliteLLV =hasViews.internalFindViewById<View>(R.id.satelliteLL)
        val satelliteListLV =hasViews.internalFindViewById<View>(R.id.satelliteListLL)
        val deviceStatusLLV =hasViews.internalFindViewById<View>(R.id.userInfoLL)
        val expandV = hasViews.internalFindViewById<View>(R.id.expand)
        val packIVV = hasViews.internalFindViewById<View>(R.id.packIV)
        // Every click handler ignores taps that come too quickly after the previous one.
        localSoSLL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    SoSLL()
                }
            }
        })
        safetyLLV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    safetyLL()
                }
            }
        })
        locationUpLLV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    locationUpLL()
                }
            }
        })
        connectBtnL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    connectBt()
                }
            }
        })
        // The field and the method share the name notConnectCL; the parentheses make the call
        // resolve to the method.
        notConnectCL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    notConnectCL()
                }
            }
        })
        offTvL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    offTv()
                }
            }
        })
        // The handler names do not follow the view ids here: a tap on expand calls
        // connectExpandCL(), and a tap on packIV calls connectPackCL().
        expandV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    connectExpandCL()
                }
            }
        })
        packIVV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    connectPackCL()
                }
            }
        })
        addFriendLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    addFriend()
                }
            }
        })
        sendMsgBtnV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    sendMsgBtn()
                }
            }
        })
        sendWxMsgLL?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    sendWxMsgLL()
                }
            }
        })
        satelliteLLV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    satelliteLL()
                }
            }
        })
        satelliteListLV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    satelliteListLL()
                }
            }
        })
        deviceStatusLLV?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    deviceStatusLL()
                }
            }
        })
        addContactImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    addContactImg()
                }
            }
        })
        // Runs last, so every field is bound and every listener attached before the superclass
        // initialisation reads them.
        init()
    }

    /**
     * Overrides the platform's deprecated result callback, passing everything to super first.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A when expression takes the first branch that matches, so if refresh_code were 3 only
        // getContactResult would run. With refresh_code, resultContact and then resultMsgList each
        // get the same resultCode. Any other request code is ignored.
        when (requestCode) {
            3 -> getContactResult(resultCode, data)
            refresh_code -> {
                resultContact(resultCode)
                resultMsgList(resultCode)
            }
        }
    }

    /**
     * Builds this subclass rather than plain HomeFragment, so fragments made through the builder
     * get the view binding and listeners above. The arguments collected by the builder are set
     * before the fragment is returned.
     */
    class FragmentBuilder_ : FragmentBuilder<FragmentBuilder_, HomeFragment>() {
        override fun build(): HomeFragment {
            val fragment_ = HomeFragment_()
            fragment_.setArguments(args)
            return fragment_
        }
    }

    companion object {
        @JvmStatic
        fun builder(): FragmentBuilder_ {
            return FragmentBuilder_()
        }
    }
}
