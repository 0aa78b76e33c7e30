/*
 * Declares the Retrofit endpoints for live broadcast rooms: creating a room with a cover image
 * upload, paging the room list, and, for one room, reading details, sending and paging chat
 * messages, closing it and reading its track. Every call carries the caller's token in the
 * Authorization header and returns an RxJava Observable of a Bean wrapper, which
 * LiveBroadcastModel subscribes to. Only room creation and the room list use fixed paths; the
 * others take their target through @Url, so the caller chooses the endpoint.
 */
package com.norlafen.tdwt.model.common.bean

import com.norlafen.tdwt.ui.common.vo.gson.Bean
import com.norlafen.tdwt.ui.common.vo.gson.ChatResultVo
import com.norlafen.tdwt.ui.common.vo.gson.ChatVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveLocResultVO

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface LiveBroadcastInterface {

    /**
     * 创建直播
     * 需要上传图片
     */
    @POST("/api/monitor/live-broadcast/room")
    @Multipart
    fun createRooms(
        @Header("Authorization") token: String,
        @QueryMap params: HashMap<String, String>,
        @Part image: MultipartBody.Part
    ): Observable<Bean<LiveBroadcastResultVO>>

    /**
     * 分页查询直播列表
     */
    @GET("/api/monitor/live-broadcast/rooms")
    fun getRooms(
        @Header("Authorization") token: String,
        @Query("page") page: String,
        @Query("pageSize") pageSize: String
    ): Observable<Bean<LiveBroadcastResultVO>>

    /**
     * 查询单个直播房间详情
     */
    @GET
    fun getRoomsInfo(
        @Url url: String,
        @Header("Authorization") token: String,
        @Query("id") id: String
    ): Observable<Bean<LiveBroadcastVO>>

    /**
     * 发送直播实时信息
     */
    @POST
    fun sendLiveMsg(
        @Url url: String,
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<ChatVO>>

    /**
     * 查询直播消息
     */
    @GET
    fun getChatList(
        @Url url: String,
        @Header("Authorization") token: String,
        @Query("id") id: String,
        @Query("page") page: String,
        @Query("pageSize") pageSize: String
    ): Observable<Bean<ChatResultVo>>

    /**
     * 关闭直播
     */
    @PUT
    fun liveClose(
        @Url url: String,
        @Header("Authorization") token: String,
        @Body hashMap: HashMap<String, String>
    ): Observable<Bean<String>>


    /**
     * 查询直播光迹
     */
    @GET
    fun getLiveTrack(
        @Url url: String,
        @Header("Authorization") token: String,
        @Query("id") id: String
    ): Observable<Bean<LiveLocResultVO>>


}
