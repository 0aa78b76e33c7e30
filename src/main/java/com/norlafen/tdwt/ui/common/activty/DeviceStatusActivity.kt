/*
 * Shows a device status screen with the card number, a version label, a work-mode label, a signal
 * level, a compass and a non-interactive map centred on the phone's last GPS fix. init sets things
 * up in a fixed order: map view creation, drawable loading, sensor registration, card data, map
 * settings, GPS checks, then label refreshes. Main-thread EventBus subscribers react to device
 * messages by rewriting the same TextViews, so the status label shows whichever update came last.
 * Accelerometer and magnetic readings are combined into an azimuth that rotates the compass and
 * switches it between green and gray images.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.view.LevelView
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.adapter.AmapSimpleInfoAdapter
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.WxShareUtils
import com.gallafen.bdsdk2021.entity.extensionterminal.CCPRSInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.DbBxxInfo
import com.gallafen.bdsdk2021.entity.extensionterminal.DdLxxInfo
import com.gallafen.bdsdk2021.entity.terminalone.BDSOSInfo
import com.gallafen.bdsdk2021.entity.terminalone.BDVRInfo
import com.gallafen.bdsdk2021.entity.terminalthree.BDSnrInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.abs

/**
 * Acts as its own SensorEventListener for the compass; the InfoInterface callbacks for GGA, GSV
 * and RMC data are left empty here.
 */
open class DeviceStatusActivity : BaseActivity(), SensorEventListener, InfoInterface {

    // 传个标识做状态切换
    var workMode = 0
    var accelerometerValues = FloatArray(3)
    var magneticValues = FloatArray(3)
    var lastRotateDegree = 0f

    var sManager : SensorManager? = null

    override fun hiddenChanged(hidden: Boolean) {
    }

    /**
     * Last azimuth in degrees actually applied to the compass; new readings within 2.5° of it are
     * ignored.
     */
    var degree = 0f
    /**
     * Latest accelerometer event values. It is lateinit, so calculateOrientation is only reached
     * once both this and orientationValues have been assigned.
     */
    lateinit var rotationMatrix: FloatArray
    /**
     * Latest magnetic-field event values, paired with rotationMatrix in getRotationMatrix.
     */
    lateinit var orientationValues: FloatArray

    lateinit var mapView: MapView

    lateinit var levelView: LevelView
    lateinit var title: TextView
    lateinit var directionTv: TextView
    lateinit var compassIv: ImageView
    lateinit var compass_bg: LinearLayout
    lateinit var compass_bg2: ImageView
    lateinit var cardNumberTV: TextView
    lateinit var cardStatusTV: TextView
    lateinit var cardFrequencyTV: TextView
    lateinit var signalTV: TextView
    /**
     * These four images are loaded once in init and swapped in whenever the heading crosses the
     * green/gray threshold.
     */
    private var redDirectionDrawable: Drawable? = null
    private var greenDirectionDrawable: Drawable? = null
    private var levelViewBitmapGray: Bitmap? = null
    private var levelViewBitmapGreen: Bitmap? = null

    override fun init() {
        initMsgRegister()
        workMode = intent.getIntExtra("WORK_MODE", 0)
        // The MapView must receive onCreate before initMap reads mapView.map.
        mapView.onCreate(bundle)
        title.text = "设备状态"
        redDirectionDrawable = getDrawable(R.drawable.compass_sector_gray)
        greenDirectionDrawable = getDrawable(R.drawable.compass_bg_2)
        levelViewBitmapGray = BitmapFactory.decodeResource(resources, R.drawable.compass_bg_gray600)
        levelViewBitmapGreen = BitmapFactory.decodeResource(resources, R.drawable.compass_bg_green600)
        // Sensors are registered only after the drawables are loaded, because the first reading
        // can already swap them in.
        initSensorManager()
        initData()
        initMap()
        initGps()
        refreshWorkMode()
        refreshSign()
    }

    fun initSensorManager() {
        sManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        sManager?.apply {
            registerListener(
                this@DeviceStatusActivity,
                getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
            registerListener(
                this@DeviceStatusActivity,
                getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }

    fun initData() {
        cardNumberTV.text = BeidouBoxParams.userCardNumber

        // sendFreq is compared through its string form; a value of -1 skips the version lookup
        // entirely.
        if(BeidouBoxParams.sendFreq.toString() != "-1"){
            var versionTemp = BeidouBoxParams.version
            if(versionTemp.isNullOrEmpty()) {
                // With no cached version the device is queried, and the frequency label is left
                // untouched until a version handler rewrites it.
                SendManager.bdSend?.queryVersion()
            }else{
                cardFrequencyTV.text = cutVersion(BeidouBoxParams.version)
            }
        }

        // The label is reset to standby here, and callers follow with refreshWorkMode to apply the
        // current workMode.
        cardStatusTV.text = "待机模式"
    }

    /**
     * Builds "蓝牙版" + text before the first underscore + the last segment of everything before the
     * final underscore. For "X1_2_3_4": freq = "X1", suffix = "X1_2_3", then "_3", giving
     * "蓝牙版X1_3". An empty input returns "".
     */
    fun cutVersion(version:String) : String{
        var freq = ""
        var version_temp = ""
        try {
            if(version.isNullOrEmpty()){
                return version_temp
            }
            version_temp += "蓝牙版"
            // With no underscore, indexOf gives -1 and substring throws. With a single underscore,
            // such as "A_B", the inner lastIndexOf gives -1 and throws. In both cases the catch
            // lets finally return the bare "蓝牙版".
            freq = version.substring(0,version.indexOf("_"))
            var suffix = version.substring(0,version.lastIndexOf("_"))
            suffix = suffix.substring(suffix.lastIndexOf("_"),suffix.length)
            version_temp = "蓝牙版${freq}${suffix}"
        } catch (e : Exception){
            e.printStackTrace()
        }finally {
            return version_temp
        }
    }

    lateinit var aMap: AMap

    private fun initMap() {
        aMap = mapView.map
        aMap.showMapText(true)
        aMap.uiSettings.apply {
            isCompassEnabled = false
            isZoomControlsEnabled = false
            isScaleControlsEnabled = true
            isRotateGesturesEnabled = false
            isMyLocationButtonEnabled = false
            isZoomGesturesEnabled = false
            isScrollGesturesEnabled = false
            isZoomInByScreenCenter = false
            setAllGesturesEnabled(false)
        }
    }


    // 北斗返回版本数据刷新界面
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: BDVRInfo) {
        try {
            var inputtext = vo.instruc
            //逗号 分割字符串
            var str = inputtext.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Trailing empty fields were dropped by dropLastWhile, so "a,b," still yields two
            // fields and field 1 ("b") is passed to cutVersion.
            if (str.size >= 2) {
                cardFrequencyTV.setText(cutVersion(str[1]))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //查询版本信息返回
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: DbBxxInfo) {
        // Ignores the event's contents and reformats whatever version BeidouBoxParams currently
        // holds.
        var version = BeidouBoxParams.version
        cardFrequencyTV.setText(cutVersion(version))
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: DdLxxInfo) {
        initData()
        refreshWorkMode()
    }

    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: BDSnrInfo) {
        refreshSign()
    }
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: CCPRSInfo) {
        // Tracking mode needs both fields to differ from "0"; for example, reserved_domain "3"
        // with messages_number "0" gives standby. Only workMode changes, and the label updates on
        // the next refreshWorkMode call.
        if("0" != vo.reserved_domain  && "0" != vo.messages_number){
            workMode = 1
        }else{
            workMode = 0
        }
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(vo: BDSOSInfo.SwitchInfo) {
        // Results 0 and 2 switch to alarm mode; any other result keeps the previous workMode but
        // still refreshes the label.
        if(vo.result == 0 || vo.result == 2){
            workMode = 2
        }
        refreshWorkMode()
    }


    /**
     * Maps workMode 1 to tracking and 2 to alarm; every other value, including the default 0,
     * shows standby.
     */
    private fun refreshWorkMode(){
        if(workMode == 1){
            cardStatusTV.text = "追踪模式"
        }else if(workMode == 2){
            cardStatusTV.text = "报警模式"
        }else{
            cardStatusTV.text = "待机模式"
        }
    }

    fun refreshSign(){
        // Signal level 0 shows poor and 1 shows fair; any other value, negative ones included,
        // shows good.
        if(BeidouBoxParams.getBdSignal() == 0){
            signalTV.text = "差"
        }else if(BeidouBoxParams.getBdSignal() == 1){
            signalTV.text = "一般"
        }else{
            signalTV.text = "良好"
        }
    }
    fun headLeft() {
        finish()
    }

    /**
     * Each event overwrites only the array for its own sensor type, so the orientation is
     * recomputed from the newest reading of one sensor and the most recent reading of the other.
     */
    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                rotationMatrix = event.values
            }
            Sensor.TYPE_MAGNETIC_FIELD -> {
                orientationValues = event.values
            }
        }
        if (this::rotationMatrix.isInitialized && this::orientationValues.isInitialized) {
            calculateOrientation()
        }
    }

    private fun calculateOrientation() {
        val values = FloatArray(3)
        val R = FloatArray(9)
        // Builds a 3×3 rotation matrix from gravity and geomagnetic vectors; the inclination
        // matrix is not requested.
        SensorManager.getRotationMatrix(R, null, rotationMatrix, orientationValues)
        SensorManager.getOrientation(R, values)
        // getOrientation returns the azimuth in radians in values[0]; after conversion it lies in
        // -180..180, where 0 is magnetic north and ±180 is south.
        values[0] = Math.toDegrees(values[0].toDouble()).toFloat()
        // A threshold of 2.5° suppresses jitter: with degree at 10, a reading of 11.8 is ignored,
        // while 12.6 rotates the compass.
        if(abs(values[0] - degree)>=2.5f){
            compass_bg.rotation = values[0]
            degree = values[0]
            // The compass turns green within 20° of south: 170 and -165 are green, while 150 stays
            // gray.
            if(degree in -180.0f..-160.0f || degree in 160.0f..180.0f){
                compass_bg2.background = greenDirectionDrawable
                compassIv.setImageBitmap(levelViewBitmapGreen)
            }else{
                compass_bg2.background = redDirectionDrawable
                compassIv.setImageBitmap(levelViewBitmapGray)
            }
        }
    }
    private var currentDegree: Int = 0
    //旋转指南针位置
    fun roteCompass(degree:Int){
            // Zero and an unchanged angle are ignored, so a request to point at exactly 0 never
            // animates.
            if(degree == 0 || currentDegree == degree){
                return
            }
            // Both ends of the animation are offset by 120°, so moving from 30 to 60 animates from
            // 150° to 180° around the view's centre. fillAfter keeps the final angle after the 200
            // ms animation.
            val rotationAnimation = RotateAnimation((currentDegree+120).toFloat(),
                (degree+120).toFloat(),
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f)
            rotationAnimation.interpolator = LinearInterpolator()
            rotationAnimation.duration = 200
            rotationAnimation.fillAfter = true
            compass_bg.startAnimation(rotationAnimation)
            currentDegree = degree
        // 绿白切换条件，角度范围为 -180° - 180°
        if(abs(degree) !in 150..180){
                // Green only when |degree| is between 150 and 180; values beyond ±180, such as
                // 200, fall back to gray.
                compass_bg2.background = redDirectionDrawable
                levelView.changeBg(levelViewBitmapGray)
            }else{
                compass_bg2.background = greenDirectionDrawable
                levelView.changeBg(levelViewBitmapGreen)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    override fun onGGAInfo(info: BDGGAInfo?) {
    }

    override fun onGSVInfo(svList: MutableList<SatelliteVO>?) {
    }

    override fun onRMCInfo(info: BDRMCInfo?) {
    }

    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(delay: Int?) {
        // This countdown shares the status label with the work mode, so whichever arrives last is
        // shown. Int? so that the subscriber takes the Integer that SendManager posts.
        if ((delay ?: 0) <= 0) {
            // A null or non-positive countdown shows idle, while 5 shows "5s".
            cardStatusTV.text = "空闲"
        } else {
            cardStatusTV.text = delay.toString() + "s"
        }
    }

    /**
     * Only "onConnectError" is acted on. It rebuilds the card labels and then reapplies the
     * current workMode to the status label.
     */
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(event: String) {
        when (event) {
            // 蓝牙断连
            "onConnectError" -> {
                initData()
                refreshWorkMode()
            }
        }
    }

    /**
     * When GPS is off, the user is sent to location settings with request code 22, and
     * onActivityResult calls this method again on return.
     */
    private fun initGps() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 判断GPS是否正常启动
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showWarnDialog("请打开手机GPS定位，\n否则APP将不能正常使用",
                View.OnClickListener {
                    val myIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivityForResult(myIntent, 22)
                    hideWarnDialog()
                })
            return
        }
        // Without fine-location permission, the call is made after a one-second wait through
        // initLocation, which carries the @NeedPermission annotation.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED){
            CoroutineScope(Dispatchers.Main).launch {
                // The delay suspends on the IO dispatcher and then resumes on Main, so
                // initLocation runs on the UI thread.
                withContext(Dispatchers.IO){
                    delay(1000)
                }
                initLocation()
            }
        }else{
            locateCurrent()
        }

    }


    // 请求位置信息
    @NeedPermission(
        permissions = [Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION],
        rationale = "need_location_permission",
        reject = "no_location_permission")
    fun initLocation(){
        locateCurrent()
    }

    /**
     * 定位
     */
    fun locateCurrent() {
        // If either coordinate is still 0.0, the map is centred once more after three seconds,
        // whatever the fix is by then; there is no further retry.
        MainApp.getInstance().initMap()
        if(GlobalParams.gpsLatitude != 0.0 && GlobalParams.gpsLongitude != 0.0){
            showCenter()
        }else{
            Handler(Looper.getMainLooper()).postDelayed({
                showCenter()
            }, 3000)
        }

    }

    /**
     * 展示当前位置
     */
    fun showCenter() {
        try{
            // With a fix the camera zooms to 15; otherwise it shows the 0.0 coordinates at zoom 3.
            // Any failure, such as aMap not yet set, is caught and only printed.
            var zoomCount = if(GlobalParams.gpsLatitude != 0.0 && GlobalParams.gpsLongitude != 0.0) 15 else 3
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        GlobalParams.gpsLatitude,GlobalParams.gpsLongitude), zoomCount.toFloat()))
            // Each showCenter call reattaches the share listener and may add another marker, so
            // repeated calls can stack markers at the same spot.
            aMap.setOnInfoWindowClickListener(onInfoWindowClickListener)
            initMarker()
            initAmapLocation()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * 初始化定位蓝点
     */
    private fun initAmapLocation() {
        val style = MyLocationStyle()
        // 精度圈边框和填充透明
        style.strokeColor(Color.TRANSPARENT)
        style.radiusFillColor(Color.argb(0, 0, 0, 0))
        style.myLocationIcon(BitmapDescriptorFactory
            .fromView(
                this@DeviceStatusActivity.layoutInflater.inflate(
                    R.layout.map_marker_current_location_layout, null)))
        // The style uses a custom inflated icon, a transparent accuracy circle and a 2 s update
        // interval. The location layer itself is switched off, so the style only takes effect once
        // it is enabled.
        style.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER)
        style.interval(2000)
        aMap.myLocationStyle = style
        aMap.isMyLocationEnabled = false
    }

    /**
     * 在地图上标记当前位置
     */
    private fun initMarker() {
        // A marker is placed only for a real fix, and its info window, drawn by
        // AmapSimpleInfoAdapter, is opened immediately.
        if(GlobalParams.gpsLatitude != 0.0 && GlobalParams.gpsLongitude != 0.0) {
            val position = MarkerOptions()
            position.position(LatLng(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude))
            val marker = aMap.addMarker(position)
            val amapSimpleInfoAdapter = AmapSimpleInfoAdapter(this@DeviceStatusActivity)
            aMap.setInfoWindowAdapter(amapSimpleInfoAdapter)
            marker.showInfoWindow()
        }
    }

    /**
     * Tapping any marker's info window decodes the share logo and shares a mini-program page
     * through WxShareUtils.
     */
    var onInfoWindowClickListener: AMap.OnInfoWindowClickListener = AMap.OnInfoWindowClickListener {
            val currentPosition = it.position
            val logo = BitmapFactory.decodeResource(
                this@DeviceStatusActivity.resources,
                R.drawable.home_share_applet)
            WxShareUtils.shareApplet(
                this@DeviceStatusActivity,
                "YOUR_WECHAT_APP_ID",
                "YOUR_MINI_PROGRAM_ORIGINAL_ID",
                "pages/tabBar/index/index",
                "准确追踪|时刻通信",
                logo)
        }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 22 is the location-settings screen opened from initGps, so the GPS check
        // runs again after the user returns.
        if (requestCode == 22) {
            initGps()
        }
    }

    /**
     * MapView needs the activity's lifecycle callbacks forwarded to it to manage its rendering.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        // A single unregisterListener call removes this listener from both the accelerometer and
        // the magnetic sensor.
        sManager?.apply { this.unregisterListener(this@DeviceStatusActivity) }
    }

}
