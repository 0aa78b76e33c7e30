/*
 * Builds outgoing Beidou messages from UserMessageVO records, turns each into a hex or text
 * payload, and hands it to the protocol object held in bdSend. Chat, WeChat and SMS sends pass
 * through sendUserMsg, which either sends at once or parks the message in msgQueue. Each text send
 * starts the shared sentWaitSec cooldown. The countdown thread posts every second over EventBus,
 * and when it reaches zero it asks msgQueue for the next message, whose send starts a new
 * countdown. lastMsg tracks the message most recently handed over, so that a 20-second check can
 * mark it failed if it still shows status 3, and the cancel paths overwrite it.
 */
package com.norlafen.tdwt.bd

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.R
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.protocol.FDProtocol
import com.norlafen.tdwt.bd.protocol.FdPdaProtocol
import com.norlafen.tdwt.bd.protocol.HGProtocol
import com.norlafen.tdwt.bd.protocol.NorlafenProtocol
import com.norlafen.tdwt.bd.protocol.XYProtocol
import com.norlafen.tdwt.bd.protocol.XyPdaProtocol
import com.norlafen.tdwt.ui.common.vo.BoxContact
import com.norlafen.tdwt.ui.common.vo.Position
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.util.AppUtil
import com.norlafen.tdwt.util.DateUtils
import com.norlafen.tdwt.util.FileUtil
import com.norlafen.tdwt.util.RetrofitUtils
import com.norlafen.tdwt.util.LogUtils
import com.norlafen.tdwt.util.MD5Utils
import com.norlafen.tdwt.util.StringUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File
import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

import okhttp3.Call
import okhttp3.Request

import org.greenrobot.eventbus.EventBus

object SendManager {
    private const val TAG = "SendManager"
    /**
     * Protocol implementation that every send goes through. It stays null until init is called,
     * and while it is null sendMsg silently drops payloads.
     */
    var bdSend: BdSendBase? = null

    const val xy_type = 1
    const val fd_type = 2
    const val hg_type = 3
    const val xy_type_pda = 4
    const val fd_type_pda = 5
    const val pg_type = 6
    /**
     * Set only by init(type), and only for the six known type codes. An unknown code leaves both
     * this and bdSend as they were.
     */
    var currentType = 0
    const val ORDINARY_MOBILE_PHONE = 0
    const val SATELLITE_MOBILE_PHONE = 1
    /**
     * Only init() writes this, and it always writes 0.
     */
    var MOBILE_PHONE_TYPE = 0


    @JvmField
    var sentWaitSec = 0//发送完成后cd倒计时
    var lastMsg: UserMessageVO? = null
    /**
     * Recreated by every timer start and decremented by the countdown thread. It must not be read
     * before the first timer has started.
     */
    lateinit var atomicInteger: AtomicInteger
    var lastMsgList: MutableList<UserMessageVO> = ArrayList()
    /**
     * Messages waiting for the cooldown, or for an image send, to finish.
     */
    var msgQueue: MsgQueue = MsgQueue()


    /**
     * Picks the protocol that matches the terminal type code, from xy_type through pg_type.
     */
    fun init(type: Int) {
        when (type) {
            xy_type -> {
                Log.e("initBdSend:", "xy_type")
                bdSend = XYProtocol()
                currentType = xy_type
            }
            fd_type -> {
                Log.e("initBdSend:", "fd_type")
                bdSend = FDProtocol()
                currentType = fd_type
            }
            hg_type -> {
                Log.e("initBdSend:", "hg_type")
                bdSend = HGProtocol()
                currentType = hg_type
            }
            xy_type_pda -> {
                Log.e("initBdSend:", "xy_type_pda")
                bdSend = XyPdaProtocol()
                currentType = xy_type_pda
            }
            fd_type_pda -> {
                Log.e("initBdSend:", "fd_type_pda")
                bdSend = FdPdaProtocol()
                currentType = fd_type_pda
            }
            pg_type -> {
                Log.e("initBdSend:", "pg_type")
                bdSend = NorlafenProtocol()
                currentType = pg_type
            }
            else -> {
            }
        }
    }

    /**
     * Falls back to the base protocol and resets MOBILE_PHONE_TYPE. currentType is left unchanged.
     */
    fun init() {
        Log.e("initBdSend:", "default")
        bdSend = BdSendBase()
        MOBILE_PHONE_TYPE = 0
    }

    fun startNewSentWaitSecTimer() {
        startNewSentWaitSecTimer(false)
    }

    @Synchronized
    @SuppressLint("StaticFieldLeak")
    fun startNewSentWaitSecTimer(needDelay: Boolean) {
        // A countdown is already running, so this call neither restarts nor extends it. The
        // @Synchronized keeps two callers from both passing this check.
        if (sentWaitSec != 0) {
            return
        }
        // A sendFreq of -1 selects the fixed 60-second cooldown. Otherwise image-related delay is
        // added only to short intervals: sendFreq 5 becomes 5 + ImgSendManager.delaySeconds, while
        // sendFreq 30 stays 30.
        if (BeidouBoxParams.sendFreq != -1) {
            sentWaitSec = BeidouBoxParams.sendFreq
            if (needDelay || ImgSendManager.getInstance().isSend) {
                if (sentWaitSec <= 10) {
                    sentWaitSec += ImgSendManager.delaySeconds
                }
            }
        } else {
            sentWaitSec = 60
        }
        atomicInteger = AtomicInteger(sentWaitSec)
        object : AsyncTask<Void, Void, Boolean>() {
            override fun doInBackground(vararg p0: Void?): Boolean {
                // Starting at 3, this loop posts 3, 2, 1 and then 0, sleeping after each of the
                // first three posts. Subscribers therefore always see a final 0 before the loop
                // exits.
                while (true) {
                    if (sentWaitSec < 0) {
                        sentWaitSec = 0
                    }
                    //每秒发送一次当前倒计时
                    EventBus.getDefault().post(sentWaitSec)
                    if (sentWaitSec == 0) {
                        break
                    } else {
                        sentWaitSec = atomicInteger.decrementAndGet()
                    }
                    try {
                        Thread.sleep(1000L)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                }
                //上次发送消息超过冷却时间,如果队列有信息等待发送则继续发送队列里的信息
                msgQueue.sendMessage()
                return false
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * 开启所上次发送消息的状态计时，
     */
    private fun startSentStatusWaitSecTimer() {
        // Reads lastMsg when the delay fires, not when it is scheduled. If another message has
        // replaced lastMsg within the 20 seconds, the newer one is the message checked.
        Handler(Looper.getMainLooper()).postDelayed({
            val msg = lastMsg
            if (msg != null) {
                if (3 == msg.status) {
                    //20秒后如果状态还是发送中，则更新为发送失败
                    msg.status = 2
                    msg.update()
                    // Clearing lastMsg stops a later check from touching the message again.
                    lastMsg = null
                }
            }
        }, 20000)
    }

    /**
     * 从缓存中获取位置信息设置给发送制度log对象
     * @param userMessage 需要被设置的对象
     * @return
     */
    fun setUserLoc(userMessage: UserMessageVO): UserMessageVO {
        // Conversion happens only with both coordinates non-empty. Whether to convert is decided
        // from the longitude alone.
        if ("" != BeidouBoxParams.gpsLongitude && "" != BeidouBoxParams.gpsLatitude) {
            // For example, a longitude stored with a degree sign goes through
            // StringUtil.changeToStr, while a plain decimal string is copied unchanged. When
            // either coordinate is empty, both are copied as they are, empty strings included.
            if (BeidouBoxParams.gpsLongitude.contains("°")) {
                //是度分秒格式的要转为北斗消息格式，避免定位的信息不能发送出去
                userMessage.longitude = StringUtil.changeToStr(BeidouBoxParams.gpsLongitude)
                userMessage.latitude = StringUtil.changeToStr(BeidouBoxParams.gpsLatitude)
            } else {
                userMessage.longitude = BeidouBoxParams.gpsLongitude
                userMessage.latitude = BeidouBoxParams.gpsLatitude
            }
        } else {
            userMessage.longitude = BeidouBoxParams.gpsLongitude
            userMessage.latitude = BeidouBoxParams.gpsLatitude
        }
        // Altitude is stored as text, made by string concatenation.
        userMessage.altitude = "" + BeidouBoxParams.gpsAltitude
        return userMessage
    }

    /**
     * msgMode values 10 to 13 select chat, WeChat, simple SMS and advanced SMS. Each sets a
     * msgSource label, and resendMsg later dispatches on that same label, so the two string sets
     * must match. Any other mode does nothing.
     */
    fun sendCurrentMsg(msgMode: Int, sendMode: String, userMessage: UserMessageVO, isChecked: Boolean) {
        when (msgMode) {
            10 -> {
                userMessage.msgSource = "北斗消息"
                sendSaMsg(userMessage, sendMode, isChecked)
            }
            11 -> {
                userMessage.msgSource = "微信消息"
                sendWxMsg(userMessage, isChecked)
            }
            12 -> {
                userMessage.msgSource = "简单短信"
                sendGaSms(userMessage)
            }
            13 -> {
                userMessage.msgSource = "高级短信"
                sendAdSms(userMessage, isChecked)
            }
        }
    }

    /**
     * All center messages go to GlobalParams.rdCentreNumber with bdMsgType 2. Unlike setUserLoc,
     * the coordinates here are converted only when the latitude_and_longitude_format preference is
     * 2. A msgType other than 0 or 1 leaves hex empty but still sends.
     */
    fun senBdCenterMsg(userMessage: UserMessageVO, isLocation: Boolean) {
        var hex = ""
        if (0 == userMessage.msgType) {
            //110110110 表示中心的北斗卡号
            if (isLocation) {
                if (2 == SharePreManager.getAttributeInt("latitude_and_longitude_format") && "" != BeidouBoxParams.gpsLongitude && "" != BeidouBoxParams.gpsLatitude) {
                    userMessage.longitude = StringUtil.changeToStr(BeidouBoxParams.gpsLongitude)
                    userMessage.latitude = StringUtil.changeToStr(BeidouBoxParams.gpsLatitude)
                } else {
                    userMessage.longitude = BeidouBoxParams.gpsLongitude
                    userMessage.latitude = BeidouBoxParams.gpsLatitude
                }
                userMessage.altitude = "" + BeidouBoxParams.gpsAltitude
                hex = ConvertToBdMsgTool.castUserMessageTo0x93(userMessage, "110110110")
            } else {
                hex = ConvertToBdMsgTool.castUserMessageTo0x92(userMessage, "110110110")
            }
        } else if (1 == userMessage.msgType) {
            // A null result from the 0xA7 conversion aborts the send before anything is stored or
            // queued.
            hex = ConvertToBdMsgTool.castUserMessageTo0xA7(userMessage, "110110110") ?: return
        }
        userMessage.hexContent = hex
        userMessage.bdMsgType = 2
        userMessage.receiverBdNumber = GlobalParams.rdCentreNumber
        sendUserMsg(userMessage)
    }

    /**
     * Returns the payload that was queued or sent. It returns "" only when the 0xA7 conversion
     * fails, and in that case nothing is sent. bdMsgType is 1 for raw Chinese text, 3 for blend
     * mode and 2 for every other case.
     */
    fun sendSaMsg(userMessage: UserMessageVO, sendMode: String, isLocation: Boolean): String {
        val content = userMessage.content
        var hex = ""
        var bdMsgType = 2
        if (0 == userMessage.msgType) {
            when (sendMode) {
                "chinese_char_mode" -> {
                    //汉字模式直接发送原文
                    hex = content
                    bdMsgType = 1
                }
                "blend_mode" -> {
                    bdMsgType = 3
                    if (isLocation) {
                        setUserLoc(userMessage)
                        // Puts back the content captured at the top of the method, so the
                        // blend-mode payload is built from the text as it was before setUserLoc
                        // ran.
                        userMessage.content = content
                    }
                    hex = ConvertToBdMsgTool.castUserMessageToA4(userMessage, isLocation)
                }
                else -> {
                    if (isLocation) {
                        setUserLoc(userMessage)
                        hex = ConvertToBdMsgTool.castUserMessageTo0x91(userMessage)
                    } else {
                        hex = ConvertToBdMsgTool.castUserMessageTo0x90(userMessage)
                    }
                }
            }
        } else if (1 == userMessage.msgType) {
            hex = ConvertToBdMsgTool.castUserMessageTo0xA7(userMessage, null) ?: return ""
        }
        userMessage.hexContent = hex
        userMessage.bdMsgType = bdMsgType
        // Direct Beidou chat goes to the contact itself. The WeChat and SMS paths instead send to
        // the center number and embed the contact in the payload.
        userMessage.receiverBdNumber = userMessage.receiverNumber
        sendUserMsg(userMessage)
        return hex
    }

    /**
     * The location flag only chooses the payload variant: 0x97 carries position and 0x96 does not.
     */
    private fun sendWxMsg(userMessage: UserMessageVO, isLocation: Boolean) {
        val hex: String = if (isLocation) {
            setUserLoc(userMessage)
            ConvertToBdMsgTool.castUserMessageTo0x97(userMessage, userMessage.receiverNumber)
        } else {
            ConvertToBdMsgTool.castUserMessageTo0x96(userMessage, userMessage.receiverNumber)
        }
        userMessage.hexContent = hex
        userMessage.bdMsgType = 2
        userMessage.receiverBdNumber = GlobalParams.rdCentreNumber
        sendUserMsg(userMessage)
    }

    /**
     * Same pattern as sendWxMsg, but for advanced SMS: 0x95 carries position and 0x94 does not.
     */
    private fun sendAdSms(userMessage: UserMessageVO, isLocation: Boolean) {
        val hex = if (isLocation) {
            setUserLoc(userMessage)
            ConvertToBdMsgTool.castUserMessageTo0x95(userMessage, userMessage.receiverNumber)
        } else {
            ConvertToBdMsgTool.castUserMessageTo0x94(userMessage, userMessage.receiverNumber)
        }
        userMessage.bdMsgType = 2
        userMessage.receiverBdNumber = GlobalParams.rdCentreNumber
        userMessage.hexContent = hex
        sendUserMsg(userMessage)
    }

    /**
     * The content is sent as text after StringUtil.toSBC, with bdMsgType 1, straight to the
     * receiver number and with no position.
     */
    private fun sendGaSms(userMessage: UserMessageVO) {
        val bdMsgType = 1
        userMessage.bdMsgType = bdMsgType
        userMessage.receiverBdNumber = userMessage.receiverNumber
        val sbc = StringUtil.toSBC(userMessage.content)
        userMessage.hexContent = sbc
        sendUserMsg(userMessage)
    }

    fun sendMsg(number: String, msg: String) {
        // Mode 2 is the default, and the reporting and login paths use it.
        sendMsg(number, 2, msg)
    }

    fun sendMsg(number: String, mode: Int, msg: String) {
        if (bdSend != null) bdSend!!.sendMsg(number, mode, msg)
    }

    /**
     * Rebuilds the payload from the current message fields, so location and hex are refreshed. An
     * unrecognised msgSource resends nothing.
     */
    fun resendMsg(userMessage: UserMessageVO, sendMode: String, isLocation: Boolean) {
        when (userMessage.msgSource) {
            "北斗消息" -> {
                sendSaMsg(userMessage, sendMode, isLocation)
            }
            "微信消息" -> {
                sendWxMsg(userMessage, isLocation)
            }
            "简单短信" -> {
                sendGaSms(userMessage)
            }
            "高级短信" -> {
                sendAdSms(userMessage, isLocation)
            }

        }
    }


    /**
     * 增加消息记录，并根据当前是否可以发送消息来辨别 加入队列后再发送还是直接发送
     * @param userMessage
     */
    private fun sendUserMsg(userMessage: UserMessageVO) {
        // In MsgQueue, whetherToQueue returns true when the message may go out now, meaning the
        // queue is empty and no cooldown is running.
        LogUtils.e(TAG, "sendUserMsg: ${msgQueue.whetherToQueue()} " + " queue==    " + msgQueue.queue.size+"     sentWaitSec==    "+sentWaitSec)
        // An image send in progress also forces queuing, even when the text cooldown is idle.
        if (msgQueue.whetherToQueue() && !ImgSendManager.getInstance().isSend) {
            //当前可以发送则直接发送
            userMessage.status = 3
            userMessage.insert()
            sendMsg(userMessage)
            return
        }
        // Queued messages are stored with whatever status they already carry. Only direct sends
        // are set to 3 first.
        userMessage.insert()
        LogUtils.d(TAG, "sendUserMsg: $userMessage")
        msgQueue.add(userMessage)
    }

    /**
     * The queue is searched only when whetherToQueue is false. The record ends with status 5 and
     * becomes lastMsg, so a pending 20-second check finds it no longer at status 3.
     */
    fun cancelSendMsg(userMessage: UserMessageVO) {
        if (!msgQueue.whetherToQueue()) {
            msgQueue.remove(userMessage)
        }
        userMessage.remainingTime = 0
        userMessage.status = 5
        userMessage.update()
        lastMsg = userMessage
    }

    /**
     * Same flow as cancelSendMsg, but the record ends with status 2 instead of 5.
     */
    fun cancelSendingMsg(userMessage: UserMessageVO) {
        if (!msgQueue.whetherToQueue()) {
            LogUtils.d(TAG, "cancelSendingMsg: $userMessage")
            msgQueue.remove(userMessage)
        }
        userMessage.remainingTime = 0
        userMessage.status = 2
        userMessage.update()
        lastMsg = userMessage
    }

    fun sendMsg(userMessage: UserMessageVO) {
        // Image messages, msgType 2, bypass lastMsg and both timers here and are handled entirely
        // by ImgSendManager.
        if (userMessage.msgType == 2) {
            //发送图片消息
            if (userMessage.receiverNumber == "110110110") {
                ImgSendManager.getInstance().sendCenterNumImg(userMessage)
            } else {
                ImgSendManager.getInstance().sendImg(userMessage)
            }
        } else {
            lastMsg = userMessage
            val receiverBdNumber = userMessage.receiverBdNumber
            val bdMsgType = userMessage.bdMsgType
            val hexContent = userMessage.hexContent
            sendMsg(receiverBdNumber, bdMsgType, hexContent)
            //msgType 为 1 的消息需要额外的delay
            startNewSentWaitSecTimer(userMessage.msgType == 1)
            // The 20-second status check is started only for text messages.
            startSentStatusWaitSecTimer()
        }
    }

    fun bdLogin(phone: String, password: String) {
        // The loading indicator is given a 10000 argument and is not dismissed anywhere in this
        // method.
        MainApp.getInstance().showLoading("登录中...", 10000)
        val position = Position()
        // Position comes from GlobalParams here, whereas the report paths read BeidouBoxParams.
        position.longitude = GlobalParams.gpsLongitude
        position.latitude = GlobalParams.gpsLatitude
        position.altitude = GlobalParams.gpsAltitude

        // The password is MD5-hashed with the GB18030 charset before it is packed into the 0x10
        // payload.
        val hex = ConvertToBdMsgTool.castUserMessageTo0x10(
            phone, MD5Utils.MD5Encode(
                password, "GB18030"
            ), position
        )
        sendMsg("424524", hex)
        // Starts the cooldown without the extra delay.
        startNewSentWaitSecTimer()
    }

    fun getLocationSerial(): Int? {
        var s = SharePreManager.getAttributeInt("getLocationSerial")
        // The serial cycles through 0 to 256: a stored 255 becomes 256, and the next call wraps it
        // to 0. Each call persists the new value before returning it.
        s = if (s >= 256) 0 else s + 1
        SharePreManager.addAttribute("getLocationSerial", s)
        return s
    }

    fun reportPeace() {
        // Nothing is built or stored unless checkSend passes. Posting an empty BoxContact
        // afterwards notifies EventBus subscribers.
        if (!checkSend()) return
        val phoneNumber = GlobalParams.rdCentreNumber
        reportPeace(phoneNumber, 0, 0, "我这里一切正常")
        MainApp.getInstance().showMsg("已发送报平安消息到平台中心")
        EventBus.getDefault().post(BoxContact())
    }

    fun sendSos() {
        if (!checkSend()) return
        val phoneNumber = GlobalParams.rdCentreNumber
        // Sends type 0 SOS with status codes "00", labels "其他" and "良好", and one person to rescue.
        sendSoSMsg(phoneNumber, 0, 0, "", "00", "其他", "00", "良好", 1)
        MainApp.getInstance().showMsg("已发送SOS消息到平台中心")
        EventBus.getDefault().post(com.norlafen.tdwt.ui.common.vo.BoxContact())
    }

    fun sendSoSMsg(
        phone: String,
        type: Int,
        seconds: Int,
        content: String,
        emergencyStatus: String,
        emergencyValue: String,
        healthStatus: String,
        healthValue: String,
        num: Int
    ) {
        val position = Position()
        if ("" != BeidouBoxParams.gpsLongitude && "" != BeidouBoxParams.gpsLatitude) {
            if (BeidouBoxParams.gpsLongitude.contains("°")) {
                position.longitude =
                    StringUtil.changeToStr(BeidouBoxParams.gpsLongitude).toDouble()
                position.latitude = StringUtil.changeToStr(BeidouBoxParams.gpsLatitude).toDouble()
            } else {
                position.longitude = BeidouBoxParams.gpsLongitude.toDouble()
                position.latitude = BeidouBoxParams.gpsLatitude.toDouble()
            }
        } else {
            position.longitude = BeidouBoxParams.gpsLongitude.toDoubleOrNull() ?: 0.0
            position.latitude = BeidouBoxParams.gpsLatitude.toDoubleOrNull() ?: 0.0
        }
        position.altitude = BeidouBoxParams.gpsAltitude
        position.setTime(DateUtils.getTimeStamp().toLong())
        val vo = UserMessageVO()
        vo.sendTime = DateUtils.getDateLongSerial()
        vo.sendNumber = BeidouBoxParams.userCardNumber
        vo.receiverNumber = phone
        vo.msgType = type
        vo.seconds = seconds
        if (0 == type) {
            // With status "00", value "其他", health "00", "良好", num 1 and empty content, this
            // yields "紧急情况:其他,身体状况:良好,待救援人数：1人备注:". A status of "FF" writes "无" instead of the
            // value.
            val buffer = StringBuffer()
            if ("FF" != emergencyStatus) {
                buffer.append("紧急情况:$emergencyValue")
                buffer.append(",")
            } else {
                buffer.append("紧急情况:无,")
            }
            if ("FF" != healthStatus) {
                buffer.append("身体状况:$healthValue")
                buffer.append(",")
            } else {
                buffer.append("身体状况:无,")
            }
            buffer.append("待救援人数：${num}人").append("备注:$content")
            vo.content = buffer.toString()
        } else {
            vo.content = content
        }
        // The record is stored with status 3 and ioType 4. It is inserted before the hex is built
        // or sent, and it bypasses msgQueue and sendUserMsg.
        vo.ioType = 4
        vo.isRead = true
        vo.msgSource = "北斗消息"
        vo.status = 3
        val vo1 = setUserLoc(vo)
        vo1.insert()
        // The map tile is fetched only when a network is available. reportPeace fetches it
        // unconditionally.
        if (AppUtil.isHaveNetwork()) {
            val mapPicFile = FileUtil.getMapPicFile()
            downloadTiles(mapPicFile, vo1)
        }
        // The stored record holds the readable text built above, while the payload carries the raw
        // status codes, content, seconds and count.
        val hex =
            ConvertToBdMsgTool.castUserMessageTo0x13(
                phone,
                type,
                position,
                emergencyStatus,
                healthStatus,
                content,
                seconds,
                num
            )
        // Setting lastMsg here lets the cancel paths see the SOS record. This method does not
        // schedule the 20-second status check.
        lastMsg = vo1
        val phoneNumber = GlobalParams.rdCentreNumber
        sendMsg(phoneNumber, hex)
        BoxContact.cacheFromBoxId(phone, type, vo1.content, true)
        startNewSentWaitSecTimer(vo1.msgType == 1)
    }

    /**
     * Mirrors sendSoSMsg, but stores ioType 5, keeps the content unchanged and uses the 0x14
     * payload. It too sends to the center number without going through the queue.
     */
    fun reportPeace(phone: String, type: Int, seconds: Int, content: String) {
        val position = Position()
        if ("" != BeidouBoxParams.gpsLongitude && "" != BeidouBoxParams.gpsLatitude) {
            if (BeidouBoxParams.gpsLongitude.contains("°")) {
                position.longitude =
                    StringUtil.changeToStr(BeidouBoxParams.gpsLongitude).toDouble()
                position.latitude = StringUtil.changeToStr(BeidouBoxParams.gpsLatitude).toDouble()
            } else {
                position.longitude = BeidouBoxParams.gpsLongitude.toDouble()
                position.latitude = BeidouBoxParams.gpsLatitude.toDouble()
            }
        } else {
            position.longitude = BeidouBoxParams.gpsLongitude.toDoubleOrNull() ?: 0.0
            position.latitude = BeidouBoxParams.gpsLatitude.toDoubleOrNull() ?: 0.0
        }
        position.altitude = BeidouBoxParams.gpsAltitude
        position.setTime(DateUtils.getTimeStamp().toLong())
        val vo = UserMessageVO()
        vo.sendTime = DateUtils.getDateLongSerial()
        vo.sendNumber = BeidouBoxParams.userCardNumber
        vo.receiverNumber = phone
        vo.msgType = type
        vo.seconds = seconds
        vo.content = content
        vo.ioType = 5
        vo.isRead = true
        vo.msgSource = "北斗消息"
        vo.status = 3
        val vo1 = setUserLoc(vo)
        vo1.insert()
        val mapPicFile = FileUtil.getMapPicFile()
        downloadTiles(mapPicFile, vo1)
        lastMsg = vo1
        val hex =
            ConvertToBdMsgTool.castUserMessageTo0x14(
                phone,
                content,
                type,
                position,
                seconds
            )
        val phoneNumber = GlobalParams.rdCentreNumber
        sendMsg(phoneNumber, hex)
        BoxContact.cacheFromBoxId(phone, type, content, true)
        startNewSentWaitSecTimer(vo1.msgType == 1)
    }

    fun downloadTiles(destFileDir: String, userMessageVO: UserMessageVO) {
        // The name is formed by plain concatenation, so a sendTime of 123 gives "map123png".
        val filName = "map" + userMessageVO.sendTime + "png"
        // The coordinates come from GlobalParams at request time, not from the stored message.
        val gpsLongitude = GlobalParams.gpsLongitude
        val gpsLatitude = GlobalParams.gpsLatitude
        OkHttpUtils.get().url(
            RetrofitUtils.baseUrl + "/v3/staticmap?markers=mid,0x00BFFF,A:"
                    + gpsLongitude + "," + gpsLatitude + "&key=YOUR_AMAP_KEY"
        )
            .build().execute(object : FileCallBack(destFileDir, filName) {
                override fun onBefore(request: Request, id: Int) {
                    super.onBefore(request, id)
                }

                // On failure the error is only logged, and mapPicUrl stays unset.
                override fun onError(call: Call, e: Exception, id: Int) {
                    Log.e("InfoMessage", "/api/monitor/files/-----" + e.toString())
                }

                override fun onResponse(file: File, id: Int) {
                    // The directory and file name are joined with no separator added, and the
                    // record is updated only after the file has been written.
                    userMessageVO.mapPicUrl = destFileDir + filName
                    userMessageVO.update()
                }
            })
    }

    //检查当前状态是否可以发送一般消息
    fun checkSend(): Boolean {
        // Checks run in a fixed order: connection, image send, cooldown, then signal. The first
        // one that fails shows its toast and returns false.
        val instance: MainApp = MainApp.getInstance()
        if (!BeidouBoxParams.isBoxConnectNormal) {
            instance.showMsg(instance.getString(R.string.please_connect_the_terminal_first))
            return false
        }
        if (ImgSendManager.getInstance().isSend) {
            instance.showMsg("图片正在发送中!")
            return false
        }
        if (sentWaitSec != 0) {
            instance.showMsg((MainApp.getInstance().getString(R.string.not_enough_frequency)))
            return false
        }
        if (BeidouBoxParams.getBdSignal() < 1) {
            instance.showMsg(
                instance.getString(R.string.please_move_the_terminal_location)
            )
            return false
        }
        return true
    }

    class MsgQueue {
        /**
         * A concurrent queue, because the countdown thread polls it while other callers add and
         * remove entries.
         */
        var queue: Queue<UserMessageVO> = ConcurrentLinkedQueue()

        fun whetherToQueue():Boolean {
             return queue.size == 0 && sentWaitSec == 0
        }


        /**
         * Sends one message, or none if the queue is empty. If an image is being sent or the box
         * is disconnected, the head message stays queued for a later call.
         */
        fun sendMessage() {
            if (queue.size > 0) {
                if (!ImgSendManager.getInstance().isSend && BeidouBoxParams.isBoxConnectNormal) {
                    val vo = queue.poll() ?: return
                    sendMsg(vo)
                }
            }
        }

        fun add(msg: UserMessageVO) {
            queue.offer(msg)
        }

        fun remove(msg: UserMessageVO) {
            // queue.remove matches by equals and removes only the first equal entry. The log line
            // records whether anything was removed.
            LogUtils.d(TAG, "MsgQueue: " + queue.remove(msg))
        }
    }
}
