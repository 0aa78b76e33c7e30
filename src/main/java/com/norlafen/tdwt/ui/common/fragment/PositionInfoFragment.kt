/*
 * Shows live position readings from InfoInterface callbacks: RMC data fills speed and heading, and
 * GGA data fills coordinates, fix status, HDOP, altitude and satellite count. init reads the
 * coordinate display format once, and ggaConvertLon uses it to turn NMEA degree-minute strings
 * into formatted decimal degrees.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.annotation.SuppressLint
import android.widget.TextView
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.norlafen.tdwt.util.StringUtil
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo
import java.text.MessageFormat

open class PositionInfoFragment : BaseFragment(), InfoInterface {
    lateinit var longitudeTv : TextView
    lateinit var latitudeTv : TextView
    lateinit var positionStatus : TextView
    lateinit var directionTv : TextView
    lateinit var hdopTv : TextView
    lateinit var altitudeTv : TextView
    lateinit var speedTv : TextView
    lateinit var satelliteNumber : TextView

    /**经纬度显示格式 */
    private var format: Int? = 0

    override fun init(){
        // Read only in init, so a later change to the setting shows only after init runs again.
        format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
    }

    override fun hiddenChanged(isShow: Boolean) {
        TODO("Not yet implemented")
    }


    override fun onGSVInfo(satelliteVOS: MutableList<SatelliteVO>?) {

    }

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo) {
        // Callbacks can arrive before the views are assigned, and reading an unassigned lateinit
        // view would throw. Only speedTv is tested before both views are written; onGGAInfo uses
        // longitudeTv the same way.
        if (!::speedTv.isInitialized) {
            return
        }
       speedTv.text = MessageFormat.format("{0}", bdrmcInfo.groundSpeed)
        directionTv.text = MessageFormat.format("{0}", bdrmcInfo.groundHeading)
    }

    @SuppressLint("SetTextI18n")
    override fun onGGAInfo(bdggaInfo: BDGGAInfo) {
        if (!::longitudeTv.isInitialized) {
            return
        }
        // 定位状态
        val ggaStatus = if ("1" == bdggaInfo.statusIndication) {
            "单点定位"
        } else {
            "无效"
        }
        // For example, "11623.5000" becomes 116 + 23.5/60 = 116.39166666666667 before formatting.
        longitudeTv.text = MessageFormat.format("{0}", ggaConvertLon(bdggaInfo.longitude, 3))
        // NMEA degrees and minutes: "3958.1234" is 39° 58.1234′, 39.968723 before formatting.
        latitudeTv.text = MessageFormat.format("{0}", ggaConvertLon(bdggaInfo.latitude, 2))
        hdopTv.text = MessageFormat.format("{0}", replaceStrNULL(bdggaInfo.hdop))
        altitudeTv.text = MessageFormat.format("{0}", replaceStrNULL(bdggaInfo.antennaHeight))
        positionStatus.text = MessageFormat.format("{0}", ggaStatus)
        satelliteNumber.text = MessageFormat.format("{0}", replaceStrNULL(bdggaInfo.visibleSatellite))
    }
    fun ggaConvertLon(oldStr: String?, index: Int): String {
        var newStr = ""
        // Null or empty input returns "", and so does any format other than 1 or 2.
        if (oldStr != null && "" != oldStr) {
            // 度分 (dddmm.mmmm) 转为度
            val nmea = oldStr.toDouble()
            // The integer part of nmea/100 gives the whole degrees, and nmea % 100 gives the
            // minutes, which are divided by 60 and added.
            val insertStr = ((nmea / 100).toInt() + nmea % 100 / 60).toString()
            // Format 2 rounds through StringUtil.reservedLoc with 6 and then applies changeToDFM;
            // format 1 passes the value straight to reservedLocStr with 6.
            if (format == 2) {
                newStr =
                    StringUtil.changeToDFM(StringUtil.reservedLoc(insertStr.toDouble(), 6))
            } else if (format == 1) {
                newStr = StringUtil.reservedLocStr(
                    insertStr.toDouble(),
                    6
                )
            }

        }
        return newStr
    }
}
