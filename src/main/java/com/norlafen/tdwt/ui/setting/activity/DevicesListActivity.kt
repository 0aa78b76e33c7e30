/*
 * Lists the user's bound devices as address strings and lets the user unbind one or go to the bind
 * screen. init wires the RecyclerView to a DevicesAdapter over mDevicesList, routes delete-button
 * taps to unBindDevices, then initialises LoginViewModel and its observers. onResume asks for the
 * list every time the screen shows, but only when logged in, online and holding a token. An unbind
 * stores the tapped row in index, and the success observer removes that row.
 */
package com.norlafen.tdwt.ui.setting.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.viewmodel.common.LoginViewModel

import org.androidannotations.annotations.Click

open class DevicesListActivity : BaseActivity() {
    lateinit var adapter: DevicesAdapter
    lateinit var recyclerview: RecyclerView
    private lateinit var loginViewModel: LoginViewModel
    /**
     * -1 means no row has been picked for unbinding. The success observer acts only when this is 0
     * or more.
     */
    var index = -1
    private val TAG = "DevicesListActivity"
    var mDevicesList: MutableList<String> = ArrayList()

    //初始化列表控件
    override fun init() {
        loginViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            LoginViewModel::class.java
        )
        val linearLayoutManager = LinearLayoutManager(this@DevicesListActivity)
        recyclerview!!.layoutManager = linearLayoutManager
        adapter = DevicesAdapter(mDevicesList)
        val view: View =
            layoutInflater.inflate(R.layout.view_data_empty, recyclerview!!.parent as ViewGroup, false)
        adapter.emptyView = view
        // The empty-data view is attached to the adapter, but its display is turned off.
        adapter.isUseEmpty(false)
        recyclerview!!.adapter = adapter
        //子Item点击事件
        adapter!!.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                R.id.del_button -> {
                    LogUtils.d(TAG, "init: 删除")
                    // The row is recorded before the dialog opens so the later success callback
                    // knows which item to remove; tapping the third row stores 2.
                    index = i
                    var addr = adapter!!.data[i]
                    // Adapter data holds strings, so the cast matches what DevicesAdapter is
                    // given.
                    unBindDevices(addr as String)
                }
            }
        }
        loginViewModel.init(this@DevicesListActivity)
        initViewModel()
    }

    //初始化接口回调监听
    private fun initViewModel() {
        loginViewModel.getDevicesListSuccess().observe(this, Observer { data ->
            if (data != null) {
                LogUtils.d(TAG, "initViewModel: 加载成功" + data.size)
                mDevicesList.clear()
                adapter.setNewData(data)
            }
        })
        loginViewModel.success().observe(this, Observer { data ->
            if (data != null) {
                LogUtils.d(TAG, "initViewModel: 删除成功")
                // Guards against a success result arriving before any row was chosen.
                if (index >= 0) {
                    toast("解绑成功")
                    adapter.remove(index)
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    //返回
    @Click
    fun headLeft() {
        finish()
    }

    //右边点击跳转添加设备
    @Click
    fun titleRight() {
        // Request code 10; the list is refreshed by onResume when this screen returns.
        startActivityForResult(Intent(this@DevicesListActivity, BindBdNumberActivity_::class.java), 10)
    }

    //获取设备列表
    fun getDevicesList() {
        // Without login, network or a stored token the request is silently skipped and the current
        // list stays as it is.
        if (isLogin() && AppUtil.isHaveNetwork()) {
            var token = SharePreManager.getAttribute(Constant.TOKEN)
            if (token != null) {
                loginViewModel.getDevicesList(token)
            }
        }
    }

    //解绑设备
    fun unBindDevices(addr: String) {
        CustomDialog(this@DevicesListActivity, "是否解绑 '$addr '", 2, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: Dialog, text: String, value: View) {
                if (isLogin() && AppUtil.isHaveNetwork()) {
                    var token = SharePreManager.getAttribute(Constant.TOKEN)
                    if (token != null) {
                        loginViewModel.unbindDevice(token, addr!!)
                    }
                }
                // The dialog closes whether or not the unbind request was sent.
                dialog!!.dismiss()
            }
        }).show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first start and the return from the bind screen, so
        // the list reloads each time.
        getDevicesList()
    }

    class DevicesAdapter(data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_devices_list, data) {
        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.textName, item)
            // Registers del_button so its taps reach the item-child listener set in init.
            helper.addOnClickListener(R.id.del_button)
        }
    }
}
