/*
 * Shows a sky plot of visible satellites with counts per constellation, fed by GSV satellite data
 * from two sources: BDGSVInfo objects posted on EventBus and raw NMEA sentences from the
 * LocationManager's NMEA listener. Raw sentences are parsed by convertGSVInfo into the shared
 * bdgsvInfo buffer, and both sources then go through initData, which merges up to four satellites
 * per sentence into a sorted map. The whole map is flattened into satelliteVOList and handed to
 * onGSVInfo, which recounts each constellation and redraws GnssSkyView. init must run before
 * either source delivers, because it creates the buffer and list those paths write.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.location.OnNmeaMessageListener
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.view.GnssSkyView
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGSVInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo
import java.util.TreeMap
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SatelliteMapActivity : BaseActivity(), InfoInterface {

    /**
     * Created lazily by locationInfo, so it stays uninitialized when no location permission was
     * held; removeLocationListener checks for that.
     */
    lateinit var mLocationManager: LocationManager
    lateinit var title: TextView
    /**
     * Reused parse buffer: each raw GSV sentence overwrites its fields, and it keeps the previous
     * sentence's values when a sentence is rejected.
     */
    lateinit var bdgsvInfo: BDGSVInfo
    /**
     * Rebuilt from satellitesByKey on every update, so it always holds every satellite seen so
     * far, not just the latest sentence.
     */
    lateinit var satelliteVOList: ArrayList<SatelliteVO>

    lateinit var bgRL: RelativeLayout
    lateinit var time: TextView
    lateinit var gnssSkyView: GnssSkyView

    lateinit var mixTotal: TextView
    lateinit var usaTotal: TextView
    lateinit var russiaTotal: TextView
    lateinit var euTotal: TextView
    lateinit var china_total: TextView

    lateinit var chinaLL: LinearLayout
    lateinit var usaLL: LinearLayout
    lateinit var russiaLL: LinearLayout
    lateinit var euLL: LinearLayout
    lateinit var mixLL: LinearLayout


    var onNmeaMessageListener =
        OnNmeaMessageListener { message, _ -> receivedNmea(message) }

    /**
     * Assigns bdgsvInfo and satelliteVOList before registering for events and attaching the NMEA
     * listener, because both delivery paths write into them straight away.
     */
    override fun init() {
        title.text = "卫星图"

        bdgsvInfo = BDGSVInfo()
        satelliteVOList = ArrayList()

        bgRL.background = getDrawable(R.color.white)

        gnssSkyView.setBgColor(getColor(R.color.black))
        gnssSkyView.invalidate()

        time.setTextColor(getColor(R.color.black))

        mixTotal.setTextColor(getColor(R.color.black))

        usaTotal.setTextColor(getColor(R.color.black))

        russiaTotal.setTextColor(getColor(R.color.black))

        euTotal.setTextColor(getColor(R.color.black))

        china_total.setTextColor(getColor(R.color.black))

        chinaLL.background = getDrawable(R.drawable.layout_frame_while_ff)
        usaLL.background = getDrawable(R.drawable.layout_frame_while_ff)
        russiaLL.background = getDrawable(R.drawable.layout_frame_while_ff)
        euLL.background = getDrawable(R.drawable.layout_frame_while_ff)
        mixLL.background = getDrawable(R.drawable.layout_frame_while_ff)

        // 接收盒子的GSV
        initMsgRegister()
        getLocation()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // getLocation checks the permissions again, so a denied request leads to no listener.
        if (requestCode == permissionRequestCode) {
            getLocation()
        }
    }

    /**
     * Either fine or coarse permission is enough; without one, nothing is attached and no
     * permission is requested here.
     */
    fun getLocation() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            locationInfo()
        }
    }

    fun locationInfo() {
        if (!::mLocationManager.isInitialized) {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        // The same listener instance is kept in a field so removeLocationListener can detach
        // exactly this object.
        mLocationManager.addNmeaListener(onNmeaMessageListener)
    }

    /**
     * Being sticky, the last BDGSVInfo posted before registration is delivered as well; it runs on
     * the main thread, where onGSVInfo updates views.
     */
    @Subscribe(sticky = true, priority = 1, threadMode = ThreadMode.MAIN)
    fun eventBus(bdgsvInfo: BDGSVInfo) {
        initData(bdgsvInfo)
    }

    fun receivedNmea(instruc: String) {
        // Only satellite-in-view sentences are handled; for example, a "$GPGGA" sentence is
        // ignored.
        if (instruc.contains("GSV")) {
            convertGSVInfo(instruc)
            initData(bdgsvInfo)
        }
    }

    /**
     * Fills bdgsvInfo field by field from one sentence, with the talker and type such as "$GPGSV"
     * in split[0] and four fields per satellite from index 4.
     */
    fun convertGSVInfo(instruc: String) {
        var instruc = instruc
        // Drops the checksum after "*" so it does not stick to the last field.
        val indexOf = instruc.indexOf("*")
        if (indexOf != -1) {
            instruc = instruc.substring(0, indexOf)
        }
        // Removing dots leaves only digits for the numeric check in initData; a value such as 12.5
        // reaches the fields as 125.
        if (instruc.contains(".")) {
            instruc = instruc.replace(".", "")
        }
        // Fills an empty field with 10, e.g. "137,,17" becomes "137,10,17", so a slot whose signal
        // field is empty can still pass the numeric check.
        if (instruc.contains(",,")) {
            instruc = instruc.replace(",,", ",10,")
        }
        val fields = instruc.split(",")
        // Fewer than eight fields means not even one complete satellite slot, so the buffer is
        // left unchanged.
        if (fields.size < 8) {
            return
        }
        // A group's last sentence carries fewer than four satellites: its missing slots read as empty.
        val split = Array(20) { fields.getOrElse(it) { "" } }
        bdgsvInfo.satellitesType = split[0]
        bdgsvInfo.totalNumber = split[1]
        bdgsvInfo.statementNumber = split[2]
        bdgsvInfo.satellitesNumber = split[3]
        bdgsvInfo.sv1 = split[4]
        bdgsvInfo.elv1 = split[5]
        bdgsvInfo.azl1 = split[6]
        bdgsvInfo.cno1 = split[7]
        bdgsvInfo.sv2 = split[8]
        bdgsvInfo.elv2 = split[9]
        bdgsvInfo.azl2 = split[10]
        bdgsvInfo.cno2 = split[11]
        bdgsvInfo.sv3 = split[12]
        bdgsvInfo.elv3 = split[13]
        bdgsvInfo.azl3 = split[14]
        bdgsvInfo.cno3 = split[15]
        bdgsvInfo.sv4 = split[16]
        bdgsvInfo.elv4 = split[17]
        bdgsvInfo.azl4 = split[18]
        bdgsvInfo.cno4 = split[19]
    }

    /**
     * Keyed by talker plus satellite number, e.g. "$GPGSV" and "10" give "$GPGSV10". Entries are
     * only overwritten, never removed, so a satellite keeps its last values. Iteration follows
     * string order, so "$GPGSV10" comes before "$GPGSV9".
     */
    private val satellitesByKey = TreeMap<String, SatelliteVO>()

    /*
        初始化数据
    */
    fun initData(info: BDGSVInfo) {
        val satellite = SatelliteVO()
        // A slot is used only when its number, azimuth, elevation and signal are all numeric;
        // blank slots padded by convertGSVInfo are skipped.
        if (StringUtil.isNumeric(info.sv1, info.azl1, info.elv1, info.cno1)) {
            satellite.setSv(info.sv1)
            satellite.setCno(info.cno1)
            satellite.setAz(info.azl1)
            satellite.setElv(info.elv1)
            satellite.setSatelliteType(info.satellitesType)
            satellitesByKey[info.satellitesType + info.sv1] = satellite
        }
        if (StringUtil.isNumeric(info.sv2, info.azl2, info.elv2, info.cno2)) {
            val satellite2 = SatelliteVO()
            satellite2.setSv(info.sv2)
            satellite2.setCno(info.cno2)
            satellite2.setAz(info.azl2)
            satellite2.setElv(info.elv2)
            satellite2.setSatelliteType(info.satellitesType)
            satellitesByKey[info.satellitesType + info.sv2] = satellite2
        }
        if (StringUtil.isNumeric(info.sv3, info.azl3, info.elv3, info.cno3)) {
            val satellite3 = SatelliteVO()
            satellite3.setSv(info.sv3)
            satellite3.setCno(info.cno3)
            satellite3.setAz(info.azl3)
            satellite3.setElv(info.elv3)
            satellite3.setSatelliteType(info.satellitesType)
            satellitesByKey[info.satellitesType + info.sv3] = satellite3
        }
        if (StringUtil.isNumeric(info.sv4, info.azl4, info.elv4, info.cno4)) {
            val satellite4 = SatelliteVO()
            satellite4.setSv(info.sv4)
            satellite4.setCno(info.cno4)
            satellite4.setAz(info.azl4)
            satellite4.setElv(info.elv4)
            satellite4.setSatelliteType(info.satellitesType)
            satellitesByKey[info.satellitesType + info.sv4] = satellite4
        }
        // The list is cleared and refilled from the whole map, so onGSVInfo always sees every
        // known satellite in key order.
        satelliteVOList.clear()
        for (key in satellitesByKey.keys) {
            val satellite = satellitesByKey[key]
            if (satellite != null) {
                satelliteVOList.add(satellite)
            }
        }
        onGSVInfo(satelliteVOList)
    }

    companion object {
        const val REFRESH_STATUS_CODE = 5
    }

    override fun hiddenChanged(isShow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onGGAInfo(bdggaInfo: BDGGAInfo) {

    }

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo) {

    }

    var chinaIndex = 0
    var usaIndex = 0
    var russiaIndex = 0
    var euIndex = 0
    var mixIndex = 0

    override fun onGSVInfo(satelliteVOS: MutableList<SatelliteVO>) {
        // Returns early while views are not yet bound, since a sticky event or NMEA message can
        // arrive before that.
        if (!::usaTotal.isInitialized) {
            return
        }
        // Counts restart from zero on each call because the list passed in is the full accumulated
        // set.
        chinaIndex = 0
        usaIndex = 0
        russiaIndex = 0
        euIndex = 0
        mixIndex = 0

        var satellite: SatelliteVO
        var sattype: String
        for (k in satelliteVOS.indices) {
            satellite = satelliteVOS[k]
            sattype = satellite.satelliteType
            // Matched against the talker prefix: "$BDGSV", "$GBGSV" and any type containing "PQ"
            // count as China, "$GPGSV" as USA, "$GLGSV" as Russia, "$GAGSV" as EU. Anything else,
            // such as "$GNGSV", falls to the mixed count.
            if (sattype.contains("BD") || sattype.contains("PQ") || sattype.contains("GB")) {
                chinaIndex = chinaIndex + 1
            } else if (sattype.contains("GP")) {
                usaIndex = usaIndex + 1
            } else if (sattype.contains("GL")) {
                russiaIndex = russiaIndex + 1
            } else if (sattype.contains("GA")) {
                euIndex = euIndex + 1
            } else {
                mixIndex = mixIndex + 1
            }
        }
        usaTotal.text = usaIndex.toString()
        russiaTotal.text = russiaIndex.toString()
        euTotal.text = euIndex.toString()
        china_total.text = chinaIndex.toString()
        mixTotal.text = mixIndex.toString()

        gnssSkyView.drawBatchSatelliteVO(satelliteVOS)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the NMEA listener so LocationManager stops calling into a destroyed activity.
        removeLocationListener()
    }

    fun removeLocationListener() {
        // Skipped when locationInfo never ran, because the lateinit manager would throw if read
        // before assignment.
        if (::mLocationManager.isInitialized) {
            mLocationManager.removeNmeaListener(onNmeaMessageListener)
        }
    }

    fun headLeft() {
        finish()
    }
}
