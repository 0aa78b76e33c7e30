/*
 * Shows an AMap map of the signed-in account's saved contacts, with a matching friend list,
 * location setup, map type switching and camera buttons. init binds the map view and builds the
 * type dialog, then posts the AMap setup, loads contacts from the database into contactList and
 * checks GPS and permission. When both pass, showCenter runs four seconds later: it moves the
 * camera, adds a marker for each contact with coordinates and turns on the location layer. aMap is
 * set asynchronously, so most handlers check that it is initialized before using it. EventBus
 * messages and the fragment being shown again reload the contact list.
 */
package com.norlafen.tdwt.ui.common.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.norlafen.aop.permission.NeedPermission
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseFragment
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.view.WrapSlidingDrawer
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.ui.common.activty.FriendTrackActivity_
import com.norlafen.tdwt.ui.common.activty.LiveBroadcastListActivity_
import com.norlafen.tdwt.ui.common.activty.LoginActivity_
import com.norlafen.tdwt.ui.common.activty.SendMessageActivity_
import com.norlafen.tdwt.ui.common.activty.TileManageActivity_
import com.norlafen.tdwt.ui.common.adapter.AmapInfoWinAdapter
import com.norlafen.tdwt.ui.common.adapter.MapFriendsAdapter
import com.norlafen.tdwt.ui.common.dialog.MapTypeDialog
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.BoxContact_Table
import com.norlafen.tdwt.ui.common.vo.Enum.MapType
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.StringUtil
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@EFragment
open class MapFragment : BaseFragment() {

    @ViewById
    lateinit var mapView: MapView
    /**
     * Assigned only inside the Runnable posted by initMap, so code that can run before that
     * Runnable must check isInitialized.
     */
    lateinit var aMap: AMap

    @ViewById
    lateinit var mapTypeImg: ImageView

    @ViewById
    lateinit var noMsgImg: ImageView

    @ViewById
    lateinit var showView: View

    @ViewById
    lateinit var noMsgLL: LinearLayout

    @ViewById
    lateinit var mapFriendRV: RecyclerView

    @ViewById
    lateinit var downloadImg: ImageView

    @ViewById
    lateinit var slidingDrawer: WrapSlidingDrawer

    @ViewById
    lateinit var myLiveLL: LinearLayout

    @ViewById
    lateinit var areaLL: LinearLayout

    /**
     * Remembers the last tile-based map type; choosing the standard map in sendMsg does not change
     * it.
     */
    private var mapType: MapType = MapType.SatelliteMap

    /**
     * The order matters: the dialog must exist before the map type button can show it, and initMap
     * must post its Runnable before initGps schedules showCenter.
     */
    override fun init() {
        mapView.onCreate(savedInstanceState)
        val list = ArrayList<String>().also {
            it.add("卫星图")
            it.add("标准图")
        }

        // The dialog choices map to sendMsg codes: satellite 0, topographic 1, standard 3.
        mapTypeDialog = MapTypeDialog(
            context,
            object : MapTypeDialog.OnSelectListener {
                override fun onSatellite() {
                    // 卫星图
                    sendMsg(0)
                }

                override fun onTopographic() {
                    // 地形图
                    sendMsg(1)
                }

                override fun onNormal() {
                    // 标准图
                    sendMsg(3)
                }
            }
        )
        initMap()
        slidingDrawer
        initFriendsAdapter()
        initGps()
        initMsgRegister()
    }

    @Click
    fun downloadImg() {
        // Opens the tile management screen.
        startActivity(Intent(activity, TileManageActivity_::class.java))
    }

    @Click
    fun mapTypeImg() {
        // The dialog choices call aMap directly through sendMsg, so the dialog is not shown until
        // the map controller exists.
        if (!this::aMap.isInitialized) {
            toast("地图加载中！")
            return
        }
        mapTypeDialog?.show()
    }

    @NeedPermission(
        permissions = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION],
        rationale = "need_location_permission",
        reject = "no_location_permission"
    )
    @Click
    fun locationImg() {
        // A zero in either coordinate counts as no fix. For example, latitude 30.5 with longitude
        // 0.0 gives zoom 3, while a full fix gives zoom 16. The camera still moves to whatever the
        // two values are.
        val zoom = if (GlobalParams.gpsLatitude != 0.0 && GlobalParams.gpsLongitude != 0.0) {
            16f //设置当前初始位置显示地图缩放等级
        } else {
            3f
        }
        changeCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude), zoom),
            null,
            true
        )
    }

    @Click
    fun amplification() {
        // Uses the one-argument overload, which animates for 250 ms and does nothing silently if
        // the map is not ready.
        changeCamera(CameraUpdateFactory.zoomIn())
    }

    @Click
    fun narrow() {
        changeCamera(CameraUpdateFactory.zoomOut())
    }

    @Click
    fun myLiveLL() {
        // A guest is sent to the login screen with a toast. If the context is null, only the toast
        // is shown.
        if (this.isLogin()) {
            startActivity(Intent(context, LiveBroadcastListActivity_::class.java))
        } else {
            this.context?.let { context ->
                this.startActivity(Intent().apply {
                    this.setClass(
                        context, LoginActivity_::class.java
                    )
                })
            }
            this.toast("请登录!")
        }
    }

    @Click
    fun noMsgLL() {

    }

    /**
     * @param update  改变地图状态
     * @param callback 动画的回调函数 可为空
     * @param animated true为动画过度  false 无过度
     */
    private fun changeCamera(update: CameraUpdate, callback: AMap.CancelableCallback?, animated: Boolean) {
        // Unlike the one-argument overload, this one warns the user with a toast when the map is
        // not ready. Its animation lasts 500 ms and passes the callback through.
        if (!this::aMap.isInitialized) {
            toast("加载中,请稍等");
            return;
        }
        if (animated) {
            aMap.animateCamera(update, 500, callback);
        } else {
            aMap.moveCamera(update);
        }

    }

    private fun initMap() {
        if (this::mapView.isInitialized) {
            // post queues the setup on the view's main-thread message queue, so aMap stays
            // uninitialized until the queue reaches it. Compass, zoom buttons, rotation and the
            // built-in location button are turned off. The scale bar is turned on.
            mapView.post(Runnable {
                // 初始化地图控制器对象
                aMap = mapView.getMap();
                aMap.showMapText(true);
                val settings = aMap.getUiSettings();
                settings.setCompassEnabled(false);
                settings.setZoomControlsEnabled(false);
                settings.setScaleControlsEnabled(true);

                settings.setRotateGesturesEnabled(false);
                settings.setMyLocationButtonEnabled(false);
            })
        }
    }

    /**
     * 显示当前人的位置
     */
    fun showCenter() {
        // Called only from the four-second delayed Runnables. If aMap is still uninitialized, the
        // access throws, and the catch below prints the exception instead of crashing.
        try {
            val zoom = if (GlobalParams.gpsLatitude != 0.0 && GlobalParams.gpsLongitude != 0.0) {
                16 //设置当前初始位置显示地图缩放等级
            } else {
                3
            }
            // 设置指定的可视区域地图
            aMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude),
                    zoom.toFloat()
                )
            )
            // The listener returns true for every marker. Markers are built from contactList as it
            // stands at this moment.
            aMap.setOnMarkerClickListener(markerClickListener)
            initMarker()
            initAmapLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Consumes the click by returning true and does nothing else.
     */
    var markerClickListener = AMap.OnMarkerClickListener { marker -> true }
    private val markers: MutableList<Marker> = ArrayList()
    private var contactList: List<BoxContact> = ArrayList()

    private fun initMarker() {
        // A contact gets a marker only when both its latitude and longitude strings are non-empty.
        markers.clear()
        contactList.forEach { item ->
            if (!(TextUtils.isEmpty(item.latitude) || TextUtils.isEmpty(item.longitude))) {
                addMarker(item)
            }
        }
        // The adapter receives the inner callbacks, so its buttons can start activities from this
        // fragment.
        val adapter = AmapInfoWinAdapter(context)
        adapter.setInfoWindowViewInterface(InfoWindowViewInterfaceImpl())
        aMap.setInfoWindowAdapter(adapter)
    }

    /**
     * The marker info window's buttons: send a message to the friend, or open the friend's track.
     */
    inner class InfoWindowViewInterfaceImpl : AmapInfoWinAdapter.InfoWindowViewInterface {
        /**
         * The boxId is passed under the key "receiverNumber".
         */
        override fun onSendMsg(boxId: String?) {
            startActivity(Intent(context, SendMessageActivity_::class.java).putExtra("receiverNumber", boxId))
        }

        override fun onDetails(info: AmapInfoWinAdapter.Info) {
            // The marker's info number is passed under "id", the same key trackOnClick uses for
            // the list item's boxId.
            startActivity(Intent(context, FriendTrackActivity_::class.java).putExtra("id", info.number))
        }
    }

    /**
     * This is a sticky subscription delivered on the main thread with priority 1, so a
     * UserMessageVO posted before registration is still delivered. The payload is ignored. Any
     * message simply reloads the list.
     */
    @Subscribe(sticky = true, priority = 1, threadMode = ThreadMode.MAIN)
    public fun eventBus(dataInfo: UserMessageVO) {
        initFriendsAdapter()
    }

    private fun addMarker(boxContact: BoxContact) {
        // The stored strings are parsed to doubles, then converted through BDToGPS before placing
        // the marker.
        val lng = BDToGPS.castToOtherPoint(LatLng(
            StringUtil.stringToDouble(boxContact.latitude), StringUtil.stringToDouble(
                boxContact.longitude
            )
        ), 1);
        val options = MarkerOptions().also {
            it.position(lng)
            it.draggable(true)
        }
        val marker = aMap.addMarker(options)
        // Attaching the Info object lets the info window adapter read it. It also lets onClick
        // match markers to contacts by number.
        marker.setObject(AmapInfoWinAdapter.build(boxContact))
        markers.add(marker)
    }


    lateinit var mapFriendsAdapter: MapFriendsAdapter

    fun initFriendsAdapter() {
        // 初始化adater
        // 查询数据库

        contactList = (SQLite.select().from(BoxContact::class.java).where(
            BoxContact_Table.boxId.notEq("110110110"),
            UserMessageVO_Table.account.eq(Constant.token_value),
            BoxContact_Table.latitude.isNotNull,
            BoxContact_Table.longitude.isNotNull,
            BoxContact_Table.latitude.notEq("0")
        ).queryList())
        // Either the list or the empty-state layout is visible, never both.
        if (!contactList?.isEmpty()!!) {
            mapFriendRV.visibility = View.VISIBLE
            noMsgLL.visibility = View.GONE
        } else {
            mapFriendRV.visibility = View.GONE
            noMsgLL.visibility = View.VISIBLE
        }
        // The adapter and its listeners are created on the first call only. Later calls go to the
        // else branch and hand the new list to the existing adapter.
        if (!this::mapFriendsAdapter.isInitialized) {
            mapFriendsAdapter = MapFriendsAdapter(
                context!!, contactList, 1
            )
            mapFriendsAdapter.setHasStableIds(true)
            // A span count of 1 makes the grid a single-column list.
            mapFriendRV.layoutManager = GridLayoutManager(
                context,
                1
            )
            mapFriendRV.adapter = mapFriendsAdapter
            mapFriendsAdapter.setOnItemClickListener(object : MapFriendsAdapter.OnItemClickListener {
                override fun onPayAttention(boxContact: BoxContact) {
                    // Toggles the flag: 0 becomes 1, and any other value becomes 0. The row is
                    // saved, then the list is re-queried so the adapter shows the stored state.
                    if (boxContact.isPayAttention == 0) {
                        boxContact.isPayAttention = 1
                    } else {
                        boxContact.isPayAttention = 0
                    }
                    boxContact.update()
                    initFriendsAdapter()
                }

                override fun onClick(boxContact: BoxContact) {
                    // This uses the same "no coordinates" test as trackOnClick: an empty string or
                    // a latitude of "0".
                    if (TextUtils.isEmpty(boxContact.latitude)
                        || TextUtils.isEmpty(boxContact.longitude)
                        || "0" == boxContact.latitude
                    ) {
                        toast("当前用户并未发送坐标信息!")
                        return
                    }
                    val lng = BDToGPS.castToOtherLat(LatLng(
                        StringUtil.stringToDouble(boxContact.latitude),
                        StringUtil.stringToDouble(
                            boxContact.longitude
                        )
                    ), 1);
                    changeCamera(CameraUpdateFactory.newLatLng(lng), null, true)
                    // Every marker in markers got an Info object in addMarker, so the cast holds
                    // for them. Only the first marker whose number equals the boxId opens its info
                    // window.
                    for (mMarker in markers) {
                        val info = mMarker.`object` as AmapInfoWinAdapter.Info
                        if (boxContact.boxId == info.number) {
                            mMarker.showInfoWindow();
                            break;
                        }
                    }
                }

                override fun trackOnClick(boxContact: BoxContact?) {
                    if (TextUtils.isEmpty(boxContact?.latitude)
                        || TextUtils.isEmpty(boxContact?.longitude)
                        || "0" == boxContact?.latitude
                    ) {
                        toast("当前用户并未发送坐标信息!")
                        return
                    }
                    Intent().run {
                        this.setClass(context!!, FriendTrackActivity_::class.java)
                        this.putExtra("id", boxContact?.boxId)
                        startActivity(this)
                    }
                }

            })
        } else {
            mapFriendsAdapter.notifyDataSetChanged(contactList)
        }


    }

    /**
     * True while the friend list is visible. Each tap on showView flips it together with the
     * list's visibility.
     */
    private var isShow = true

    @Click
    fun showView() {
        if (isShow) {
            mapFriendRV.visibility = View.GONE
            isShow = false
        } else {
            isShow = true
            mapFriendRV.visibility = View.VISIBLE
        }
    }

    private fun initAmapLocation() {
        // Returns early when the fragment is detached, because the icon is inflated from the
        // activity.
        val activity = activity ?: return
        val l = MyLocationStyle()
        // Alpha 0 makes the accuracy circle's stroke and fill invisible, so only the inflated icon
        // marks the user. Location updates are requested every 2000 ms.
        l.strokeColor(0x00000000)
            .radiusFillColor(Color.argb(0, 0, 0, 0))
        val bitmap = BitmapDescriptorFactory.fromView(
            activity.layoutInflater.inflate(R.layout.map_marker_current_location_layout, null)
        )
        l.myLocationIcon(bitmap)
        l.myLocationType(5)
        l.interval(2000)
        aMap.myLocationStyle = l
        aMap.isMyLocationEnabled = true
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle forward is guarded because the view fields are bound only after the view
        // is created.
        if (this::mapView.isInitialized) {
            mapView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::mapView.isInitialized) {
            mapView.onPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::mapView.isInitialized) {
            mapView.onDestroy()
        }
    }

    /**
     * @param update  改变地图状态
     */
    fun changeCamera(update: CameraUpdate) {
        // Returns without feedback while the map is not ready.
        if (!this::aMap.isInitialized) {
            return
        }
        aMap.animateCamera(update, 250, null)
    }

    private fun initGps() {
        val manager: LocationManager = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // When the GPS provider is off, only the warning dialog is shown. Map startup waits until
        // initGps runs again, for example through openGps or a permission result.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // 没有打开GPS
            this.showWarnDialog("请打开手机GPS定位，\n否则APP将不能正常使用", GpsWarnClickListener(this))
            return
        } else {
            if (context == null || ActivityCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // When fine location is not granted, initLocation is called from a main-thread
                // coroutine. That method carries the @NeedPermission location annotation.
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.IO) {
                    }
                    initLocation()
                }
                return
            }
            // 启动地图
            MainApp.getInstance().initMap()
            // 延时四秒
            Handler().postDelayed({
                showCenter()
            }, 4 * 1000.toLong())
        }
    }

    @NeedPermission(
        permissions = [Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION],
        rationale = "need_location_permission",
        reject = "no_location_permission"
    )
    fun initLocation() {
        // 启动地图
        MainApp.getInstance().initMap()
        // 延时四秒
        Handler().postDelayed({
            showCenter()
        }, 4 * 1000.toLong())
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // permissionRequestCode comes from BaseFragment. A matching result re-runs the whole GPS
        // and permission check.
        if (requestCode == permissionRequestCode) {
            initGps()
        }

    }

    override fun onSwitch() {
    }

    fun openGps() {
        // Hides the GPS warning and re-checks the provider. If GPS is still off, the warning is
        // shown again.
        hideWarnDialog()
        initGps()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // While hidden, the fragment stops receiving events. Becoming visible calls
        // initMsgRegister and reloads the list, catching changes made meanwhile.
        if (hidden) {
            EventBus.getDefault().unregister(this)
        } else {
            initMsgRegister()
            initFriendsAdapter()
        }
    }

    private var mtileOverlay: TileOverlay? = null
    private var mapTypeDialog: MapTypeDialog? = null
    fun sendMsg(postion: Int) {
        // The previous overlay is removed first so tile layers never stack. Code 3 leaves no tile
        // overlay at all.
        mtileOverlay?.remove()
        if (postion == 3) {
            // Code 3 switches the base map type and skips the tile path. Every other code is
            // looked up with MapType.getFromValue and drawn as tiles.
            aMap.setMapType(1)
        } else {
            mapType = MapType.getFromValue(postion)
            loadingTileToMap(mapType)
        }
    }

    private fun loadingTileToMap(mapType: MapType) {
        // Tiles are requested at 256 by 256 pixels from a MapTileProvider built for the chosen
        // type.
        val options = TileOverlayOptions().also { options ->
            options.tileProvider(MapTileProvider(mapType, 256, 256))
        }
        // tile的磁盘缓存配置：
        // 是否启用磁盘缓存
        options.diskCacheEnabled(false)
            // 设置磁盘缓存的目录
            .diskCacheDir("/storage/emulated/0/amap/OMCcache")
            // 磁盘缓存最大的可使用空间，单位 byte
            .diskCacheSize(1024 * 1000)
            // tile的内存缓存配置：
            // 是否启用内存缓存
            .memoryCacheEnabled(true)
            // 设置内存缓存大小，单位：byte
            .memCacheSize(1024 * 100)
            // 绘制tile的zIndex
            .zIndex(-9999F)


        // The returned overlay is kept so the next sendMsg can remove it. The disk cache is
        // switched off, and the memory cache holds 1024 × 100 = 102,400 bytes. The zIndex of -9999
        // draws tiles beneath other overlays.
        mtileOverlay = aMap.addTileOverlay(options)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    @Click
    fun toolboxImg() {
        // isSelected serves as a "collapsed" flag: true means the drawer is hidden and closed.
        // Each tap flips it and calls toggle only when the open state does not already match, so
        // repeated taps keep visibility and open state in step.
        if (slidingDrawer.isSelected) {
            // 展开
            slidingDrawer.isSelected = false
            slidingDrawer.visibility = View.VISIBLE
            if (!slidingDrawer.isOpened) {
                slidingDrawer.toggle()
            }
        } else {
            // 收起
            slidingDrawer.isSelected = true
            slidingDrawer.visibility = View.GONE
            if (slidingDrawer.isOpened) {
                slidingDrawer.toggle()
            }
        }
    }


}
