/*
 * Shows one contact's stored track on an AMap map and lets the user filter it by date, change the
 * base layer and move the camera. The flow starts in init: it reads the target number from the
 * intent, loads matching DeviceTrackVO rows through DBFlow, and fills the info panel, the list and
 * the polyline from that one list. The list in currTrackList is shared by the adapter and the
 * polyline, and a date selection replaces it and redraws both. A Timer posts a message every
 * second, and the main-thread handler copies the current device position into the summary views.
 * The map view is told about each activity lifecycle step, and the timer is stopped in onDestroy.
 */
package com.norlafen.tdwt.ui.common.activty

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.UrlTileProvider
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.ui.common.adapter.TrackAdapter
import com.norlafen.tdwt.ui.common.dialog.DateSelectDialog
import com.norlafen.tdwt.ui.common.dialog.MapTypeDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO_Table
import com.norlafen.tdwt.ui.common.vo.Enum.MapType
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.StringUtil
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.androidannotations.annotations.ViewById
import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

open class FriendTrackActivity : BaseActivity() {

    @ViewById(R.id.mapview)
    lateinit var mapView: MapView

    @ViewById(R.id.title_2)
    @get:JvmName("getTitle_2")
    lateinit var title: TextView

    // 中下侧tv
    @ViewById(R.id.info_name)
    lateinit var info_nameTV: TextView

    @ViewById(R.id.info_addr)
    lateinit var info_addrTV: TextView

    @ViewById(R.id.last_loc_time)
    lateinit var last_loc_timeTV: TextView

    @ViewById(R.id.star_time)
    lateinit var star_timeTV: TextView

    @ViewById(R.id.end_time)
    lateinit var end_timeTV: TextView

    @ViewById(R.id.info_longTv)
    lateinit var info_longTv: TextView

    @ViewById(R.id.info_latTv)
    lateinit var info_latTv: TextView

    //戳点
    @ViewById(R.id.info_locationIV)
    lateinit var info_locationIV: ImageView

    //中侧listview
    @ViewById(R.id.track_list)
    lateinit var track_list: RecyclerView

    @ViewById(R.id.track_group)
    lateinit var track_group: LinearLayout

    //左下侧iv
    @ViewById(R.id.calendarIV)
    lateinit var calendarIV: ImageView

    @ViewById(R.id.locationIV)
    lateinit var locationIV: ImageView

    @ViewById(R.id.layerIV)
    lateinit var layerIV: ImageView

    @ViewById(R.id.hideTV)
    lateinit var hideTV: TextView

    @ViewById(R.id.downloadIV)
    lateinit var downloadIV: ImageView

    //右下侧iv
    @ViewById(R.id.zoomupIV)
    lateinit var zoomupIV: ImageView

    @ViewById(R.id.zoomdownIV)
    lateinit var zoomdownIV: ImageView

    //总信息
    @ViewById(R.id.latitudeTv)
    lateinit var latitudeTv: TextView

    @ViewById(R.id.longitudeTv)
    lateinit var longitudeTv: TextView

    @ViewById(R.id.altitudeTv)
    lateinit var altitudeTv: TextView

    @ViewById(R.id.timeTv)
    lateinit var timeTv: TextView

    lateinit var trackAdapter: TrackAdapter

    lateinit var aMap: AMap
    /**
     * This holds the bounds of the last drawn track. It is rebuilt in addPolyline and reused by
     * locationIV to re-fit the camera.
     */
    var newbounds: LatLngBounds.Builder = LatLngBounds.Builder()

    private lateinit var task: TimerTask

    //获取定时器
    private val timer = Timer()

    /**
     * This holds the rows currently shown, either for the whole history or for the chosen date
     * range. It is null only before init runs the query.
     */
    private var currTrackList: MutableList<DeviceTrackVO>? = null


    private var polyline: Polyline? = null

    private var mapTypeDialog: MapTypeDialog? = null


    private var targetNumber: String? = null

    private var boxContact: BoxContact? = null

    //1显示原始经纬度，其他显示度分秒
    private var posFormat: Int = 1

    /**
     * This holds the converted points of the current polyline. It is cleared and refilled on each
     * redraw, so it always matches currTrackList.
     */
    var latLngs: MutableList<LatLng>? = ArrayList()

    //更新手机目前的坐标
    var handler: Handler = object : Handler() {
        // Message 5 comes from the timer task. Views are updated here because the TimerTask runs
        // on the Timer's own thread, not on the UI thread.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                5 -> {
                    timeTv.text = DateUtils.getDateLongSerial()
                    longitudeTv.text = BeidouBoxParams.gpsLongitude
                    latitudeTv.text = BeidouBoxParams.gpsLatitude
                    altitudeTv.text = BeidouBoxParams.gpsAltitude.toString() + "米"
                }
            }
        }
    }

    private var mapType: MapType = MapType.SatelliteMap
    private var mtileOverlay: TileOverlay? = null


    override fun init() {
        // The MapView must receive onCreate before its map is read in initMap.
        mapView.onCreate(bundle)

        title.text = "好友轨迹"
        startTime()

        targetNumber = intent.getStringExtra("id")
        posFormat = SharePreManager.getAttributeInt("latitude_and_longitude_format")

        // Each row whose number equals the intent's "id" is loaded, with no date filter, until a
        // range is chosen in selectDateLL.
        currTrackList = SQLite.select()
                .from(DeviceTrackVO::class.java)
                .where(DeviceTrackVO_Table.number.eq(targetNumber))
                .queryList()

        initPeoInfo()
        initMap()
        initListView()
        addPolyline()

        // The dialog's choices map to sendMsg codes: satellite is 0, topographic is 1 and normal
        // is 3.
        mapTypeDialog = MapTypeDialog(this, object : MapTypeDialog.OnSelectListener {
            override fun onSatellite() {
                sendMsg(0)
            }

            override fun onTopographic() {
                sendMsg(1)
            }

            override fun onNormal() {
                sendMsg(3)
            }
        })
    }


    @SuppressLint("SetTextI18n")
    fun initPeoInfo() {
        // The contact is looked up by boxId, using the same number that filters the tracks. If no
        // row matches, the info views keep their layout text.
        boxContact = SQLite.select()
                .from(BoxContact::class.java)
                .where(BoxContact_Table.boxId.eq(targetNumber))
                .querySingle()

        if (boxContact != null) {
            // The name is shown in parentheses, so a name of Li is displayed as "(Li)".
            info_nameTV.text = "(" + boxContact!!.name + ")"
            info_addrTV.text = boxContact!!.boxId

            last_loc_timeTV.text = boxContact!!.recentCommunicationTime

            if (posFormat == 1) {
                info_longTv.text = boxContact!!.longitude
                info_latTv.text = boxContact!!.latitude
            } else {
                info_longTv.text = StringUtil.changeToDFM(boxContact!!.longitude)
                info_latTv.text = StringUtil.changeToDFM(boxContact!!.latitude)
            }
        }

    }


    //开始定时器
    fun startTime() {
        //每1秒更新一次
        task = object : TimerTask() {
            // Only a message is posted here. The handler then reads BeidouBoxParams on the main
            // thread.
            override fun run() {
                val message = Message()
                message.what = 5
                handler.sendMessage(message)
            }
        }
        timer.schedule(task, 1000, 1000)//1000为延时多长时间执行,period为每个多长时间执行一次
    }


    private fun initMap() {
        aMap = mapView.map
        aMap.showMapText(true)
        val uiSettings = aMap.uiSettings //获取地图的UI组件，这里主要地图的缩放组件是否显示在屏幕上
        uiSettings.isCompassEnabled = false//指南针
        uiSettings.isZoomControlsEnabled = false//显示缩放按钮
        uiSettings.isScaleControlsEnabled = true//比例尺
        uiSettings.isRotateGesturesEnabled = false //旋转地图
        uiSettings.isMyLocationButtonEnabled = false//查看我的位置
    }

    /**
     * The adapter is built once, with a one-column grid that works as a plain vertical list. Later
     * calls only hand it the new list.
     */
    private fun initListView() {
        if (!this::trackAdapter.isInitialized) {
            trackAdapter = TrackAdapter(this, currTrackList)
            trackAdapter.setHasStableIds(true)
            val manager = GridLayoutManager(this, 1)
            track_list.layoutManager = manager
            track_list.adapter = trackAdapter
        } else {
            trackAdapter.notifyData(currTrackList)
        }

    }

    private fun addPolyline() {
        // An empty result keeps the previous polyline and bounds on screen.
        if (currTrackList?.size == 0) return

        // 重新绘制前清除上一次的轨迹
        polyline?.remove()
        latLngs?.clear()
        newbounds = LatLngBounds.Builder()

        currTrackList?.forEach { track ->
            val lng = BDToGPS.castToOtherPoint(LatLng(track.latitude.toDouble(), track.longitude.toDouble()), 1)
            latLngs?.add(lng)
            newbounds.include(lng)
        }

        val options = PolylineOptions()
        options.addAll(latLngs)
        options.width(20f)
        options.color(this.getColor(R.color.polylineColor))
        // This z-index keeps the line above the custom tile overlay, which is added at -9999.
        options.zIndex(9999f)

        polyline = aMap.addPolyline(options)//aMap对象调用addPolyline方法来添加折线图层

        // The 20 is padding, in pixels, around the fitted bounds.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 20))//调整到合适的界面位置

    }

    //返回键
    fun headLeft() {
        this.finish()
    }

    private fun changeCamera(update: CameraUpdate, callback: AMap.CancelableCallback?, animated: Boolean) {

        // The lateinit check stops a camera change before initMap has assigned the map.
        if (!this::aMap.isInitialized) {
            toast("加载中,请稍等")
            return
        }

        if (animated)
            aMap.animateCamera(update, 500, callback)
        else
            aMap.moveCamera(update)
    }

    fun changeCamera(update: CameraUpdate) {
        if (!this::aMap.isInitialized) {
            toast("地图加载中！")
            return
        }

        // This overload always animates for 250 ms and takes no callback.
        aMap.animateCamera(update, 250, null)
    }

    fun zoomdownIV() {
        // Despite its name, zoomdownIV zooms the map in, and zoomupIV below zooms it out.
        changeCamera(CameraUpdateFactory.zoomIn())

    }

    fun zoomupIV() {
        changeCamera(CameraUpdateFactory.zoomOut())
    }

    fun hideTV() {
        track_group.visibility = View.GONE
    }

    //圆圈按钮
    fun info_locationIV() {
        track_group.visibility = View.VISIBLE
    }

    /**
     * 定位按钮
     */
    fun locationIV() {
        if (!this::aMap.isInitialized) {
            toast("地图加载中！")
            return
        }

        // The camera fits the bounds from the most recent addPolyline, not the current phone
        // position.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 20))//调整到合适的界面位置

    }


    /**
     * 日历按钮
     */
    fun selectDateLL() {
        DateSelectDialog(this, object : DateSelectDialog.OnResultClickListener {
            override fun onResult(startDate: String, endDate: String, dialog: DateSelectDialog) {
                // Only a positive result is accepted. On zero or less, the method returns without
                // dismissing, so the dialog stays open for another choice.
                val res = DateUtils.dataContrast(startDate, endDate)
                if (res <= 0) {
                    toast("开始时间不能大于结束时间")
                    return
                }

                star_timeTV.text = startDate
                end_timeTV.text = endDate

                // BETWEEN is inclusive at both ends and compares the date column against the two
                // strings as the dialog returns them.
                currTrackList = SQLite.select()
                        .from(DeviceTrackVO::class.java)
                        .where(DeviceTrackVO_Table.number.eq(targetNumber),
                                DeviceTrackVO_Table.date.between(startDate).and(endDate))
                        .queryList()

                initListView()
                addPolyline()
                dialog.dismiss()
            }
        }).show()

    }


    /**
     * 图层按钮
     */
    fun layerIV() {
        if (!this::aMap.isInitialized) {
            toast("地图加载中！")
            return
        }

        mapTypeDialog?.show()

    }

    /**
     * 下载地图按钮
     */
    fun downloadIV() {
        this.startActivity(Intent(this, TileManageActivity_::class.java))
    }


    fun sendMsg(postion: Int) {

        // Any existing tile overlay is removed first, so switching layers never stacks two
        // overlays.
        if (mtileOverlay != null) {
            mtileOverlay?.remove()
        }

        // The normal map uses AMap's built-in type and adds no overlay. Codes 0 and 1 go through
        // MapType.getFromValue to a tile source.
        if (postion == 3) {

            aMap?.mapType = AMap.MAP_TYPE_NORMAL//普通地图
            return
        }

        mapType = MapType.getFromValue(postion)
        loadingTileToMap(mapType)

    }

    private fun loadingTileToMap(mapType: MapType) {

        val options = TileOverlayOptions()
                .tileProvider(object : UrlTileProvider(256, 256) {
                    // The lambda captures the mapType parameter, so this overlay keeps its layer
                    // even if the field changes later.
                    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                        try {
                            // The zoom is padded to two digits, so zoom 7 gives the folder "L07/".
                            val DIR = String.format("L%02d/", zoom)
                            val QUAD_KEY = String.format("%s", FileUtils.TileXYToQuadKey(x, y, zoom))

                            val path = Constant.TILE_PATH + mapType.dirName + "/" + DIR + QUAD_KEY

                            val url: URL

                            var file: File? = File(Constant.TILE_PATH + mapType.dirName + "/" + DIR + QUAD_KEY)

                            // A tile already on disk is served as a file URL. Otherwise the
                            // layer's URL template is filled with x, y and zoom, in that order.
                            url = if (file!!.exists()) {
                                URL("file://" + path)
                            } else {
                                URL(String.format(mapType.url, x, y, zoom))
                            }

                            return url

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Returning null on any exception means that tile is simply not drawn.
                        return null
                    }
                })

        // The disk cache is off, so only the 1024 * 100 memory cache holds tiles. The z-index of
        // -9999 keeps tiles under the track line.
        options
                .diskCacheEnabled(false)
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(1024000)
                .memoryCacheEnabled(true)
                .memCacheSize(1024 * 100).zIndex(-9999f)

        mtileOverlay = aMap?.addTileOverlay(options);

    }


    override fun onResume() {
        super.onResume()
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mapView.onResume()

    }

    override fun onPause() {
        super.onPause()
        // 在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mapView.onPause()

    }

    override fun onDestroy() {
        super.onDestroy()
        // 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy()
        // Cancelling the timer and clearing queued messages stops message 5 from updating views
        // after the activity is destroyed.
        timer.cancel()
        handler.removeCallbacksAndMessages(null)

    }


}
