/*
 * Shows a paged, pull-to-refresh list of live broadcast rooms and lets the user open, close or
 * create a room. init asks the view model for page one, and the results come back through LiveData
 * observers into selectLiveSuccess. That method merges the items into liveList, swaps in cached
 * cover paths or starts downloads, then rebinds the adapter. pageNo and isRefresh are shared by
 * the load-more listener, the observers and closeRefresh, so a failed page request steps pageNo
 * back. Results from the opened room and from room creation come back through the two
 * @OnActivityResult methods.
 */
package com.norlafen.tdwt.ui.common.activty

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.ImageButton
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.BaseActivity
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.base.refresh.CustomRefreshFooter
import com.norlafen.tdwt.ui.common.adapter.LiveBroadcastListAdapter
import com.norlafen.tdwt.ui.common.dialog.CustomDialog
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.viewmodel.common.LiveBroadcastViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import java.io.Serializable
import okhttp3.Call
import okhttp3.Request
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.OnActivityResult
import org.androidannotations.annotations.ViewById

@SuppressLint("CheckResult")
@EActivity(R.layout.activity_live_broadcast_list)
open class LiveBroadcastListActivity : BaseActivity(), LiveBroadcastListAdapter.OnItemClickListener {

    @ViewById
    lateinit var headLeft: ImageButton

    @ViewById
    lateinit var crateRoomImg: ImageView

    @ViewById
    lateinit var smartRefreshLayout: SmartRefreshLayout

    @ViewById
    lateinit var liveListRV: RecyclerView

    lateinit var liveBroadcastListAdapter: LiveBroadcastListAdapter

    private lateinit var liveMode: LiveBroadcastViewModel

    /**
     * Single backing list handed to the adapter; it is cleared when a refreshed page arrives and
     * appended to on load-more.
     */
    private val liveList = ArrayList<LiveBroadcastVO>()

    /**
     * True for the first load and pull-to-refresh, false for load-more; decides whether liveList
     * is cleared and which animation closeRefresh finishes.
     */
    private var isRefresh = true

    private val pageSize = 10
    private var pageNo = 1

    private var token = ""

    /**
     * Last room opened from the list, kept so onRefresh can write it back when
     * LocationLiveActivity_ returns.
     */
    private var live: LiveBroadcastVO?= null

    override fun init() {
        // The view model must be initialised and observed before getRooms, or the first page
        // result would arrive with no observer attached.
        liveMode = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            LiveBroadcastViewModel::class.java
        )
        liveMode.init(this)
        initViewModel()
        initSmartRefreshLayout()
        liveMode.getRooms(pageNo, pageSize, true)
        // Only downloadTiles uses the token, as a request header; it falls back to an empty string
        // when nothing is stored.
        token = SharePreManager.getAttribute(Constant.TOKEN) ?: ""
    }

    @Click
    fun headLeft(){
        finish()
    }

    @Click
    fun crateRoomImg(){
        val intent = Intent()
        intent.setClass(this,CreateRoomActivity_::class.java)
        // The result is routed to createRoom by the matching CREATE_CODE.
        startActivityForResult(intent,CreateRoomActivity.CREATE_CODE)
    }

    fun initViewModel() {
        // "live_close" reports that a room was closed from onLong, so the list is rebound and
        // reloaded from page one; any other message is shown as-is.
        liveMode.success().observe(this, Observer<String>{ s: String? ->
            if ("live_close" == s) {
                toast("直播间已关闭")
                initAdapter()
                onRefreshData()
            }else{
                toast(s!!)
            }
        })
        liveMode.getSuccess().observe(this, Observer<LiveBroadcastResultVO> { liveBroadcastResultVO: LiveBroadcastResultVO? ->
            selectLiveSuccess(
                liveBroadcastResultVO
            )
        })
        liveMode.getLiveInfo().observe(this,  Observer<LiveBroadcastVO>{ liveBroadcastVO: LiveBroadcastVO?->
            val liveBroadcast = Intent()
            liveBroadcast.putExtra("live", liveBroadcastVO as Serializable?)
            liveBroadcast.setClass(this@LiveBroadcastListActivity, LocationLiveActivity_::class.java)
            // Request code onRefresh (5) routes the result to the onRefresh method below.
            startActivityForResult(liveBroadcast, onRefresh)
            live = liveBroadcastVO
        })
        liveMode.failure().observe(this,Observer<String> { string ->
            if ("page_live_list_error" == string) {
                toast("获取更多直播信息失败!")
                pageNo--
                closeRefresh()
            } else {
                if (!TextUtils.isEmpty(string)) {
                    toast(string!!)
                }
            }
        })
    }

    @OnActivityResult(onRefresh)
    fun onRefresh(resultCode: Int?) {
        if (null != live) {
            // Only the first entry is compared; when it matches, the returned room replaces it but
            // keeps the list's image value, which holds the locally cached cover path.
            if (liveList[0].id == live!!.id){
                live!!.image=liveList[0].image
                liveList[0] = live!!
                initAdapter()
            }
        }
    }

    private fun initSmartRefreshLayout() {
        smartRefreshLayout.setRefreshFooter(CustomRefreshFooter(this, "加载中…"))
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true) //是否在加载完成时滚动列表显示新的内容
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true)
        smartRefreshLayout.setOnRefreshLoadmoreListener(object : OnRefreshLoadmoreListener {
            override fun onLoadmore(refreshlayout: RefreshLayout) {
                // Load-more raises pageNo before the request, for example from 2 to 3.
                isRefresh = false
                pageNo++
                liveMode.getRooms(pageNo, pageSize, isRefresh)
            }

            override fun onRefresh(refreshlayout: RefreshLayout) {
                onRefreshData()
            }
        })
    }

    fun onRefreshData() {
        isRefresh = true
        pageNo = 1
        // Restarts at page one and turns load-more back on, since selectLiveSuccess may have
        // switched it off on the last page.
        liveMode.getRooms(pageNo, pageSize, false)
        smartRefreshLayout.setEnableLoadmore(true)
    }

    fun closeRefresh() {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(true)
        } else {
            smartRefreshLayout.finishLoadmore(true)
        }
    }

    /**
     * Same rollback as the failure observer: undo the page increment, then stop the spinner.
     */
    fun requestFailed(failedStr: String) {
        toast(failedStr)
        pageNo--
        closeRefresh()
    }

    fun selectLiveSuccess(liveBroadcastResultVO: LiveBroadcastResultVO?) {
        if (liveBroadcastResultVO != null) {
            // With totalPage 3, reaching pageNo 3 switches load-more off.
            if (pageNo >= liveBroadcastResultVO.totalPage) {
                smartRefreshLayout.setEnableLoadmore(false)
            }
            if (isRefresh) {
                liveList.clear()
            }
            if (!liveBroadcastResultVO.items.isEmpty()) {
                val liveVOList = liveBroadcastResultVO.items
                for (liveVo in liveVOList) {
                    //使用SP保存视频封面路径,当SP不存在这个图片或者这个图片下载失败去资源路径下载
                    val image = SharePreManager.getAttribute(liveVo.image)
                    // The preferences map an image id to a local file path; the cover is
                    // downloaded when there is no entry, the entry is empty or the file is gone.
                    if (image == null || image == "" || !File(image).exists()) {
                        val destFileDir = FileUtil.getLiveListPicFile()
                        // The file is saved as the id plus ".jpg"; until the download finishes,
                        // the item keeps the raw id as its image.
                        downloadTiles(destFileDir, liveVo.image + ".jpg", liveVo.image, liveVo)
                    } else {
                        liveVo.image = image
                    }
                }
                // Items are added at once even while downloads are pending; onResponse later
                // changes the same objects and rebinds.
                liveList.addAll(liveVOList)
            } else {
                // An empty load-more page just closes the footer; only an empty refresh shows the
                // no-data toast.
                if (isRefresh) {
                    toast("暂无数据")
                    smartRefreshLayout.setEnableLoadmore(false)
                }
            }
            initAdapter()
            closeRefresh()
        }
    }

    fun initAdapter() {
        // The adapter is built once; later calls pass liveList to its notifyDataSetChanged
        // overload.
        if (!this::liveBroadcastListAdapter.isInitialized) {
            liveBroadcastListAdapter =
                LiveBroadcastListAdapter(this, liveList)
            liveBroadcastListAdapter.setHasStableIds(true)
            val layoutManager = GridLayoutManager(this, 1)
            liveListRV.layoutManager = layoutManager
            liveListRV.adapter = liveBroadcastListAdapter
            liveBroadcastListAdapter.onItemClickListener = this
        } else {
            liveBroadcastListAdapter.notifyDataSetChanged(liveList)
        }
    }

    private fun downloadTiles(destFileDir: String, fileName: String, fileId: String, liveVo: LiveBroadcastVO) {
        // This combined path is what gets cached and shown after a successful download.
        val filePath = destFileDir + fileName
        OkHttpUtils.get()
            .addHeader("token", token)
            .url(RetrofitUtils.baseUrl + "/api/monitor/files/" + fileId)
            .build()
            .execute(object : FileCallBack(destFileDir, fileName) {
                override fun onBefore(
                    request: Request,
                    id: Int
                ) {
                    super.onBefore(request, id)
                }

                override fun onAfter(id: Int) {
                    super.onAfter(id)
                }

                override fun onError(
                    call: Call,
                    e: Exception,
                    i: Int
                ) {
                    // Errors are only logged; the item keeps its id, so the next list load tries
                    // the download again.
                    Log.e("InfoMessage", "/api/monitor/files/-----$e")
                }

                override fun onResponse(
                    file: File,
                    i: Int
                ) {
                    // Caching id to path lets later pages reuse the file without downloading it
                    // again.
                    SharePreManager.addAttribute(fileId, filePath)
                    liveVo.image = filePath
                    initAdapter()
                }
            })
    }

    override fun onClick(liveBroadcastVO: LiveBroadcastVO) {
        // Only the id is sent; the getLiveInfo observer opens the room screen when the details
        // arrive.
        liveMode.getRoomInfo(liveBroadcastVO.id)
    }

    override fun onLong(liveBroadcastVO: LiveBroadcastVO) {
        CustomDialog(this, "是否关闭直播？", 2, object : CustomDialog.OnCloseListener {
            override fun onOk(dialog: android.app.Dialog, content: String, view: android.view.View) {
                // The close result comes back through the success observer as "live_close", which
                // reloads the list.
                liveMode.liveClose(liveBroadcastVO.id)
                dialog.dismiss()
            }
        }).show()
    }

    @OnActivityResult(CreateRoomActivity.CREATE_CODE)
    fun createRoom(resultCode: Int,data: Intent?){
        // Only a successful creation reloads the list from page one.
        if (resultCode == Activity.RESULT_OK){
            onRefreshData()
        }
    }

    companion object {
        const val onRefresh = 5
    }
}
