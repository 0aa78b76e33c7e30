/*
 * Shows a positioning-status screen with four switchable fragments, fed either by NMEA sentences
 * from the phone's LocationManager or by parsed info objects arriving over EventBus. The stored
 * "position_mode" picks the source in init, and the bottom dialog switches it later: it blanks the
 * shown data, then swaps listeners. In phone mode, receivedNmea sorts each sentence into a parser
 * that fills the shared bdggaInfo, bdrmcInfo or bdgsvInfo object and then pushes it to the
 * fragments through InfoInterface. GSV satellites are merged into satellitesByKey and flattened
 * into satelliteVOList. init must run first, because it sets every lateinit field the other
 * methods use.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog
import com.norlafen.tdwt.ui.common.fragment.PositionInfoFragment_
import com.norlafen.tdwt.ui.common.fragment.SatelliteListFragment_
import com.norlafen.tdwt.ui.common.fragment.SkyMapFragment_
import com.norlafen.tdwt.ui.common.fragment.StatusFragment_
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import java.util.TreeMap

import org.androidannotations.annotations.CheckedChange
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EActivity(R.layout.activity_bd_status)
open class BdStatusActivity : BaseActivity(){


    @ViewById
    lateinit var title:TextView
    @ViewById
    lateinit var positionInfoRB: RadioButton
    @ViewById
    lateinit var skyMapRB: RadioButton
    @ViewById
    lateinit var satelliteRB: RadioButton
    @ViewById
    lateinit var bdStatusRB: RadioButton

    @ViewById
    lateinit var positionRL:RelativeLayout
    @ViewById
    lateinit var positionTv:TextView
    lateinit var positionInfoFragment: PositionInfoFragment_
    lateinit var satelliteListFragment: SatelliteListFragment_
    lateinit var skyMapFragment: SkyMapFragment_
    lateinit var bdStatusFragment: StatusFragment_
    lateinit var bdrmcInfo: BDRMCInfo
    lateinit var bdgsvInfo: BDGSVInfo
    lateinit var bdggaInfo: BDGGAInfo

    /**
     * One list instance is handed to both the sky map and the satellite list, and it is rebuilt in
     * place, so the fragments hold the same object across updates.
     */
    lateinit var satelliteVOList:ArrayList<SatelliteVO>

    /**
     * Keyed by satellitesType plus satellite number, so a later GSV row for the same satellite
     * replaces the earlier one. TreeMap orders the keys as strings: "X10" sorts before "X2".
     * Entries are removed only when the source is switched.
     */
    private val satellitesByKey = TreeMap<String, SatelliteVO>()

    lateinit var mLocationManager: LocationManager
    lateinit var satelliteInfoInterface:InfoInterface
    lateinit var skyInfoInterface:InfoInterface
    lateinit var positionInterface:InfoInterface
    private fun setSkyInfoInterface1(interface1: InfoInterface) {
        skyInfoInterface = interface1
    }
    private fun setSatelliteInfoInterface1(interface1: InfoInterface){
        satelliteInfoInterface = interface1
    }
    private fun setPositionInterface1(interface1: InfoInterface){
        positionInterface = interface1
    }
    /**
     * Dialog labels. Index 0 is phone positioning and index 1 is the box, matching the branches of
     * the click handler.
     */
    private val list = mutableListOf<String>()
    @SuppressLint("MissingPermission")
    override fun init() {
        title.text = "北斗状态"

        bdrmcInfo = BDRMCInfo()
        bdgsvInfo = BDGSVInfo()
        bdggaInfo = BDGGAInfo()

        positionInfoFragment = PositionInfoFragment_()
        satelliteListFragment = SatelliteListFragment_()
        skyMapFragment = SkyMapFragment_()
        bdStatusFragment = StatusFragment_()

        satelliteVOList = arrayListOf()

        // Each fragment implements InfoInterface.
        setSkyInfoInterface1(skyMapFragment)
        setPositionInterface1(positionInfoFragment)
        setSatelliteInfoInterface1(satelliteListFragment)

        // Any value other than "bd_pos", including an unset one, falls to phone positioning.
        var mode = SharePreManager.getAttribute("position_mode")
        if ("bd_pos" == mode){
            positionTv.text = "北斗设备定位"
            initMsgRegister()
        }else{
            positionTv.text = "手机定位"
            getLocation()
        }

        list.add("手机定位")
        list.add("北斗设备定位")
        bottomSelectDialog = BottomSelectDialog(
            this,
            "定位选择",
            list,
            BottomSelectDialog.OnItemClickListener { i, s -> // 判断设备是否连接正常
                if (i == 0) {
                    // Blanks the fragments before switching, so readings from the old source do
                    // not stay on screen. Stopping EventBus delivery before registering the phone
                    // listener keeps the two sources from feeding the views at the same time.
                    clear()
                    positionTv.setText("手机定位")
                    mode = "phone_pos"
                    satellitesByKey.clear()
                    SharePreManager.addAttribute("position_mode", "phone_pos")
                    EventBus.getDefault().unregister(this@BdStatusActivity)
                    getLocation()
                } else {
                    // With no box connection the dialog returns early, so the stored mode, the
                    // listeners and the shown data all stay unchanged.
                    if (!BeidouBoxParams.isBoxConnectNormal) {
                        toast("请连接北斗盒子!")
                        return@OnItemClickListener
                    } else {
                        clear()
                        positionTv.setText("北斗设备定位")
                        mode = "bd_pos"
                        satellitesByKey.clear()
                        SharePreManager.addAttribute("position_mode", "bd_pos")
                        // Stops the phone NMEA listener before box delivery starts.
                        removeLocationListener()
                        initMsgRegister()
                    }
                }
            })
        // Checking this button fires the bdStatusRB callback, which shows the status fragment as
        // the first page.
        bdStatusRB.isChecked = true
        if (SendManager.MOBILE_PHONE_TYPE == 1) {
            positionRL.visibility = View.GONE
        }
    }
    /**
     * Pushes the emptied satellite list to both satellite views. It then blanks only the GGA and
     * RMC fields the position page shows; fields such as latitudeDirection or utcTime keep their
     * last values.
     */
    fun clear(){
        satelliteVOList.clear()
        skyInfoInterface.onGSVInfo(satelliteVOList)
        satelliteInfoInterface.onGSVInfo(satelliteVOList)
        bdggaInfo.apply {
            hdop = ""
            longitude = ""
            latitude = ""
            antennaHeight = ""
            statusIndication = ""
            visibleSatellite = ""
        }
        positionInfoFragment.onGGAInfo(bdggaInfo)
        bdrmcInfo.apply {
            groundSpeed = ""
            groundHeading = ""
        }
        positionInfoFragment.onRMCInfo(bdrmcInfo)
    }
    /**
     * Either fine or coarse permission is enough. Without both, nothing is registered and no
     * request is made here.
     */
    fun getLocation(){

        // 先判断有没有权限
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            locationInfo()
        }
    }

    /**
     * Each radio callback acts only when its button becomes checked, so the unchecked event from
     * the previous button does not switch fragments a second time.
     */
    @CheckedChange
    fun positionInfoRB(isChecked: Boolean){
        if (isChecked){
            switchFragment(positionInfoFragment, R.id.resultLL)
        }
    }
    @CheckedChange
    fun skyMapRB(isChecked: Boolean){
        if (isChecked){
            switchFragment(skyMapFragment, R.id.resultLL)
        }
    }
    @CheckedChange
    fun satelliteRB(isChecked: Boolean){
        if (isChecked){
            switchFragment(satelliteListFragment, R.id.resultLL)
        }
    }
    @CheckedChange
    fun bdStatusRB(isChecked: Boolean){
        if (isChecked){
            switchFragment(bdStatusFragment, R.id.resultLL)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Retries on every result for this code while phone positioning is selected. getLocation
        // checks the permission again, so a denial registers nothing.
        if (requestCode == permissionRequestCode &&
            "bd_pos" != SharePreManager.getAttribute("position_mode")) {
            getLocation()
        }
    }

    /**
     * A slot is stored only if its number, azimuth, elevation and signal fields all pass
     * StringUtil.isNumeric. For example, type "X" with sv1 "07" is stored under "X07". Each later
     * slot gets a new SatelliteVO, so no two map entries share one object.
     */
    fun initData(info: BDGSVInfo) {
        var `val` = SatelliteVO()
        if (StringUtil.isNumeric(
                info.sv1, info.azl1, info.elv1,
                info.cno1
            )
        ) {
            `val`.sv = info.sv1
            `val`.cno = info.cno1
            `val`.az = info.azl1
            `val`.elv = info.elv1
            `val`.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv1] = `val`
        }
        if (StringUtil.isNumeric(
                info.sv2, info.azl2, info.elv2,
                info.cno2
            )
        ) {
            `val` = SatelliteVO()
            `val`.sv = info.sv2
            `val`.cno = info.cno2
            `val`.az = info.azl2
            `val`.elv = info.elv2
            `val`.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv2] = `val`
        }
        if (StringUtil.isNumeric(
                info.sv3, info.azl3, info.elv3,
                info.cno3
            )
        ) {
            `val` = SatelliteVO()
            `val`.sv = info.sv3
            `val`.cno = info.cno3
            `val`.az = info.azl3
            `val`.elv = info.elv3
            `val`.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv3] = `val`
        }
        if (StringUtil.isNumeric(
                info.sv4, info.azl4, info.elv4,
                info.cno4
            )
        ) {
            `val` = SatelliteVO()
            `val`.sv = info.sv4
            `val`.cno = info.cno4
            `val`.az = info.azl4
            `val`.elv = info.elv4
            `val`.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv4] = `val`
        }
        // Rebuilds the list from the whole map rather than from this sentence, so satellites from
        // earlier GSV sentences and other systems stay listed in key order.
        satelliteVOList.clear()
        val keys: Set<String> = satellitesByKey.keys
        for (key in keys) {
            satelliteVOList.add(satellitesByKey[key]!!)
        }
        skyInfoInterface.onGSVInfo(satelliteVOList)
        satelliteInfoInterface.onGSVInfo(satelliteVOList)
    }

    /**
     * Phone-mode listener; the timestamp is ignored.
     */
    var onNmeaMessageListener =
        OnNmeaMessageListener { message, timestamp ->
            receivedNmea(message)
        }
    /**
     * The LocationManager is fetched only the first time it is needed. This registers only for raw
     * NMEA sentences and requests no location updates.
     */
    fun locationInfo() {
        //获取系统LocationManager服务
        if (!this::mLocationManager.isInitialized) {
            mLocationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mLocationManager.addNmeaListener(onNmeaMessageListener)
    }

    fun unRegisterLocationInfo() {
        //获取系统LocationManager服务
        if (!this::mLocationManager.isInitialized) {
            mLocationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mLocationManager.removeNmeaListener(onNmeaMessageListener)
    }

    var mNmeaListener =
        GpsStatus.NmeaListener { timestamp, instruc ->
            receivedNmea(instruc)
        }
    /**
     * The checks use substring matching in the order GGA, RMC, GSV, and the first match wins; any
     * other sentence is dropped. GGA and RMC are pushed even when the parser returned early, which
     * re-sends the previous values.
     */
    fun receivedNmea(instruc: String) {
        if (instruc.contains("GGA")) {
            convertGGAInfo(instruc)
            positionInterface.onGGAInfo(bdggaInfo)
        } else if (instruc.contains("RMC")) {
            build2_1(instruc)
            positionInterface.onRMCInfo(bdrmcInfo)
        } else if (instruc.contains("GSV")) {
            convertGSVInfo(instruc)
            initData(bdgsvInfo)

        }
    }
    /**
     * Drops the checksum after '*' and splits on commas, keeping empty fields, so "a,,b" gives
     * three fields. Index 0 is the sentence id and indices 1 to 11 are read. A sentence with fewer
     * than 12 fields leaves bdggaInfo unchanged.
     */
    fun convertGGAInfo(instruc: String) {
        var instruc = instruc
        val index = instruc.indexOf("*")
        if (index != -1) {
            instruc = instruc.substring(0, index)
        }
        val split = instruc.split(",").toTypedArray()
        if (split.count() < 12) {
            return
        }
        bdggaInfo.apply {
            positioningMoment = split[1]
            latitude = split[2]
            latitudeDirection = split[3]
            longitude = split[4]
            longitudeDirection = split[5]
            statusIndication = split[6]
            visibleSatellite = split[7]
            hdop = split[8]
            antennaHeight = split[9]
            antennaHeightUnit = split[10]
            abnormalElevation = split[11]
        }
    }

    /**
     * Reads the checksum-free sentence as 4 header fields plus up to four 4-field satellite groups.
     */
    fun convertGSVInfo(instruc: String) {
        var instruc = instruc
        val index = instruc.indexOf("*")
        if (index != -1) {
            instruc = instruc.substring(0, index)
        }
        val fields = instruc.split(",")
        // Eight fields is the header plus one satellite group. A sentence with two satellites has
        // 12 fields, so indices 12 to 19 become "".
        if (fields.count() < 8) {
            return
        }
        // A group's last sentence carries fewer than four satellites: its missing slots read as empty.
        val split = Array(20) { fields.getOrElse(it) { "" } }
        bdgsvInfo.apply {
            satellitesType = split[0]
            totalNumber = split[1]
            statementNumber = split[2]
            satellitesNumber = split[3]
            sv1 = split[4]
            elv1 = split[5]
            azl1 = split[6]
            cno1 = split[7]
            sv2 = split[8]
            elv2 = split[9]
            azl2 = split[10]
            cno2 = split[11]
            sv3 = split[12]
            elv3 = split[13]
            azl3 = split[14]
            cno3 = split[15]
            sv4 = split[16]
            elv4 = split[17]
            azl4 = split[18]
            cno4 = split[19]
        }
    }

    /**
     * Only the phone NMEA listeners are removed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        removeLocationListener()
    }
    /**
     * The manager is set only once phone mode has registered, so box-only sessions skip this. Both
     * the legacy and the newer listener types are removed.
     */
    fun removeLocationListener(){
        if (this::mLocationManager.isInitialized) {
            mLocationManager.removeNmeaListener(mNmeaListener)
            mLocationManager.removeNmeaListener(onNmeaMessageListener)
        }
    }

    /**
     * RMC counterpart of convertGGAInfo. It strips the checksum the same way, and a sentence with
     * fewer than 13 fields leaves bdrmcInfo as it was.
     */
    fun build2_1(instruc: String) {
        var instruc = instruc
        val index = instruc.indexOf("*")
        if (index != -1) {
            instruc = instruc.substring(0, index)
        }
        val split = instruc.split(",").toTypedArray()
        // fields up to index 12 are read below
        if (split.count() >= 13) {
            bdrmcInfo.apply {
                utcTime = split[1]
                positionStatus = split[2]
                latitude = split[3]
                latitudeDirection = split[4]
                longitude = split[5]
                longitudeDirection = split[6]
                groundSpeed = split[7]
                groundHeading = split[8]
                date = split[9]
                magneticDeclination = split[10]
                magneticDeclinationDirection = split[11]
                modeIndication = split[12]
            }
        }
    }
    /**
     * Built in init, so a positionRL click before init would fail on this lateinit field.
     */
    private lateinit var bottomSelectDialog:BottomSelectDialog

    @Click
    fun headLeft(){
        finish()
    }
    @Click
    fun positionRL(){
        BottomSelectDialog.show(bottomSelectDialog)
    }
    /**
     * Sticky, so the last GSV object posted before registration is delivered on registration. It
     * runs on the main thread, so the fragments are updated there. A null event is ignored. The
     * object goes through the same map merge as phone GSV sentences.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdgsvInfo: BDGSVInfo?) {
        bdgsvInfo?: return
        initData(bdgsvInfo)
    }
    /**
     * Bus objects go straight to the position fragment and are not copied into bdggaInfo, so
     * clear() blanks the activity's own object, not the last bus object.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdggaInfo: BDGGAInfo?) {
        bdggaInfo?: return
        positionInterface.onGGAInfo(bdggaInfo)
    }
    /**
     * Same pass-through as GGA. A later clear() pushes the blanked bdrmcInfo and replaces what
     * this showed.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    fun eventBus(bdrmcInfo: BDRMCInfo?) {
        bdrmcInfo?: return
        positionInterface.onRMCInfo(bdrmcInfo)

    }
}
