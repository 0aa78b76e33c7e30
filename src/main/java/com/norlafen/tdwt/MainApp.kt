/*
 * Sets up app-wide state when the process starts, and acts as a hub that other code reaches
 * through the companion's mainApp. onCreate installs crash handling, networking, the database and
 * preferences, fills in missing preference defaults and copies them into Constant and
 * GlobalParams. It then registers a lifecycle callback that keeps a shared Stack of live
 * activities and a started-activity count, which drives isForeground. initMap starts AMap location
 * updates; its listener filters each fix, formats the coordinates into BeidouBoxParams and appends
 * to a bounded GlobalParams.positions history. startWebSocketService starts and binds the
 * WebSocket service, after which a Handler loop sends heartbeats every ten seconds.
 */
package com.norlafen.tdwt

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.norlafen.aop.AopManager
import com.norlafen.aop.permission.INeedPermission
import com.norlafen.tdwt.base.AppliectionErrorHandler
import com.norlafen.tdwt.base.AuthManger
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BdReceiveManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.ui.common.dialog.LoadingDialog
import com.norlafen.tdwt.ui.common.service.WebSocketService
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.Position
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.util.SunRiseSet
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.tencent.bugly.crashreport.CrashReport
import java.util.Calendar
import java.util.Stack
import org.osmdroid.util.GeoPoint

class MainApp : Application() {
    /**
     * This class never assigns mActivity, so showMsg and the permission hook depend on other code
     * setting it to the current screen.
     */
    var mActivity: BaseActivity? = null
    var mToast: Toast? = null
    /**
     * This class never assigns mProgressDialog either, and every showLoading overload silently
     * does nothing while it is null.
     */
    var mProgressDialog: LoadingDialog? = null
    var mWebSocketService: WebSocketService? = null
    var mAppActivityLifecycle: AppActivityLifecycle? = null
    /**
     * Both location fields are lateinit and are first assigned in initMap, so reading them before
     * that call throws UninitializedPropertyAccessException.
     */
    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption

    //声明定位回调监听器
    private var mLocationListener = AMapLocationListener { location ->
        if (location != null) {
            // Only a zero error code counts as a usable fix; any other code goes to the log in the
            // else branch and changes no stored position.
            if (location.errorCode == 0) {
                // A fix is kept when its longitude or latitude differs from the last stored
                // pair, so only a fix that repeats both coordinates is dropped.
                if(GlobalParams.gpsLongitude!=location.longitude||GlobalParams.gpsLatitude!=location.latitude){  //并且不能为上一次显示点
                    // GlobalParams coordinates are updated only inside this gate, so a fix
                    // rejected here keeps the previous pair as the comparison base for the next
                    // fix.
                    if(!AppUtil.isFastLoction(5000)){    //不能小于设置的毫秒数
                        GlobalParams.gpsLongitude = location.longitude
                        GlobalParams.gpsLatitude = location.latitude
                        val geoPoint = GeoPoint(location.latitude, location.longitude)
                        // The raw AMap coordinates go to GlobalParams and to the sunrise
                        // calculation, while the pair converted by castFromOtherPoint is what gets
                        // formatted and stored in Position.
                        val geoPoint_02: GeoPoint = BDToGPS.castFromOtherPoint(geoPoint, 1)
                        // 保留六位小数
                        val userLatitude = StringUtil.reservedLoc(geoPoint_02.latitude, 6)
                        val userLongitude = StringUtil.reservedLoc(geoPoint_02.longitude, 6)
                        // Format 2 writes degree-minute strings and format 1 writes plain decimal
                        // degrees. Any other value leaves the BeidouBoxParams coordinate strings
                        // unchanged, although altitude and speed below still update. initPosMode
                        // stores 2 when the value reads -1, so a fresh install shows
                        // degree-minute.
                        val format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
                        if(2== format){
                            //度分格式
                            BeidouBoxParams.gpsLatitude=StringUtil.changeToDFM(userLatitude)
                            BeidouBoxParams.gpsLongitude=StringUtil.changeToDFM(userLongitude)
                        }else if(1== format){
                            //度格式
                            BeidouBoxParams.gpsLatitude=userLatitude.toString()
                            BeidouBoxParams.gpsLongitude=userLongitude.toString()
                        }
                        BeidouBoxParams.gpsAltitude=location.altitude
                        BeidouBoxParams.speed=location.speed
                        // Sunrise and sunset are computed only while sunRise is still empty, so
                        // after the first accepted fix they stay tied to that location and day for
                        // the rest of the process. They are also saved to preferences.
                        if(""==BeidouBoxParams.sunRise){
                            BeidouBoxParams.sunRise=SunRiseSet.getSunrise(geoPoint, Calendar.getInstance())
                            BeidouBoxParams.sunSet=SunRiseSet.getSunset(geoPoint,Calendar.getInstance())
                            SharePreManager.addAttribute("sunRise", BeidouBoxParams.sunRise)
                            SharePreManager.addAttribute("sunSet", BeidouBoxParams.sunSet)
                        }
                        val position = Position()
                        position.setLongitude(userLongitude)
                        position.setLatitude(userLatitude)
                        position.setAltitude(BeidouBoxParams.gpsAltitude)
                        position.setTime(DateUtils.getTimeStamp().toLong())
                        // Trimming runs before the add, which caps the history at 601 entries: at
                        // 601 the oldest is removed (600) and the new fix is appended (601); at
                        // 600 nothing is removed and the list grows to 601.
                        if(GlobalParams.positions.size>600)
                            GlobalParams.positions.removeAt(0)
                        GlobalParams.positions.add(position)
                    }

                }

            } else {
                Log.e(
                    "AMapMessage",
                    "ErrCode:" + location.errorCode + "  ErrInfo:" + location.errorInfo
                )
            }
        }
    }
    /**
     * Each call builds a new client and option set: device-sensor mode, a 12000 ms interval, no
     * address lookup, mock locations accepted and no location cache. Nothing in this class calls
     * initMap, so callers decide when tracking starts.
     */
    fun initMap() {
        mLocationClient=AMapLocationClient(this)
        mLocationClient.setLocationListener(mLocationListener)
        mLocationOption=AMapLocationClientOption()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors)
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
        mLocationOption.setOnceLocationLatest(true)
        mLocationOption.setInterval(12000)
        mLocationOption.setNeedAddress(false)
        mLocationOption.setMockEnable(true)
        mLocationOption.setHttpTimeOut(30000)
        mLocationOption.setLocationCacheEnable(false)
        if(::mLocationOption.isInitialized){
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }else{
            mLocationClient.setLocationOption(mLocationOption)
            mLocationClient.startLocation()
        }
    }

    /**
     * A Handler built with no arguments binds to the current thread's looper. The Application is
     * constructed on the main thread, so the heartbeat runnable runs there.
     */
    private val mHandler = Handler()
    private val HEART_BEAT_RATE: Long = 10 * 1000 //每隔10秒进行一次对长连接的心跳检测
    //发送心跳包
    private val webSocketRunnable by lazy {
        // The runnable reposts itself every HEART_BEAT_RATE for as long as mWebSocketService is
        // non-null, and sends a heartbeat only when the client exists and is open. A closed client
        // therefore keeps the loop alive without sending. Once the service is nulled, the next run
        // does not repost and the loop ends.
        object : Runnable {
            override fun run() {
                if (mWebSocketService != null) {
                    if (mWebSocketService!!.client != null && mWebSocketService!!.client.isOpen) {
                        mWebSocketService!!.sendHeartbeat()
                    }
                    //每隔一定的时间，对长连接进行一次心跳检测
                    mHandler.postDelayed(this, HEART_BEAT_RATE)
                }
            }
        }
    }

    val webSocketService: WebSocketService?
        get() = mWebSocketService

    /**
     * The order matters. The crash handler is installed before anything else. SharePreManager must
     * be ready before the init methods read preferences. FlowManager and Constant.token_value must
     * both be set before initChannelNumber queries and inserts the contact row for that account.
     */
    override fun onCreate() {
        initColleteCrash()
        super.onCreate()
        mainApp = this
        RetrofitUtils.init()
        AuthManger.getAuthManger().init(this)
        FlowManager.init(FlowConfig.Builder(this).build())
        SharePreManager.init(this)
        // Constant.token_value takes the stored Constant.ACCOUNT value as a string;
        // initChannelNumber uses it as the account key for the built-in contact.
        Constant.token_value= SharePreManager.getAttribute(Constant.ACCOUNT).toString()
        initPosMode()
        //信息设置
        initNotification()
        //信息发送方式
        initSendMode()
        //初始化中心通信号码
        initChannelNumber()
        // The encoder rate is read with -1 as the fallback argument.
        Constant.encoderCodeRate=SharePreManager.getAttributeInt("encoderRate",-1)
        //初始化网络状态
        AppUtil.isHaveNetwork()

        // 初始化bugly
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
        // The stack is created before the callbacks are registered, so every later
        // onActivityCreated has a stack to add to.
        mActivityStack = Stack()
        registerActivityLifecycleCallbacks(AppActivityLifecycle().also {
            mAppActivityLifecycle = it
        })
        initAopNeedPermissionSetting()

    }
    /**
     * Writes fixed card, send-frequency, signal and connection values into BeidouBoxParams and
     * BDSnrInfo; nothing in this class calls it.
     */
    fun testInit(){
        BeidouBoxParams.sendFreq=1  //初始化发射频度
        BeidouBoxParams.cardType=5  //测试时默认设置民用卡
        BeidouBoxParams.userCardNumber="1234567"
        BdReceiveManager.getInstance().initSendSize()
        BeidouBoxParams.isBoxConnectNormal=true
        BDSnrInfo.obj.s1=40
    }

    //确认连接使用的服务
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            // The binder is cast to JWebSocketClientBinder, so a binder of any other type throws
            // ClassCastException here. The first heartbeat fires HEART_BEAT_RATE after binding,
            // not immediately.
            mWebSocketService = (iBinder as WebSocketService.JWebSocketClientBinder).service
            mHandler.postDelayed(webSocketRunnable, HEART_BEAT_RATE)
            Log.e("serviceConnection", "WebSocket服务与Application成功绑定")
        }

        // Android calls this only when the bound service is lost unexpectedly, not on a normal
        // unbind. Nulling the field ends the heartbeat loop on its next run.
        override fun onServiceDisconnected(componentName: ComponentName) {
            mWebSocketService = null
            Log.d("serviceConnection", "WebSocket服务与Application成功断开: ")
        }
    }

    /**
     * 吐司消息提示
     *
     * @param msg
     */
    fun showMsg(msg: String?) {
        // Messages are dropped while the app is in the background or when mActivity is null. One
        // Toast is created with the first message and reused, so a second message arriving quickly
        // replaces the text instead of queueing another toast.
        if (!isForeground()) return
        if (mActivity != null) {
            mActivity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    if (null == mToast) {
                        mToast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
                    }
                    if (null != mToast) {
                        mToast!!.setText(msg)
                        mToast!!.show()
                    }
                }
            })
        }
    }


    fun initColleteCrash() {
        val crashHandler = AppliectionErrorHandler.getInstance()
        crashHandler.init(applicationContext)
    }

    /**
     * 显示一个加载提示窗口
     *
     */
    fun showLoading(msg: String?) {
        // When the dialog is already showing, the call is ignored and the new msg does not replace
        // the current tip.
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            mProgressDialog!!.setTips(msg)
            mProgressDialog!!.show()
        }
    }

    /**
     * Showing is handed to LoadingDialog.showDialog together with the second value; the same
     * already-showing guard applies.
     */
    fun showLoading(msg: String?, second: Long) {
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            mProgressDialog!!.setTips(msg)
            LoadingDialog.showDialog(mProgressDialog!!, second)
        }
    }

    /**
     * cancelAble and afterTimeout are forwarded unchanged to LoadingDialog.showDialog.
     */
    fun showLoading(
        msg: String?,
        second: Long,
        cancelAble: Boolean,
        afterTimeout: LoadingDialog.OnDialogTimeout?
    ) {
        if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
            mProgressDialog!!.setTips(msg)
            LoadingDialog.showDialog(mProgressDialog!!, second, cancelAble, afterTimeout)
        }
    }

    /**
     * 隐藏加载提示窗口
     */
    fun hideLoading() {
        // Dismisses only a dialog that is currently showing, so repeated calls are harmless.
        if (mProgressDialog != null && mProgressDialog!!.isShowing) {
            mProgressDialog!!.dismiss()
        }
    }


    /**
     * 初始化上一轮的定位方式
     */
    private fun initPosMode() {
        //初始化默认定位方式
        if ("" == SharePreManager.getAttribute("position_mode")) {
            // The default position mode is written to preferences only; nothing here copies it
            // into a runtime field.
            SharePreManager.addAttribute("position_mode", "phone_pos")
        }
        // A stored value of -1 is treated as unset, and 2 is written, which the location listener
        // renders as degree-minute.
        if (SharePreManager.getAttributeInt("latitude_and_longitude_format") == -1) {
            SharePreManager.addAttribute(
                "latitude_and_longitude_format",
                2
            )
        }
    }

    /**
     * Each of the four switches follows the same rule: on first run "Y" is written to preferences
     * and to Constant; otherwise Constant takes the stored value.
     */
    private fun initNotification() {
        //初始化软件设置
        //清单设置
        if ("" == SharePreManager.getAttribute("switch_bg_notification")) {
            SharePreManager.addAttribute("switch_bg_notification", "Y")
            Constant.bg_not_isOpen = "Y"
        } else Constant.bg_not_isOpen = SharePreManager.getAttribute("switch_bg_notification")!!
        //未读信息通知
        if ("" == SharePreManager.getAttribute("unread_msg_not_Sw")) {
            SharePreManager.addAttribute("unread_msg_not_Sw", "Y")
            Constant.unread_msg_isOpen = "Y"
        } else Constant.unread_msg_isOpen =
            SharePreManager.getAttribute("unread_msg_not_Sw")!!
        //声音信息设置
        if ("" == SharePreManager.getAttribute("switch_sound")) {
            SharePreManager.addAttribute("switch_sound", "Y")
            Constant.sound_isOpen = "Y"
        } else Constant.sound_isOpen = SharePreManager.getAttribute("switch_sound")!!
        //震动信息通知
        if ("" == SharePreManager.getAttribute("switch_shock")) {
            SharePreManager.addAttribute("switch_shock", "Y")
            Constant.shock_isOpen = "Y"
        } else Constant.shock_isOpen = SharePreManager.getAttribute("switch_shock")!!
    }



    private fun initSendMode() {
        // The default message mode is only stored; nothing here copies it into Constant or
        // GlobalParams.
        if ("" == SharePreManager.getAttribute("msg_mode")) {
            //发送编码模式
            SharePreManager.addAttribute("msg_mode", "code_pattern")
        }
    }

    //初始化中心节点号码
    fun initChannelNumber(){
        // An empty stored center number is replaced by a fixed default, which is written both to
        // preferences and to GlobalParams.rdCentreNumber; otherwise the stored value is used.
        val centerNumber = SharePreManager.getAttribute("platform_center_num")
        if("" == centerNumber){
            SharePreManager.addAttribute("platform_center_num", "15950044")
            GlobalParams.rdCentreNumber="15950044"
        } else
            GlobalParams.rdCentreNumber = centerNumber
        //判断当前设备模式
        Constant.DEVICE_MODE=SharePreManager.getAttributeInt("bd_card_model",3)
        //默认添加平台信息
        val boxContact =
            SQLite.select().from(BoxContact::class.java).where(BoxContact_Table.boxId.eq("110110110"),BoxContact_Table.account.eq(Constant.token_value))
                .querySingle()
        // The lookup matches both boxId and account, so each account value gets its own built-in
        // contact, inserted once with zero unread messages and a welcome line built from the app
        // name.
        if(boxContact==null){
            val innerContact = BoxContact()
            innerContact.setName("指挥中心")
            innerContact.setBoxId("110110110")
            innerContact.setLastTimeContent("欢迎使用" + this.getString(R.string.app_name))
            innerContact.setUnReadNewsNum(0)
            innerContact.setAccount(Constant.token_value)
            innerContact.setRecentCommunicationTime(DateUtils.CalendarToString(Calendar.getInstance(), null))
            innerContact.insert()
        }
    }
    /**
     * On Android O and later a service started with startForegroundService must itself call
     * startForeground soon after starting. Binding with BIND_AUTO_CREATE delivers the binder to
     * serviceConnection.
     */
    fun startWebSocketService(){
        //启动服务
        val intent = Intent(this, WebSocketService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        //绑定服务
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    /**
     * The try covers only registering the hook. getCurrentActivity runs later, and if mActivity is
     * null at that point the !! throws inside the caller, outside this catch.
     */
    private fun initAopNeedPermissionSetting() {
        try {
            AopManager.getInstance().setINeedPermission(object : INeedPermission {
                override fun getCurrentActivity(): Activity {
                    LogUtils.d("mainapp","initAopNeedPermissionSetting: ${mActivity==null}")

                    return mActivity!!
                }
            })
        }catch (e:Exception){
            LogUtils.e("mainapp","initAopNeedPermissionSetting: ")
            e.printStackTrace()
        }
    }



    private fun strictModeCheck() {
    }

    /**
     * Android calls onTerminate only in emulated process environments, so on a device the
     * lifecycle callbacks stay registered for the whole process lifetime.
     */
    override fun onTerminate() {
        LogUtils.d("MainApp", "onTerminate()->")
        unregisterActivityLifecycleCallbacks(mAppActivityLifecycle)
        super.onTerminate()
    }

    fun initZipSeting() {

    }

    fun isForeground(): Boolean {
        return isForeground
    }


    /**
     * Counts started activities. The app becomes foreground when the count goes from 0 to 1 and
     * background when it drops from 1 to 0. For example: A starts (1, foreground), B starts (2), A
     * stops (1, still foreground), B stops (0, background). When switching screens, the new
     * activity starts before the old one stops, so the count does not reach zero in between.
     */
    class AppActivityLifecycle : ActivityLifecycleCallbacks {
        private val TAG = "MainApp";
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // The stack keeps created, not-yet-destroyed activities in creation order; the top is
            // the most recently created one, which is not necessarily the one visible.
            mActivityStack?.add(activity)
            LogUtils.d(TAG, "onActivityCreated()->" + activity.localClassName)
        }

        override fun onActivityStarted(activity: Activity) {
            if (mActivityCount == 0) {
                isForeground = true
                LogUtils.d(TAG, "notifyForegroundChange...")
            }
            mActivityCount++
            LogUtils.d(TAG, "onActivityStarted()->" + activity.localClassName)
        }

        override fun onActivityResumed(activity: Activity) {
            LogUtils.d(TAG, "onActivityResumed()->" + activity.localClassName)
        }

        override fun onActivityPaused(activity: Activity) {
            LogUtils.d(TAG, "onActivityPaused()->" + activity.localClassName)
        }

        override fun onActivityStopped(activity: Activity) {
            mActivityCount--;
            if (mActivityCount == 0) {
                isForeground = false
                LogUtils.d(TAG, "notifyBackgroundChange...")
            }
            LogUtils.d(TAG, "onActivityStopped()->" + activity.localClassName)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            LogUtils.d(TAG, "onActivitySaveInstanceState()->" + activity.localClassName)
        }

        override fun onActivityDestroyed(activity: Activity) {
            mActivityStack?.remove(activity)
            LogUtils.d(TAG, "onActivityDestroyed()->" + activity.localClassName)
        }

    }

    /**
     * Companion fields are process-wide static state shared with the lifecycle callback. mainApp
     * is assigned in onCreate, so getInstance before that throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        var isForeground = false

        var mActivityCount: Int = 0

        var mActivityStack: Stack<Activity>? = null

        var isCheckUpgrade = false

        lateinit var mainApp: MainApp

        fun getInstance(): MainApp {
            return mainApp
        }

    }




    /**
     * Returns the most recently created activity that is still alive, or null when the stack is
     * missing or empty.
     */
    fun getCurActivity(): Activity? {
        if (null == mActivityStack) return null
        var act: Activity? = null
        if (mActivityStack != null) {
            if (!mActivityStack!!.isEmpty()) {
                act = mActivityStack!!.lastElement()
            }
        }
        return act
    }

    /**
     * Walks from the top of the stack down and finishes every entry except act. finish() does not
     * remove anything itself; removal happens later in onActivityDestroyed, so the indices stay
     * valid during the loop.
     */
    fun popAllActivityExceptOne(act: Activity) {
        if (mActivityStack == null) return
        val entries = mActivityStack!!
        val count = mActivityStack!!.size
        for (i in 0 until count) {
            val item = entries[count - i - 1]
            if (item != null && item != act) {
                item.finish()
            }
        }
    }

    /**
     * Compares by simple class name, so every instance of the named class survives, not just one.
     */
    fun popAllActivityExceptOne(className: String) {
        val entries = mActivityStack ?: return
        val count = mActivityStack!!.size
        for (i in 0 until count) {
            val item = entries[count - i - 1]
            val name = item.javaClass.simpleName
            if (item != null && name != className) {
                item.finish()
            }
        }
    }

    /**
     * Finishes activities in creation order and clears the stack at once, so the later
     * onActivityDestroyed removals find nothing; the process itself keeps running.
     */
    fun exitApp() {
        mActivityStack?.let {
            val count = it.size;
            for (i in 0 until count) {
                if (it[i] != null) {
                    it[i].finish();
                }
            }
            it.clear()
        }
    }


}
