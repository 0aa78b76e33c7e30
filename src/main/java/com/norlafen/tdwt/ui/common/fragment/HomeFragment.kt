/*
 * Runs the home screen for a Beidou short-message terminal. It shows the box's link state,
 * battery, card number, signal and work mode, lists message contacts from the SQLite store, and
 * resends or cancels stored messages when the link comes up or drops. Link and terminal events
 * arrive through EventBus subscribers, which update workMode or redraw from BeidouBoxParams
 * through refreshStatus. Taps on the feature tiles build AspectJ join points from static parts
 * kept in the companion, and the companion's aroundBody methods open the target screens. selectAll
 * rebuilds contactList and creates the adapter, so it runs before the send and cancel loops touch
 * either, and a compass turns with accelerometer and magnetic readings while the expanded panel is
 * shown.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.Manifest
import android.app.Dialog
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.aop.permission.NeedPermission
import com.norlafen.aop.singleclick.SingleClick
import com.norlafen.aop.singleclick.SingleClickAspect
import com.norlafen.compression.ZDCompression
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.base.view.LevelView2
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.ConvertToBdMsgTool
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.activty.AddContactActivity_
import com.norlafen.tdwt.ui.common.activty.DeviceStatusActivity_
import com.norlafen.tdwt.ui.common.activty.EditPicActivity
import com.norlafen.tdwt.ui.common.activty.LocationInfoActivity_
import com.norlafen.tdwt.ui.common.activty.LocationLiveActivity_
import com.norlafen.tdwt.ui.common.activty.LoginActivity_
import com.norlafen.tdwt.ui.common.activty.ReportPeaceActivity_
import com.norlafen.tdwt.ui.common.activty.SatelliteListActivity_
import com.norlafen.tdwt.ui.common.activty.SatelliteMapActivity_
import com.norlafen.tdwt.ui.common.activty.SelectContactActivity_
import com.norlafen.tdwt.ui.common.activty.SendBaseMsgActivity_
import com.norlafen.tdwt.ui.common.activty.SendSatelliteMsgActivity_
import com.norlafen.tdwt.ui.common.activty.SoSActivity_
import com.norlafen.tdwt.ui.common.adapter.ContactMsgAdapter
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.Position
import com.norlafen.tdwt.ui.common.vo.ResultNumberVo
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.ui.setting.activity.DevicesListActivity_
import com.norlafen.tdwt.ui.setting.activity.EmergencyContactActivity_
import com.norlafen.tdwt.ui.setting.dialog.LiveTipDialog
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.ObservableUtils
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.util.TopPopWindow
import com.norlafen.tdwt.util.WxShareUtils
import com.norlafen.tdwt.viewmodel.common.LiveBroadcastViewModel
import com.norlafen.tdwt.viewmodel.common.LoginViewModel
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.DmSxxInfo
import com.gallafen.bdsdk2021.entity.terminalone.BDICInfo
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSXXInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDZDXInfo
import com.raizlabs.android.dbflow.sql.language.SQLite
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import java.text.MessageFormat
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.ViewById
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.ThreadMode

@EFragment(R.layout.fragment_home)
@SuppressLint("NonConstantResourceId,MissingPermission")
open class HomeFragment : BaseFragment(), ContactMsgAdapter.OnItemClickListener, SensorEventListener {

    /**
     * Holds one join-point static part per advised method. Each click handler hands its part to
     * Factory.makeJP with the fragment as both this and target.
     */
    companion object {
        private var `ajc$tjp_0`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_1`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_2`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_3`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_4`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_5`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_6`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_7`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_8`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_9`: JoinPoint.StaticPart? = null
        private var `ajc$tjp_10`: JoinPoint.StaticPart? = null

        /**
         * The static parts are filled once, when the companion is first loaded, so they exist
         * before any handler calls makeJP with them.
         */
        init {
            `ajc$preClinit`()
        }

        private fun `ajc$preClinit`() {
            // Each static part records a method-execution signature: name, declaring class,
            // parameter types and names, and return type, for one advised method. Only onClick's
            // signature lists parameters, and they match the BoxContact and View passed to makeJP.
            val factory = Factory("HomeFragment.kt", HomeFragment::class.java)
            `ajc$tjp_0` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "SoSLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_1` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "safetyLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_2` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "locationUpLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_3` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "connectBt", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_4` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "notConnectCL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_5` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "sendMsgBtn", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_6` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "sendWxMsgLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_7` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "satelliteLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_8` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "satelliteListLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_9` = factory.makeSJP("method-execution", factory.makeMethodSig("11", "deviceStatusLL", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "", "", "", "void"), 0)
            `ajc$tjp_10` = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.norlafen.tdwt.ui.common.fragment.HomeFragment", "com.norlafen.tdwt.ui.common.vo.BoxContact:android.view.View", "boxContact:view", "", "void"), 0)
        }

        /**
         * Body of SoSLL: opens SoSActivity_. The context!! throws if the fragment has no context.
         */
        @JvmStatic
        fun SoSLL_aroundBody0(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                val intent = Intent()
                intent.setClass(context!!, SoSActivity_::class.java)
                startActivity(intent)
            }
        }

        /**
         * Body of safetyLL: opens ReportPeaceActivity_. It needs an attached context, like the
         * other bodies that use context!!.
         */
        @JvmStatic
        fun safetyLL_aroundBody2(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                val intent = Intent()
                intent.setClass(context!!, ReportPeaceActivity_::class.java)
                startActivity(intent)
            }
        }

        /**
         * Body of locationUpLL: opens LocationInfoActivity_.
         */
        @JvmStatic
        fun locationUpLL_aroundBody4(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                val intent = Intent()
                intent.setClass(context!!, LocationInfoActivity_::class.java)
                startActivity(intent)
            }
        }

        /**
         * Body of connectBt: asks SendManager.bdSend to open with the host activity. Nothing
         * happens when bdSend is null or the fragment has no activity.
         */
        @JvmStatic
        fun connectBt_aroundBody6(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                activity?.let{ SendManager.bdSend?.open(it)}
            }
        }

        /**
         * Body of notConnectCL: the same open call as connectBt, made by tapping the not-connected
         * card.
         */
        @JvmStatic
        fun notConnectCL_aroundBody8(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                activity?.let{ SendManager.bdSend?.open(it)}
            }
        }

        /**
         * Body of sendMsgBtn: opens the contact picker in mode 12 and sets contactFlag to
         * CONTACT_FLAG_SMS, which getContactResult later reads to choose the SMS sender. The flag
         * is set even when context is null and no picker opens.
         */
        @JvmStatic
        fun sendMsgBtn_aroundBody10(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                if (context != null) {
                    val intent = Intent()
                    intent.setClass(context!!, SelectContactActivity_::class.java)
                    intent.putExtra("currentMode", 12)
                    startActivity(intent)
                }
                contactFlag = CONTACT_FLAG_SMS
            }
        }

        /**
         * Body of sendWxMsgLL: when logged in, it opens the picker in mode 11 and sets contactFlag
         * to CONTACT_FLAG_WX. When logged out, it opens the login screen and leaves contactFlag as
         * it was.
         */
        @JvmStatic
        fun sendWxMsgLL_aroundBody12(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                if (context != null) {
                    if (isLogin()) {//微信服务需要账号登录
                        if (context != null) {
                            val intent = Intent()
                            intent.setClass(context!!, SelectContactActivity_::class.java)
                            intent.putExtra("currentMode", 11)
                            startActivity(intent)
                        }
                        contactFlag = CONTACT_FLAG_WX
                    } else {
                        val intent = Intent()
                        intent.setClass(context!!, LoginActivity_::class.java)
                        startActivity(intent)
                    }
                }
            }
        }

        /**
         * Body of satelliteLL: opens SatelliteMapActivity_.
         */
        @JvmStatic
        fun satelliteLL_aroundBody14(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                val intent = Intent()
                intent.setClass(context!!, SatelliteMapActivity_::class.java)
                startActivity(intent)
            }
        }

        /**
         * Body of satelliteListLL: opens SatelliteListActivity_.
         */
        @JvmStatic
        fun satelliteListLL_aroundBody16(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                val intent = Intent()
                intent.setClass(context!!, SatelliteListActivity_::class.java)
                startActivity(intent)
            }
        }

        /**
         * Body of deviceStatusLL: with a normal box link, it opens DeviceStatusActivity_ and
         * passes the current workMode (0, 1 or 2) as WORK_MODE. Without a link, it makes the same
         * open call as connectBt.
         */
        @JvmStatic
        fun deviceStatusLL_aroundBody18(fragment: HomeFragment, joinPoint: JoinPoint) {
            with(fragment) {
                if (BeidouBoxParams.isBoxConnectNormal) {
                    val intent = Intent()
                    intent.setClass(context!!, DeviceStatusActivity_::class.java)
                    intent.putExtra("WORK_MODE", workMode)
                    startActivity(intent)
                } else {
                    activity?.let { SendManager.bdSend?.open(it) }
                }
            }
        }

        /**
         * Body of the contact-item click; a null contact does nothing. The contact whose boxId is
         * "110110110" opens SendSatelliteMsgActivity_ and every other contact opens
         * SendBaseMsgActivity_. Both get the boxId and name and return under refresh_code, so a
         * RESULT_OK reloads the list.
         */
        @JvmStatic
        fun onClick_aroundBody20(fragment: HomeFragment, boxContact: BoxContact?, view: View?, joinPoint: JoinPoint) {
            with(fragment) {
                if (boxContact != null) {
                    val intent = Intent()
                    if ("110110110" == boxContact.boxId) {
                        intent.setClass(context!!, SendSatelliteMsgActivity_::class.java)
                    } else {
                        intent.setClass(context!!, SendBaseMsgActivity_::class.java)
                    }
                    intent.putExtra("receiverNumber", boxContact.boxId)
                    intent.putExtra("receiverName", boxContact.name)
                    startActivityForResult(intent, refresh_code)
                }
            }
        }

        /** The permission advice's layer: it goes on to the body. */
        @JvmStatic
        fun onClick_aroundBody22(fragment: HomeFragment, boxContact: BoxContact?, view: View?, joinPoint: JoinPoint) {
            `HomeFragment$AjcClosure21`(arrayOf(fragment, boxContact, view, joinPoint) as Array<Any>).linkClosureAndJoinPoint(69648).proceed()
        }

        /**
         * CONTACT_FLAG_SMS and CONTACT_FLAG_WX are the two values contactFlag takes besides its
         * initial 0. refresh_code is the request code for every activity this fragment starts for
         * a result.
         */
        const val BLUETOOTH_CONNECT_CODE = 1
        const val CONTACT_FLAG_SMS = 20
        const val CONTACT_FLAG_WX = 21
        const val TAG = "HomeFragment"
        const val refresh_code = 5
    }

    @ViewById
    lateinit var levelView: LevelView2

    /**
     * connectExpandCL and connectPackCL are the expanded and collapsed views of the connected
     * state, and notConnectCL is the disconnected one. refreshStatus shows exactly one of them,
     * and the compass turns only while connectExpandCL is shown.
     */
    @ViewById
    lateinit var connectExpandCL: androidx.constraintlayout.widget.ConstraintLayout

    @ViewById
    lateinit var connectPackCL: androidx.constraintlayout.widget.ConstraintLayout

    @ViewById
    lateinit var notConnectCL: androidx.constraintlayout.widget.ConstraintLayout

    /**
     * Each status value has a twin in the collapsed panel (electricTv/packElectricTv,
     * signalTv/packSignalTv, workModeTv/packWorkModeTv). The refresh methods always write both, so
     * switching panels shows the same data.
     */
    @ViewById
    lateinit var electricTv: TextView

    @ViewById
    lateinit var packElectricTv: TextView

    @ViewById
    lateinit var cardNumTv: TextView

    @ViewById
    lateinit var signalTv: TextView

    @ViewById
    lateinit var packSignalTv: TextView

    @ViewById
    lateinit var workModeTv: TextView

    @ViewById
    lateinit var packWorkModeTv: TextView

    @ViewById
    lateinit var frequencyTv: TextView

    @ViewById
    lateinit var contactRv: RecyclerView

    @ViewById
    lateinit var addFriendLayout: LinearLayout

    @ViewById
    lateinit var sunRiseSet: TextView

    @ViewById
    lateinit var sendWxMsgLL: LinearLayout

    @ViewById
    lateinit var packBdTv:TextView

    /**
     * Turned directly by calculateOrientation and animated by roteCompass.
     */
    @ViewById
    lateinit var compass_bg: LinearLayout

    @ViewById
    lateinit var scrollView: NestedScrollView

    @ViewById
    lateinit var addContactImg: ImageView

    /**
     * Created once by initMoreMenu and anchored to addContactImg; showMenu sets its private fields
     * by reflection.
     */
    lateinit var popupMenu: PopupMenu
    /**
     * Built on the first showTopRightPopMenu and reused after that.
     */
    var topPopWindow: TopPopWindow? = null
    lateinit var loginModel: LoginViewModel
    private lateinit var liveMode: LiveBroadcastViewModel

    /**
     * Chosen in init by SendManager.MOBILE_PHONE_TYPE: type 1 takes the open/shut-down strings,
     * and any other type takes the connect/disconnect strings.
     */
    var connectTip = ""
    var disconnectTip = ""
    var connectTip2 = ""

    var sManager: SensorManager? = null
    var accelerometerValues = FloatArray(3)
    var magneticValues = FloatArray(3)
    /**
     * Despite the names, rotationMatrix holds the latest accelerometer values and
     * orientationValues holds the latest magnetic values. Both must be set before
     * calculateOrientation can run.
     */
    lateinit var rotationMatrix: FloatArray
    lateinit var orientationValues: FloatArray
    lateinit var ra: RotateAnimation
    /**
     * degree is the last azimuth applied to compass_bg by calculateOrientation. currentDegree is
     * the last target of roteCompass, which animates from it.
     */
    var degree = 0f
    private var currentDegree = 0f

    /**
     * Set by the SMS and WeChat send bodies and read by getContactResult; it stays 0 until one of
     * them runs.
     */
    var contactFlag = 0
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Battery icons for low, middle and high charge. init loads them before the first
     * refreshStatus, which would otherwise pick a null icon.
     */
    private var electricDrawable1: Drawable? = null
    private var electricDrawable2: Drawable? = null
    private var electricDrawable3: Drawable? = null
    /**
     * 0 is standby, 1 tracking and 2 alarm, as refreshWorkMode labels them. The CCPRSInfo,
     * SwitchInfo and DmSxxInfo subscribers set it.
     */
    var workMode = 0
    var lastRotateDegree = 0f
    /**
     * Packet size handed to the compressor; compressImage sets it from the card type on every call.
     */
    private var sendBdByte = EditPicActivity.FIVE_LEVEL_CARD_BYTE
    /**
     * At most one pending 3-second retry of sendWaitSendMsg. onDestroyView cancels it.
     */
    private var waitRetryJob: Job? = null

    /**
     * Order matters here: liveMode is created before getRooms uses it, and the battery drawables
     * are loaded before refreshStatus picks one.
     */
    @AfterViews
    override fun init() {
        SendManager.init()
        initSensorManager()
        //注册事件总线
        initMsgRegister()
        //初始化VM
        initViewModel()
        //初始化VM
        initLiveViewModel()
        //判断是显示哪种提示
        if (SendManager.MOBILE_PHONE_TYPE == 1){
            connectTip = getString(R.string.click_open)
            disconnectTip = getString(R.string.click_shut_down)
            connectTip2 = getString(R.string.bd_server_content_tip)
        }else{
            connectTip = getString(R.string.click_connect)
            disconnectTip = getString(R.string.click_disconnect)
            connectTip2 = getString(R.string.bd_box_content_tip)
        }
        //展开页信息
        electricDrawable1 = resources.getDrawable(R.drawable.home_open_bd_status_electric1)
        electricDrawable2 = resources.getDrawable(R.drawable.home_open_bd_status_electric2)
        electricDrawable3 = resources.getDrawable(R.drawable.home_open_bd_status_electric3)

        //填充日出日落数据
        val sunRise = SharePreManager.getAttribute("sunRise", "") as String?
        val sunSet: String? = SharePreManager.getAttribute("sunSet", "") as String?
        if (sunRise.isNullOrEmpty() && sunSet.isNullOrEmpty()) {
            delayGetSunRise()
        } else {
            sunRiseSet.text = "日出：$sunRise  日落：$sunSet"
        }

        // Draws the connection panels from BeidouBoxParams before any link event arrives.
        refreshStatus()
        //已登录且有网络时请求一次房间
        if (AppUtil.isHaveNetwork() && isLogin()) {
            liveMode.getRooms(1, 1, false)
        }
        initMoreMenu()

        // Only the layout manager is attached here. initContactData attaches the adapter on the
        // first selectAll, from onResume or an event.
        layoutManager = LinearLayoutManager(context)
        contactRv.layoutManager = layoutManager
    }

    /**
     * Returns true when the first child's measured height plus 100 exceeds the scroll view's
     * height, and false when there is no child. Example: view 1550 and child 1500 give 1600 >
     * 1550, so true; a child of 1400 gives 1500, so false.
     */
    fun canScroll(): Boolean {
        var canpull = false
        val contentsize = scrollView.getChildAt(0)
        if (contentsize != null) {
            val totalheight = contentsize.getMeasuredHeight() + 100
            if (scrollView.getHeight() < totalheight) {
                canpull = true
            } else {
                canpull = false
            }
        }
        return canpull
    }

    /**
     * Runs fetchSunRiseSet on the IO dispatcher, then returns to the main thread. It writes
     * BeidouBoxParams.sunRise and sunSet only when both are non-empty; otherwise the label keeps
     * its earlier text.
     */
    fun delayGetSunRise() {
        CoroutineScope(Dispatchers.Main).launch {
            withContext(Dispatchers.IO) {
                fetchSunRiseSet()
            }
            if (BeidouBoxParams.sunRise
                    .length > 0 && BeidouBoxParams.sunSet.length > 0
            ) {
                sunRiseSet.setText("日出：" + BeidouBoxParams.sunRise + "  日落：" + BeidouBoxParams.sunSet)
            }
        }

    }

    /**
     * Only suspends for 10 seconds. The caller then reads whatever BeidouBoxParams holds at that
     * moment.
     */
    private suspend fun fetchSunRiseSet(){
        delay(10000)

    }

    /**
     * SOS
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.sosLL)
    fun SoSLL() {
        // Woven form: the body runs in SoSLL_aroundBody0, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_0`, this, this)
        `HomeFragment$AjcClosure1`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 报平安
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.safetyLL)
    fun safetyLL() {
        // Woven form: the body runs in safetyLL_aroundBody2, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_1`, this, this)
        `HomeFragment$AjcClosure3`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 定位与上报
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.locationUpLL)
    fun locationUpLL() {
        // Woven form: the body runs in locationUpLL_aroundBody4, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_2`, this, this)
        `HomeFragment$AjcClosure5`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    @NeedPermission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ],
        rationale = "need_sdcard_and_location_permission",
        reject = "no_sdcard_and_location_permission"
    )
    /**
     * Tapping the bindDevice view opens the link. The popup menu item with the same id is handled
     * separately in initMoreMenu's listener.
     */
    @Click(R.id.bindDevice)
    fun connectBt() {
        // Woven form: the body runs in connectBt_aroundBody6, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_3`, this, this)
        `HomeFragment$AjcClosure7`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }


    /**
     * 连接北斗伴侣
     */
    @NeedPermission(
        permissions = [Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ],
        rationale = "need_sdcard_and_location_permission",
        reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.notConnectCL)
    fun notConnectCL() {
        // Woven form: the body runs in notConnectCL_aroundBody8, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_4`, this, this)
        `HomeFragment$AjcClosure9`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 关闭蓝牙
     */
    @Click(R.id.offTv)
    fun offTv() {
        // Makes the same SendManager.bdSend open call as connectBt, but carries no permission
        // annotation.
        activity?.let{ SendManager.bdSend?.open(it)}
    }


    /**
     * 收起
     */
    @Click(R.id.expand)
    fun connectExpandCL() {
        // Collapse: swaps the expanded panel for the compact one. While the expanded panel is
        // GONE, calculateOrientation leaves the compass alone.
        connectExpandCL.visibility = View.GONE
        connectPackCL.visibility = View.VISIBLE
    }

    /**
     * 展开
     */
    @Click(R.id.packIV)
    fun connectPackCL() {
        // Expand: the reverse swap, which lets the compass turn again.
        connectExpandCL.visibility = View.VISIBLE
        connectPackCL.visibility = View.GONE
    }

    @Click(R.id.addFriendLayout)
    fun addFriend() {
        // Starts AddContactActivity_ under refresh_code, so a RESULT_OK reloads the contact list.
        if (context != null) {
            val intent = Intent()
            intent.setClass(context!!, AddContactActivity_::class.java)
            this.startActivityForResult(intent, refresh_code)
        }
    }

    /**
     * Two handlers share refresh_code. Each reloads the list on RESULT_OK and ignores every other
     * result code.
     */
    @OnActivityResult(refresh_code)
    fun resultContact(resultCode: Int) {
        when (resultCode) {
            RESULT_OK -> {
                selectAll()
            }
        }
    }

    /**
     * Sticky EventBus subscribers receive the last posted event of their type when the fragment
     * registers, then each new event, on the main thread. A new message or contact therefore
     * reloads the list even if it was posted before this fragment existed.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(userMessageVO: UserMessageVO?) {
        selectAll()
    }

    /**
     * A signal report redraws only the signal labels.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdSnrInfo: BDSnrInfo?) {
        this.refreshSign()
    }

    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(box: BoxContact?) {
        selectAll()
    }

    /**
     * String events carry link state. The card-mode switch notice is ignored. Every other string
     * redraws the status, after which onConnectError cancels in-flight messages and
     * onConnectSuccess resends waiting ones.
     */
    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bleContent: String?) {
        if (bleContent.equals("event_bus_switch_bd_card_model",false)){
            return
        }
        this.refreshStatus()
        LogUtils.d(
            HomeFragment::class.java.simpleName,
            "eventBus:blue连接状态  $bleContent  是否连接  ${BeidouBoxParams.isBoxConnectNormal}"
        )
        //断连相关
        if (java.util.Objects.equals("onConnectError", bleContent)) {
            cancelSendingMsg()
        } else if (java.util.Objects.equals("onConnectSuccess", bleContent)) {
            this.sendWaitMsg()
        }
    }


    @org.greenrobot.eventbus.Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(resultNumberVo: ResultNumberVo) {
        // Redraws only if selectAll has already created the adapter, since a ResultNumberVo can
        // arrive before the first contact load.
        if (::contactMsgAdapter.isInitialized) {
            contactMsgAdapter.notifyDataSetChanged()
        }
    }


    @org.greenrobot.eventbus.Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(ccprsInfo: CCPRSInfo) {
        // Both fields must differ from "0" for tracking mode (1); otherwise the mode is standby
        // (0). This subscriber does not redraw, so the label changes on the next refreshStatus or
        // refreshWorkMode.
        if ("0" != ccprsInfo.reserved_domain && "0" != ccprsInfo.messages_number) {
            workMode = 1
        } else {
            workMode = 0
        }
    }

    @org.greenrobot.eventbus.Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdqdx: BDSOSInfo.SwitchInfo) {
        // Results 0 and 2 switch to alarm mode (2). Other results keep the current mode, but the
        // label is still redrawn.
        if (bdqdx.result == 0 || bdqdx.result == 2) {
            workMode = 2
        }
        this.refreshWorkMode()
    }

    @org.greenrobot.eventbus.Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(dmSxxInfo: DmSxxInfo) {
        // The terminal's mode codes map crosswise: "1" becomes workMode 2 (alarm), "2" becomes 1
        // (tracking), and anything else becomes 0 (standby).
        if ("1" == dmSxxInfo.mode) {
            workMode = 2
        } else if ("2" == dmSxxInfo.mode) {
            workMode = 1
        } else {
            workMode = 0
        }
        this.refreshWorkMode()
    }

    /**
     * selectAll rebuilds contactList, which the adapter and both the send and cancel loops share.
     * Reading either before the first selectAll throws.
     */
    lateinit var contactMsgAdapter: ContactMsgAdapter
    lateinit var contactList: ArrayList<BoxContact>

    /**
     * The first call creates the adapter with stable ids and sets this fragment as its listener.
     * Later calls hand the new list to the adapter's notifyDataSetChanged overload instead of
     * replacing it.
     */
    fun initContactData() {
        if (!::contactMsgAdapter.isInitialized) {
            contactMsgAdapter = ContactMsgAdapter(context, contactList)
            contactMsgAdapter.setHasStableIds(true)
            contactRv.adapter = contactMsgAdapter
            contactMsgAdapter.setOnItemClickListener(this)
        } else {
            contactMsgAdapter.notifyDataSetChanged(contactList)
        }
    }

    /**
     * Loads contacts matched by the account condition on Constant.token_value, newest
     * recentCommunicationTime first, since orderBy with false sorts descending.
     */
    fun selectAll() {
        //查询联系人，110110110 排在首位
        val sqlData: ArrayList<BoxContact> =
            SQLite.select()
                .from(BoxContact::class.java)
                .where(
                    UserMessageVO_Table.account.eq(Constant.token_value)
                        .`in`(Constant.token_value, "")
                ).orderBy(BoxContact_Table.recentCommunicationTime, false)
                .queryList() as ArrayList<BoxContact>
        // Moves the "110110110" contact to index 0. If none is stored, a new empty BoxContact
        // takes that slot, so a normal contact never comes first; if several match, the last one
        // wins and the others are dropped. Example: rows A(9), 110110110(7), B(5) give [110110110,
        // A, B].
        var xw = BoxContact()
        var boxContactList: ArrayList<BoxContact> = ArrayList()
        sqlData.forEach {
            if ("110110110" == it.boxId) {
                xw = it
            } else {
                boxContactList.add(it)
            }
        }
        contactList = ArrayList<BoxContact>()
        contactList.add(xw)
        contactList.addAll(boxContactList)
        // Creates or refreshes the adapter. Callers that then use contactMsgAdapter rely on this
        // step.
        this.initContactData()
    }

    @OnActivityResult(refresh_code)
    fun resultMsgList(resultCode: Int) {
        when (resultCode) {
            RESULT_OK -> {
                this@HomeFragment.selectAll()
            }
        }
    }

    /**
     * 发送短信
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.sendMsgBtn)
    fun sendMsgBtn() {
        // Woven form: the body runs in sendMsgBtn_aroundBody10, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_5`, this, this)
        `HomeFragment$AjcClosure11`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 发送微信信息
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_CONTACTS
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.sendWxMsgLL)
    fun sendWxMsgLL() {
        // Woven form: the body runs in sendWxMsgLL_aroundBody12, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_6`, this, this)
        `HomeFragment$AjcClosure13`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * 北斗卫星
     */
    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.satelliteLL)
    fun satelliteLL() {
        // Woven form: the body runs in satelliteLL_aroundBody14, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_7`, this, this)
        `HomeFragment$AjcClosure15`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.satelliteListLL)
    fun satelliteListLL() {
        // Woven form: the body runs in satelliteListLL_aroundBody16, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_8`, this, this)
        `HomeFragment$AjcClosure17`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @Click(R.id.userInfoLL)
    fun deviceStatusLL() {
        // Woven form: the body runs in deviceStatusLL_aroundBody18, reached through the around closure.
        val joinPoint = Factory.makeJP(`ajc$tjp_9`, this, this)
        `HomeFragment$AjcClosure19`(arrayOf<Any>(this, joinPoint)).linkClosureAndJoinPoint(69648).proceed()
    }

    /**
     * Shows the panel that matches BeidouBoxParams.isBoxConnectNormal, and when connected fills
     * battery, card number and send frequency from it. Signal and work mode are redrawn in either
     * state.
     */
    private fun refreshStatus() {
        if (BeidouBoxParams.isBoxConnectNormal) {
            notConnectCL.visibility = View.GONE
            connectExpandCL.visibility = View.VISIBLE
            connectPackCL.visibility = View.GONE
            // A kwh of 0 is shown as 1%, and -1 shows the reading placeholder. Icons: above 70 is
            // high, above 33 middle, else low. Example: kwh 50 gives "50%" with electricDrawable2,
            // 71 gives electricDrawable3, and 33 gives electricDrawable1.
            var electric = 0
            if (BeidouBoxParams.kwh == 0) {
                electric = 1
            } else {
                electric = BeidouBoxParams.kwh
            }
            val electricDrawable: Drawable? = if (electric > 70) {
                electricDrawable3
            } else if (electric > 33) {
                electricDrawable2
            } else {
                electricDrawable1
            }
            if (electric != -1) {
                electricTv.text = "$electric%"
                packElectricTv.text = "$electric%"
            } else {
                electricTv.text = "读取中"
                packElectricTv.text = "读取中"
            }
            electricTv.setCompoundDrawablesWithIntrinsicBounds(null, null, electricDrawable, null)
            packElectricTv.setCompoundDrawablesWithIntrinsicBounds(null, null, electricDrawable, null)
            //卡号
            if (!BeidouBoxParams.userCardNumber.equals("")) {
                cardNumTv.text = "北斗卡号：" + BeidouBoxParams.userCardNumber
                packBdTv.setText(MessageFormat.format("北斗三号短报文终端（{0}）", BeidouBoxParams.userCardNumber))
            } else {
                cardNumTv.text = "北斗卡号：读取中"
                packBdTv.setText("北斗三号短报文终端（读取中）")
            }
            // sendFreq is shown in seconds, as stored.
            frequencyTv.text = "服务频度：" + BeidouBoxParams.sendFreq.toString() + "秒"
        } else {
            notConnectCL.visibility = View.VISIBLE
            connectExpandCL.visibility = View.GONE
            connectPackCL.visibility = View.GONE
        }
        //信号强度
        refreshSign()
        //工作模式
        refreshWorkMode()
    }

    /**
     * Maps getBdSignal to three levels: 0 is poor, 1 or 2 fair, and 3 or any other value good.
     * Both panels always get the same text and left icon.
     */
    fun refreshSign() {
        val signal = BeidouBoxParams.getBdSignal()
        val drawable: Drawable
        when (signal) {
            0 -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_sign3)
                signalTv.text = "信号强度：差，已连接卫星"
                packSignalTv.text = "信号强度：差，已连接卫星"
                signalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packSignalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            1, 2 -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_sign2)
                signalTv.text = "信号强度：一般，已连接卫星"
                packSignalTv.text = "信号强度：一般，已连接卫星"
                signalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packSignalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            3 -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_sign1)
                signalTv.text = "信号强度：良好，已连接卫星"
                packSignalTv.text = "信号强度：良好，已连接卫星"
                signalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packSignalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            else -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_sign1)
                signalTv.text = "信号强度：良好，已连接卫星"
                packSignalTv.text = "信号强度：良好，已连接卫星"
                signalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packSignalTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    /**
     * Both panels always get the same label and icon. Any workMode other than 1 or 2 shows
     * standby.
     */
    private fun refreshWorkMode() {
        //            1  追踪模式
        //            2  报警模式
        val drawable: Drawable
        when (workMode) {
            1 -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_mode1)
                workModeTv.text = "工作模式：追踪模式"
                workModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packWorkModeTv.text = "工作模式：追踪模式"
                packWorkModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            2 -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_mode2)
                workModeTv.text = "工作模式：报警模式"
                workModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packWorkModeTv.text = "工作模式：报警模式"
                packWorkModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
            else -> {
                drawable = resources.getDrawable(R.drawable.home_open_bd_status_mode3)
                workModeTv.text = "工作模式：待机模式"
                workModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                packWorkModeTv.text = "工作模式：待机模式"
                packWorkModeTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    /**
     * Opens the TopPopWindow, not popupMenu.
     */
    @Click(R.id.addContactImg)
    fun addContactImg() {
        showTopRightPopMenu()
    }

    //通过反射强制显示菜单图标并设置菜单宽度
    fun showMenu() {
        try {
            val popupField = popupMenu.javaClass.getDeclaredField("mPopup")
            popupField.isAccessible = true
            val menuPopupHelper = popupField.get(popupMenu) as MenuPopupHelper
            menuPopupHelper.setForceShowIcon(true)
            val standardMenuClass = Class.forName("androidx.appcompat.view.menu.StandardMenuPopup")
            val hasContentWidthField = standardMenuClass.getDeclaredField("mHasContentWidth")
            hasContentWidthField.isAccessible = true
            hasContentWidthField.setBoolean(menuPopupHelper.popup, true)
            val contentWidthField = standardMenuClass.getDeclaredField("mContentWidth")
            contentWidthField.isAccessible = true
            contentWidthField.setInt(menuPopupHelper.popup, (AppUtil.getScreenWidth(context) * 0.38).roundToInt())
            menuPopupHelper.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * popupMenu is created only once, and only when there is a context. The inflate step runs on
     * every call and adds the items to popupMenu.menu; init calls this method once.
     */
    fun initMoreMenu() {
        if (!::popupMenu.isInitialized) {
            context?.let { popupMenu = PopupMenu(it, addContactImg) }
        }
        popupMenu.menuInflater.inflate(R.menu.home_menu, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item ->
            when (item?.itemId) {
                R.id.shareLocation -> {
                    context?.let {
                        // Shares a mini-program card with a fixed page path and title, using the
                        // share icon bitmap as its image.
                        WxShareUtils.shareApplet(
                            it,
                            "YOUR_WX_APP_ID",
                            "YOUR_MINI_PROGRAM_ID",
                            "pages/tabBar/index/index",
                            "准确追踪|时刻通信",
                            BitmapFactory.decodeResource(it.resources, R.drawable.home_share_applet)
                        )
                    }
                }
                // The device list and emergency contacts both need a login; without one, the login
                // screen opens instead.
                R.id.bindDevice -> {
                    if (context != null) {
                        if (!isLogin()) {
                            val intent = Intent()
                            intent.setClass(context!!, LoginActivity_::class.java)
                            startActivity(intent)
                        } else {
                            startActivity(Intent(context, DevicesListActivity_::class.java))
                        }
                    }
                }
                R.id.contact -> {
                    if (context != null) {
                        if (!isLogin()) {
                            val intent = Intent()
                            intent.setClass(context!!, LoginActivity_::class.java)
                            startActivity(intent)
                        } else {
                            startActivity(Intent(context, EmergencyContactActivity_::class.java))
                        }
                    }
                }
            }
            // Returning false tells PopupMenu the item click was not consumed.
            false
        }
    }

    fun showTopRightPopMenu() {
        // One TopPopWindow of 500 x 300 is created and reused. PopMenuClickListener handles its
        // three items and dismisses it.
        if (topPopWindow == null) {
            topPopWindow = TopPopWindow(context, PopMenuClickListener(this), 500, 300)
        }
        // The focus listener is set again on every show, and losing focus dismisses the window.
        // Setting it focusable and calling update lets it take focus while shown.
        topPopWindow!!.contentView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                topPopWindow!!.dismiss()
            }
        }
        topPopWindow!!.isFocusable = true
        topPopWindow!!.showAsDropDown(addContactImg, 0, 0)
        topPopWindow!!.update()
    }

    /**
     * Needs an attached activity (activity!!). The three observers follow viewLifecycleOwner and
     * form a chain: getSuccess feeds liveObserver, whose dialog requests room info, and
     * getLiveInfo then opens LocationLiveActivity_ with that room under refresh_code.
     */
    private fun initLiveViewModel() {
        liveMode = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LiveBroadcastViewModel::class.java)
        liveMode.init(activity!!)
        liveMode.getSuccess().observe(viewLifecycleOwner, liveObserver())
        liveMode.getLiveInfo().observe(viewLifecycleOwner, Observer<LiveBroadcastVO> { vo ->
            val intent = Intent()
            intent.putExtra("live", vo)
            intent.setClass(activity!!, LocationLiveActivity_::class.java)
            startActivityForResult(intent, refresh_code)
        })
        // Empty messages and the list-page error code are not shown; any other failure text is
        // toasted.
        liveMode.failure().observe(viewLifecycleOwner, Observer<String> { s ->
            if ("page_live_list_error" != s && !TextUtils.isEmpty(s)) {
                toast(s)
            }
        })
    }

    /**
     * Checks only the first room. When its status name is "Started", a LiveTipDialog asks the
     * user, and OK requests that room's info. A null result, a null item list or an empty list
     * does nothing.
     */
    private fun liveObserver(): Observer<LiveBroadcastResultVO?> {
        return Observer {
            it?.items?.let { items ->
                if (items.isNotEmpty() && "Started" == items[0].roomStatus.name) {
                    LiveTipDialog(activity!!, object : LiveTipDialog.OnClickListener {
                        override fun onOk(dialog: Dialog) {
                            liveMode.getRoomInfo(items[0].id)
                        }
                    }).show()
                }
            }
        }
    }

    /**
     * BIND_SUCCESS sets Constant.IS_BIND_ACCOUNT, which stops the BDSXXInfo and BDICInfo
     * subscribers from binding again. Both bind outcomes hide the loading view, and other strings
     * are ignored.
     */
    private fun initViewModel() {
        loginModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(LoginViewModel::class.java)
        context?.let {
            loginModel.init(it)
        }
        loginModel.success().observe(viewLifecycleOwner, Observer<String> { s ->
            when (s) {
                "BIND_SUCCESS" -> {
                    Constant.IS_BIND_ACCOUNT = true
                    hideLoading()
                }
            }
        })
        loginModel.failure().observe(viewLifecycleOwner, Observer<String> { s ->
            if ("BIND_FAIL" == s) {
                hideLoading()
            }
        })
    }

    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdsxxInfo: BDSXXInfo?) {
        // Redraws, then binds the card number to the stored token when the user is logged in,
        // online and not yet bound.
        refreshStatus()
        if (isLogin() && !Constant.IS_BIND_ACCOUNT && AppUtil.isHaveNetwork()) {
            loginModel.bindDevice(
                SharePreManager.getAttribute(Constant.TOKEN).toString(),
                BeidouBoxParams.userCardNumber
            )
        }
    }

    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdicInfo: BDICInfo?) {
        // Same redraw and conditional bind as the BDSXXInfo subscriber.
        refreshStatus()
        if (isLogin() && !Constant.IS_BIND_ACCOUNT && AppUtil.isHaveNetwork()) {
            loginModel.bindDevice(
                SharePreManager.getAttribute(Constant.TOKEN).toString(),
                BeidouBoxParams.userCardNumber
            )
        }
    }

    @org.greenrobot.eventbus.Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdzdxInfo: BDZDXInfo?) {
        Log.e("HomeFragment", "eventBus: 收到zdx广播")
        // Unlike the BDSXXInfo and BDICInfo subscribers, this one binds on every event while
        // logged in and online, without checking IS_BIND_ACCOUNT.
        refreshStatus()
        if (isLogin() && AppUtil.isHaveNetwork()) {
            loginModel.bindDevice(
                SharePreManager.getAttribute(Constant.TOKEN).toString(),
                BeidouBoxParams.userCardNumber
            )
        }
    }

    override fun onDestroyView() {
        // Releases what init started: the sensor listeners and any pending retry job. It also
        // clears ImgSendManager with argument 2.
        super.onDestroyView()
        ImgSendManager.getInstance().clear(2)
        sManager?.unregisterListener(this)
        waitRetryJob?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Redraws status and reloads contacts each time the fragment resumes, which also creates
        // the adapter on the first resume.
        refreshStatus()
        selectAll()
    }

    //无网络且当前卡号属于已绑定设备时退出登录
    fun sendWaitMsg() {
        // BINDDEVICEADDR is read as a list. Any other combination, for example online or logged
        // out, falls through to sendWaitSendMsg.
        val bindDeviceList = SharePreManager.getAttributeList(Constant.BINDDEVICEADDR)
        if (!AppUtil.isHaveNetwork() && isLogin() && bindDeviceList.isNotEmpty()
            && bindDeviceList.contains(BeidouBoxParams.userCardNumber)
        ) {
            logout()
        } else {
            sendWaitSendMsg()
        }
    }

    /**
     * Reloads contacts first so contactList and the adapter exist. On IO it gathers this account's
     * status-3 messages for each contact, oldest sendTime first. Back on main, each message except
     * msgType 2 goes to SendManager.cancelSendingMsg, 100 ms apart. The whole SendManager queue is
     * then cleared, skipped messages included, and the list is redrawn.
     */
    fun cancelSendingMsg() {
        CoroutineScope(Dispatchers.Main).launch {
            selectAll()
            val waitedMsg = withContext(Dispatchers.IO) {
                val msgList = mutableListOf<UserMessageVO>()
                contactList.forEach {
                    val list = SQLite.select().from(UserMessageVO::class.java)
                        .where(
                            UserMessageVO_Table.receiverNumber.eq(it.boxId),
                            UserMessageVO_Table.status.eq(3),
                            UserMessageVO_Table.account.eq(Constant.token_value)
                        ).queryList()
                    if (list.size > 0) {
                        msgList.addAll(list)
                    }
                }
                if (msgList.size > 1) {
                    msgList.sortBy { it.sendTime }
                }
                msgList
            }
            waitedMsg.forEach { msg ->
                delay(100)
                LogUtils.i(HomeFragment::class.java.simpleName, "cancelSendingMsg: ")
                if (msg.msgType != 2)
                    SendManager.cancelSendingMsg(msg)
            }
            SendManager.msgQueue.queue.clear()
            contactMsgAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does nothing without a normal link. With a signal below 1, it schedules at most one retry 3
     * s later. The job clears waitRetryJob before calling again, because the still-running job
     * would otherwise look active and block the next retry. Example: signal 0 from t=0 retries at
     * 3 s, 6 s and so on, until the signal reaches 1 or the view is destroyed.
     */
    fun sendWaitSendMsg() {
        LogUtils.e("homefragment", "sendWaitSendMsg: ")
        if (!BeidouBoxParams.isBoxConnectNormal) {
            return
        }
        //信号不足时 3 秒后重试
        if (BeidouBoxParams.getBdSignal() < 1) {
            if (waitRetryJob?.isActive == true) {
                return
            }
            waitRetryJob = CoroutineScope(Dispatchers.Main).launch {
                delay(3000L)
                waitRetryJob = null
                sendWaitSendMsg()
            }
            return
        }
        // selectAll runs first on main so that contactList is current and contactMsgAdapter exists
        // before sendWaitSendMsgAll reads and redraws them.
        CoroutineScope(Dispatchers.Main).launch {
            selectAll()
            sendWaitSendMsgAll()
        }
    }

    /**
     * Gathers this account's status 3 and 4 messages for every contact, sorts them by sendTime,
     * and sends them one by one on IO, 300 ms apart. Any copy already in SendManager.msgQueue is
     * removed first so it is not queued twice. Each message is saved as status 3 before it is
     * handed off.
     */
    internal suspend fun sendWaitSendMsgAll() {
        val msgMode = SharePreManager.getAttribute("msg_mode").toString()
        withContext(Dispatchers.IO) {
            val messages = ArrayList<UserMessageVO>()
            for (data in contactList){
                val messageList = SQLite.select().from(UserMessageVO::class.java)
                    .where(
                        UserMessageVO_Table.receiverNumber.eq(data.boxId),
                        UserMessageVO_Table.status.`in`(4, 3),
                        UserMessageVO_Table.account!!.eq(Constant.token_value)
                    )
                    .queryList()
                if(messageList.size>0){
                    messages.addAll(messageList)
                }
            }
            if (messages.size>1){
                //根据发送时间升序排序
                messages.sortBy {
                    it.sendTime
                }
            }
            for (msg in messages) {
                if (SendManager.msgQueue.queue.size > 0 && SendManager.msgQueue.queue.contains(msg)) {
                    LogUtils.e(HomeFragment::class.java.simpleName, "sendWaitSendMsg: 在队列里")
                    SendManager.msgQueue.remove(msg)
                }
                LogUtils.e(
                    HomeFragment::class.java.simpleName,
                    "sendWaitSendMsg: 入队列" + msg.content + SendManager.msgQueue.queue.size
                )
                delay(300)
                //超出最大时长的消息不再发送；图片消息先压缩
                if (msg.msgType == 1) {
                    // A type 1 message longer than getMaxSeconds is marked status 2, saved and
                    // skipped. The next pass selects only statuses 3 and 4, so it is not picked up
                    // again.
                    if (msg.seconds > BeidouBoxParams.getMaxSeconds()) {
                        msg.status = 2
                        msg.update()
                        continue
                    }
                } else if (msg.msgType == 2) {
                    // compressImage leaves its packets in ImgSendManager. They are copied onto the
                    // message, with sendPackets reset to 0.
                    compressImage(
                        msg.content,
                        msg.compressLevel
                    )
                    //PIC开始传输
                    msg.sendPackets = 0
                    msg.pIcZipList =
                        ImgSendManager.getInstance().pIcZipList
                }
                msg.status = 3
                msg.update()
                // True only when the message carries both coordinates. It is passed to the centre
                // and point-to-point senders.
                var canUseLoc = msg.longitude != null && msg.latitude != null
                LogUtils.i(HomeFragment::class.java.simpleName, "sendWaitSendMsg: ")
                // ioType 5 builds a frame with castUserMessageTo0x14 and ioType 4 one with
                // castUserMessageTo0x13. Both use the current position from setUserLoc and go to
                // GlobalParams.rdCentreNumber. Other types go to senBdCenterMsg when addressed to
                // "110110110", and to resendMsg with msgMode otherwise.
                if (msg.ioType == 5) {//广播消息
                    val brodcastMsg = ConvertToBdMsgTool.castUserMessageTo0x14(
                        msg.receiverNumber,
                        msg.content,
                        msg.msgType,
                        setUserLoc(),
                        msg.seconds
                    )
                    SendManager.sendMsg(GlobalParams.rdCentreNumber, brodcastMsg)
                } else if (msg.ioType == 4) {//SOS
                    Log.e(HomeFragment::class.java.simpleName, "sendWaitSendMsg: ${msg.content}")
                    val sendSOSMsg = ConvertToBdMsgTool.castUserMessageTo0x13(
                        msg.receiverNumber,
                        msg.msgType,
                        setUserLoc(),
                        "FF",
                        "FF",
                        msg.content,
                        msg.seconds,
                        1
                    )
                    SendManager.sendMsg(GlobalParams.rdCentreNumber, sendSOSMsg)
                } else {
                    //中心站平台消息
                    if (msg.receiverNumber == "110110110") {
                        SendManager.senBdCenterMsg(msg, canUseLoc)
                    } else {
                        //点对点消息
                        SendManager.resendMsg(msg, msgMode, canUseLoc)
                    }
                }
            }
        }
        // Runs after withContext returns to the caller's main dispatcher. It needs
        // contactMsgAdapter to exist.
        contactMsgAdapter.notifyDataSetChanged()
    }

    /**
     * Replaces a compression level of 0.0 with 10.0; other levels pass through. Online image
     * authorization selects encoderImage, otherwise offNewImgZip. Either result is stored in
     * ImgSendManager.pIcZipList, which the caller then reads.
     */
    open suspend fun compressImage(saveFile: String, rightVal: Double) {
        var level = rightVal
        if (level == 0.0) {
            level = 10.0
        }
        LogUtils.e("level:", level.toString())
        // The packet size depends on the card type: type 4 uses 960, type 3 uses 400. Any other
        // type uses 1720.
        if (BeidouBoxParams.cardType == 4) {
            sendBdByte = EditPicActivity.FOUR_LEVEL_CARD_BYTE
        } else if (BeidouBoxParams.cardType == 3) {
            sendBdByte = EditPicActivity.THREE_LEVEL_CARD_BYTE
        } else {
            sendBdByte = EditPicActivity.FIVE_LEVEL_CARD_BYTE
        }
        if (AuthManger.getAuthManger().isPicOnline()) {
            ImgSendManager.getInstance().pIcZipList =
                ZDCompression.getInstance().encoderImage(saveFile, level, sendBdByte)
        } else {
            ImgSendManager.getInstance().pIcZipList =
                ZDCompression.getInstance().offNewImgZip(saveFile, level, sendBdByte)
        }
        //按传输比例截取压缩后的分包
        val rate: Float = SharePreManager.getAttributeInt("img_tran_rate", 30).toFloat()
        val zipList = ImgSendManager.getInstance().pIcZipList
        if (rate != 100f && zipList != null) {
            val size = zipList.size
            LogUtils.e("compressImage:", "Oldsize:$size")
            if (size >= 1) {
                val ratio = rate / 100f
                val newSize = size * ratio
                LogUtils.e("compressImage:", "" + ratio)
                LogUtils.e("compressImage:", "newSize:$newSize")
                val keepSize = if (newSize < 1) 1f else newSize
                ImgSendManager.getInstance().pIcZipList = zipList.subList(0, keepSize.toInt())
            }
        }
    }

    fun logout() {
        // Runs LogoutSubscriber through ObservableUtils and clears local login data whether it
        // emits or fails.
        ObservableUtils.observe(Observable.create(LogoutSubscriber)).subscribe(Consumer<Boolean> {
            clearLoginInfo()
        }, Consumer<Throwable> {
            clearLoginInfo()
        })
    }

    fun clearLoginInfo() {
        // Blanks the stored login flag, user, token, account, bound devices and nickname, plus
        // Constant.token_value. It then reloads contacts, which selectAll filters by that token.
        SharePreManager.addAttribute(Constant.LoginFlag, "N")
        SharePreManager.addAttribute(Constant.USER_INFO, "")
        SharePreManager.addAttribute(Constant.TOKEN, "")
        SharePreManager.addAttribute(Constant.ACCOUNT, "")
        SharePreManager.addAttribute(Constant.BINDDEVICEADDR, "")
        SharePreManager.addAttribute("nickName", "")
        Constant.token_value = ""
        selectAll()
    }

    @NeedPermission(
        permissions = [
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ],
        rationale = "need_sdcard_and_location_permission", reject = "no_sdcard_and_location_permission"
    )
    @SingleClick(2000L)
    override fun onClick(boxContact: BoxContact?, view: View?) {
        // Woven form: SingleClickAspect lets the body (onClick_aroundBody20) run once per interval.
        val joinPoint = Factory.makeJP(`ajc$tjp_10`, this, this, boxContact, view)
        SingleClickAspect.aspectOf().aroundJoinPoint(
            `HomeFragment$AjcClosure23`(arrayOf(this, boxContact, view, joinPoint) as Array<Any>).linkClosureAndJoinPoint(69648))
    }

    /**
     * Opens AddContactActivity_ in entryMode 1 with the contact serialized under "boxContact"; a
     * RESULT_OK under refresh_code reloads the list. Needs an attached context.
     */
    override fun onEdit(boxContact: BoxContact?) {
        val intent = Intent()
        intent.setClass(context!!, AddContactActivity_::class.java)
        val bundle = Bundle()
        bundle.putSerializable("boxContact", boxContact)
        intent.putExtras(bundle)
        intent.putExtra("entryMode", 1)
        startActivityForResult(intent, refresh_code)
    }

    /**
     * Deletes the contact, then every UserMessageVO whose receiverNumber equals that boxId, with
     * no account condition, and sets Constant.homePageIsRefresh. A failure in either delete is
     * printed, and the list reloads in all cases.
     */
    override fun onDel(boxContact: BoxContact?) {
        try {
            boxContact?.delete()
            SQLite.delete(UserMessageVO::class.java)
                .where(UserMessageVO_Table.receiverNumber.eq(boxContact?.boxId))
                .execute()
            Constant.homePageIsRefresh = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        selectAll()
    }

    /**
     * Degree-minute-second input (both strings non-empty and the longitude containing "°") is
     * converted by StringUtil.changeToStr. Otherwise each coordinate is parsed as a plain decimal,
     * and an empty or unparseable one keeps Position's default. Altitude and the current timestamp
     * are set in both branches.
     */
    fun setUserLoc(): Position {
        val position = Position()
        //度分秒格式的经纬度需先转换
        if ("" != BeidouBoxParams.gpsLongitude
            && "" != BeidouBoxParams.gpsLatitude
            && BeidouBoxParams.gpsLongitude.contains("°")
        ) {
            position.longitude = StringUtil.changeToStr(BeidouBoxParams.gpsLongitude).toDouble()
            position.latitude = StringUtil.changeToStr(BeidouBoxParams.gpsLatitude).toDouble()
            position.altitude = BeidouBoxParams.gpsAltitude
            position.time = DateUtils.getTimeStamp().toLong()
            return position
        }
        BeidouBoxParams.gpsLongitude.toDoubleOrNull()?.let { position.longitude = it }
        BeidouBoxParams.gpsLatitude.toDoubleOrNull()?.let { position.latitude = it }
        position.altitude = BeidouBoxParams.gpsAltitude
        position.time = DateUtils.getTimeStamp().toLong()
        return position
    }

    /**
     * Acts only on RESULT_OK with data and an 11-character number. contactFlag picks
     * currentMsgMode 12 (SMS) or 11 (WeChat) for SendBaseMsgActivity_, and a flag of 0 opens
     * nothing. Example: an 11-digit number with CONTACT_FLAG_SMS opens the sender in mode 12 under
     * refresh_code.
     */
    fun getContactResult(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            val phoneNum = getPhoneNum(data)
            if (phoneNum.number != "" && phoneNum.number != null
                && phoneNum.number?.length == 11 && context != null
            ) {
                if (contactFlag == CONTACT_FLAG_SMS) {
                    val intent = Intent()
                    intent.setClass(context!!, SendBaseMsgActivity_::class.java)
                    intent.putExtra("currentMsgMode", 12)
                    intent.putExtra("receiverNumber", phoneNum.number)
                    intent.putExtra("receiverName", phoneNum.name)
                    startActivityForResult(intent, refresh_code)
                } else if (contactFlag == CONTACT_FLAG_WX) {
                    val intent = Intent()
                    intent.setClass(context!!, SendBaseMsgActivity_::class.java)
                    intent.putExtra("currentMsgMode", 11)
                    intent.putExtra("receiverNumber", phoneNum.number)
                    intent.putExtra("receiverName", phoneNum.name)
                    startActivityForResult(intent, refresh_code)
                }
            }
        }
    }

    /**
     * Stores the newest accelerometer values in rotationMatrix and the newest magnetic values in
     * orientationValues. Nothing is computed until both sensor types have reported once.
     */
    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            rotationMatrix = event.values
        } else if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
            orientationValues = event.values
        }
        if (::rotationMatrix.isInitialized && ::orientationValues.isInitialized) {
            calculateOrientation()
        }
    }

    /**
     * Registers this fragment for both sensors at the normal rate; onDestroyView unregisters it.
     */
    fun initSensorManager() {
        sManager = context?.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sManager?.let {
            it.registerListener(this, it.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
            it.registerListener(this, it.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    //根据加速度与磁场数据旋转指南针，变化不足 2.5 度时忽略
    private fun calculateOrientation() {
        // No rotation while the expanded panel is hidden.
        if (connectExpandCL.visibility == View.GONE) {
            return
        }
        val values = FloatArray(3)
        val matrix = FloatArray(9)
        // getRotationMatrix takes gravity and then geomagnetic values, here the accelerometer and
        // magnetic readings. values[0] from getOrientation is the azimuth in radians, converted to
        // degrees. Example: with degree at 10, a reading of 11.9 is ignored and 12.6 turns
        // compass_bg to 12.6.
        SensorManager.getRotationMatrix(matrix, null, rotationMatrix, orientationValues)
        SensorManager.getOrientation(matrix, values)
        values[0] = Math.toDegrees(values[0].toDouble()).toFloat()
        if (Math.abs(values[0] - degree) >= 2.5f) {
            compass_bg.rotation = values[0]
            degree = values[0]
        }
    }

    /**
     * Animates compass_bg from the previous target to the new one, both offset by 85 degrees, over
     * 400 ms on a linear curve, and keeps the final angle. Example: currentDegree 0 and degree 30
     * turn from 85 to 115. A degree of exactly 0, an unchanged degree or a hidden expanded panel
     * starts nothing.
     */
    fun roteCompass(degree: Float) {
        if (connectExpandCL.visibility != View.GONE && degree != 0f && currentDegree != degree) {
            val offset = 85
            ra = RotateAnimation(
                currentDegree + offset, degree + offset,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            ra.interpolator = LinearInterpolator()
            ra.duration = 400L
            ra.fillAfter = true
            compass_bg.startAnimation(ra)
            currentDegree = degree
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
