/*
 * Exposes live broadcast data to the UI through LiveData streams and forwards room requests to a
 * LiveBroadcastModel, passing itself and the token along. init must run first, because it reads
 * the saved token and creates the model, and both are lateinit, so any request before init throws.
 * Each request sets whether the loading dialog shows, and calls for a single room build their path
 * from the room id.
 */
package com.norlafen.tdwt.viewmodel.common

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.model.common.impl.LiveBroadcastModel
import com.norlafen.tdwt.ui.common.vo.gson.ChatResultVo
import com.norlafen.tdwt.ui.common.vo.gson.ChatVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastResultVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveBroadcastVO
import com.norlafen.tdwt.ui.common.vo.gson.LiveLocResultVO

class LiveBroadcastViewModel : CommonViewModel() {
    lateinit var token:String
    var liveBroadcastResultVO:MutableLiveData<LiveBroadcastResultVO> = MutableLiveData<LiveBroadcastResultVO> ()
    var msg:MutableLiveData<String> = MutableLiveData()
    var liveBroadcastVO:MutableLiveData<LiveBroadcastVO> = MutableLiveData()
    var chat:MutableLiveData<ChatVO> = MutableLiveData()
    var chatResultVo:MutableLiveData<ChatResultVo> = MutableLiveData()
    var liveLocResultVO:MutableLiveData<LiveLocResultVO> = MutableLiveData()


    lateinit var liveBroadcastModel: LiveBroadcastModel

    fun getSuccess(): MutableLiveData<LiveBroadcastResultVO> {
        return liveBroadcastResultVO
    }

    fun success(): MutableLiveData<String> {
        return msg
    }

    fun getLiveInfo(): MutableLiveData<LiveBroadcastVO> {
        return liveBroadcastVO
    }

    fun getChatVO():MutableLiveData<ChatVO>{
        return chat
    }

    fun getChatListVO():MutableLiveData<ChatResultVo>{
        return chatResultVo
    }

    fun getLiveLoc():MutableLiveData<LiveLocResultVO>{
        return liveLocResultVO
    }




    override fun init(context: Context) {
        super.init(context)
        // The token is read once here, so a token saved after init is not seen by later requests
        // until init runs again.
        token="${SharePreManager.getAttribute(Constant.TOKEN)}"
        liveBroadcastModel= LiveBroadcastModel()
    }
    //获取列表
    fun getRooms(page:Int,pageSize:Int,isShowLoading:Boolean){
        // Only the list call lets the caller choose. Creation and details always show the dialog,
        // while the chat, close and track calls never do.
        setIsShowDialog(isShowLoading)
        // Paging values are sent as strings; for example, page 2 and pageSize 20 become "2" and
        // "20".
        liveBroadcastModel.getRooms(this,token,page.toString(),pageSize.toString())
    }
    //创建直播
    fun crateRooms(hashMap: HashMap<String,String>,imgPath:String){
        setIsShowDialog(true)
        liveBroadcastModel.createRooms(this,token,hashMap,imgPath)
    }
    //详情
    fun getRoomInfo(id:String){
        setIsShowDialog(true)
        // For id 42 the path is /api/monitor/live-broadcast/room/42, and the id is also passed
        // separately.
        val url="/api/monitor/live-broadcast/room/${id}"
        liveBroadcastModel.getRoomInfo(this,url,token,id)
    }
    //发表评论
    fun sendLiveMsg(id:String,content:String){
        setIsShowDialog(false)
        val url="/api/monitor/live-broadcast/room/${id}/chat"
        liveBroadcastModel.sendLiveMsg(this,url,token,id,content)
    }
    //直播评论
    fun getChatList(id:String,page:String,pageSize:String){
        setIsShowDialog(false)
        val url="/api/monitor/live-broadcast/room/${id}/chat-list"
        // Unlike sendLiveMsg and getRoomInfo, this call and the close and track calls pass the id
        // before the token.
        liveBroadcastModel.getChatList(this,url,id,token,page,pageSize)
    }
    //关闭直播
    fun liveClose(id:String){
        setIsShowDialog(false)
        val url="/api/monitor/live-broadcast/room/${id}/close"
        liveBroadcastModel.liveClose(this,url,id,token)
    }
    //直播定位获取
    fun getLiveTrack(id:String){
        setIsShowDialog(false)
        val url="/api/monitor/live-broadcast/room/${id}/track"
        liveBroadcastModel.getLiveTrack(this,url,id,token)
    }

}
