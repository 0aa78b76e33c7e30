/*
 * Counts the satellites in each GSV update by type, shows five per-group totals and hands the full
 * list to GnssSkyView to draw. init styles the views with a white background, black text and
 * framed group panels, and it skips everything if no context is attached. All views are lateinit
 * and must be bound before init or onGSVInfo runs, although onGSVInfo checks only usaTotal. The
 * counters are fields that every update resets before counting.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.base.view.GnssSkyView
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

open class SkyMapFragment : BaseFragment() , InfoInterface{
    lateinit var gnssSkyView:GnssSkyView
    lateinit var time:TextView
    lateinit var mixLL:LinearLayout
    lateinit var usaLL:LinearLayout
    lateinit var russiaLL:LinearLayout
    lateinit var euLL:LinearLayout
    lateinit var chinaLL:LinearLayout
    lateinit var bgRL:RelativeLayout
    lateinit var mixTotal:TextView
    lateinit var usaTotal:TextView
    lateinit var russiaTotal:TextView
    lateinit var euTotal:TextView
    lateinit var china_total:TextView
    var chinaIndex=0
    var usaIndex=0
    var russiaIndex=0
    var euIndex=0
    var mixIndex=0

    override fun init() {
        // Without an attached context, none of the views below are styled.
        val context = this.context ?: return

        bgRL.background = context.getDrawable(R.color.white)
        gnssSkyView.setBgColor(context.getColor(R.color.black))
        gnssSkyView.invalidate()
        time.setTextColor(context.getColor(R.color.black))
        mixTotal.setTextColor(context.getColor(R.color.black))
        usaTotal.setTextColor(context.getColor(R.color.black))
        russiaTotal.setTextColor(context.getColor(R.color.black))
        euTotal.setTextColor(context.getColor(R.color.black))
        china_total.setTextColor(context.getColor(R.color.black))

        chinaLL.background = context.getDrawable(R.drawable.layout_frame_while_ff)
        usaLL.background = context.getDrawable(R.drawable.layout_frame_while_ff)
        russiaLL.background = context.getDrawable(R.drawable.layout_frame_while_ff)
        euLL.background = context.getDrawable(R.drawable.layout_frame_while_ff)
        mixLL.background = context.getDrawable(R.drawable.layout_frame_while_ff)
    }

    override fun onGSVInfo(satelliteVOS: List<SatelliteVO>) {
        // Views are not bound yet
        if(!this::usaTotal.isInitialized)return
        // The counters are reset on each update so the totals describe only the current list
        // instead of adding up across updates.
        chinaIndex = 0
        usaIndex = 0
        russiaIndex = 0
        euIndex = 0
        mixIndex = 0
        // Each satellite goes into the first matching group, checked by substring in this order,
        // and anything unmatched counts as mix. For example, types "GP", "BD", "GL" and "QZ" give
        // usa 1, china 1, russia 1 and mix 1.
        for (sat in satelliteVOS){
            if (sat.satelliteType.contains("BD")||sat.satelliteType.contains("PQ")
                 ||sat.satelliteType.contains("GB")){
                chinaIndex ++
            }else if (sat.satelliteType.contains("GP")){
                usaIndex ++
            }else if (sat.satelliteType.contains("GL")){
                russiaIndex ++
            }else if (sat.satelliteType.contains("GA")){
                euIndex ++
            }else{
                mixIndex ++
            }
        }
        usaTotal.text = usaIndex.toString()
        russiaTotal.text = russiaIndex.toString()
        euTotal.text = euIndex.toString()
        china_total.text = chinaIndex.toString()
        mixTotal.text = mixIndex.toString()
        // The sky view receives the whole list, whatever the type of each satellite, so every
        // satellite is drawn, including those counted as mix.
        gnssSkyView.drawBatchSatelliteVO(satelliteVOS)
    }

    override fun hiddenChanged(isShow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo?) {
    }

    override fun onGGAInfo(bdggaInfo: BDGGAInfo?) {
    }

    companion object {
        const val REFRESH_STATUS_CODE = 5
    }
}
