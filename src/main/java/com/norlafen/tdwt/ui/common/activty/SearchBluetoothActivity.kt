/*
 * Scans for Bluetooth devices and sorts each named result into two lists: devices whose address
 * matches a saved BDBoxVO row, and unsaved devices whose name contains TD20- or TD30-. init loads
 * the saved rows, builds both RecyclerView adapters, registers the activity as BdReceiveManager's
 * Bluetooth callback, then starts discovery once permissions allow, after which results arrive
 * through onScanningResult. Tapping a device connects over GATT, and onConnectSucceed closes the
 * screen. When a saved device's info screen returns RESULT_OK, the saved rows are reloaded, that
 * device leaves the saved list and discovery runs again.
 */
package com.norlafen.tdwt.ui.common.activty

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.bd.BdReceiveManager
import com.norlafen.tdwt.bd.BdReceiveManager.BlueToothInterface
import com.norlafen.tdwt.ui.common.adapter.BluetoothAdapter
import com.norlafen.tdwt.ui.common.vo.BDBoxVO
import com.gallafen.bdsdk2021.bluetooth.BluetoothManage
import com.raizlabs.android.dbflow.sql.language.SQLite

import java.util.ArrayList
import java.util.Arrays

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.UiThread
import org.androidannotations.annotations.ViewById
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements BlueToothInterface so BdReceiveManager can hand scan results and connection success
 * to this activity.
 */
@EActivity(R.layout.activity_search_bluetooth)
open class SearchBluetoothActivity : BaseActivity(), BlueToothInterface {

    /**
     * 我的蓝牙设备
     */
    @ViewById
    lateinit var myDeviceRv: RecyclerView

    /**
     * 其他蓝牙设备
     */
    @ViewById
    lateinit var otherDeviceRv: RecyclerView

    @ViewById
    lateinit var headLeft: ImageButton

    /**
     * 我的蓝牙
     */
    @ViewById
    lateinit var myDeviceTv: TextView

    @ViewById
    lateinit var title: TextView

    lateinit var myBluetoothAdapter: BluetoothAdapter

    lateinit var otherBluetoothAdapter: BluetoothAdapter

    /**
     * 其他蓝牙设备集合
     */
    private var otherBluetoothDevices: MutableList<BluetoothDevice>? = null

    /**
     * 我的蓝牙设备
     */
    private var myBluetoothDevices: MutableList<BluetoothDevice>? = null
    /**
     * Saved boxes from the database; onScanningResult compares their macAdders with each scanned
     * address and dereferences this with !!, so it has to be loaded before discovery starts.
     */
    private var boxVOList: List<BDBoxVO>? = null
    /**
     * Device whose info screen was opened last, so result() knows which entry to remove.
     */
    private var currentBluetoothDevice: BluetoothDevice? = null
    override fun init() {
        title.text = "蓝牙搜索中"
        myDeviceRv.visibility = View.GONE
        myDeviceTv.visibility = View.GONE
        // Loaded before anything can start discovery, because every scan result is checked against
        // this list.
        boxVOList =
            SQLite.select().from(BDBoxVO::class.java).queryList()
        // Both lists must exist before scan results arrive, since onScanningResult uses them with
        // !!.
        otherBluetoothDevices =
            ArrayList()
        myBluetoothDevices = ArrayList()
        initMsgRegister()
        initMyDeviceData()
        initOtherDeviceData()
        // Registering here routes scan and connect callbacks to this activity, and it happens
        // before discovery is started in the next step.
        BdReceiveManager.getInstance().setBlueToothInterface(this)

        // The permission condition groups as (SCAN and CONNECT granted) or below Android 12;
        // otherwise CONNECT, SCAN and ADVERTISE are requested with code 2 and discovery waits for
        // onRequestPermissionsResult.
        requestBluePermissions()
    }

    /**
     * 请求蓝牙扫描的权限
     */
    private fun requestBluePermissions() {

        // check permission first
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
            || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
        ) {
            // permission granted or not required below Android 12, do Bluetooth stuff
            BluetoothManage.getInstance().startDiscovery()
        } else {
            // permission not granted, request it
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE
                ),
                2
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 2) {
            Log.d(
                SearchBluetoothActivity::class.java.simpleName,
                "onRequestPermissionsResult: ${Arrays.toString(permissions)}"
            )
            // Only the first result is checked, which is BLUETOOTH_CONNECT given the order of the
            // requested array; if it is denied the outcome is only logged and no scan runs.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted, do Bluetooth stuff
                Log.d(
                    SearchBluetoothActivity::class.java.simpleName,
                    "onRequestPermissionsResult: Permission granted"
                )
                BluetoothManage.getInstance().startDiscovery()
            } else {
                Log.d(
                    SearchBluetoothActivity::class.java.simpleName,
                    "onRequestPermissionsResult: Permission not granted"
                )
            }
        }
    }

    /**
     * 更新我的蓝牙适配器
     */
    @UiThread
    open fun initMyDeviceData() {

        // This only hides the saved-device section when its list is null or empty;
        // onScanningResult shows it again when a saved device turns up.
        if (myBluetoothDevices != null) {
            if (myBluetoothDevices!!.size == 0) {
                myDeviceRv.visibility = View.GONE
                myDeviceTv.visibility = View.GONE
            }
        } else {
            myDeviceRv.visibility = View.GONE
            myDeviceTv.visibility = View.GONE
        }
        // The adapter is built once; later calls pass the current list to the adapter's
        // notifyDataSetChanged overload.
        if (!this::myBluetoothAdapter.isInitialized) {

            myBluetoothAdapter = BluetoothAdapter(this, myBluetoothDevices, true)
            myBluetoothAdapter.setHasStableIds(true)
            val manager = GridLayoutManager(this, 1)
            myDeviceRv.layoutManager = manager
            myDeviceRv.adapter = myBluetoothAdapter
            myBluetoothAdapter.setOnItemClickListener(object : BluetoothAdapter.OnItemClickListener {
                override fun onClick(bluetoothDevice: BluetoothDevice) {
                    // A saved device first gets a 2500 ms loading message; the trailing block then
                    // shows a second message and, in a coroutine, waits 2000 ms before
                    // connectGatt. Success comes back through onConnectSucceed.
                    MainApp.getInstance().showLoading("初始化蓝牙中", 2500, false)
                    {
                        MainApp.getInstance().showLoading("正在连接蓝牙" )
                        GlobalScope.launch {
                            delay(2000)
                            BluetoothManage.getInstance().connectGatt(bluetoothDevice)
                        }
                    }

                }

                override fun onInfo(bluetoothDevice: BluetoothDevice) {
                    val myIntent = Intent()
                    myIntent.setClass(this@SearchBluetoothActivity, BluetoothInfoActivity_::class.java)
                    // The info screen receives the address under the key "adders".
                    myIntent.putExtra("adders", bluetoothDevice.address)
                    currentBluetoothDevice = bluetoothDevice
                    startActivityForResult(myIntent, BOX_DEL_INFO)
                }
            })
        } else {
            myBluetoothAdapter.notifyDataSetChanged(myBluetoothDevices)
        }
    }

    /**
     * On RESULT_OK the saved rows are reloaded, so the removed box's address no longer matches.
     * Because a saved device is never put in the other list, the rescan lets onScanningResult add
     * it there if its name contains TD20- or TD30-.
     */
    @OnActivityResult(BOX_DEL_INFO)
    open fun result(resultCode: Int) {
        if (resultCode == Activity.RESULT_OK) {
            toast("已删除,正在重新加载")
            boxVOList = SQLite.select().from(BDBoxVO::class.java).queryList()
            if (currentBluetoothDevice != null) myBluetoothDevices!!.remove(currentBluetoothDevice!!)
            initMyDeviceData()
            BluetoothManage.getInstance().startDiscovery()
        }
    }


    /**
     * 更新其他蓝牙适配器
     */
    @UiThread
    open fun initOtherDeviceData() {
        // Same build-once pattern as initMyDeviceData, passing false where the saved list passes
        // true.
        if (!this::otherBluetoothAdapter.isInitialized) {

            otherBluetoothAdapter = BluetoothAdapter(
                this@SearchBluetoothActivity,
                otherBluetoothDevices,
                false
            )
            otherBluetoothAdapter.setHasStableIds(true)
            val manager = GridLayoutManager(this, 1)
            otherDeviceRv.layoutManager = manager
            otherDeviceRv.adapter = otherBluetoothAdapter
            otherBluetoothAdapter.setOnItemClickListener(object :
                BluetoothAdapter.OnItemClickListener {
                // Unsaved devices connect at once under the activity's own loading indicator,
                // without the delay used for saved devices.
                override fun onClick(bluetoothDevice: BluetoothDevice) {
                    showLoading("连接蓝牙中")
                    BluetoothManage.getInstance().connectGatt(bluetoothDevice)
                }

                override fun onInfo(bluetoothDevice: BluetoothDevice) {}
            })
        } else {
            otherBluetoothAdapter.notifyDataSetChanged(otherBluetoothDevices)
        }
    }

    /**
     * Back button handler; it only closes the screen.
     */
    @Click
    fun headLeft() {
        finish()
    }


    /**
     * 扫描结果里面如果数据库中有对应的Mac地址则加入我的设备集合,否则名称含TD20-或TD30-的加入其他设备集合
     *
     * @param list           设备列表
     * @param bluetoothDevice 设备
     */
    @SuppressLint("MissingPermission")
    override fun onScanningResult(
        list: List<BluetoothDevice?>?,
        bluetoothDevice: BluetoothDevice
    ) {
        // The list parameter is not used; devices without a name are dropped before any matching.
        bluetoothDevice.name ?: return
        var isMy = false
        var i = 0
        // Linear search over the saved boxes; the first address match ends it.
        val boxVOListSize = boxVOList!!.size
        while (i < boxVOListSize) {
            if (bluetoothDevice.address == boxVOList!![i].macAdders) {
                isMy = true
                break
            }
            i++
        }
        // contains relies on BluetoothDevice equality by address, so repeated results for one
        // device are added once. A saved device that is already listed fails this check and then
        // the next one on isMy, so nothing happens.
        if (isMy && !myBluetoothDevices!!.contains(bluetoothDevice)) {
            myDeviceRv.visibility = View.VISIBLE
            myDeviceTv.visibility = View.VISIBLE
            myBluetoothDevices!!.add(bluetoothDevice)
            initMyDeviceData()
            return
        }
        if (!isMy && !otherBluetoothDevices!!.contains(bluetoothDevice)) {
            // For example, an unsaved device whose name contains TD20- is added, while one with
            // neither prefix is skipped.
            if (!bluetoothDevice.name.contains("TD20-") && !bluetoothDevice.name.contains("TD30-")) return
            otherBluetoothDevices!!.add(bluetoothDevice)
            initOtherDeviceData()
        }
    }

    /**
     * 连接成功回调
     *
     * @param bluetoothDevice 连接成功的设备
     */
    override fun onConnectSucceed(bluetoothDevice: BluetoothDevice) {
        // Posted to the UI thread because it touches views and finishes the activity. Both
        // indicators are hidden because the saved path uses the app-wide one and the other path
        // the activity's.
        runOnUiThread {
            hideLoading()
            MainApp.getInstance().hideLoading()
            toast("蓝牙连接成功")
            finish()
        }
    }

    @SuppressLint("MissingPermission")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 2) //要执行的方法
    fun eventBus(bleContent: String) {
        // The subscription is sticky, so a string posted earlier is still delivered. Only
        // "onConnectError" is handled, and it hides just the activity's indicator, not the
        // app-wide one used for saved devices.
        if ("onConnectError" == bleContent) {
            hideLoading()
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        super.onDestroy()
        // On Android 12 and later, stopping discovery needs BLUETOOTH_SCAN, so it is skipped when
        // that permission was not granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            Log.e(SearchBluetoothActivity::class.java.simpleName, "onDestroy: ")
            BluetoothManage.getInstance().stopDiscovery()
        }
    }

    companion object {
        /**
         * Request code that ties the info screen opened in onInfo to result().
         */
        const val BOX_DEL_INFO = 10
    }
}
