/*
 * Shows a live list of visible satellites built from NMEA GSV sentences, which come either from
 * the device's location service or as BDGSVInfo objects posted on EventBus. Raw sentences are
 * parsed into the shared bdgsvInfo, and each parsed or posted record is merged into a sorted map
 * keyed by sentence type plus satellite number. The map is then flattened into satelliteVOList and
 * pushed to the RecyclerView adapter. Entries are only added or replaced, never removed, so a
 * satellite stays listed with its last reading. The NMEA listener is added once a location
 * permission is held and removed in onDestroy.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.ui.common.adapter.SatelliteListAdapter
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import java.util.TreeMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements InfoInterface, but only its GSV callback does any work here.
 */
open class SatelliteListActivity: BaseActivity(), InfoInterface {

    lateinit var satelliteVOList: ArrayList<SatelliteVO>
    lateinit var bdgsvInfo: BDGSVInfo
    lateinit var mLocationManager: LocationManager

    /**
     * One listener instance is kept in a field because removeNmeaListener must receive the same
     * reference that addNmeaListener got; the timestamp argument is ignored.
     */
    var onNmeaMessageListener: OnNmeaMessageListener = OnNmeaMessageListener { message, _ ->
        receivedNmea(message)
    }

    /** 实体化一个只能插值的TreeMap */
    private val satellitesByKey = TreeMap<String, SatelliteVO>()

    /**
     * The list and bdgsvInfo are created before the message registration and NMEA listener start,
     * because incoming data goes straight to convertGSVInfo and initData, which use both.
     */
    override fun init() {
        title.text = "卫星列表"
        satelliteVOList = ArrayList()
        bdgsvInfo = BDGSVInfo()
        // 接收盒子的GSV
        initMsgRegister()
        getLocation()
    }

    /** 动态权限申请回调 */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Whatever the grant results, the permission check is simply run again, so a denial leaves
        // the listener off.
        when (requestCode) {
            permissionRequestCode        -> getLocation()
        }
    }

    /** 有定位权限时开启位置监听 */
    fun getLocation(){
        // Either fine or coarse permission is enough to start listening.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            //有权限
            locationInfo()
        }
    }

    /** 开启位置 */
    fun locationInfo(){
        // Created only on the first call, so later calls reuse the same manager.
        if (::mLocationManager.isInitialized.not()){
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mLocationManager.addNmeaListener(onNmeaMessageListener)
    }

    /** Eventbus收取GSV信息数据 */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    fun eventBus(bdgsvInfo: BDGSVInfo){
        // Because the subscription is sticky, the last posted record is delivered on registration
        // and merged like a live one.
        initData(bdgsvInfo)
    }

    /**
     * Any sentence containing "GSV" qualifies. The shared bdgsvInfo is overwritten before it is
     * merged.
     */
    fun receivedNmea(instruc:String){
        if (instruc.contains("GSV")){
            convertGSVInfo(instruc)
            initData(bdgsvInfo)
        }
    }

    /** 卫星系统数据转换 */
    fun convertGSVInfo(instruc: String){
        var outEnd = instruc
        //去除校验码
        val noEnd = instruc.indexOf("*", 0,false)
        // Without a '*' the whole sentence is kept.
        if (noEnd !=-1){
            outEnd = instruc.substring(0,noEnd)
        }
        //去除卫星信号小数点
        val noPoint = if (outEnd.contains(".")) {outEnd.replace(".","")} else outEnd
        // Dots are removed, so "45.5" becomes "455". Each empty field between two commas becomes
        // "10" so that split keeps positions.
        val noP = if (noPoint.contains(",,")) {noPoint.replace(",,",",10,")} else noPoint
        val fields = noP.split(",")
        // Fewer than eight fields cannot hold even one satellite. The early return leaves
        // bdgsvInfo as it was, and receivedNmea then merges that old record again.
        if (fields.size < 8) return
        // A group's last sentence carries fewer than four satellites: its missing slots read as empty.
        val ss = Array(20) { fields.getOrElse(it) { "" } }
        // For "$GPGSV,3,1,11,01,45,120,40*7A", satellitesType is "$GPGSV", totals are 3/1/11 and
        // slot 1 is sv "01", elv "45", azl "120", cno "40".
        bdgsvInfo.satellitesType = ss[0]
        bdgsvInfo.totalNumber = ss[1]
        bdgsvInfo.statementNumber = ss[2]
        bdgsvInfo.satellitesNumber = ss[3]
        bdgsvInfo.sv1 = ss[4]
        bdgsvInfo.elv1 = ss[5]
        bdgsvInfo.azl1 = ss[6]
        bdgsvInfo.cno1 = ss[7]
        bdgsvInfo.sv2 = ss[8]
        bdgsvInfo.elv2 = ss[9]
        bdgsvInfo.azl2 = ss[10]
        bdgsvInfo.cno2 = ss[11]
        bdgsvInfo.sv3 = ss[12]
        bdgsvInfo.elv3 = ss[13]
        bdgsvInfo.azl3 = ss[14]
        bdgsvInfo.cno3 = ss[15]
        bdgsvInfo.sv4 = ss[16]
        bdgsvInfo.elv4 = ss[17]
        bdgsvInfo.azl4 = ss[18]
        bdgsvInfo.cno4 = ss[19]
    }

    fun initData(info: BDGSVInfo){
        // A new object is made for each slot, since the map stores references; reusing one would
        // make several keys share the last slot's values.
        var satelliteVO = SatelliteVO()

        // A slot is stored only when StringUtil.isNumeric accepts all four of its values. A
        // repeated type+sv key replaces the older reading.
        if (StringUtil.isNumeric(info.sv1, info.azl1, info.elv1, info.cno1)){
            satelliteVO.sv = info.sv1
            satelliteVO.cno = info.cno1
            satelliteVO.az = info.azl1
            satelliteVO.elv = info.elv1
            satelliteVO.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv1] = satelliteVO
        }
        if (StringUtil.isNumeric(info.sv2, info.azl2, info.elv2, info.cno2)){
            satelliteVO = SatelliteVO()
            satelliteVO.sv = info.sv2
            satelliteVO.cno = info.cno2
            satelliteVO.az = info.azl2
            satelliteVO.elv = info.elv2
            satelliteVO.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv2] = satelliteVO
        }
        if (StringUtil.isNumeric(info.sv3, info.azl3, info.elv3, info.cno3)){
            satelliteVO = SatelliteVO()
            satelliteVO.sv = info.sv3
            satelliteVO.cno = info.cno3
            satelliteVO.az = info.azl3
            satelliteVO.elv = info.elv3
            satelliteVO.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv3] = satelliteVO
        }
        if (StringUtil.isNumeric(info.sv4, info.azl4, info.elv4, info.cno4)){
            satelliteVO = SatelliteVO()
            satelliteVO.sv = info.sv4
            satelliteVO.cno = info.cno4
            satelliteVO.az = info.azl4
            satelliteVO.elv = info.elv4
            satelliteVO.satelliteType = info.satellitesType
            satellitesByKey[info.satellitesType + info.sv4] = satelliteVO
        }

        // The list is rebuilt from the map on every update, so it always reflects every satellite
        // seen so far.
        satelliteVOList.clear()
        // TreeMap orders the keys as strings: "$GPGSV10" comes before "$GPGSV2", and each sentence
        // type is grouped together.
        for (s in satellitesByKey.keys){
            val vo = satellitesByKey[s]
            if (vo != null){
                satelliteVOList.add(vo)
            }

        }
        onGSVInfo(satelliteVOList)
    }

    /** RV设置条目 */
    fun initSatelliteAdapter(){
        if (satelliteVOList != null){
            if (satelliteVOList.isNotEmpty()){
                // The first non-empty update builds the adapter and layout. Later updates only
                // pass the new list to it.
                if (::satelliteListAdapter.isInitialized.not()){
                    satelliteListAdapter = SatelliteListAdapter(this, satelliteVOList)
                    // Stable ids must be set before the adapter is attached; RecyclerView rejects
                    // the change once observers are registered.
                    satelliteListAdapter.setHasStableIds(true)
                    // A span count of 1 gives a single column.
                    val manager = GridLayoutManager(this,1)
                    satelliteRV.layoutManager = manager
                    satelliteRV.adapter = satelliteListAdapter
                }else{
                    satelliteListAdapter.notifyDataSetChanged(satelliteVOList)
                }
            }
        }
    }

    /** 接收卫星列表数据 */
    override fun onGSVInfo(satelliteVOS: MutableList<SatelliteVO>) {
        // Before the view is bound the list is dropped, but satellitesByKey already keeps the entries for
        // the next update.
        if (::satelliteRV.isInitialized.not()) {
            return
        }
        // From initData this is the same list object, so the field is reassigned to itself.
        satelliteVOList =  satelliteVOS as ArrayList<SatelliteVO>
        initSatelliteAdapter()
    }

    /** 卫星列表adapter */
    lateinit var satelliteListAdapter: SatelliteListAdapter

    lateinit var topLL: LinearLayout
    /** 标题 */
    lateinit var title: TextView
    /** rv卫星列表 */
    lateinit var satelliteRV: RecyclerView

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo?) {}

    override fun onGGAInfo(bdggaInfo: BDGGAInfo?) {}

    override fun hiddenChanged(isShow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the location service from calling into a destroyed activity.
        removeLocationListener()
    }

    fun removeLocationListener(){
        // If no permission was ever held, the manager was never created and there is nothing to
        // remove.
        if (::mLocationManager.isInitialized){
            mLocationManager.removeNmeaListener(onNmeaMessageListener)
        }
    }

    fun headLeft(){
        finish()
    }

}
