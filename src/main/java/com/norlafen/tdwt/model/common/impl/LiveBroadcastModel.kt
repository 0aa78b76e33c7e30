/*
 * Runs each LiveBroadcastInterface request on RxJava's IO scheduler and handles its result on the
 * Android main thread, where a NetObserver posts the data into a field of the
 * LiveBroadcastViewModel passed to that call. The UI reads results from those view model fields,
 * not from return values. The service proxy is created once from RetrofitUtils.retrofit; if that
 * is null, every method quietly does nothing because each chain begins with a safe call. Only the
 * room list and chat list override fail, posting a marker into failureMessage.
 */
package com.norlafen.tdwt.model.common.impl

import com.norlafen.tdwt.model.common.bean.LiveBroadcastInterface
import com.norlafen.tdwt.base.model.NetObserver
import com.norlafen.tdwt.ui.common.vo.gson.ChatResultVo
import com.norlafen.tdwt.ui.common.vo.gson.ChatVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveLocResultVO
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.viewmodel.common.LiveBroadcastViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LiveBroadcastModel {

    /**
     * Marker strings posted into failureMessage or msg so an observer can tell which request
     * produced the value.
     */
    companion object {
        const val PAGE_LIVE_LIST_ERROR = "page_live_list_error"
        const val PAGE_CHAT_ERROR = "page_chat_error"
        const val LIVE_ClOSE = "live_close"
    }


    /**
     * Captured once at construction, so a later change to RetrofitUtils.retrofit does not reach
     * this instance.
     */
    private var liveBroadcastInterface =
        RetrofitUtils.retrofit?.create(LiveBroadcastInterface::class.java)


    fun createRooms(
        liveModel: LiveBroadcastViewModel,
        token: String,
        hashMap: HashMap<String, String>,
        imgPath: String
    ) {
        // getBody turns the file at imgPath into the single image part, sent alongside the query
        // parameters in hashMap.
        liveBroadcastInterface?.createRooms(token, hashMap, getBody("image", imgPath))
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :
                NetObserver<LiveBroadcastResultVO>(liveModel) {
                override fun success(data: LiveBroadcastResultVO) {
                    liveModel.liveBroadcastResultVO.postValue(data)
                }

                override fun successMsg(data: String) {
                    // The server's message is ignored; msg receives this fixed text, whereas
                    // liveClose posts a marker constant into the same field.
                    liveModel.msg.postValue("创建成功")
                }
            })
    }

    fun getRooms(
        liveModel: LiveBroadcastViewModel,
        token: String,
        page: String,
        pageSize: String
    ) {
        liveBroadcastInterface?.getRooms(token, page, pageSize)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :
                NetObserver<LiveBroadcastResultVO>(liveModel) {
                override fun success(data: LiveBroadcastResultVO) {
                    liveModel.liveBroadcastResultVO.postValue(data)
                }

                // Empty, so no text reaches msg from this call.
                override fun successMsg(data: String) {
                }

                override fun fail(code: Int, msg: String?) {
                    // The code and msg are dropped and only the marker is posted, so the UI learns
                    // which list failed but not why.
                    liveModel.failureMessage.postValue(PAGE_LIVE_LIST_ERROR)
                }
            })
    }

    fun getRoomInfo(
        liveModel: LiveBroadcastViewModel,
        url: String,
        token: String,
        id: String
    ) {
        liveBroadcastInterface?.getRoomsInfo(url, token, id)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :
                NetObserver<LiveBroadcastVO>(liveModel) {
                override fun success(data: LiveBroadcastVO) {
                    liveModel.liveBroadcastVO.postValue(data)
                }

                override fun successMsg(data: String) {
                }
            })
    }


    fun sendLiveMsg(
        liveModel: LiveBroadcastViewModel,
        url: String,
        token: String,
        id: String,
        content: String
    ) {
        val map = HashMap<String, String>()
        map["id"] = id
        map["content"] = content

        liveBroadcastInterface?.sendLiveMsg(url, token, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<ChatVO>(liveModel) {
                override fun success(data: ChatVO) {
                    liveModel.chat.postValue(data)
                }

                override fun successMsg(data: String) {

                }
            })
    }


    fun getChatList(
        liveModel: LiveBroadcastViewModel,
        url: String,
        id: String,
        token: String,
        page: String,
        pageSize: String
    ) {
        // The arguments are reordered here: this method takes id before token, while the interface
        // takes token before id, so a change to either list must keep the mapping straight.
        liveBroadcastInterface?.getChatList(url, token, id, page, pageSize)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<ChatResultVo>(liveModel) {
                override fun success(data: ChatResultVo) {
                    liveModel.chatResultVo.postValue(data)
                }

                override fun fail(code: Int, msg: String?) {
                    // As with the room list, the error detail is discarded and only
                    // PAGE_CHAT_ERROR is posted.
                    liveModel.failureMessage.postValue(PAGE_CHAT_ERROR)
                }

                override fun successMsg(data: String) {
                }
            })
    }

    fun liveClose(
        liveModel: LiveBroadcastViewModel,
        url: String,
        id: String,
        token: String
    ) {
        val map = HashMap<String, String>()
        map["id"] = id
        liveBroadcastInterface?.liveClose(url, token, map)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : NetObserver<String>(liveModel) {
                // The String payload is ignored; the close is signalled only through msg.
                override fun success(data: String) {
                }

                override fun successMsg(data: String) {
                    liveModel.msg.postValue(LIVE_ClOSE)
                }

            })
    }

    fun getLiveTrack(
        liveModel: LiveBroadcastViewModel,
        url: String,
        id: String,
        token: String
    ) {
        // The result lands in liveLocResultVO; with no fail override, errors follow NetObserver's
        // own handling.
        liveBroadcastInterface?.getLiveTrack(url, token, id)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object :
                NetObserver<LiveLocResultVO>(liveModel) {
                override fun success(data: LiveLocResultVO) {
                    liveModel.liveLocResultVO.postValue(data)
                }

                override fun successMsg(data: String) {

                }
            })
    }


    private fun getBody(key: String, path: String): MultipartBody.Part {
        // Each upload is named with the current timestamp string plus .jpg, so the server never
        // sees the local file name.
        val fileName = DateUtils.getTimeStamp() + ".jpg"
        val file = File(path)
        // The part is always labelled image/jpeg whatever the file holds; that string parses, so
        // the media type is never null, and OkHttp reads the file when it writes the body rather
        // than here.
        val requestFile = RequestBody.create("image/jpeg".toMediaTypeOrNull(), file)
        return MultipartBody.Part.createFormData(key, fileName, requestFile)
    }

}
