package com.norlafen.tdwt.ui.common.fragment

import android.util.Log
import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.base.SharePreManager
import com.norlafen.tdwt.bd.BeidouBoxParams
import com.norlafen.tdwt.bd.ConvertToBdMsgTool
import com.norlafen.tdwt.bd.GlobalParams
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.LogUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Resends every status 3 or 4 message of the current account sent to a contact in contactList,
 * oldest sendTime first across all contacts.
 */
internal suspend fun HomeFragment.sendWaitSendMsgAll() {
    // Read once, so every message in this pass uses the same mode.
    val msgMode = SharePreManager.getAttribute("msg_mode").toString()
    withContext(Dispatchers.IO) {
        val messages = ArrayList<UserMessageVO>()
        for (data in contactList){
            val messageList = SQLite.select().from(UserMessageVO::class.java)
                .where(
                    UserMessageVO_Table.receiverNumber.eq(data.boxId),
                    UserMessageVO_Table.status.`in`(4, 3),
                    UserMessageVO_Table.account!!.eq(Constant.token_value)
                )
                .queryList()
            if(messageList.size>0){
                messages.addAll(messageList)
            }
        }
        if (messages.size>1){
            //根据发送时间升序排序
            messages.sortBy {
                it.sendTime
            }
        }
        for (msg in messages) {
            // Drops an already queued copy before this message is sent again.
            if (SendManager.msgQueue.queue.size > 0 && SendManager.msgQueue.queue.contains(msg)) {
                LogUtils.e(HomeFragment::class.java.simpleName, "sendWaitSendMsg: 在队列里")
                SendManager.msgQueue.remove(msg)
            }
            LogUtils.e(
                HomeFragment::class.java.simpleName,
                "sendWaitSendMsg: 入队列" + msg.content + SendManager.msgQueue.queue.size
            )
            // Spaces messages 300 ms apart, so 10 pending messages add at least 3 s.
            delay(300)
            //超出最大时长的消息不再发送；图片消息先压缩
            if (msg.msgType == 1) {
                // Type-1 messages longer than BeidouBoxParams.maxSeconds get status 2 and are not
                // sent.
                if (msg.seconds > BeidouBoxParams.maxSeconds) {
                    msg.status = 2
                    msg.update()
                    continue
                }
            } else if (msg.msgType == 2) {
                compressImage(
                    msg.content,
                    msg.compressLevel
                )
                //PIC开始传输
                msg.sendPackets = 0
                msg.pIcZipList =
                    ImgSendManager.getInstance().pIcZipList
            }
            // Status 3 is stored before sending, and the query above also selects 3. A message
            // interrupted mid-send is therefore picked up again by the next pass.
            msg.status = 3
            msg.update()
            // Location counts as usable only when both coordinates are present.
            var canUseLoc = msg.longitude != null && msg.latitude != null
            LogUtils.i(HomeFragment::class.java.simpleName, "sendWaitSendMsg: ")
            if (msg.ioType == 5) {//广播消息
                val brodcastMsg = ConvertToBdMsgTool.castUserMessageTo0x14(
                    msg.receiverNumber,
                    msg.content,
                    msg.msgType,
                    setUserLoc(),
                    msg.seconds
                )
                SendManager.sendMsg(GlobalParams.rdCentreNumber, brodcastMsg)
            } else if (msg.ioType == 4) {//SOS
                Log.e(HomeFragment::class.java.simpleName, "sendWaitSendMsg: ${msg.content}")
                val sendSOSMsg = ConvertToBdMsgTool.castUserMessageTo0x13(
                    msg.receiverNumber,
                    msg.msgType,
                    setUserLoc(),
                    "FF",
                    "FF",
                    msg.content,
                    msg.seconds,
                    1
                )
                SendManager.sendMsg(GlobalParams.rdCentreNumber, sendSOSMsg)
            } else {
                //中心站平台消息
                if (msg.receiverNumber == "110110110") {
                    // Messages that are neither ioType 4 nor 5 go through senBdCenterMsg for this
                    // receiver, and through resendMsg with msgMode otherwise.
                    SendManager.senBdCenterMsg(msg, canUseLoc)
                } else {
                    //点对点消息
                    SendManager.resendMsg(msg, msgMode, canUseLoc)
                }
            }
        }
    }
    // Runs after withContext returns, back on the calling context rather than on IO.
    contactMsgAdapter.notifyDataSetChanged()
}
