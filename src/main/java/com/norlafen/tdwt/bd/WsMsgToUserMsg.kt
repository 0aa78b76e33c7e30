/*
 * Parses incoming JSON message strings and turns chat entries into stored UserMessageVO records.
 * convert reads the numeric "type" and the "content" object and dispatches on the type. Chat
 * messages branch again on chatInfo.chatType.name into the text, image, voice, alarm and OK
 * handlers. Text messages are stored and posted at once, image and voice messages only after their
 * file download succeeds, and alarm and OK messages after a static map download finishes or fails.
 * Each stored message is also passed to BoxContact.cacheFromBoxId and posted on the default
 * EventBus, while live chat entries are only parsed with Gson and posted.
 */
package com.norlafen.tdwt.bd

import android.util.Log
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.DeviceTrackVO
import com.norlafen.tdwt.ui.common.vo.SosInfo
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.ui.common.vo.web.BulletScreenResultVo
import com.norlafen.tdwt.util.BDToGPS
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.RetrofitUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import okhttp3.Call
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no state; each convert call works on its own message, and image, voice, alarm and OK
 * messages are saved later in download callbacks, so convert returns before they reach the
 * database.
 */
class WsMsgToUserMsg {

    /**
     * Any exception, such as malformed JSON or a missing key, is caught and only printed, so a bad
     * message is dropped. "content" is read as an object before the type is checked, so even a
     * type with no branch, such as HEARTBEAT (1), needs it; types with no branch then do nothing.
     */
    fun convert(msg: String) {
        try {
            val rootJson = JSONObject(msg)
            val content = rootJson.getJSONObject("content")
            when (rootJson.getInt("type")) {
                ERROR_MSG -> error(content)    //错误
                LOGIN_SUCCESS -> {
                    loginSuccess(content)
                }
                MSG -> onMsg(content)
                MSG_IMG_UPDATE -> {
                    imgMsg(content)
                }
                MSG_LIVE_CHAT -> onLiveMsg(content)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The content object is serialized again and mapped by Gson onto BulletScreenResultVo; JSON
     * fields the class lacks are ignored, and class fields absent from the JSON are left unset.
     */
    private fun onLiveMsg(liveChat: JSONObject) {
        val liveJson = liveChat.toString()
        val bulletScreenResultVo = Gson().fromJson(liveJson, BulletScreenResultVo::class.java)
        EventBus.getDefault().post(bulletScreenResultVo)
    }


    /**
     * Only logs the "msg" field; if it is missing, the JSONException propagates to convert, which
     * catches it.
     */
    @Throws(JSONException::class)
    private fun error(json: JSONObject) {
        Log.e("errMSg", json.getString("msg"))

    }

    /**
     * chatType is an object whose "name" string selects the handler by exact match, so a name such
     * as "text" in lower case falls through and the message is ignored.
     */
    @Throws(JSONException::class)
    private fun onMsg(msg: JSONObject) {
        val chatInfo = msg.getJSONObject("chatInfo")
        val chatType = chatInfo.getJSONObject("chatType")
        when (chatType.getString("name")) {
            MSG_TEXT -> loadTextMsg(chatInfo)
            MSG_IMG -> loadImgMsg(chatInfo)
            MSG_VOICE -> {
                loadVoiceMsg(chatInfo)
            }
            MSG_SOS -> {
                loadSOSMsg(chatInfo)
            }
            MSG_OK -> {
                loadOkMsg(chatInfo)
            }
        }

    }

    /**
     * An absent or null voiceInfo drops the message. content is set to the path where the download
     * will be written, named from DateUtils.getDateSerial(); ioType 7 and msgType 1 set it apart
     * from text (6, 0) and image (8, 2) messages.
     */
    @Throws(JSONException::class)
    private fun loadVoiceMsg(chatInfo: JSONObject) {
        if (!chatInfo.isNull("voiceInfo")) {
            val voiceInfo = chatInfo.getJSONObject("voiceInfo")
            val fileId = voiceInfo.getString("fileId")
            val sec = voiceInfo.getInt("sec")
            val filename = "voice_" + DateUtils.getDateSerial() + ".PCM"
            val path = FileUtil.getReceiveVoiceFile()
            val vo = UserMessageVO()
            vo.receiverNumber = chatInfo.getString("fromAccount")
            vo.sendTime = chatInfo.getString("chatTimeStr")
            vo.content  = path + filename
            vo.ioType = 7
            vo.sendNumber = BeidouBoxParams.userCardNumber
            vo.read = false
            vo.msgType = 1
            vo.seconds = sec
            // Nothing is saved here: the record is saved only in the download's success callback,
            // so a failed download loses the message.
            downloadTiles(path, filename, fileId, vo)

        }
    }

    /**
     * loc: 位置信息，消息附带位置时才有；优先取 wgs84Lng/wgs84Lat，否则取 lng(经度)/lat(纬度)
     */
    @Throws(JSONException::class)
    private fun loadTextMsg(chatInfo: JSONObject) {
        // Text messages need no download, so this is the only handler that saves and posts
        // directly.
        val vo = UserMessageVO()
        vo.sendTime = chatInfo.getString("chatTimeStr")
        vo.content = chatInfo.getString("content")
        vo.receiverNumber = chatInfo.getString("fromAccount")
        vo.ioType = 6 //收到的消息
        // receiverNumber takes the sender's fromAccount and sendNumber takes
        // BeidouBoxParams.userCardNumber; every chat handler here uses this same mapping.
        vo.sendNumber = BeidouBoxParams.userCardNumber
        vo.read = false
        vo.msgType = 0
        if (!chatInfo.isNull("loc")) {
            Log.e("loc", "null")
            val loc = chatInfo.getJSONObject("loc")
            // Both WGS84 fields must be non-null to be used; otherwise lng and lat are read and
            // must both exist, or getString throws. Example: loc
            // {"wgs84Lng":"116.3","lng":"116.3","lat":"39.9"} stores 116.3 and 39.9 from lng and
            // lat.
            if (!loc.isNull("wgs84Lng") && !loc.isNull("wgs84Lat")) {
                vo.longitude = loc.getString("wgs84Lng")
                vo.latitude = loc.getString("wgs84Lat")
            } else {
                vo.longitude = loc.getString("lng")
                vo.latitude = loc.getString("lat")
            }
            // The track is written with code 1 before the message row is inserted; alarm and OK
            // messages instead pass codes 2 and 3 to insertTrack from the map callback.
            DeviceTrackVO.insertTrack(1, vo)
        }

        vo.account = Constant.token_value
        // insert runs before the cache update and the EventBus post, so subscribers receive a
        // record that is already in the database.
        vo.insert()
        BoxContact.cacheFromBoxId(vo.receiverNumber, vo.msgType, vo.content,
                vo.longitude, vo.latitude, false)
        EventBus.getDefault().post(vo)
    }

    /**
     * Parsed like a text message but with ioType 10. cacheFromBoxId is called here and again in
     * the map callback, so the contact cache receives this message twice.
     */
    @Throws(JSONException::class)
    private fun loadOkMsg(chatInfo: JSONObject) {
        val vo = UserMessageVO()
        vo.sendTime = chatInfo.getString("chatTimeStr")
        vo.content = chatInfo.getString("content")
        vo.receiverNumber = chatInfo.getString("fromAccount")
        vo.ioType = 10 //收到的消息
        vo.sendNumber = BeidouBoxParams.userCardNumber
        vo.read = false
        vo.msgType = 0
        if (!chatInfo.isNull("loc")) {
            Log.e("loc", "null")
            val loc = chatInfo.getJSONObject("loc")
            if (!loc.isNull("wgs84Lng") && !loc.isNull("wgs84Lat")) {
                vo.longitude = loc.getString("wgs84Lng")
                vo.latitude = loc.getString("wgs84Lat")
            } else {
                vo.longitude = loc.getString("lng")
                vo.latitude = loc.getString("lat")
            }
        }
        BoxContact.cacheFromBoxId(vo.receiverNumber, vo.msgType, vo.content,
                vo.longitude, vo.latitude, false)
        val path = FileUtil.getMapPicFile()
        // Saving waits for the map request; with sosOrLoc 3, either callback inserts the message,
        // and only success adds mapPicUrl and a track entry.
        downloadTiles(path, vo, 3)
    }

    /**
     * No "content" field is read; content is built from alarmInfo and stays unset when alarmInfo
     * is null.
     */
    @Throws(JSONException::class)
    private fun loadSOSMsg(chatInfo: JSONObject) {
        val vo = UserMessageVO()
        vo.sendTime = chatInfo.getString("chatTimeStr")
        vo.receiverNumber = chatInfo.getString("fromAccount")
        vo.ioType = 9 //收到的消息
        vo.sendNumber = BeidouBoxParams.userCardNumber
        vo.read = false
        vo.msgType = 0
        if (!chatInfo.isNull("loc")) {
            Log.e("loc", "null")
            val loc = chatInfo.getJSONObject("loc")
            if (!loc.isNull("wgs84Lng") && !loc.isNull("wgs84Lat")) {
                vo.longitude = loc.getString("wgs84Lng")
                vo.latitude = loc.getString("wgs84Lat")
            } else {
                vo.longitude = loc.getString("lng")
                vo.latitude = loc.getString("lat")
            }
        }
        if (!chatInfo.isNull("alarmInfo")) {
            val alarmInfo = chatInfo.getJSONObject("alarmInfo")
            // statusType and healthType are objects whose "value" strings go into the text, and
            // num is read as a string. Example: values "A" and "B" with num "2" give "紧急情况:A,
            // 身体情况:B, 待援人数:2, 备注:无".
            val statusType = alarmInfo.getJSONObject("statusType")
            val status = statusType.getString("value")
            val num = alarmInfo.getString("num")
            val healthType = alarmInfo.getJSONObject("healthType")
            val health = healthType.getString("value")
            val sb = StringBuffer()
            sb.append("紧急情况:").append(status).append(", 身体情况:").append(health).append(", 待援人数:").append(num).append(", 备注:无")
            vo.content = sb.toString()
        }

        val path = FileUtil.getMapPicFile()
        // sosOrLoc 2 makes both map callbacks post a SosInfo after the message itself.
        downloadTiles(path, vo, 2)
    }

    /**
     * The chat "id" is kept as uniqueSerial so a later MSG_IMG_UPDATE whose chatId matches it can
     * find and replace this record. curTotal and size are copied as strings and total as an int
     * into the packet and size fields.
     */
    @Throws(JSONException::class)
    private fun loadImgMsg(chatInfo: JSONObject) {
        if (!chatInfo.isNull("imageInfo")) {
            val imageInfo = chatInfo.getJSONObject("imageInfo")
            val fileId = imageInfo.getString("fileId")
            val total = imageInfo.getInt("total")
            val curTotal = imageInfo.getString("curTotal")
            val size = imageInfo.getString("size")
            val filename = "img_" + DateUtils.getDateSerial() + ".jpg"
            val path = FileUtil.getReceiveImgFile()
            val vo = UserMessageVO()
            vo.receiverNumber = chatInfo.getString("fromAccount")
            vo.sendTime = chatInfo.getString("chatTimeStr")
            vo.uniqueSerial = chatInfo.getString("id")
            vo.content = path + filename
            vo.ioType = 8
            vo.sendNumber = BeidouBoxParams.userCardNumber
            vo.read = false
            vo.msgType = 2
            vo.receivedPackets = curTotal
            vo.totalPackets = total
            vo.picSize = size
            downloadTiles(path, filename, fileId, vo)
        }
    }

    /**
     * 图片更新：删除旧图片后重新下载
     */
    @Throws(JSONException::class)
    private fun imgMsg(msg: JSONObject) {
        // If no row has uniqueSerial equal to chatId, the update is dropped. The old file is
        // deleted before the new download starts, and the row keeps its old content path until the
        // new download succeeds.
        if (!msg.isNull("imageInfo")) {
            val chatId = msg.getString("chatId")
            val imageInfo = msg.getJSONObject("imageInfo")
            val fileId = imageInfo.getString("fileId")
            val total = imageInfo.getInt("total")
            val curTotal = imageInfo.getString("curTotal")
            val size = imageInfo.getString("size")
            val vo = SQLite.select()
                    .from(UserMessageVO::class.java)
                    .where(UserMessageVO_Table.uniqueSerial.eq(chatId))
                    .querySingle()
            if (vo != null) {
                val oldPic = File((vo as UserMessageVO).content)
                if (oldPic.exists()) {
                    oldPic.delete()
                }
                val filename = "img_" + DateUtils.getDateSerial() + ".jpg"
                val path = FileUtil.getReceiveImgFile()
                vo.receivedPackets = curTotal
                vo.totalPackets = total
                vo.picSize = size
                vo.content = path + filename
                // The success callback calls save(), which in DBFlow updates an existing row and
                // inserts otherwise, so this same method serves both new messages and this update.
                downloadTiles(path, filename, fileId, vo)
            }
        }
    }

    /**
     * 下载(收到的)文件，成功后保存消息
     */
    private fun downloadTiles(destFileDir: String, fileName: String, fileId: String, userMessageVO: UserMessageVO) {
        // The request sends the token from SharePreManager as the "token" header, while the saved
        // record's account is set from Constant.token_value.
        val tkValueId = SharePreManager.getAttribute(Constant.TOKEN)
        OkHttpUtils.get().addHeader("token", tkValueId).url(RetrofitUtils.baseUrl + "/api/monitor/files/" + fileId).build()
                .execute(object : FileCallBack(destFileDir, fileName) {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                    }

                    // Errors are only logged; the message is neither saved nor posted.
                    override fun onError(call: Call, e: Exception, i: Int) {
                        Log.e("InfoMessage", "/api/monitor/files/-----" + e.toString())


                    }

                    override fun onResponse(file: File, i: Int) {
                        userMessageVO.account = Constant.token_value
                        userMessageVO.save()
                        BoxContact.cacheFromBoxId(userMessageVO.receiverNumber, userMessageVO.msgType, userMessageVO.content,
                                userMessageVO.longitude, userMessageVO.latitude, false)
                        EventBus.getDefault().post(userMessageVO)
                    }
                })
    }

    /**
     * 下载地图，sosOrLoc 为 2 时另外发送 SosInfo
     */
    private fun downloadTiles(destFileDir: String, userMessageVO: UserMessageVO, sosOrLoc: Int) {
        // The name is "map" + sendTime + "png" with no dot, and slashes and backslashes become
        // underscores so the name is a single path segment: sendTime "x/y" gives "mapx_ypng".
        val fileName = ("map" + userMessageVO.sendTime + "png").replace('/', '_').replace('\\', '_')
        val tmpLocal = BDToGPS.castToOtherPoint(
                LatLng(userMessageVO.latitude.toDouble(), userMessageVO.longitude.toDouble()), 1)
        val longitude = tmpLocal.longitude
        val latitude = tmpLocal.latitude
        val url = StringBuffer()
        // The marker lists the converted longitude first, then latitude.
        url.append(RetrofitUtils.baseUrl + "/v3/staticmap?")
                .append("markers=mid,0x00BFFF,A:")
                .append(longitude).append(",").append(latitude).append("&key=YOUR_AMAP_KEY")
        OkHttpUtils.get().url(url.toString()).build()
                .execute(object : FileCallBack(destFileDir, fileName) {
                    override fun onBefore(request: Request, id: Int) {
                        super.onBefore(request, id)
                    }

                    // A failed map download still saves and posts the message, but without
                    // mapPicUrl or a track entry.
                    override fun onError(call: Call, e: Exception, i: Int) {
                        Log.e("InfoMessage", "/api/monitor/files/-----" + e.toString())

                        // This path calls insert() rather than save(), as each alarm or OK message
                        // here is a new record.
                        userMessageVO.account = Constant.token_value
                        userMessageVO.insert()
                        BoxContact.cacheFromBoxId(userMessageVO.receiverNumber, userMessageVO.msgType, userMessageVO.content,
                                userMessageVO.longitude, userMessageVO.latitude, false)
                        EventBus.getDefault().post(userMessageVO)
                        if (sosOrLoc == 2) {
                            EventBus.getDefault().post(SosInfo(userMessageVO.receiverNumber, userMessageVO.longitude, userMessageVO.latitude))
                        }

                    }

                    override fun onResponse(file: File, i: Int) {
                        // mapPicUrl is the local file path, set before insert so the stored row
                        // contains it; insertTrack runs only on this success path, with sosOrLoc
                        // as its code.
                        userMessageVO.mapPicUrl = destFileDir + fileName
                        userMessageVO.account = Constant.token_value
                        userMessageVO.insert()
                        DeviceTrackVO.insertTrack(sosOrLoc, userMessageVO)
                        BoxContact.cacheFromBoxId(userMessageVO.receiverNumber, userMessageVO.msgType, userMessageVO.content,
                                userMessageVO.longitude, userMessageVO.latitude, false)
                        EventBus.getDefault().post(userMessageVO)
                        if (sosOrLoc == 2) {
                            EventBus.getDefault().post(SosInfo(userMessageVO.receiverNumber, userMessageVO.longitude, userMessageVO.latitude))
                        }
                    }
                })
    }

    /**
     * 登录成功消息，暂不处理
     */
    private fun loginSuccess(msg: JSONObject) {


    }

    /**
     * Integer constants are compared with the top-level "type", and the string constants MSG_IMG
     * to MSG_OK with chatInfo.chatType.name.
     */
    companion object {
        const val NUM = "NUM" //北斗卡号

        const val GET_INTO = "GET_INTO"

        const val CHAT = "CHAT"

        const val LOCATION = "LOCATION"


        const val HEARTBEAT = 1 //heartbeat心跳包
        const val LOGIN_SUCCESS = 11 //登录成功

        const val MSG = 20 //消息

        const val MSG_IMG_UPDATE = 21 //更新图片
        const val MSG_LIVE_CHAT = 61 //直播聊天



        /**
         * A message whose type is 0 is handled by error(), which only logs it.
         */
        const val ERROR_MSG = 0

        // chat content name
        const val MSG_IMG = "IMAGE"
        const val MSG_TEXT = "TEXT"
        const val MSG_VOICE = "VOICE"
        const val MSG_SOS = "ALARM"
        const val MSG_OK = "OK"
    }
}
