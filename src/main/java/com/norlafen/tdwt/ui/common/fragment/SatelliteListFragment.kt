/*
 * Shows the satellites from each GSV update as rows in a RecyclerView. onGSVInfo stores the
 * incoming list and calls initSatelliteAdapter. On the first non-empty list, initSatelliteAdapter
 * builds the adapter and a one-column grid layout; on later lists it passes the new list to the
 * existing adapter. Updates that arrive before satelliteRV is bound are dropped.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.annotation.SuppressLint
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Listener.InfoInterface
import com.norlafen.tdwt.ui.common.adapter.SatelliteListAdapter
import com.norlafen.tdwt.ui.common.vo.SatelliteVO
import com.gallafen.bdsdk2021.entity.terminaltwo.BDGGAInfo
import com.gallafen.bdsdk2021.entity.terminaltwo.BDRMCInfo

open class SatelliteListFragment : BaseFragment() , InfoInterface {
    private var satelliteVOList:List<SatelliteVO>? = null
    lateinit var satelliteRV: RecyclerView
    lateinit var topLL:LinearLayout
    lateinit var satelliteListAdapter: SatelliteListAdapter

    override fun init() {
        satelliteVOList = ArrayList()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun initSatelliteAdapter(){
        // A null or empty list returns here, so the adapter is created only once data exists, and
        // an empty update leaves the rows from the previous list on screen.
        val list = satelliteVOList ?: return
        if(list.isEmpty()) return
        if(!this::satelliteListAdapter.isInitialized){
            satelliteListAdapter = SatelliteListAdapter(activity, list)
            satelliteListAdapter.setHasStableIds(true)
            val gridLayoutManager = GridLayoutManager(activity, 1)
            satelliteRV.layoutManager = gridLayoutManager
            satelliteRV.adapter = satelliteListAdapter
        } else {
            satelliteListAdapter.notifyDataSetChanged(list)
            // Re-attaches the layout manager and adapter when the RecyclerView holds a different
            // adapter or none, so the new data actually reaches the view.
            if(satelliteRV.adapter !== satelliteListAdapter){
                satelliteRV.layoutManager = GridLayoutManager(activity, 1)
                satelliteRV.adapter = satelliteListAdapter
            }
        }
    }

    override fun onGSVInfo(satelliteVOS: List<SatelliteVO>?) {
        // Views are not bound yet
        if(!this::satelliteRV.isInitialized)return
        // The list is stored before the adapter call because initSatelliteAdapter reads the field
        // rather than taking a parameter.
        satelliteVOList = satelliteVOS
        initSatelliteAdapter()
    }

    override fun hiddenChanged(isShow: Boolean) {
        TODO("Not yet implemented")
    }

    override fun onRMCInfo(bdrmcInfo: BDRMCInfo?) {

    }

    override fun onGGAInfo(bdggaInfo: BDGGAInfo?) {

    }
}
