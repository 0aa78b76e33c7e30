/*
 * Shows satellite and position status from one of two sources chosen at runtime. One source is the
 * phone's receiver, whose raw NMEA sentences are parsed here. The other is a connected box, whose
 * parsed GGA, GSV and RMC objects arrive as sticky EventBus events. init() builds four child
 * fragments, keeps them as InfoInterface callbacks and starts the source named by mode, and both
 * sources feed the same callbacks. GSV satellites from either source are merged into one sorted
 * map and republished as a single list. The bottom dialog switches source by clearing shown data,
 * storing the choice, stopping the old source and starting the new one, and hiding the fragment
 * pauses the active source until it is shown again.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import java.util.TreeMap

import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EFragment(R.layout.fragment_bd_status)
open class BdStatusFragment : BaseFragment() {
    @ViewById(R.id.head_title_tv)
    lateinit var title: TextView

    @ViewById(R.id.head_title_rl_left)
    lateinit var headLeft: ImageButton

    //定位信息
    @ViewById(R.id.positionInfoRB)
    lateinit var positionInfoRB: RadioButton

    lateinit var positionInfoFragment: PositionInfoFragment_

    //卫星列表
    @ViewById(R.id.satelliteRB)
    lateinit var satelliteRB: RadioButton

    lateinit var satelliteListFragment: SatelliteListFragment_

    //天空图 skyMapFragment
    @ViewById(R.id.skyMapRB)
    lateinit var skyMapRB: RadioButton

    lateinit var skyMapFragment: SkyMapFragment_

    //北斗状态 bdStatusFragment
    @ViewById(R.id.bdStatusRB)
    lateinit var bdStatusRB: RadioButton

    /**
     * Each interface is set in init() to one child fragment. They must be set before either source
     * starts, because every NMEA or EventBus callback writes through them, and reading an unset
     * lateinit throws.
     */
    lateinit var bdStatusFragment: StatusFragment_
    lateinit var skyInfoInterface: InfoInterface
    lateinit var satelliteInfoInterface: InfoInterface
    lateinit var positionInterface: InfoInterface
    lateinit var statusInterface: InfoInterface

    @ViewById(R.id.head_title_tv_left_selected)
    lateinit var positionTv: TextView

    @ViewById(R.id.header_ll_left_selected)
    lateinit var positionRL: RelativeLayout
    /**
     * Reused for every phone sentence: each parse overwrites fields in place and hands the same
     * object on. A sentence too short to parse leaves the previous values, which are then
     * forwarded again.
     */
    lateinit var bdrmcInfo: BDRMCInfo
    lateinit var bdgsvInfo: BDGSVInfo
    lateinit var bdggaInfo: BDGGAInfo
    /**
     * The one list given to both the sky map and the satellite list. It is cleared and refilled in
     * place, never reassigned after init(), so both views hold the same instance.
     */
    lateinit var satelliteVOList: ArrayList<SatelliteVO>
    /**
     * Keyed by system header plus satellite number; in the phone path "$GBGSV" + "07" gives
     * "$GBGSV07". The same number from two systems therefore stays separate, and a repeat of one
     * satellite replaces its entry. Keys sort as strings, so "$GBGSV10" comes before "$GBGSV7".
     */
    private val satellitesByKey = TreeMap<String, SatelliteVO>()
    lateinit var mLocationManager: LocationManager
    private var bottomSelectDialog: BottomSelectDialog? = null
    /**
     * Label order matters: onSelect treats index 0 as the phone and any other index as the box.
     */
    private val list = mutableListOf<String>()

    override fun init(){
        title.text = "北斗状态"
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
        title.setTextColor(resources.getColor(R.color.darkColor))
        bdrmcInfo = BDRMCInfo()
        bdgsvInfo = BDGSVInfo()
        bdggaInfo = BDGGAInfo()
        positionInfoFragment = PositionInfoFragment_()
        satelliteListFragment = SatelliteListFragment_()
        skyMapFragment = SkyMapFragment_()
        bdStatusFragment = StatusFragment_()
        satelliteVOList = ArrayList()
        // Wiring precedes the source start below, so the first delivered sentence or event already
        // has its targets.
        setSkyInfoInterface1(skyMapFragment)
        setPositionInterface1(positionInfoFragment)
        setSatelliteInfoInterface1(satelliteListFragment)
        setStatusInterface1(bdStatusFragment)
        headLeft.visibility = View.GONE
        // Any stored mode other than "bd_pos", including none, selects the phone source.
        if ("bd_pos" == mode){
            positionTv.text = "北斗设备定位"
            initMsgRegister()
        }else{
            positionTv.text = "手机定位"
            getLocation()
        }
        list.add("手机定位")
        list.add("北斗设备定位")
        bottomSelectDialog = BottomSelectDialog(context, "定位选择", list, object : BottomSelectDialog.OnItemClickListener {

            override fun onSelect(index: Int, s: String?) {
                // The phone branch stops box delivery before adding the NMEA listener, so the
                // views are not fed by both sources after the switch.
                if (index == 0) {
                    clear()
                    positionTv.text = "手机定位"
                    mode = "phone_pos"
                    // clear() leaves this map alone; without emptying it here, the next GSV data
                    // would bring back the old source's satellites.
                    satellitesByKey.clear()
                    // Stored so that the mode read at the next construction of this fragment
                    // matches the choice.
                    SharePreManager.addAttribute("position_mode","phone_pos")
                    EventBus.getDefault().unregister(this@BdStatusFragment)
                    getLocation()
                } else {
                    // Returning here comes before anything is cleared or stored, so the current
                    // mode and its shown data stay unchanged.
                    if (!BeidouBoxParams.isBoxConnectNormal) {
                        toast("请连接北斗盒子!")
                        return
                    }
                    clear()
                    positionTv.text = "北斗设备定位"
                    mode = "bd_pos"
                    satellitesByKey.clear()
                    SharePreManager.addAttribute("position_mode","bd_pos")
                    removeLocationListener()
                    initMsgRegister()
                }
            }
        })
        // Checking the button runs the CheckedChange handler bdStatusRB, which shows
        // bdStatusFragment as the first page.
        bdStatusRB.isChecked = true
        // With MOBILE_PHONE_TYPE at 1 the selector header is hidden, so the stored mode cannot be
        // changed from this screen.
        if (SendManager.MOBILE_PHONE_TYPE == 1){
            positionRL.visibility = View.GONE
        }
    }

    /**
     * Blanks only a subset of fields: hdop, coordinates, antenna height, status and visible count
     * for GGA, and speed and heading for RMC. Other fields keep their last values. The satellite
     * map is not touched, so callers empty it separately.
     */
    fun clear() {
        satelliteVOList.clear()
        skyInfoInterface.onGSVInfo(satelliteVOList)
        satelliteInfoInterface.onGSVInfo(satelliteVOList)
        bdggaInfo.hdop = ""
        bdggaInfo.longitude = ""
        bdggaInfo.latitude = ""
        bdggaInfo.antennaHeight = ""
        bdggaInfo.statusIndication = ""
        bdggaInfo.visibleSatellite = ""
        positionInfoFragment.onGGAInfo(bdggaInfo)

        bdrmcInfo.groundSpeed = ""
        bdrmcInfo.groundHeading = ""
        positionInfoFragment.onRMCInfo(bdrmcInfo)
    }

    /**
     * Starts NMEA listening only when a context exists and fine or coarse location is granted.
     * Otherwise it does nothing, and no permission request is made here.
     */
    fun getLocation() {
        if (context != null && (ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)){
            locationInfo()
        }
    }

    /**
     * Each tab handler acts only when its button becomes checked. The uncheck of the previous
     * button is ignored, so one switch happens per tab change.
     */
    @CheckedChange(R.id.positionInfoRB)
    fun positionInfoRB(isChecked: Boolean){
        if (isChecked) {
            switchFragment(positionInfoFragment, R.id.resultLL)
        }
    }

    @CheckedChange(R.id.skyMapRB)
    fun skyMapRB(isChecked: Boolean){
        if (isChecked) {
            switchFragment(skyMapFragment, R.id.resultLL)
        }
    }

    @CheckedChange(R.id.satelliteRB)
    fun satelliteRB(isChecked: Boolean){
        if (isChecked) {
            switchFragment(satelliteListFragment, R.id.resultLL)
        }
    }

    @CheckedChange(R.id.bdStatusRB)
    fun bdStatusRB(isChecked: Boolean){
        if (isChecked) {
            switchFragment(bdStatusFragment, R.id.resultLL)
        }
    }

    private fun setSkyInfoInterface1(skyInfoInterface: InfoInterface) {
        this.skyInfoInterface = skyInfoInterface
    }

    private fun setSatelliteInfoInterface1(satelliteInfoInterface: InfoInterface) {
        this.satelliteInfoInterface = satelliteInfoInterface
    }

    private fun setPositionInterface1(positionInterface: InfoInterface) {
        this.positionInterface = positionInterface
    }

    private fun setStatusInterface1(statusInterface: InfoInterface) {
        this.statusInterface = statusInterface
    }

    //处理卫星信息
    fun initData(info:BDGSVInfo) {
        // A slot is merged only when StringUtil.isNumeric accepts its four fields, so up to four
        // satellites are added per sentence. The first slot's object is made before its check; the
        // other slots make theirs inside.
        val vo = SatelliteVO()
        if (StringUtil.isNumeric(info.sv1,info.azl1,info.elv1,info.cno1)) {
            vo.sv = info.sv1
            vo.cno = info.cno1
            vo.az = info.azl1
            vo.elv = info.elv1
            vo.satelliteType = info.satellitesType
            satellitesByKey.put(info.satellitesType + info.sv1,vo)
        }
        if (StringUtil.isNumeric(info.sv2,info.azl2,info.elv2,info.cno2)) {
            val vo1 = SatelliteVO()
            vo1.sv = info.sv2
            vo1.cno = info.cno2
            vo1.az = info.azl2
            vo1.elv = info.elv2
            vo1.satelliteType = info.satellitesType
            satellitesByKey.put(info.satellitesType + info.sv2,vo1)
        }
        if (StringUtil.isNumeric(info.sv3, info.azl3,info.elv3, info.cno3)) {
            val vo1 = SatelliteVO()
            vo1.sv = info.sv3
            vo1.cno = info.cno3
            vo1.az = info.azl3
            vo1.elv = info.elv3
            vo1.satelliteType = info.satellitesType
            satellitesByKey.put(info.satellitesType + info.sv3,vo1)
        }
        if (StringUtil.isNumeric(info.sv4,info.azl4,info.elv4,info.cno4)) {
            val vo1 = SatelliteVO()
            vo1.sv = info.sv4
            vo1.cno = info.cno4
            vo1.az = info.azl4
            vo1.elv = info.elv4
            vo1.satelliteType = info.satellitesType
            satellitesByKey.put(info.satellitesType + info.sv4,vo1)
        }
        satelliteVOList.clear() //先把卫星列表清空
        //再通过循环将卫星信息添加至卫星列表
        for (key in satellitesByKey.keys) {
            val vo1 = satellitesByKey[key]
            vo1?.let { satelliteVOList.add(it) }
        }
        // Both views get the whole merged list on every sentence, so a group split over several
        // GSV sentences builds up across calls. An entry stays until a mode switch empties the
        // map, so a satellite absent from later sentences keeps its last values.
        skyInfoInterface.onGSVInfo(satelliteVOList)
        satelliteInfoInterface.onGSVInfo(satelliteVOList)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the request code is checked. getLocation() checks the permission itself, so after a
        // denial nothing is started.
        if (requestCode == permissionRequestCode) {
            getLocation()
        }
    }

   fun locationInfo() {
        // The manager is fetched once and kept for removeLocationListener.
        if (!this::mLocationManager.isInitialized){
            mLocationManager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
       mLocationManager.addNmeaListener(onNmeaMessageListener) // 注册nmea消息
    }

    /**
     * Held as a property so the same instance reaches both addNmeaListener and removeNmeaListener.
     */
    var onNmeaMessageListener: OnNmeaMessageListener = object : OnNmeaMessageListener {
        override fun onNmeaMessage(s: String, l: Long) {
            receivedNmea(s)
        }
    }
    /**
     * Read when the fragment object is created. Only onSelect changes it, and init() and
     * onHiddenChanged pick the source from it.
     */
    var mode: String? = SharePreManager.getAttribute("position_mode")
    var mNmeaListener : GpsStatus.NmeaListener = GpsStatus.NmeaListener { timestamp, instruc -> receivedNmea(instruc) }

    fun receivedNmea(instruc: String) {
            // Routing is by substring anywhere in the sentence, tested GGA, then RMC, then GSV,
            // and the first match wins. "$GPGGA,..." and "$GNGGA,..." both reach the GGA branch,
            // and other sentence types are dropped.
            if (instruc.contains("GGA")) { //全球定位系统固定数据
                convertGGAInfo(instruc)
                positionInterface.onGGAInfo(bdggaInfo)
            } else if (instruc.contains("RMC")) {
                build2_1(instruc) //推荐定位信息
                positionInterface.onRMCInfo(bdrmcInfo)
            } else if (instruc.contains("GSV")) {
                convertGSVInfo(instruc) //可视卫星信息
                initData(bdgsvInfo)
            }

    }

    /**
     * GGA数据转换
     */
    fun convertGGAInfo(instruc: String) {
        var instruc = instruc
        // The "*hh" checksum is cut before splitting so it does not stick to the last field.
        // Fields 1 to 11 are read, so fewer than 12 fields change nothing.
        val asteriskIndex = instruc.indexOf("*")
        if (asteriskIndex != -1) {
            instruc = instruc.substring(0, asteriskIndex)
        }
        val insArray = instruc.split(",").toTypedArray()
        if (insArray.size < 12) return
        bdggaInfo.positioningMoment = insArray[1]
        bdggaInfo.latitude = insArray[2]
        bdggaInfo.latitudeDirection = insArray[3]
        bdggaInfo.longitude = insArray[4]
        bdggaInfo.longitudeDirection = insArray[5]
        bdggaInfo.statusIndication = insArray[6]
        bdggaInfo.visibleSatellite = insArray[7]
        bdggaInfo.hdop = insArray[8]
        bdggaInfo.antennaHeight = insArray[9]
        bdggaInfo.antennaHeightUnit = insArray[10]
        bdggaInfo.abnormalElevation = insArray[11]

    }

    /**
     * GSV数据转换
     */
    fun convertGSVInfo(instruc: String) {
        var instruc = instruc
        val asteriskIndex = instruc.indexOf("*")
        if (asteriskIndex != -1) {
            instruc = instruc.substring(0, asteriskIndex)
        }
        val fields = instruc.split(",")
        // Header, three counters and up to four satellites of four fields each make 20.
        if (fields.size < 8) return
        // A group's last sentence carries fewer than four satellites: its missing slots read as empty.
        val insArray = Array(20) { fields.getOrElse(it) { "" } }
        // Index 0 is the whole header, such as "$GBGSV", which initData uses as the system part of
        // the map key. Fields beyond index 19 are ignored.
        bdgsvInfo.satellitesType = insArray[0]
        bdgsvInfo.totalNumber = insArray[1]
        bdgsvInfo.statementNumber = insArray[2]
        bdgsvInfo.satellitesNumber = insArray[3]
        bdgsvInfo.sv1 = insArray[4]
        bdgsvInfo.elv1 = insArray[5]
        bdgsvInfo.azl1 = insArray[6]
        bdgsvInfo.cno1 = insArray[7]
        bdgsvInfo.sv2 = insArray[8]
        bdgsvInfo.elv2 = insArray[9]
        bdgsvInfo.azl2 = insArray[10]
        bdgsvInfo.cno2 = insArray[11]
        bdgsvInfo.sv3 = insArray[12]
        bdgsvInfo.elv3 = insArray[13]
        bdgsvInfo.azl3 = insArray[14]
        bdgsvInfo.cno3 = insArray[15]
        bdgsvInfo.sv4 = insArray[16]
        bdgsvInfo.elv4 = insArray[17]
        bdgsvInfo.azl4 = insArray[18]
        bdgsvInfo.cno4 = insArray[19]

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops NMEA delivery when the fragment is destroyed.
        removeLocationListener()
    }

    open fun removeLocationListener() {
        // The check covers box mode, where locationInfo never ran and the manager was never
        // fetched.
        if (this::mLocationManager.isInitialized){
            mLocationManager.removeNmeaListener(mNmeaListener)
            mLocationManager.removeNmeaListener(onNmeaMessageListener)
        }

    }
    //RMC 推荐定位信息
    fun build2_1(instruc: String) {
        val insArray = instruc.substringBefore("*").split(",").toTypedArray()
        // Fields 1 to 12 are read, so at least 13 are needed. The "*hh" checksum is cut first.
        if (insArray.size < 13) return
        // clear() blanks only groundSpeed and groundHeading, so the other RMC fields keep their
        // values across a mode switch.
        bdrmcInfo.utcTime = insArray[1]
        bdrmcInfo.positionStatus = insArray[2]
        bdrmcInfo.latitude = insArray[3]
        bdrmcInfo.latitudeDirection = insArray[4]
        bdrmcInfo.longitude = insArray[5]
        bdrmcInfo.longitudeDirection = insArray[6]
        bdrmcInfo.groundSpeed = insArray[7]
        bdrmcInfo.groundHeading = insArray[8]
        bdrmcInfo.date = insArray[9]
        bdrmcInfo.magneticDeclination = insArray[10]
        bdrmcInfo.magneticDeclinationDirection = insArray[11]
        bdrmcInfo.modeIndication = insArray[12]

    }

    @Click(R.id.header_ll_left_selected)
    fun positionRL(){
        // Opens the dialog built in init(); its onSelect performs the switch.
        BottomSelectDialog.show(bottomSelectDialog)
    }

    //接收盒子的消息
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(bdgsvInfo: BDGSVInfo){//可视卫星信息
        // Box satellites go through initData, so they share satellitesByKey and its order with the
        // phone path. sticky = true makes registration deliver the last posted event of each type
        // at once, on the main thread as ThreadMode.MAIN requests.
        initData(bdgsvInfo)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(bdggaInfo: BDGGAInfo){//全球定位系统固定数据
        // Box GGA and RMC objects go straight to the position view and are not copied into
        // bdggaInfo or bdrmcInfo. clear() blanks the display through those fields and leaves these
        // objects unchanged.
        positionInterface.onGGAInfo(bdggaInfo)
    }

    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN, sticky = true)
    fun eventBus(bdrmcInfo: BDRMCInfo){ //推荐定位信息
        positionInterface.onRMCInfo(bdrmcInfo)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding stops the source that mode names, and showing restarts it through the same calls
        // init() uses, so nothing is delivered while another page is on top.
        if (hidden){
            if ("bd_pos" == mode){
                EventBus.getDefault().unregister(this)
            }else {
                removeLocationListener()
            }
        }else {
            if ("bd_pos" == mode){
                initMsgRegister()
            }else {
                getLocation()
            }
        }
        // The status child is told of every change, hidden or shown, after the source has been
        // stopped or started.
        statusInterface.hiddenChanged(hidden)
    }
}
