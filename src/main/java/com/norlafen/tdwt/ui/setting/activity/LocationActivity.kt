/*
 * Builds a list whose first entry is always the phone's GPS point. Reverse geocoding fills that
 * entry's address, and a POI search within 1000 m, run on demand, appends nearby places after it.
 * selected indexes this list and its entry is returned as the result extra. The search callbacks
 * change positions, and the inner adapter reads it.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.view.PositionItem
import com.norlafen.tdwt.bd.GlobalParams
import com.xbrc.myapplication.views.MyMapView

/**
 * 选择区域: the phone's position and the places around it; the chosen one goes back to the caller
 * as the "SURE_POSITION" extra (CreateRoomActivity, request 25).
 */
open class LocationActivity : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener {

    var map_view: MyMapView? = null
    var rlv_locations: RecyclerView? = null
    var iv_my_location: ImageView? = null
    var iv_title_back: ImageView? = null
    var tv_send_position: TextView? = null
    var searchAreaLL: RelativeLayout? = null

    private val positions = ArrayList<PositionItem>()
    /**
     * Starts at 0, the phone's own point, so sending without a tap returns that point.
     */
    private var selected = 0
    private lateinit var myPoint: LatLonPoint

    override fun init() {
        // The GPS values are read once here; later fixes do not move the list.
        myPoint = LatLonPoint(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude)
        positions.add(PositionItem("我的位置", "", "", "", true, myPoint))
        rlv_locations?.layoutManager = LinearLayoutManager(this)
        rlv_locations?.adapter = PositionAdapter()
        try {
            val geocodeSearch = GeocodeSearch(this)
            geocodeSearch.setOnGeocodeSearchListener(this)
            // Asks for the address within 500 m of the point in AMap coordinates; the answer
            // arrives in onRegeocodeSearched.
            geocodeSearch.getFromLocationAsyn(RegeocodeQuery(myPoint, 500f, GeocodeSearch.AMAP))
        } catch (e: Exception) {
            // If the lookup fails to start, the first entry keeps its empty address fields.
            e.printStackTrace()
        }
    }

    /**
     * Looks up the places around the phone's position and lists them after it.
     */
    fun searchAreaLL() {
        try {
            // Empty keyword, type and city, bounded by the 1000 m circle below, so every kind of
            // place near the point is searched; results arrive in onPoiSearched.
            val poiSearch = PoiSearch(this, PoiSearch.Query("", "", ""))
            poiSearch.bound = PoiSearch.SearchBound(myPoint, 1000)
            poiSearch.setOnPoiSearchListener(this)
            poiSearch.searchPOIAsyn()
        } catch (e: Exception) {
            toast("搜索失败，请查看网络是否通畅！")
        }
    }

    fun iv_title_back() {
        finish()
    }

    fun tv_send_position() {
        val intent = Intent()
        intent.putExtra("SURE_POSITION", positions[selected])
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
        // A null result or address leaves the first entry as it is; the result code is not
        // checked.
        val address = result?.regeocodeAddress ?: return
        // Replaces the first entry instead of adding one, so index 0 stays the phone's point, now
        // with its address, province and city.
        positions[0] = PositionItem("我的位置", address.formatAddress, address.province, address.city, true, myPoint)
        rlv_locations?.adapter?.notifyItemChanged(0)
    }

    override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        val pois = result?.pois
        // An empty result keeps the list from the previous search.
        if (pois == null || pois.isEmpty()) {
            toast("附近没有找到地点")
            return
        }
        // Removes earlier search results but keeps index 0, so repeated searches do not pile up.
        while (positions.size > 1) positions.removeAt(positions.size - 1)
        for (poi in pois) {
            positions.add(PositionItem(poi.title, poi.snippet, poi.provinceName, poi.cityName, false, poi.latLonPoint))
        }
        rlv_locations?.adapter?.notifyDataSetChanged()
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {}

    private inner class PositionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context)
            textView.setPadding(32, 24, 32, 24)
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = positions[position]
            val textView = holder.itemView as TextView
            // A null address shows as an empty second line.
            textView.text = item.poiName + "\n" + (item.address ?: "")
            textView.setBackgroundColor(if (position == selected) Color.LTGRAY else Color.TRANSPARENT)
            textView.setOnClickListener {
                // Reads the holder's position at click time rather than the bound position; the
                // full refresh then moves the highlight.
                selected = holder.adapterPosition
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int = positions.size
    }
}
