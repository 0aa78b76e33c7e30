/*
 * Shows one live location broadcast room: a map with the streamed track, start, destination and
 * current-position markers, plus a paged chat list and sharing to a WeChat mini program. init
 * reads the LiveBroadcastVO from the intent, sets up the map and view model, joins the room over
 * the socket service, and requests the track and the first chat page. View-model LiveData feeds
 * addPolyline and initPageData, while EventBus bullet screens feed live locations, chat lines,
 * entries and visitor counts. latLngs, latLngDestinations, newbounds, chatList, pageNo and isTopRe
 * are shared between these paths. The map must exist before any marker or line is drawn, and live
 * track points are only redrawn once the initial track has created its polyline.
 */
package com.norlafen.tdwt.ui.common.activty

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.amap.api.maps.model.TileProvider
import com.amap.api.maps.model.UrlTileProvider
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.base.refresh.CustomRefreshHeader
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.ui.common.adapter.LiveRewardListAdapter
import com.norlafen.tdwt.ui.common.dialog.MapTypeDialog
import com.norlafen.tdwt.ui.common.vo.Enum.MapType
import com.norlafen.tdwt.ui.common.vo.gson.ChatResultVo
import com.norlafen.tdwt.ui.common.vo.gson.ChatVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveLocVo
import com.norlafen.tdwt.ui.common.vo.web.BulletScreenResultVo
import com.norlafen.tdwt.ui.common.vo.web.BulletScreenType
import com.norlafen.tdwt.ui.common.vo.web.LiveLocVO
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtils
import com.norlafen.tdwt.util.StringUtil
import com.norlafen.tdwt.viewmodel.common.LiveBroadcastViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.net.URL
import java.text.DecimalFormat

/**
 * Implements the geocoder listener so that geocodeSearch can register this activity, but both
 * callbacks are empty; every address shown comes from the blocking getFromLocation calls that the
 * getAddress overloads run on worker threads.
 */
open class LocationLiveActivity : BaseActivity(), GeocodeSearch.OnGeocodeSearchListener {

    lateinit var mapView: MapView

    lateinit var inputET: EditText
    lateinit var sendMsg: TextView

    private lateinit var liveMode: LiveBroadcastViewModel
    private var aMap: AMap? = null
    /**
     * Current-position marker; it stays null until the three-argument getAddress first gets an
     * address back, and after that only its position and icon are replaced.
     */
    var myMarker: Marker? = null
    /**
     * Created once by startingPoint at the first track point and not moved afterwards.
     */
    var startPointMarker: Marker? = null
    /**
     * Destination marker, created once by initDestination at latLng.
     */
    var distanceMarker: Marker? = null
    private var geocodeSearch: GeocodeSearch? = null
    lateinit var liveBroadcastVO: LiveBroadcastVO

    lateinit var playNumTv: TextView
    lateinit var star_countTV: TextView
    lateinit var shareIV: ImageView //分享


    lateinit var reward_group: LinearLayout
    lateinit var rewardIV: ImageView //欣赏
    lateinit var rewardTV: TextView //欣赏数量

    lateinit var group_666: LinearLayout
    lateinit var group_5: LinearLayout
    lateinit var group_10: LinearLayout
    lateinit var group_30: LinearLayout
    lateinit var group_66: LinearLayout
    lateinit var group_6666: LinearLayout

    lateinit var send_group: LinearLayout
    lateinit var chargeTV: TextView

    lateinit var likeIV: ImageView
    lateinit var info_iconIV: ImageView
    lateinit var info_nameTV: TextView
    lateinit var info_statusTV: TextView

    lateinit var info_contantTV: TextView
    lateinit var recyclerview: RecyclerView
    lateinit var smartRefreshLayout: SmartRefreshLayout
    lateinit var remainingDistanceTv: TextView

    /**
     * Value stored in preferences under the key liveBroadcastVO.image; init uses it both as the
     * avatar source for Glide and as the file path for the share thumbnail.
     */
    lateinit var imgage: String

    override fun init() {
        // MapView has to receive onCreate before initMap reads mapView.map; the inherited bundle
        // carries any saved state.
        mapView.onCreate(bundle)
        // Keeps at most three decimals, so 12.34567 renders as 12.346 and 5.0 as 5.
        decFormat = DecimalFormat("#.###")

        // The refresh listener set up here reads liveMode only when the user pulls, so it can be
        // registered before liveMode is assigned below.
        initSmartRefreshLayout()
        initMsgRegister()


        liveBroadcastVO = intent.getSerializableExtra("live") as LiveBroadcastVO
        // The status checks only warn; loading continues for rooms that have not started or have
        // closed, and sendMsg() repeats the same checks to block sending.
        if (liveBroadcastVO.roomStatus.name == "NOT_STARTED") {
            toast("直播未开始!")
        } else if (liveBroadcastVO.roomStatus.name == "Closed") {
            toast("直播已结束!")
        }
        // A value of 2 makes converDFM print degree-minute-second coordinates; any other value
        // prints raw decimals.
        format = SharePreManager.getAttributeInt("latitude_and_longitude_format")
        geocodeSearch = GeocodeSearch(this)
        geocodeSearch?.setOnGeocodeSearchListener(this)
        title.visibility = View.GONE
        initHeadImg("${SharePreManager.getAttribute(liveBroadcastVO.image)}")
        // Destination point. initMap centres on it, initDestination pins it, and the track code
        // ends its second line there, so it must be set before all three.
        latLng = LatLng(liveBroadcastVO.destInfo.lat, liveBroadcastVO.destInfo.lng)
        remainingDistanceTv.text =
            "剩余 ${decFormat.format(liveBroadcastVO.destInfo.remainingDistance.toDouble())}公里"
        titleView.visibility = View.GONE
        getAddress(latLng)

        // Joins this room on the socket service so that bullet screens start reaching eventBus;
        // nothing is sent when the service is null.
        MainApp.getInstance().mWebSocketService
            ?.sendRoom(liveBroadcastVO.id)

        // NewInstanceFactory builds the view model with its no-argument constructor, scoped to
        // this activity's store.
        liveMode = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            LiveBroadcastViewModel::class.java
        )
        liveMode.init(this)
        // Observers are attached here so the replies to getLiveTrack and getChatList below are
        // routed to addPolyline and initPageData.
        initViewModel()

        playNumTv.text = liveBroadcastVO.visitorNum
        // Falls back to the account when the nickname is null or empty.
        if (TextUtils.isEmpty(liveBroadcastVO.nickname)) {
            info_nameTV.text = liveBroadcastVO.account
        } else {
            info_nameTV.text = liveBroadcastVO.nickname
        }

        info_contantTV.text = liveBroadcastVO.title

        initAdapter()

        initMap()
        // Each dialog choice maps to the position code read by sendMsg(Int): normal is 3, which
        // switches the built-in map type. Satellite is 0 and topographic is 1, which become tile
        // overlays through MapType.getFromValue.
        mapTypeDialog = MapTypeDialog(this, object : MapTypeDialog.OnSelectListener {
            override fun onNormal() {
                sendMsg(3)
            }

            override fun onSatellite() {
                sendMsg(0)
            }

            override fun onTopographic() {
                sendMsg(1)
            }
        })

        //初始化目的地
        initDestination()

        //获取直播轨迹
        liveMode.getLiveTrack(liveBroadcastVO.id)

        //获取聊天记录
        liveMode.getChatList(liveBroadcastVO.id, "$pageNo", "$pageSize")

        imgage = "${SharePreManager.getAttribute(liveBroadcastVO.image)}"
        // A thumbnail is built only when the stored path names an existing file; otherwise
        // thumbImage stays uninitialised and shareToMiniWX sends the card without one.
        if (imgage != "" && File(imgage).exists()) {
            //按分辨率压缩图片，作为分享缩略图
            thumbImage = FileUtils.compressByResolution(imgage, 400, 300)
        }

    }

    /**
     * Crops the avatar to a circle and shows the default avatar both while it loads and if loading
     * fails.
     */
    private fun initHeadImg(imgUrl: String) {
        var options: RequestOptions = RequestOptions.bitmapTransform(CircleCrop()).placeholder(
            R.drawable.default_avatar
        ).error(R.drawable.default_avatar)
        Glide.with(this).load(imgUrl).apply(options).into(info_iconIV)
    }

    /**
     * Dereferences aMap, so it must run after initMap; the null check keeps repeated calls from
     * adding a second destination marker.
     */
    fun initDestination() {
        if (distanceMarker == null) {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.end_ponit_marker, mapView, false)
            distanceMarker = aMap!!.addMarker(
                MarkerOptions()
                    .displayLevel(0)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view))
            )
        }


    }

    /**
     * Prints longitude, then latitude, with E and N suffixes. The degree-minute-second form is
     * used only when format is 2 and neither coordinate is exactly 0.0, so a point with a 0.0
     * coordinate always falls back to the decimal text.
     */
    fun converDFM(latLng: LatLng, textView: TextView) {
        if (2 == format && 0.0 != latLng.longitude && 0.0 != latLng.latitude)
            textView.text =
                "经度：" + StringUtil.changeToDFM(latLng.longitude) + "E纬度：" + StringUtil.changeToDFM(
                    latLng.latitude
                ) + "N"
        else
            textView.text = "经度：" + latLng.longitude + "E纬度：" + latLng.latitude + "N"

    }

    /**
     * wgs84Lat only feeds the coordinate text, while currentLat places the marker and drives the
     * address lookup. Every call inflates a fresh info view. The marker is created or given a new
     * icon later, on the UI thread, once the address for currentLat arrives.
     */
    fun initMyMarker(wgs84Lat: LatLng, currentLat: LatLng, time: String) {
        if (myMarker == null) {

            val view = LayoutInflater.from(this).inflate(
                R.layout.my_live_info,
                mapView,
                false
            )

            val dateTimePointTv =
                view.findViewById<View>(R.id.dateTime) as TextView

            val myInfoTv =
                view.findViewById<View>(R.id.myInfoTv) as TextView

            val addersTv =
                view.findViewById<View>(R.id.addersTv) as TextView

            dateTimePointTv.text = "更新时间：" + DateUtils.simplifyTime(time)
            converDFM(wgs84Lat, myInfoTv)
            getAddress(currentLat, addersTv, view)

        } else {
            val view = LayoutInflater.from(this).inflate(
                R.layout.my_live_info,
                mapView,
                false
            )

            val dateTimePointTv =
                view.findViewById<View>(R.id.dateTime) as TextView

            val myInfoTv =
                view.findViewById<View>(R.id.myInfoTv) as TextView

            val addersTv =
                view.findViewById<View>(R.id.addersTv) as TextView

            dateTimePointTv.text = "更新时间：" + DateUtils.simplifyTime(time)

            // Moves the existing marker at once; its icon keeps showing the previous view until
            // the address lookup finishes.
            myMarker!!.position = currentLat
            converDFM(wgs84Lat, myInfoTv)

            getAddress(currentLat, addersTv, view)
        }
    }

    /**
     * Only the first call adds a marker, so later track updates never move the start point.
     */
    fun startingPoint(latLng: LatLng) {
        if (startPointMarker == null) {
            val view = LayoutInflater.from(this).inflate(
                R.layout.start_ponit_marker,
                mapView,
                false
            )
            startPointMarker = aMap!!.addMarker(
                MarkerOptions()
                    .displayLevel(0)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromView(view))
            )
        }
    }

    fun headLeft() {
        finish()
    }

    /**
     * 获取地址
     */
    private fun getAddressByLatlng(item: LatLng) {
        val lp = LatLonPoint(item.latitude, item.longitude)
        val query = RegeocodeQuery(lp, 500f, "autonavi")
        geocodeSearch?.getFromLocationAsyn(query)
    }

    private var formatAddress: String? = null


    /**
     * 获取地址并显示在页面上
     */
    private fun getAddress(item: LatLng) {
        // getFromLocation blocks on a network request, so it runs on a new thread and only the
        // TextView update is posted back with runOnUiThread; a null result or any exception leaves
        // the text unchanged.
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val lp = LatLonPoint(item.latitude, item.longitude)
                    // Query with a radius of 500 and the coordinate-type string as given, the same
                    // as in the other overload.
                    val query = RegeocodeQuery(lp, 500F, "autonavi")
                    val addresses: RegeocodeAddress? = geocodeSearch?.getFromLocation(query)
                    addresses?.let {
                        runOnUiThread {
                            addersTv.text = addresses.formatAddress
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()

    }


    /**
     * 获取地址
     *
     * @param latLng
     * @param addersTv
     * @param view
     */
    private fun getAddress(
        latLng: LatLng, addersTv: TextView, view: View
    ) {
        // Same threaded lookup as the single-argument overload, but it also turns the filled info
        // view into the marker icon. The bitmap is taken only after addersTv holds the address, so
        // the icon includes it. When the lookup returns null or throws, no marker is created or
        // updated for that call.
        object : Thread() {
            override fun run() {
                super.run()
                try {
                    val lp = LatLonPoint(latLng.latitude, latLng.longitude)
                    val query = RegeocodeQuery(lp, 500F, "autonavi")
                    val addresses: RegeocodeAddress? = geocodeSearch?.getFromLocation(query)
                    addresses?.let {
                        runOnUiThread {
                            addersTv.text = addresses.formatAddress

                            // The first successful lookup adds the marker at latLng; later ones
                            // only swap the icon, because initMyMarker has already moved the
                            // marker.
                            if (myMarker == null) {
                                myMarker = aMap!!.addMarker(
                                    MarkerOptions()
                                        .displayLevel(0)
                                        .position(latLng)
                                        .icon(BitmapDescriptorFactory.fromView(view))
                                )
                            } else {
                                myMarker!!.setIcon(BitmapDescriptorFactory.fromView(view))
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * 内容：搜索地址
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {

    }

    override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
    }


    /**
     * Must run before anything that dereferences aMap with !!, such as initDestination and the
     * track drawing.
     */
    private fun initMap() {
        if (aMap == null) {
            aMap = mapView.map
        }
        aMap!!.showMapText(true)
        val uiSettings = aMap!!.uiSettings
        uiSettings.isCompassEnabled = false //关闭指南针
        uiSettings.isZoomControlsEnabled = false //缩放按钮
        // The scale bar stays visible while the compass, zoom buttons, rotation gestures and
        // my-location button are off; zooming is offered through amplification and narrow instead.
        uiSettings.setScaleControlsEnabled(true) //显示地图上的标尺
        uiSettings.isRotateGesturesEnabled = false
        uiSettings.isMyLocationButtonEnabled = false
        // Starts centred on the destination at zoom 16; the first track load later replaces this
        // view with a bounds fit.
        aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16F))
    }


    /**
     * True while a pull-to-refresh page request is pending, so that initPageData inserts that page
     * at the top instead of redrawing the whole list.
     */
    private var isTopRe: Boolean = false
    private val pageSize: Int = 10
    /**
     * One-based page index; onRefresh moves it forward and a failed page load moves it back.
     */
    private var pageNo: Int = 1

    /**
     * Runs on the main thread, and as a sticky subscriber it also receives the latest result
     * posted before registration. Each bullet screen is routed by its type name, and types not
     * listed are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    fun eventBus(bulletScreenResultVo: BulletScreenResultVo) {
        bulletScreenResultVo.bulletScreens.forEach {
            when (it.bulletScreenType.name) {
                "CHAT" -> {
                    //用户发送聊天消息
                    upChat(it)
                }
                "LOCATION" -> {
                    updateLoc(it)
                }
                "GET_INTO" -> {
                    updateEntry(it)
                }
                "NUM" -> {
                    updateNum(it)
                }
            }
        }
    }

    /**
     * The visitor count is shown as received, without formatting.
     */
    fun updateNum(bullet: BulletScreenType) {
        playNumTv.text = bullet.visitorNum
    }


    //聊天回调
    fun upChat(bullet: BulletScreenType) {
        // Builds a chat row from the bullet with the fourth field left empty, then appends it;
        // initAdapter scrolls to it only if the list was already at its bottom.
        val chatVO =
            ChatVO(
                bullet.account,
                bullet.chatTimeStr,
                bullet.content,
                "",
                replaceStrNULL(bullet.nickname)
            )

        chatList.add(chatVO)
        initAdapter()
    }


    /**
     * Track points go through addWsPolyline first, then the remaining distance is shown with the
     * same decFormat as the initial value in init.
     */
    fun updateLoc(bullet: BulletScreenType) {
        addWsPolyline(bullet.locs)
        remainingDistanceTv.text =
            "剩余 ${decFormat.format(bullet.destInfo.remainingDistance.toDouble())}公里"
    }

    //xxx进入直播间
    fun updateEntry(bullet: BulletScreenType) {
        // Entry notices reuse the chat row type with an empty time and a fixed entry text, so they
        // sit in chatList in arrival order among the messages.
        val chatVO =
            ChatVO(
                bullet.account,
                "",
                "进入直播间",
                "",
                replaceStrNULL(bullet.nickname)
            )
        chatList.add(chatVO)
        initAdapter()
    }

    /**
     * 内容：获取本人位置
     */
    private fun initAmapLocation() {
        // 自定义系统定位蓝点
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(
            resources.getColor(R.color.colorPrimaryTransparent50)
        )// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(
            resources.getColor(R.color.colorPrimaryTransparent50)
        )// 设置圆形的填充颜色
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromView(layoutInflater.inflate(R.layout.map_marker_current_location_layout, null))
        )
        myLocationStyle.myLocationType(5) // 连续定位、蓝点不会移动到地图中心点，并且蓝点会跟随设备移动
        myLocationStyle.interval(2000) //连续定位模式下定位的间隔时长。单位：毫秒。（间隔太短，单次定位耗时误差太大）
        aMap!!.setMyLocationStyle(myLocationStyle)// 设置定位蓝点的Style
        aMap!!.isMyLocationEnabled = true //  显示定位层并且可以触发定位
    }


    /**
     * 初始化监听类
     */

    fun initViewModel() {

        // Success messages are only shown as toasts.
        liveMode.success().observe(this, Observer {

            toast(it)
        })
        liveMode.failure().observe(this, Observer {
            when (it) {
                "page_chat_error" -> {
                    // Undoes the increment made in onRefresh so the next pull asks for the same
                    // page again; isTopRe is cleared and the header is told the refresh failed.
                    pageNo -= 1
                    isTopRe = false
                    smartRefreshLayout.finishRefresh(false)
                    toast("获取聊天记录失败,请重试!")
                }
                "" -> {

                }
                else -> {
                    toast(it)
                }
            }
        })
        // Historical track returned by getLiveTrack; it draws the initial lines and markers.
        liveMode.getLiveLoc().observe(this, Observer {
            addPolyline(it.locs)
        })

        liveMode.getChatVO().observe(this, Observer {


        })
        liveMode.getChatListVO().observe(this, Observer {
            initPageData(it)
        })
    }


    /**
     * 初始化分页数据
     */
    fun initPageData(chatResult: ChatResultVo) {

        // Once the loaded page reaches totalPage, pulling is disabled; with totalPage 3 this
        // happens after the third page.
        if (pageNo >= chatResult.totalPage) {
            smartRefreshLayout.setEnableRefresh(false) //关闭顶部到底啦
        }

        if (chatResult.items.size != 0) {
            // Reverses the page in place and inserts it ahead of the current rows, so a page
            // delivered as [c, b, a] sits as a, b, c above what the list already held.
            chatResult.items.reverse()
            chatList.addAll(0, chatResult.items)
            if (isTopRe) {
                // Only the inserted range is announced, which keeps the existing rows where they
                // are; the first page, requested from init, goes through initAdapter instead.
                queryTopAdapter(size = chatResult.items.size)
                isTopRe = false
            } else {
                initAdapter()
            }
        } else {
            // An empty page also ends paging.
            smartRefreshLayout.setEnableRefresh(false) //关闭顶部到底啦
        }
        // Reports success even for an empty page, which ends the header animation.
        smartRefreshLayout.finishRefresh(true)
    }

    /**
     * Touches inside the send button go straight to the window, so tapping send does not first
     * pass through the keyboard-hiding logic; every other touch goes to
     * handlerOtherTypeDispatchTouchEvent.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val locations = IntArray(2)
        // Compared with the event's x and y as the activity receives them; the strict inequalities
        // count a touch exactly on an edge as outside.
        sendMsg.getLocationInWindow(locations) //获取在当前窗口内的绝对坐标，含虚拟按键的偏移量
        val sendLeft = locations[0]
        val sendTop = locations[1]
        val sendBottom = sendTop + sendMsg.height
        val sendRight = sendLeft + sendMsg.width
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        val inSendArea =
            eventX > sendLeft && eventX < sendRight && eventY > sendTop && eventY < sendBottom


        if (inSendArea) { //不拦截
            return if (window.superDispatchTouchEvent(event)) {
                true
            } else onTouchEvent(
                event
            )
        } else//拦截
        {
            handlerOtherTypeDispatchTouchEvent(event)
            return false
        }
    }

    // 点击其他地方回收键盘
    private fun handlerOtherTypeDispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN decides whether to hide the keyboard, and it is then dispatched through
        // super. Move and up events skip the check and go to the window, falling back to
        // onTouchEvent when nothing consumes them.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, event)) {
                val imm: InputMethodManager? =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v!!.windowToken, 0)
                }
            }
            return super.dispatchTouchEvent(event)
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        return if (window.superDispatchTouchEvent(event)) {
            true
        } else onTouchEvent(
            event
        )
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lands outside its
     * bounds. In that case focus is dropped by making the field unfocusable, then focusable in
     * touch mode again, so that a later tap can refocus it.
     */
    override fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.height
            val right = left + v.width
            return if (event.x > left && event.x < right && event.y > top && event.y < bottom) {
                // 点击EditText的事件，忽略它。
                false
            } else {
                v.setFocusable(false)
                v.setFocusableInTouchMode(true)
                true
            }
        }
        return false
    }

    // 下拉加载更早的聊天记录
    private fun initSmartRefreshLayout() {
        // Only pull-down refresh is used, for older chat pages; load-more at the bottom is turned
        // off.
        smartRefreshLayout.setRefreshHeader(CustomRefreshHeader(this))
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true)
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        smartRefreshLayout.setEnableLoadmore(false)
        smartRefreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Set before the request so that initPageData treats the reply as a top insert.
                isTopRe = true
                pageNo += 1
                liveMode.getChatList(liveBroadcastVO.id, "$pageNo", "$pageSize")
            }

            override fun onLoadmore(refreshlayout: RefreshLayout) {
            }
        })
    }


    /**
     * Created lazily by initAdapter or queryTopAdapter, whichever runs first, and given the same
     * chatList instance.
     */
    lateinit var my_adapter: LiveRewardListAdapter


    /**
     * Rows in display order: history pages are inserted at the front, while live chat lines and
     * entry notices are appended at the end.
     */
    private var chatList: ArrayList<ChatVO> = arrayListOf()

    @SuppressLint("NotifyDataSetChanged")
    fun initAdapter() {
        // Measured before the update; false from canScrollVertically(1) means the list is already
        // at its bottom, and only then does it follow the new rows.
        val isLast = !recyclerview.canScrollVertically(1)
        if (::my_adapter.isInitialized) {

            my_adapter.notifyDataSetChanged(chatList)
        } else {
            // The first call only creates and attaches the adapter and returns without scrolling.
            my_adapter = LiveRewardListAdapter(this, chatList, liveBroadcastVO.account)
            // Must be set before the adapter is attached, because RecyclerView rejects the change
            // once observers are registered.
            my_adapter.setHasStableIds(true) //设置item唯一标识
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerview.layoutManager = linearLayoutManager
            recyclerview.adapter = my_adapter
            return
        }
        if (isLast && recyclerview.layoutManager != null) {
            recyclerview.layoutManager!!.scrollToPosition(recyclerview.adapter!!.itemCount - 1)
        }
    }


    // 下拉加载后在顶部插入历史消息
    @SuppressLint("NotifyDataSetChanged")
    fun queryTopAdapter(size: Int) {

        if (::my_adapter.isInitialized) {

            // Hands the same list to the adapter before the range notification.
            my_adapter.setList(chatList)

            // Announces size new rows at positions 0 to size-1; with a page of 10 they fill rows 0
            // to 9 and the previous first row moves to 10.
            my_adapter.notifyItemRangeInserted(0, size)

        } else {
            my_adapter = LiveRewardListAdapter(this, chatList, liveBroadcastVO.account)
            my_adapter.setHasStableIds(true) //设置item唯一标识
            val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            recyclerview.layoutManager = linearLayoutManager
            recyclerview.adapter = my_adapter

        }

    }

    /**
     * Set in init only when the stored image file exists; shareToMiniWX checks isInitialized
     * before using it.
     */
    lateinit var thumbImage: Bitmap

    fun shareToMiniWX() {
        // Stops with a toast when WeChat is not installed or reports a supported API level below
        // the checked threshold.
        val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)
        if (!api.isWXAppInstalled) {
            toast("请先安装微信应用")
            return
        } else {
            val supportApi: Int = api.wxAppSupportAPI
            if (supportApi < 0x22000001) {
                toast("请更新微信最新版本")
                return
            }
        }

        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = "http://www.qq.com" // 兼容低版本微信的网页地址
        miniProgram.miniprogramType = 0 // 正式版
        miniProgram.userName = INSTANCE_ID // 小程序原始ID
        // The room id travels in the mini program path so that the shared card opens this room.
        miniProgram.path = "pages/locationZhibo/locationZhibo?roomId=${liveBroadcastVO.id}" // 页面路径
        val msg = WXMediaMessage(miniProgram)
        msg.title = liveBroadcastVO.title
        msg.description  = getString(R.string.app_name)
        if (::thumbImage.isInitialized) {
            // Thumbnail bytes are produced by FileUtils.bmpToByteArray from the bitmap compressed
            // in init.
            msg.thumbData = FileUtils.bmpToByteArray(thumbImage, 120)
        }
        val req = SendMessageToWX.Req()
        // The current time in milliseconds serves as the transaction id of the request.
        req.transaction = System.currentTimeMillis().toString() + ""
        req.message = msg
        // Sends to a chat session rather than to the timeline or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession
        val api2: IWXAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        api2.sendReq(req)
    }

    /**
     * Checks the room status first, then rejects an empty result from getTextStr. The input is
     * cleared before the request is made, so the typed text is gone whether or not the send
     * succeeds.
     */
    fun sendMsg() {
        when (liveBroadcastVO.roomStatus.name) {
            "NOT_STARTED" -> {
                toast("直播未开始,无法发消息")
                return
            }
            "Closed" -> {
                toast("直播已结束,无法发消息")
                return
            }
            else -> {

            }
        }
        val txtMsg = getTextStr(inputET)
        if(txtMsg == ""){
            toast("不能发送空消息!")
            return
        }
        inputET.setText("")
        liveMode.sendLiveMsg(liveBroadcastVO.id,txtMsg)
    }

    /**
     * The isInitialized check lets onResume run even when mapView has not been bound.
     */
    override fun onResume() {
        super.onResume()
        if (this::mapView.isInitialized) {
            mapView.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 销毁地图
        mapView.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * Centres on the GPS position held in GlobalParams and keeps the current zoom.
     */
    fun locationImg() {
        changeCamera(CameraUpdateFactory.newLatLng(LatLng(GlobalParams.gpsLatitude,GlobalParams.gpsLongitude))
        )
    }

    fun amplification() {
        changeCamera(CameraUpdateFactory.zoomIn())
    }

    fun narrow() {
        changeCamera(CameraUpdateFactory.zoomOut())
    }

    /**
     * Every button-driven camera move animates over 250 ms with no callback; nothing happens
     * before the map has been obtained.
     */
    fun changeCamera(update: CameraUpdate) {
        if (aMap == null) {
            return
        }
        aMap!!.animateCamera(
            update,
            250,
            null
        )
    }


    /**
     * Collects every track point plus the destination and is never reset, so each camera fit
     * covers the whole journey received so far.
     */
    var newbounds: LatLngBounds.Builder = LatLngBounds.Builder()

    lateinit var decFormat: DecimalFormat

    /**
     * Renames the JVM getter so this property does not clash with Activity.getTitle().
     */
    @get:JvmName("getTitle_2")
    lateinit var title: TextView
    lateinit var latLng: LatLng
    /**
     * Track points in drawing order, shared by the initial load and the live updates.
     */
    var latLngs: MutableList<LatLng>?
    var latLngDestinations: MutableList<LatLng>?
    var format = 0
    lateinit var titleView: View
    private var trackTime: String? = null

    /**
     * Address label on the page, filled by the single-argument getAddress; the marker's info view
     * has its own separate addersTv.
     */
    lateinit var addersTv: TextView
    lateinit var locationImg: ImageView

    /**
     * 地图图层类型
     */
    private var mapType = MapType.SatelliteMap
    private var mapTypeDialog: MapTypeDialog? = null

    /**
     * Creates both point lists at construction, so they are non-null even though they are declared
     * nullable.
     */
    init {
        latLngs = ArrayList()
        latLngDestinations = ArrayList()

    }

    /**
     * Current tile overlay; sendMsg(Int) removes it before switching, so at most one is kept.
     */
    private var mtileOverlay: TileOverlay? = null

    private var polyline: Polyline? = null
    private var polyline2: Polyline? = null


    /**
     * 内容：切换图层按钮点击事件
     */
    fun changeLayerIV() {
        if (aMap == null) {
            toast("地图加载中！")
            return
        }
        MapTypeDialog.show(mapTypeDialog)
    }


    /**
     * 内容：切换地图图层
     */
    fun sendMsg(postion: Int) {
        // Removing first keeps overlays from stacking; choosing normal leaves no overlay at all.
        if (mtileOverlay != null) {
            mtileOverlay!!.remove()
        }
        // Position 3 switches the built-in map type, and any other position is converted through
        // MapType.getFromValue and drawn as a tile overlay; a built-in type set by an earlier
        // normal choice is not reset here.
        if (postion == 3) {
            if (aMap != null) {
                aMap!!.mapType = AMap.MAP_TYPE_NORMAL
            }
        } else {
            mapType = MapType.getFromValue(postion)
            loadingTileToMap(mapType)
        }
    }

    /**
     * 内容：地图覆盖层加载
     *
     * @param mapType
     */
    private fun loadingTileToMap(mapType: MapType) {
        // Serves 256x256 tiles. Each tile is looked up first as a local file, and only if that
        // file is missing is it fetched from the URL of the map type.
        val tileProvider: TileProvider = object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, z: Int): URL? {

                try {
                    // Zero-padded level folder, so z = 5 gives "L05/"; it is followed by the
                    // quadkey that FileUtils.TileXYToQuadKey computes from x, y and z.
                    val L = String.format("L%02d/", z)
                    val tmpS = String.format("%s", FileUtils.TileXYToQuadKey(x, y, z))


                    val path = Constant.TILE_PATH + mapType.dirName + "/" + L + tmpS
                    if (File(Constant.TILE_PATH + mapType.dirName + "/" + L + tmpS).exists()) {
                        return URL("file://$path")
                    } else {
                        // Fills the remote template mapType.url with x, y and z in that order; any
                        // exception while building either URL makes the method return null for
                        // that tile.
                        val urlStr: String = mapType.url.format(x, y, z)
                        return URL(urlStr)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return null
            }
        }
        val tileOverlayOptions =
            TileOverlayOptions().tileProvider(tileProvider)
        // Disk cache off and memory cache on; the negative zIndex keeps the tiles below the track
        // lines, which use 9998 and 9999.
        tileOverlayOptions.diskCacheEnabled(false)
            .diskCacheDir("/storage/emulated/0/amap/OMCcache")
            .diskCacheSize(1024000)
            .memoryCacheEnabled(true)
            .memCacheSize(1024 * 100)
            .zIndex(-9999.0f)
        mtileOverlay = aMap!!.addTileOverlay(tileOverlayOptions)
    }

    /**
     * Called with the historical track. Points are inserted at indices 0 to n-1, so points that
     * addWsPolyline appended earlier stay after them. Outside the loop, latLng refers to the
     * destination field, not to the loop variable.
     */
    private fun addPolyline(pointList: List<LiveLocVo>) {
        if (pointList.isEmpty()) {
            return
        } else {

            for ((i, loc) in pointList.withIndex()) {
                val latLng = LatLng(loc.lat.toDouble(), loc.lng.toDouble())
                newbounds.include(latLng)
                latLngs?.add(i, latLng)
            }
            val trackLineOptions = PolylineOptions()
            trackLineOptions.addAll(latLngs)
            trackLineOptions.width(15f)
            trackLineOptions.color(getColor(R.color.blue_900))
            trackLineOptions.zIndex(9999F)
            polyline = aMap!!.addPolyline(trackLineOptions)

            // A second line joins the last track point to the destination and is drawn beneath the
            // track line.
            latLngs?.let { points ->
                startingPoint(points[0])
                latLngDestinations?.add(points[points.size - 1])
                // The destination field; it is also added to the bounds below so that the fit
                // shows both ends, with padding 20.
                latLngDestinations?.add(latLng)
                val destinationLineOptions = PolylineOptions()
                destinationLineOptions.addAll(latLngDestinations)
                destinationLineOptions.width(10f)
                destinationLineOptions.color(getColor(R.color.logo_main_color))
                destinationLineOptions.zIndex(9998F)
                polyline2 = aMap!!.addPolyline(destinationLineOptions)
            }


            newbounds.include(latLng)
            aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 20))

            // The marker is placed at the last track point, while its text uses the WGS84
            // coordinates and time of the last received location.
            latLngs?.let { points ->
                val newLatLng = points[points.size - 1]
                val locationVo = pointList[pointList.size - 1]
                trackTime = locationVo.time
                initMyMarker(
                    LatLng(
                        locationVo.wgs84Lat.toDouble(),
                        locationVo.wgs84Lng.toDouble()
                    ), newLatLng, locationVo.time
                )
            }

        }
    }

    /**
     * Live update. Points are always appended, but the lines are redrawn only once addPolyline has
     * created polyline; until then the points just wait in latLngs.
     */
    private fun addWsPolyline(pointList: List<LiveLocVO>) {
        if (pointList.isEmpty()) {
            return
        } else {

            for (loc in pointList) {
                val latLng = LatLng(loc.loc.lat.toDouble(), loc.loc.lng.toDouble())
                latLngs?.add(latLng)
                newbounds.include(latLng)
            }

            // 轨迹线还未绘制时不更新
            polyline?.let { line ->
                line.setPoints(latLngs)

                // Cleared and rebuilt each time, so the connecting line always holds two points:
                // the last track point and the destination field latLng.
                latLngDestinations?.clear()

                latLngs?.let { points ->
                    startingPoint(points[0])
                    latLngDestinations?.add(points[points.size - 1])
                    latLngDestinations?.add(latLng)
                    polyline2?.setPoints(latLngDestinations)
                }

                newbounds.include(latLng)
                aMap!!.animateCamera(CameraUpdateFactory.newLatLngBounds(newbounds.build(), 20))

                latLngs?.let { points ->
                    val newLatLng = points[points.size - 1]
                    val locationVo = pointList[pointList.size - 1]
                    trackTime = locationVo.loc.time
                    initMyMarker(
                        LatLng(
                            locationVo.loc.wgs84Lat.toDouble(),
                            locationVo.loc.wgs84Lng.toDouble()
                        ), newLatLng, locationVo.loc.time
                    )
                }
            }

        }
    }

    /**
     * Identifiers passed to WXAPIFactory and used as the mini program userName when sharing.
     */
    companion object {
        private const val WX_APP_ID = "YOUR_WX_APP_ID"
        private const val INSTANCE_ID = "YOUR_MINI_PROGRAM_ID"
    }

}
