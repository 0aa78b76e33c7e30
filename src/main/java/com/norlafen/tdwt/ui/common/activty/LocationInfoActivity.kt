/*
 * Shows a satellite receiver's current position, fix quality and motion on one screen. Data
 * arrives two ways: raw NMEA sentences from the phone's LocationManager, which receivedNmea parses
 * into the reused bdggaInfo and bdrmcInfo objects, and ready-made info objects posted on EventBus.
 * Both paths end in onGGAInfo and onRMCInfo, which write the TextViews. init must run first,
 * because it reads the coordinate format and creates the objects the NMEA path fills. onDestroy
 * detaches the NMEA listeners.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsStatus
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

import java.text.MessageFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class LocationInfoActivity : BaseActivity(), InfoInterface {

    lateinit var title: TextView

    lateinit var longitudeTv: TextView

    lateinit var latitudeTv: TextView

    lateinit var altitudeTv: TextView

    lateinit var speedTv: TextView

    lateinit var directionTv: TextView

    lateinit var hdopTv: TextView

    lateinit var positionStatus: TextView

    lateinit var satelliteNumber: TextView

    lateinit var sunRiseTv: TextView

    lateinit var sunSetTv: TextView

    /**
     * Coordinate display mode, read in init. 1 gives decimal degrees, 2 gives the
     * StringUtil.changeToDFM form, and any other value makes ggaConvertLon return an empty string,
     * so longitude and latitude keep their old text.
     */
    private var format: Int? = 0

    lateinit var bdrmcInfo: BDRMCInfo
    lateinit var bdgsvInfo: BDGSVInfo
    lateinit var bdggaInfo: BDGGAInfo

    /**
     * Both listeners pass only the sentence text to receivedNmea and drop the timestamp.
     */
    var onNmeaMessageListener: OnNmeaMessageListener = OnNmeaMessageListener { nmeaRMC, timestamp -> receivedNmea(nmeaRMC) }
    var mNmeaListener: GpsStatus.NmeaListener = GpsStatus.NmeaListener { timestamp, instruc -> receivedNmea(instruc) }

    override fun hiddenChanged(isShow: Boolean) {}

    override fun init() {
        title.text = "位置信息"
        format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
        val sunRise = SharePreManager.getAttribute("sunRise")
        val sunSet = SharePreManager.getAttribute("sunSet")
        if (sunRise.isNullOrEmpty().not()) {
            sunRiseTv.text = sunRise
        }
        if (sunSet.isNullOrEmpty().not()) {
            sunSetTv.text = sunSet
        }
        // These are created before getLocation adds the listener, because receivedNmea writes into
        // these same objects. Each new sentence overwrites the fields left by the previous one.
        bdrmcInfo = BDRMCInfo()
        bdgsvInfo = BDGSVInfo()
        bdggaInfo = BDGGAInfo()
        getLocation()
        // The box's GGA/RMC sentences arrive over EventBus (eventBus below).
        initMsgRegister()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Retries after any answer to the matching request. If neither permission was granted,
        // getLocation does nothing and the screen gets only EventBus data.
        if (requestCode == permissionRequestCode) {
            getLocation()
        }
    }

    fun getLocation() {
        // Either fine or coarse permission is enough to register the NMEA listener.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationInfo()
        }
    }


    lateinit var mLocationManager: LocationManager
    fun locationInfo() {
        // The LocationManager is fetched once and kept, so removeLocationListener detaches from
        // the same instance.
        if (this::mLocationManager.isInitialized.not()) {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mLocationManager.addNmeaListener(onNmeaMessageListener)
    }

    /**
     * Dispatches by substring, so any talker prefix such as GP, BD or GN matches, and GGA is
     * tested first. GSV, GSA and all other sentences are ignored. The display handler runs even
     * when parsing returned early, so it shows the earlier values.
     */
    fun receivedNmea(instruc: String) {
        // $BDGGA（GGA）
        // $BDRMC（RMC）
        // $BDGSV（GSV）
        // $BDGSA（GSA）
        if (instruc.contains("GGA")) {
            convertGGAInfo(instruc)
            onGGAInfo(bdggaInfo)
        } else if (instruc.contains("RMC")) {
            build2_1(instruc)
            onRMCInfo(bdrmcInfo)
        }
    }

    /**
     * 地理定位信息(GNGGA)
     */
    fun convertGGAInfo(instruc: String) {
        var instruc = instruc
        // The checksum after '*' is cut off first so it doesn't stick to the last field.
        val startIndex = instruc.indexOf("*")
        if (startIndex != -1) {
            instruc = instruc.substring(0, startIndex)
        }
        val param = instruc.split(",").toTypedArray()
        // Kotlin's split keeps empty fields, so
        // "$GNGGA,123519,4807.038,N,01131.000,E,1,08,0.9,545.4,M,46.9,M,," gives 15 parts. Fewer
        // than 12 parts can't reach abnormalElevation at index 11, and bdggaInfo then keeps its
        // old values.
        if (param.size < 12) {
            return
        }
        bdggaInfo.let {
            it.positioningMoment = param[1]
            it.latitude = param[2]
            it.latitudeDirection = param[3]
            it.longitude = param[4]
            it.longitudeDirection = param[5]
            it.statusIndication = param[6]
            it.visibleSatellite = param[7]
            it.hdop = param[8]
            it.antennaHeight = param[9]
            it.antennaHeightUnit = param[10]
            it.abnormalElevation = param[11]
        }
    }

    /**
     * 推荐定位信息--首选数据源（BDRMC、RMC）
     * $BDRMC,HHMMSS.SS,A,DDMM.MM,a,DDDMM.MM,b,K.K,DDMMYY ,Y.Y,a,m,s*hh(CR)(LF)(2.1格式)
     */
    fun build2_1(instruc: String) {
        // substringBefore returns the whole text when there is no '*'. At least 13 parts are
        // needed to reach modeIndication at index 12; otherwise bdrmcInfo keeps its earlier
        // values.
        val data = instruc.substringBefore("*").split(",").toTypedArray()
        if (data.size >= 13) {
            bdrmcInfo.let {
                it.utcTime = data[1]
                it.positionStatus = data[2]
                it.latitude = data[3]
                it.latitudeDirection = data[4]
                it.longitude = data[5]
                it.longitudeDirection = data[6]
                it.groundSpeed = data[7]
                it.groundHeading = data[8]
                it.date = data[9]
                it.magneticDeclination = data[10]
                it.magneticDeclinationDirection = data[11]
                it.modeIndication = data[12]
            }
        }
    }

    //UI Bus事件监听--------------------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    fun eventBus(bdggaInfo: BDGGAInfo) {
        // The subscription is sticky and runs on the main thread, so the last posted BDGGAInfo is
        // delivered as soon as this activity registers. The screen shows the latest fix without
        // waiting for a new one.
        onGGAInfo(bdggaInfo)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    fun eventBus(bdrmcInfo: BDRMCInfo) {
        onRMCInfo(bdrmcInfo)
    }

    override fun onGGAInfo(bdggaInfo: BDGGAInfo) {
        // Returns while the views are not yet bound, since sticky events and NMEA callbacks can
        // arrive before that. This one field stands for every view used below.
        if (this::longitudeTv.isInitialized.not()) {
            return
        }
        // The conversion runs twice, once for the check and once for the text. An empty result,
        // from an empty field or from a format other than 1 or 2, leaves the old text.
        if (ggaConvertLon(bdggaInfo.longitude, 3).isNullOrEmpty().not()) {
            longitudeTv.text = MessageFormat.format("{0}E", ggaConvertLon(bdggaInfo.longitude, 3))
        }
        if (ggaConvertLon(bdggaInfo.latitude, 2).isNullOrEmpty().not()) {
            latitudeTv.text = MessageFormat.format("{0}N", ggaConvertLon(bdggaInfo.latitude, 2))
        }
        hdopTv.text = MessageFormat.format("{0}", replaceStrNULL(bdggaInfo.hdop))
        // Only the quality value "1" shows as valid; "0", an empty field and every other value
        // show as invalid.
        val status = if ("1" == bdggaInfo.statusIndication) "有效" else "无效"
        if (replaceStrNULL(bdggaInfo.antennaHeight).isNullOrEmpty().not()) {
            altitudeTv.text = MessageFormat.format("{0}米", replaceStrNULL(bdggaInfo.antennaHeight))
        }
        positionStatus.text = MessageFormat.format("{0}", status)
        satelliteNumber.text = MessageFormat.format("{0}", replaceStrNULL(bdggaInfo.visibleSatellite))
    }

    override fun onGSVInfo(satelliteVOS: MutableList<SatelliteVO>) {}
    override fun onRMCInfo(bdrmcInfo: BDRMCInfo) {
        if (this::speedTv.isInitialized.not()) {
            return
        }
        // Speed and heading are shown exactly as received, with no conversion, and empty fields
        // keep the previous text.
        if (bdrmcInfo.groundSpeed.isNotEmpty()) {
            speedTv.text = MessageFormat.format("{0}m/s", bdrmcInfo.groundSpeed)
        }
        if (bdrmcInfo.groundHeading.isNotEmpty()) {
            directionTv.text = MessageFormat.format("{0}°", bdrmcInfo.groundHeading)
        }
    }
//----------------------------------------------------------------------------------------------------

    fun ggaConvertLon(oldStr: String?, index: Int): String {
        // NMEA gives degrees and minutes: the first `index` digits (3 for longitude, 2 for
        // latitude) are degrees and the rest minutes, e.g. "11630.1234" with 3 is 116.502057°.
        var oldStr = oldStr
        var str = ""
        if (oldStr == null || "" == oldStr) {
            return str
        }
        // With index 2, "3958.5000" gives 39 + 58.5 / 60 = 39.975, which is then formatted
        // according to the format mode.
        val insertStr = (oldStr.substring(0, index).toInt() + oldStr.substring(index).toDouble() / 60).toString()
        if (format == 2) {
            var loc: Double = insertStr.toDouble()
            loc = StringUtil.reservedLoc(loc, 6)
            str = StringUtil.changeToDFM(loc)
        } else if (format == 1) {
            val finalStr = insertStr.toDouble()
            str = StringUtil.reservedLocStr(finalStr, 6)
        }
        return str
    }

    fun headLeft() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeLocationListener()
    }

    fun removeLocationListener() {
        // The check covers a screen where permission was never granted, so locationInfo never ran
        // and there is no manager to detach from.
        if (this::mLocationManager.isInitialized) {
            mLocationManager.removeNmeaListener(mNmeaListener)
            mLocationManager.removeNmeaListener(onNmeaMessageListener)
        }
    }
}
