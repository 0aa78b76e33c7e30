package com.norlafen.tdwt.ui.common.fragment

import com.norlafen.tdwt.base.Constant
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.UserMessageVO
import com.norlafen.tdwt.ui.common.vo.UserMessageVO_Table
import com.norlafen.tdwt.util.LogUtils
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun HomeFragment.cancelSendingMsg()= MainScope().launch {
    // The query runs on IO. Only this account's status-3 rows for each contact are collected.
    val waitedMsg = withContext(Dispatchers.IO) {
        val msgList = mutableListOf<UserMessageVO>()
        contactList.forEach {
            val list = SQLite.select().from(UserMessageVO::class.java)
                .where(
                    UserMessageVO_Table.receiverNumber.eq(it.boxId),
                    UserMessageVO_Table.status.eq(3),
                    UserMessageVO_Table.account.eq(Constant.token_value)
                ).queryList()
            if (list.size > 0) {
                msgList.addAll(list)
            }
        }
        // Sorting by sendTime makes cancellation follow send order across all contacts.
        if (msgList.size > 1) {
            msgList.sortBy { it.sendTime }
        }
        msgList
    }
    waitedMsg.forEach { msg ->
        delay(100)
        LogUtils.i(HomeFragment::class.java.simpleName, "cancelSendingMsg: ")
        if (msg.msgType != 2)
            SendManager.cancelSendingMsg(msg)
    }
    // The queue is cleared only after every cancel, and the adapter refresh runs on the main
    // thread.
    SendManager.msgQueue.queue.clear()
    contactMsgAdapter.notifyDataSetChanged()
}
