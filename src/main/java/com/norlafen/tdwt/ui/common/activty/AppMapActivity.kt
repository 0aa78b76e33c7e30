/*
 * Shows one point, passed in the launching intent, on an AMap map with a marker, zoom and layer
 * controls, coordinate text and an address fetched on request. init creates the map view and
 * builds the layer-picker dialog. It then reads the coordinate display format and runs initMap
 * before initData, because initData moves the camera and adds the marker on aMap. initData stores
 * the converted point in currentLatlng, which the recenter button and the address lookup reuse.
 * The address arrives asynchronously in onRegeocodeSearched and is cached in formatAddress, and
 * the lifecycle overrides forward to mapView.
 */
package com.norlafen.tdwt.ui.common.activty

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.geocoder.RegeocodeQuery
import com.cy.translucentparent.StatusNavUtils
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.ui.common.dialog.BottomSelectDialog
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.StringUtil
import java.text.MessageFormat

open class AppMapActivity : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener {



    /**
     * Built in init and shown by switchMapLayerImg; its listener picks the map type by comparing
     * the selected title text, so any title other than the satellite one gives the standard map.
     */
    private lateinit var bottomSelectDialog: BottomSelectDialog

    /**
     * Coordinate text style read from preferences in init: 2 shows degrees-minutes-seconds through
     * StringUtil.DDtoDMS_photo, and any other value shows the raw intent strings.
     */
    private var format: Int = 0

    /**
     * These views must be assigned before init runs, since init uses mapView at once and initData
     * writes locationTv.
     */
    lateinit var mapView: MapView
    lateinit var currentLocationImg: ImageView
    lateinit var switchMapLayerImg: ImageView
    lateinit var addLevelImg: ImageView
    lateinit var reduceLevelImg: ImageView
    lateinit var adressTv: TextView
    lateinit var locationTv: TextView
    /**
     * Taken from mapView in initMap; the button handlers check isInitialized and show a loading
     * toast instead of touching it too early.
     */
    lateinit var aMap: AMap
    /**
     * Stays null until onRegeocodeSearched sets it, and addressTV starts a lookup only while it is
     * null.
     */
    private var formatAddress: String? = null
    /**
     * Created in initData; getAddressByLatlng dereferences it with !!, so a lookup relies on
     * initData having passed its coordinate check.
     */
    private var geocodeSearch: GeocodeSearch? = null
    override fun init() {
        // MapView needs onCreate before its map is read, so this runs ahead of initMap.
        mapView.onCreate(bundle)
        StatusNavUtils.setStatusNavBarColor(
            this,
            getColor(R.color.deep_black),
            getColor(R.color.white)
        )
        setAndroidNativeLightStatusBar(false) //设置 StatusBar模式为深色模式
        val titles: MutableList<String> = ArrayList()
        titles.add("卫星图")
        titles.add("标准图")
        bottomSelectDialog = BottomSelectDialog(this, "选择图层", titles, object :
            BottomSelectDialog.OnItemClickListener {

            override fun onSelect(position: Int, data: String) {
                if (!this@AppMapActivity::aMap.isInitialized) {
                    toast("加载中,请稍等")
                    return
                }
                if ("卫星图" == data) {
                    aMap.mapType = AMap.MAP_TYPE_SATELLITE
                } else {
                    aMap.mapType = AMap.MAP_TYPE_NORMAL
                }
            }
        })
        // Must be read before initData, which chooses the coordinate text style from it.
        format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
        // initMap assigns aMap, which initData then uses for the camera and the marker.
        initMap()
        initData()
    }

    public fun initMap() {

        // Reuses an already assigned aMap, so a second call only reapplies the settings and resets
        // the camera.
        if (!this::aMap.isInitialized) {
            aMap = mapView.map
        }
        aMap.showMapText(false)// 去除地图文字
        val uiSettings = aMap.uiSettings
        uiSettings.isCompassEnabled = false
        uiSettings.isScaleControlsEnabled = true
        uiSettings.isZoomControlsEnabled = false
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        aMap.mapType = AMap.MAP_TYPE_SATELLITE //默认使用卫片 MAP_TYPE_SATELLITE
        // Starts at the GPS position in GlobalParams at zoom 15; initData then moves to the intent
        // point at zoom 16.
        aMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                LatLng(
                    GlobalParams.gpsLatitude,
                    GlobalParams.gpsLongitude
                ), 15.0f
            )
        ) //默认的gps位置


    }

    fun initData() {

        val lon = intent.getStringExtra("lon")
        val lat = intent.getStringExtra("lat")
        if (lon == null || TextUtils.isEmpty(lon) || lat == null || TextUtils.isEmpty(lat)) {
            finish()
            return
        }
        Log.e("lon:", lon)
        Log.e("lat:", lat)
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch!!.setOnGeocodeSearchListener(this)

        // LatLng takes latitude first, so lat comes first here even though lon was read first.
        val latLng = LatLng(lat.toDouble(), lon.toDouble())
        // The camera and marker use the point converted by BDToGPS for GlobalParams.pointType,
        // while the text below uses the unconverted latLng.
        currentLatlng = BDToGPS.castToOtherPoint(latLng, GlobalParams.pointType)
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 16.0f))
        addMarker(currentLatlng)
        // 显示的是传入的原始坐标
        if (2 == format) {
            locationTv.text = MessageFormat.format(
                "{0}{1}  {2}{3}",
                if (latLng.longitude > 0) "东经：" else "西经：",
                StringUtil.DDtoDMS_photo(latLng.longitude),
                if (latLng.latitude > 0) "北纬：" else "南纬：",
                StringUtil.DDtoDMS_photo(latLng.latitude)
            )
        } else {
            locationTv.text = MessageFormat.format(
                "{0}{1}  {2}{3}",
                if (latLng.longitude > 0) "东经：" else "西经：",
                lon,
                if (latLng.latitude > 0) "北纬：" else "南纬：",
                lat
            )
        }

    }

    /**
     * Animated updates run for 500 ms and report to callback; moveCamera applies at once and does
     * not use callback.
     */
    private fun changeCamera(update: CameraUpdate, callback: AMap.CancelableCallback?, anim: Boolean) {
        if (!this::aMap.isInitialized) {
            toast("加载中,请稍等")
            return
        }
        if (anim) {
            aMap.animateCamera(update, 500, callback)
        } else {
            aMap.moveCamera(update)
        }
    }

    private fun getAddressByLatlng(latlng: LatLng) {
        val currentLatlng1 = LatLonPoint(latlng.latitude, latlng.longitude)
        // Searches within 500 metres of the point using AMAP coordinates; the reply comes later in
        // onRegeocodeSearched.
        val query = RegeocodeQuery(currentLatlng1, 500f, GeocodeSearch.AMAP)
        geocodeSearch!!.getFromLocationAsyn(query)
    }

    private fun addMarker(latLng: LatLng) {
        val options = MarkerOptions()
        options.position(latLng)

        options.draggable(false) // 不可拖动
        // The marker icon is a view inflated from map_marker_trail_spot_layout with no parent.
        options.icon(
                BitmapDescriptorFactory.fromView(
                        layoutInflater.inflate(
                                R.layout.map_marker_trail_spot_layout,
                                null
                        )
                )
        ) // 自定义 fromBitmap 或 fromView
        options.setFlat(true) // 设置marker平贴地图效果
        aMap.addMarker(options)
    }

    var mtileOverlay: TileOverlay? = null
    /**
     * Set in initData; currentLocationImg and addressTV read it, so they must not run before
     * initData has assigned it.
     */
    lateinit var currentLatlng: LatLng
    fun switchMapLayerImg() {
        BottomSelectDialog.show(bottomSelectDialog)
    }

    fun reduceLevelImg() {
        changeCamera(CameraUpdateFactory.zoomOut(), null, true)
    }

    fun addLevelImg() {
        changeCamera(CameraUpdateFactory.zoomIn(), null, true)
    }

    /**
     * Taps made before the first reply arrives each start another query, because formatAddress is
     * still null.
     */
    fun addressTV() {
        if (formatAddress == null) getAddressByLatlng(currentLatlng)

    }


    fun currentLocationImg() {
        if (!this::aMap.isInitialized) {
            toast("地图加载中!")
            return
        }
        aMap.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                currentLatlng, 16.0f
            )
        )
    }


    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, errCode: Int) {}
    /**
     * Only a null result shows the network toast; the result code i is not checked.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, i: Int) {
        if (result == null) {
            toast("无地址信息,请查看网络是否通畅！")
            return
        }
        val regeocodeAddress = result.regeocodeAddress
        formatAddress = regeocodeAddress.formatAddress
        adressTv.text = formatAddress
        // Once the address is filled in, the text turns gray and loses its background.
        adressTv.setTextColor(resources.getColor(R.color.colorBlackgray))
        adressTv.background = null

    }

    /**
     * MapView keeps its own state, so the bundle is passed on to it after the activity has saved
     * its state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Forwarding onDestroy lets MapView release its map resources together with the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    fun headLeft() {
        finish()
    }

}
