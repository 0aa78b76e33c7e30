/*
 * Shows a map with switchable tile layers and lets the user pick an area, zoom levels and layers
 * to save for offline use. The visible map area is turned into tile ranges on a single background
 * executor, and running totals of tile count and estimated size are kept on the UI thread. The two
 * panels, map and download, share state: the chosen map type, the level mode (seekbar range or
 * per-level checkboxes), one tile range slot for each level from 3 to 19, and the number of layers
 * checked. Starting a download stores one record per checked layer plus one range row per chosen
 * level, hands each record to DownTileService and closes the screen.
 */
package com.norlafen.tdwt.ui.common.activty;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.TileProjection;
import com.amap.api.maps.model.UrlTileProvider;
import com.norlafen.tdwt.R;
import com.norlafen.tdwt.base.BaseActivity;
import com.norlafen.tdwt.base.Constant;
import com.norlafen.tdwt.bd.BeidouBoxParams;
import com.norlafen.tdwt.bd.GlobalParams;
import com.norlafen.tdwt.ui.common.dialog.MapTypeDialog;
import com.norlafen.tdwt.ui.common.service.DownTileService;
import com.norlafen.tdwt.ui.common.vo.Enum.MapType;
import com.norlafen.tdwt.ui.common.vo.TileProject;
import com.norlafen.tdwt.ui.common.vo.TilesDownloadInfo;
import com.norlafen.tdwt.util.DateUtils;
import com.norlafen.tdwt.util.FileUtils;
import com.norlafen.tdwt.util.StringUtil;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTilesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    TextView title;

    RelativeLayout mapLayout;
    LinearLayout downloadLayout;
    MapView mapView;
    ImageView addZoomLevelImg;
    ImageView reduceZoomLevelImg;

    ImageView editLevelImg;
    TextView mapZoomLevelTv;
    SeekBar mapZoomLevelSeekbBar;

    TextView longitudeTv;
    TextView latitudeTv;
    TextView altitudeTv;
    TextView timeTv;

    CheckBox normal_checkbox;
    CheckBox satelliteLayerCheckbox;
    CheckBox topographicLayerCheckbox;
    TextView mapSizeTv;

    EditText mapNameTv;

    Button startDownloadBtn;

    /**
     * One checkbox per zoom level from 3 to 19, used only in custom-level mode; each toggle adds
     * or removes that level's tile range through onCheckedChanged.
     */
    CheckBox levelCheckBox3;
    CheckBox levelCheckBox4;
    CheckBox levelCheckBox5;
    CheckBox levelCheckBox6;
    CheckBox levelCheckBox7;
    CheckBox levelCheckBox8;
    CheckBox levelCheckBox9;
    CheckBox levelCheckBox10;
    CheckBox levelCheckBox11;
    CheckBox levelCheckBox12;
    CheckBox levelCheckBox13;
    CheckBox levelCheckBox14;
    CheckBox levelCheckBox15;
    CheckBox levelCheckBox16;
    CheckBox levelCheckBox17;
    CheckBox levelCheckBox18;
    CheckBox levelCheckBox19;

    LinearLayout seekbarLayout;
    LinearLayout checkBoxLayout1;
    LinearLayout checkBoxLayout2;
    LinearLayout checkBoxLayout3;

    private AMap aMap;

    private MapTypeDialog mapTypeDialog;
    private TileOverlay mtileOverlay;

    private MapType mapType = MapType.SatelliteMap;
    /** The built-in normal map is shown (type 3), with no tile overlay. */
    private boolean isNormalMap = false;

    /**
     * True while the map panel is visible and false while the download panel is. Back and the
     * title-bar back button use it to choose between returning to the map panel and finishing.
     */
    private boolean isShowMapLayout = true;
    /**
     * True when levels are chosen with the per-level checkboxes, false when the seekbar picks the
     * range 3..seekbBarProgress.
     */
    private boolean isShowCustomLevel = false;

    /**
     * Holds the highest chosen zoom level, not the raw seekbar progress (progress + 3). The
     * default of 10 means levels 3 to 10, eight levels, until the bar moves.
     */
    private int seekbBarProgress = 10;

    /**
     * Tile count and estimated size for one layer, summed over the chosen levels. They are changed
     * only inside runOnUiThread blocks, and the label multiplies them by selectLayerNumber.
     */
    private long totalTileCount = 0;
    private double totalTileSize = 0f;
    /**
     * Number of layer checkboxes checked, kept by onCheckedChanged. start_download_btn refuses to
     * start while it is 0.
     */
    private int selectLayerNumber = 0; //默认不选中

    /**
     * Seventeen slots, one per zoom level, where index = level - 3 (level 3 at index 0, level 19
     * at index 16). A null slot means the level is not chosen; a non-null slot holds the tile
     * range to download.
     */
    private List<TileProjection> tileProjectionList;

    /**
     * Drives the once-a-second clock and position refresh. onDestroy cancels it and sets it to
     * null, which is why startTime recreates it when null.
     */
    private Timer timer = new Timer();

    /**
     * A single thread, so tile-range work runs one job at a time in the order it was submitted. A
     * burst of level changes therefore applies its add and subtract steps in sequence.
     */
    private final ExecutorService tileExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void init() {
        // MapView must get onCreate before initMap calls getMap, so this has to stay first.
        mapView.onCreate(getBundle());

        initData();
        // Listeners are registered after initData has filled tileProjectionList, so no checkbox or
        // seekbar callback can index the list before it exists.
        initEvent();

        startTime();

        title.setText("地图");
        // Each dialog choice becomes a type code for sendMsg: normal gives 3, satellite gives 0
        // and topographic gives 1.
        mapTypeDialog = new MapTypeDialog(DownloadTilesActivity.this, new MapTypeDialog.OnSelectListener() {
            @Override
            public void onNormal() {
                sendMsg(3);
            }
            @Override
            public void onSatellite() {
                sendMsg(0);
            }

            @Override
            public void onTopographic() {
                sendMsg(1);
            }
        },1);
    }

    //当前时间
    void startTime() {
        // Recreates the timer if onDestroy has already cancelled and cleared it.
        if (timer == null) {
            timer = new Timer();
        }
        // Fires at once and then every 1000 ms. It only posts message 5, because the views must be
        // updated on the handler's thread and not on the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity.
     * Message 5 refreshes the clock and the longitude, latitude and altitude read from
     * BeidouBoxParams; other codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 5) {
                timeTv.setText(DateUtils.INSTANCE.getDateLongSerial());
                longitudeTv.setText(BeidouBoxParams.gpsLongitude);
                latitudeTv.setText(BeidouBoxParams.gpsLatitude);
                altitudeTv.setText(BeidouBoxParams.gpsAltitude + "米");
            }
        }
    };

    protected void initEvent() {
        // The normal_checkbox is not given this listener here, so its toggles reach
        // onCheckedChanged only if it is registered somewhere else.
        satelliteLayerCheckbox.setOnCheckedChangeListener(this);
        topographicLayerCheckbox.setOnCheckedChangeListener(this);

        mapZoomLevelSeekbBar.setOnSeekBarChangeListener(this);

        levelCheckBox3.setOnCheckedChangeListener(this);
        levelCheckBox4.setOnCheckedChangeListener(this);
        levelCheckBox5.setOnCheckedChangeListener(this);
        levelCheckBox6.setOnCheckedChangeListener(this);
        levelCheckBox7.setOnCheckedChangeListener(this);
        levelCheckBox8.setOnCheckedChangeListener(this);
        levelCheckBox9.setOnCheckedChangeListener(this);
        levelCheckBox10.setOnCheckedChangeListener(this);
        levelCheckBox11.setOnCheckedChangeListener(this);
        levelCheckBox12.setOnCheckedChangeListener(this);
        levelCheckBox13.setOnCheckedChangeListener(this);
        levelCheckBox14.setOnCheckedChangeListener(this);
        levelCheckBox15.setOnCheckedChangeListener(this);
        levelCheckBox16.setOnCheckedChangeListener(this);
        levelCheckBox17.setOnCheckedChangeListener(this);
        levelCheckBox18.setOnCheckedChangeListener(this);
        levelCheckBox19.setOnCheckedChangeListener(this);
    }

    protected void initData() {
        initMap();

        tileProjectionList = new ArrayList<>();
        // Adds 17 nulls, for levels 3 to 19, so set(zoom - 3, ...) works on any level without
        // growing the list.
        for(int i = 3 ; i < 20 ; i++) {
            tileProjectionList.add(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the download panel removes the chosen levels from the running totals. In custom
        // mode, unchecking the boxes fires onCheckedChanged for each box that was checked; in
        // seekbar mode, levels 3..seekbBarProgress are subtracted directly.
        if (!isShowMapLayout) {
            title.setText("地图");
            isShowMapLayout = true;
            mapLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            if (isShowCustomLevel) {
                initLevelCheckBox();
            } else {
                for (int i = 3; i <= seekbBarProgress; i++) {
                    getTileListsSize(i, false);
                }
            }
        } else {
            finish();
        }
    }

    //地图
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // Hides the base map's place-name labels.
        aMap.showMapText(false);//隐藏地名文字

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setCompassEnabled(false);//指南针
        uiSettings.setZoomControlsEnabled(false);//地图缩放按钮
        uiSettings.setScaleControlsEnabled(true);//比例尺
        uiSettings.setRotateGesturesEnabled(false);//地图手势旋转
        uiSettings.setMyLocationButtonEnabled(false);

        //把地图移动到某个经纬度和放大层级
        changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude), 10f), null, false);

        //加载瓦片图层
        loadingTileToMap(mapType);

        //高德地图当前位置
        initAmapLocation();
    }

    /**
     * 高德地图当前位置
     */
    private void initAmapLocation() {
        MyLocationStyle mMyLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        mMyLocationStyle.strokeColor(getResources().getColor(R.color.colorPrimaryTransparent50));//设置圆形的边框颜色
        mMyLocationStyle.radiusFillColor(getResources().getColor(R.color.colorPrimaryTransparent50));//设置圆形的填充颜色
        mMyLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(getLayoutInflater().inflate(R.layout.map_marker_current_location_layout, null)));

        // Location display mode 5 as defined by the AMap MyLocationStyle constants.
        mMyLocationStyle.myLocationType(5);

        // Asks for a location update every 2000 ms.
        mMyLocationStyle.interval(2000);//连续定位
        aMap.setMyLocationStyle(mMyLocationStyle);
        aMap.setMyLocationEnabled(true);//高德地图自带定位显示
    }

    /**
     * Calls setChecked(false) on every level box. CompoundButton fires the change listener only
     * when the state really changes, so only boxes that were checked subtract their level from the
     * totals.
     */
    private void initLevelCheckBox() {
        levelCheckBox3.setChecked(false);
        levelCheckBox4.setChecked(false);
        levelCheckBox5.setChecked(false);
        levelCheckBox6.setChecked(false);
        levelCheckBox7.setChecked(false);
        levelCheckBox8.setChecked(false);
        levelCheckBox9.setChecked(false);
        levelCheckBox10.setChecked(false);
        levelCheckBox11.setChecked(false);
        levelCheckBox12.setChecked(false);
        levelCheckBox13.setChecked(false);
        levelCheckBox14.setChecked(false);
        levelCheckBox15.setChecked(false);
        levelCheckBox16.setChecked(false);
        levelCheckBox17.setChecked(false);
        levelCheckBox18.setChecked(false);
        levelCheckBox19.setChecked(false);
    }

    /**
     * 改变地图
     * @param update
     * @param cancelableCallback
     * @param isAnimate
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback cancelableCallback, boolean isAnimate) {
        // Animated moves take 500 ms and can report through the callback; other moves jump at once
        // and ignore the callback.
        if (isAnimate) {
            aMap.animateCamera(update, 500, cancelableCallback);
        } else {
            aMap.moveCamera(update);
        }
    }

    /**
     * 显示切片马赛克地图
     */
    private void loadingTileToMap(MapType mapType) {
        TileOverlayOptions tileOverlayOptions = new TileOverlayOptions();
        // Tiles are 256 by 256 pixels. For each request the provider builds a local path and
        // returns a file URL if that file exists, or otherwise a URL made from the map type's
        // template with x, y and z. The lambda captures the mapType parameter, so an overlay keeps
        // the type it was created with.
        tileOverlayOptions.tileProvider(new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    // Zero-padded level folder: z = 7 gives "L07/" and z = 15 gives "L15/".
                    String levelPath = String.format("L%02d/", z);
                    String tilePath = String.format("%s", FileUtils.TileXYToQuadKey(x, y, z));
                    String urlPath = Constant.TILE_PATH + mapType.getDirName() + "/" + levelPath + tilePath;
                    if (new File(Constant.TILE_PATH + mapType.getDirName() + "/" + levelPath + tilePath).exists()) { //本地存在读取本地
                        return new URL("file://" + urlPath);
                    } else { //本地不存在读取网络
                        // The type's URL template gets x, y and z in that order.
                        String url = String.format(mapType.getUrl(), x, y, z);
                        return new URL(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any failure while building the URL returns null for that tile.
                return null;
            }
        });
        // Disk caching is off, so tiles are not cached on disk; memory caching is on. The very low
        // zIndex keeps this overlay below other overlays on the map.
        tileOverlayOptions.diskCacheEnabled(false)
                .diskCacheDir("/storage/emulated/0/amap/OMCcache")
                .diskCacheSize(1024000)
                .memoryCacheEnabled(true)
                .memCacheSize(1024 * 100)
                .zIndex(-9999.0f);

        // Kept so sendMsg can remove this overlay before adding another one.
        mtileOverlay = aMap.addTileOverlay(tileOverlayOptions);
    }

    /**
     * Builds a quadkey with one digit per level, starting from the highest bit. Each digit is '0',
     * plus 1 if the x bit is set, plus 2 if the y bit is set. Example x = 3, y = 5, level 3: mask
     * 4 sets y only, giving '2'; mask 2 sets x only, giving '1'; mask 1 sets both, giving '3'. The
     * result is "213".
     */
    private String TileXYToQuadKey(int tileX, int tileY, int levelOfDetail) {
        StringBuilder quadKey = new StringBuilder();
        for (int i = levelOfDetail; i > 0; i--) {
            char digit = (char) ((int) '0');
            int mask = 1 << (i - 1);
            if ((tileX & mask) != 0) { //一和x做且运算
                digit++;
            }
            if ((tileY & mask) != 0) {
                digit++;
                digit++;
            }
            quadKey.append(digit);
        }
        return quadKey.toString();
    }

    /**
     * 获取区域切片
     */
    private TileProjection getTileProjectionFromCenterLoaction(int zoom) {
        Projection projection = aMap.getProjection();

        int left = mapView.getLeft();
        int top = mapView.getTop();
        int right = mapView.getRight();
        int bottom = mapView.getBottom();
        // The centre is the view's x offset plus half its width (and the same for y), using
        // integer division of the size.
        int centerX = (int) (mapView.getX() + (right - left) / 2);//屏幕中心坐标x
        int centerY = (int) (mapView.getY() + (bottom - top) / 2);//屏幕中心坐标y
        //将指定屏幕点的坐标转换为对应的经纬度坐标
        LatLng centerLatLng = projection.fromScreenLocation(new Point(centerX, centerY));

        LatLngBounds latLngBounds = projection.getMapBounds(centerLatLng, zoom);
        return projection.fromBoundsToTile(latLngBounds, zoom, 256);
    }

    /**
     * 获取可视区域切片
     */
    private TileProjection getTileProjectionFromRectangle(int zoom) {
        Projection projection = aMap.getProjection();
        LatLngBounds latLngBounds = projection.getVisibleRegion().latLngBounds;

        LatLng southWestLatLng = latLngBounds.southwest;
        LatLng northEastLatLng = latLngBounds.northeast;

        return projection.fromBoundsToTile(new LatLngBounds(southWestLatLng, northEastLatLng), zoom, 256);
    }

    /**
     * 计算指定层级的瓦片数量和大小
     */
    private void getTileListsSize(final int zoom, boolean isCheck) {
        tileExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cast truncates, so a camera zoom of 10.7 counts as level 10.
                int currentMapLevel = (int) aMap.getCameraPosition().zoom;//当前地图等级
                TileProjection tileProjection;
                if (currentMapLevel <= zoom) {
                    tileProjection = getTileProjectionFromRectangle(zoom);
                } else {
                    tileProjection = getTileProjectionFromCenterLoaction(zoom);
                }
                // Counts are inclusive: x from 4 to 7 and y from 2 to 4 give 4 * 3 = 12 tiles.
                long tileCount = (tileProjection.maxX - tileProjection.minX + 1) * (tileProjection.maxY - tileProjection.minY + 1);
                // Estimated size is count * 70 / 1024; 12 tiles give about 0.82. This figure is
                // what KBToMBGBTB formats.
                double tileSize = tileCount * 70d / 1024d; //KB
                if (isCheck) {
                    // The slot index is the level minus 3, so level 19 goes to index 16.
                    tileProjectionList.set(zoom - 3, tileProjection);
                    addTileSize(tileCount, tileSize);
                } else {
                    tileProjectionList.set(zoom - 3, null);
                    reduceTileSize(tileCount, tileSize);
                }
            }
        });
    }

    private void addTileSize(final long tileCount, final double size) {
        // Totals are changed only on the UI thread, so the executor thread never writes them
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTileCount += tileCount;
                totalTileSize += size;
                // The label scales the per-layer totals by the number of checked layers: 12 tiles
                // with two layers shows 24.
                mapSizeTv.setText("瓦片数：" + totalTileCount * selectLayerNumber + "，预计大小：" + StringUtil.KBToMBGBTB(totalTileSize * selectLayerNumber));
            }
        });
    }

    private void reduceTileSize(final long tileCount, final double size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTileCount -= tileCount;
                totalTileSize -= size;
                mapSizeTv.setText("瓦片数：" + totalTileCount * selectLayerNumber + "，预计大小：" + StringUtil.KBToMBGBTB(totalTileSize * selectLayerNumber));
            }
        });
    }

    /**
     * In seekbar mode it returns every level from 3 to the top, so seekbBarProgress = 6 gives
     * "3,4,5,6". In custom mode it joins the checked levels in ascending order with commas and
     * returns "" if none is checked.
     */
    private String getMapLevelString() {
        String mapLevelString = "";
        if (!isShowCustomLevel) {
            mapLevelString = "3";
            for (int i = 4; i <= seekbBarProgress; i++) {
                mapLevelString += "," + i;
            }
        } else {
            if (levelCheckBox3.isChecked()) {
                mapLevelString = "3";
            }
            if (levelCheckBox4.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "4";
                else
                    mapLevelString += ",4";
            }
            if (levelCheckBox5.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "5";
                else
                    mapLevelString += ",5";
            }
            if (levelCheckBox6.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "6";
                else
                    mapLevelString += ",6";
            }
            if (levelCheckBox7.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "7";
                else
                    mapLevelString += ",7";
            }
            if (levelCheckBox8.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "8";
                else
                    mapLevelString += ",8";
            }
            if (levelCheckBox9.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "9";
                else
                    mapLevelString += ",9";
            }
            if (levelCheckBox10.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "10";
                else
                    mapLevelString += ",10";
            }
            if (levelCheckBox11.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "11";
                else
                    mapLevelString += ",11";
            }
            if (levelCheckBox12.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "12";
                else
                    mapLevelString += ",12";
            }
            if (levelCheckBox13.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "13";
                else
                    mapLevelString += ",13";
            }
            if (levelCheckBox14.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "14";
                else
                    mapLevelString += ",14";
            }
            if (levelCheckBox15.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "15";
                else
                    mapLevelString += ",15";
            }
            if (levelCheckBox16.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "16";
                else
                    mapLevelString += ",16";
            }
            if (levelCheckBox17.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "17";
                else
                    mapLevelString += ",17";
            }
            if (levelCheckBox18.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "18";
                else
                    mapLevelString += ",18";
            }
            if (levelCheckBox19.isChecked()) {
                if (mapLevelString.equals(""))
                    mapLevelString = "19";
                else
                    mapLevelString += ",19";
            }
        }
        return mapLevelString;
    }

    /**
     * 标题栏返回事件
     */
    void headLeft() {
        // Does the same panel switch and total rollback as onBackPressed.
        if (!isShowMapLayout) {
            title.setText("地图");
            isShowMapLayout = true;
            mapLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            if (isShowCustomLevel) {
                initLevelCheckBox();
            } else {
                for (int i = 3; i <= seekbBarProgress; i++) {
                    getTileListsSize(i, false);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * 切换地图类型
     */
    void switch_map_layer_img() {
        MapTypeDialog.show(mapTypeDialog);
    }

    /**
     * 锁定当前位置
     */
    void lock_position_img() {
        // Animates to the GlobalParams position and keeps the current zoom.
        changeCamera(CameraUpdateFactory.newLatLng(new LatLng(GlobalParams.gpsLatitude, GlobalParams.gpsLongitude)), null, true);
    }

    /**
     * 离线地图
     */
    void download_btn() {
        // Switches to the download panel. It checks the layer box that matches the shown map, and
        // that setChecked triggers onCheckedChanged, which updates selectLayerNumber.
        title.setText("离线下载");
        isShowMapLayout = false;
        mapLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);

        // Satellite is chosen only when the normal map is not shown and the overlay type's value
        // equals the satellite type's value. Any other overlay type falls through to topographic.
        if (!isNormalMap && MapType.SatelliteMap.getValue() == mapType.getValue()) {//卫星图层
            satelliteLayerCheckbox.setChecked(true);
            topographicLayerCheckbox.setChecked(false);
            normal_checkbox.setChecked(false);
        } else if (isNormalMap) {
            normal_checkbox.setChecked(true);
            topographicLayerCheckbox.setChecked(false);
            satelliteLayerCheckbox.setChecked(false);
        } else {
            topographicLayerCheckbox.setChecked(true);
            satelliteLayerCheckbox.setChecked(false);
            normal_checkbox.setChecked(false);
        }

        // In seekbar mode the range 3..seekbBarProgress is added at once. In custom mode levels
        // are added only as boxes are checked.
        if (!isShowCustomLevel) {
            for (int i = 3; i <= seekbBarProgress; i++) {
                getTileListsSize(i, true);
            }
        }
    }

    /**
     * 缩小地图层级
     */
    void reduce_zoom_level_img() {
        changeCamera(CameraUpdateFactory.zoomOut(), null, true);
    }

    /**
     * 放大地图层级
     */
    void add_zoom_level_img() {
        changeCamera(CameraUpdateFactory.zoomIn(), null, true);
    }

    /**
     * 编辑层级
     */
    void edit_level_img() {

        // Switching to custom mode subtracts the seekbar range, and the level boxes start out
        // unchecked. Switching back unchecks all boxes, which subtracts them through the listener,
        // and then adds the seekbar range again. Either way the totals match the mode that is now
        // active.
        isShowCustomLevel = !isShowCustomLevel;

        if (isShowCustomLevel) {
            for (int i = 3; i <= seekbBarProgress; i++) {
                getTileListsSize(i, false);
            }
        } else {
            initLevelCheckBox();
            for (int i = 3; i <= seekbBarProgress; i++) {
                getTileListsSize(i, true);
            }
        }

        editLevelImg.setImageResource(isShowCustomLevel ? R.drawable.map_return_icon : R.drawable.map_custom_icon);
        mapZoomLevelTv.setText(isShowCustomLevel ? "地图级别：自定义中" : "地图级别：3级~" + seekbBarProgress + "级");
        seekbarLayout.setVisibility(isShowCustomLevel ? View.GONE : View.VISIBLE);
        checkBoxLayout1.setVisibility(isShowCustomLevel ? View.VISIBLE : View.GONE);
        checkBoxLayout2.setVisibility(isShowCustomLevel ? View.VISIBLE : View.GONE);
        checkBoxLayout3.setVisibility(isShowCustomLevel ? View.VISIBLE : View.GONE);
    }

    /**
     * 开始下载
     */
    void start_download_btn() {
        // Checks run in order: at least one level slot filled, then a non-blank name, then at
        // least one layer. The first check that fails shows a message and stops.
        String tilesName = mapNameTv.getText().toString().trim();
        boolean isUnSelectTile = true;
        for (TileProjection p : tileProjectionList) {
            if (p != null) {
                isUnSelectTile = false;
                break;
            }
        }

        if (isUnSelectTile) {
            toast("请至少选择一个地图级别下载");
            return;
        }

        if (TextUtils.isEmpty(tilesName)) {
            toast("请输入地图名称");
            return;
        }

        if (selectLayerNumber == 0) {
            toast("请至少选择一个图层下载");
            return;
        }

        // Database inserts and service starts run on a new thread. finish() is called at the end
        // whether or not a layer was saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For each checked layer: insert a record with the summed per-layer totals, then
                // one range row per non-null slot, linked by the record's id after insert() and
                // with zoom = index + 3, then start DownTileService with the record under the
                // "TileProject" extra.
                if (satelliteLayerCheckbox.isChecked()) {
                    TilesDownloadInfo tilesDownloadInfo = new TilesDownloadInfo();
                    tilesDownloadInfo.setName(tilesName);
                    tilesDownloadInfo.setMapLevels(getMapLevelString());
                    tilesDownloadInfo.setDownloadProgress(0);
                    // Stores the per-layer total (not multiplied by layer count) with two decimals
                    // kept.
                    tilesDownloadInfo.setTileSize(StringUtil.cutTheTail(totalTileSize,2));
                    tilesDownloadInfo.setTileNumber(totalTileCount);
                    tilesDownloadInfo.setTime(DateUtils.INSTANCE.getNowTime());
                    tilesDownloadInfo.setMapType(MapType.SatelliteMap.getStr());
                    tilesDownloadInfo.insert();

                    for (int i = 0; i < tileProjectionList.size(); i++) {
                        TileProjection tileProjection = tileProjectionList.get(i);
                        if (tileProjection != null) {
                            int minX = tileProjection.minX;
                            int maxX = tileProjection.maxX;
                            int minY = tileProjection.minY;
                            int maxY = tileProjection.maxY;
                            TileProject tileProject = new TileProject();
                            tileProject.setTileDownInfoId(tilesDownloadInfo.getId());
                            tileProject.setMinX(minX);
                            tileProject.setMaxX(maxX);
                            tileProject.setMinY(minY);
                            tileProject.setMaxY(maxY);
                            tileProject.setZoom(i + 3);
                            tileProject.setMaptype(MapType.SatelliteMap.getDirName());
                            tileProject.insert();
                        }
                    }

                    Intent intent = new Intent(DownloadTilesActivity.this, DownTileService.class);
                    intent.putExtra("TileProject", tilesDownloadInfo);
                    startService(intent);
                }

                // Same steps as the satellite branch, but using the topographic type's name and
                // folder.
                if (topographicLayerCheckbox.isChecked()) {
                    TilesDownloadInfo tilesDownloadInfo = new TilesDownloadInfo();
                    tilesDownloadInfo.setName(tilesName);
                    tilesDownloadInfo.setMapLevels(getMapLevelString());
                    tilesDownloadInfo.setDownloadProgress(0);
                    tilesDownloadInfo.setTileSize(StringUtil.cutTheTail(totalTileSize,2));
                    tilesDownloadInfo.setTileNumber(totalTileCount);
                    tilesDownloadInfo.setTime(DateUtils.INSTANCE.getNowTime());
                    tilesDownloadInfo.setMapType(MapType.TopographicMap.getStr());
                    tilesDownloadInfo.setDownloadProgress(0);
                    tilesDownloadInfo.insert();

                    for (int i = 0; i < tileProjectionList.size(); i++) {
                        TileProjection tileProjection = tileProjectionList.get(i);
                        if (tileProjection != null) {
                            int minX = tileProjection.minX;
                            int maxX = tileProjection.maxX;
                            int minY = tileProjection.minY;
                            int maxY = tileProjection.maxY;
                            TileProject tileProject = new TileProject();
                            tileProject.setTileDownInfoId(tilesDownloadInfo.getId());
                            tileProject.setMinX(minX);
                            tileProject.setMaxX(maxX);
                            tileProject.setMinY(minY);
                            tileProject.setMaxY(maxY);
                            tileProject.setZoom(i + 3);
                            tileProject.setMaptype(MapType.TopographicMap.getDirName());
                            tileProject.insert();
                        }
                    }

                    Intent intent = new Intent(DownloadTilesActivity.this, DownTileService.class);
                    intent.putExtra("TileProject", tilesDownloadInfo);
                    startService(intent);
                }

                finish();
            }
        }).start();
    }




    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Layer boxes only change selectLayerNumber. Level boxes add or remove their level's tile
        // range.
        switch (buttonView.getId()) {
            case R.id.satellite_layer_checkbox:
                if (isChecked) {
                    selectLayerNumber++;
                } else {
                    selectLayerNumber--;
                }
                break;
            case R.id.topographic_layer_checkbox:
                if (isChecked) {
                    selectLayerNumber++;
                } else {
                    selectLayerNumber--;
                }
                break;
            case R.id.normal_checkbox:
                if (isChecked) {
                    selectLayerNumber++;
                } else {
                    selectLayerNumber--;
                }
                break;
            case R.id.level_check_box_3:
                getTileListsSize(3, isChecked);
                break;
            case R.id.level_check_box_4:
                getTileListsSize(4, isChecked);
                break;
            case R.id.level_check_box_5:
                getTileListsSize(5, isChecked);
                break;
            case R.id.level_check_box_6:
                getTileListsSize(6, isChecked);
                break;
            case R.id.level_check_box_7:
                getTileListsSize(7, isChecked);
                break;
            case R.id.level_check_box_8:
                getTileListsSize(8, isChecked);
                break;
            case R.id.level_check_box_9:
                getTileListsSize(9, isChecked);
                break;
            case R.id.level_check_box_10:
                getTileListsSize(10, isChecked);
                break;
            case R.id.level_check_box_11:
                getTileListsSize(11, isChecked);
                break;
            case R.id.level_check_box_12:
                getTileListsSize(12, isChecked);
                break;
            case R.id.level_check_box_13:
                getTileListsSize(13, isChecked);
                break;
            case R.id.level_check_box_14:
                getTileListsSize(14, isChecked);
                break;
            case R.id.level_check_box_15:
                getTileListsSize(15, isChecked);
                break;
            case R.id.level_check_box_16:
                getTileListsSize(16, isChecked);
                break;
            case R.id.level_check_box_17:
                getTileListsSize(17, isChecked);
                break;
            case R.id.level_check_box_18:
                getTileListsSize(18, isChecked);
                break;
            case R.id.level_check_box_19:
                getTileListsSize(19, isChecked);
                break;
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 means level 3, so the stored value is progress + 3. Moving from 10 to 7
        // subtracts levels 8, 9 and 10; moving from 10 to 12 adds levels 11 and 12. Only the
        // difference is recomputed.
        int zoomLevel = progress + 3;
        if (seekbBarProgress > zoomLevel) {//减少地图级别
            for (int i = zoomLevel + 1; i <= seekbBarProgress; i++) {
                getTileListsSize(i, false);
            }
        } else if (seekbBarProgress < zoomLevel) { //增加地图级别
            for (int i = seekbBarProgress + 1; i <= zoomLevel; i++) {
                getTileListsSize(i, true);
            }
        }
        seekbBarProgress = zoomLevel;
        mapZoomLevelTv.setText("地图级别：3级~" + seekbBarProgress + "级");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops any queued clock messages so nothing updates views after
        // teardown. shutdownNow interrupts pending tile-range jobs before the map is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        tileExecutor.shutdownNow();
        mapView.onDestroy();
        super.onDestroy();
    }

    /**
     * The current overlay is removed first. Type 3 switches the base map to the normal style with
     * no new overlay. Any other code is mapped through MapType.getFromValue and gets a fresh
     * overlay.
     */
    public void sendMsg(int type) {
        if (mtileOverlay != null) {
            mtileOverlay.remove();
        }
        if (type == 3) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            isNormalMap = true;
        } else {
            isNormalMap = false;
            mapType = MapType.getFromValue(type);
            loadingTileToMap(mapType);
        }
    }
}
