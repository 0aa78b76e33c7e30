/*
 * Dispatches a message's popup-menu taps by the item's title text to
 * MsgAdapter.OnItemClickListener, and for delete and cancel-send also stops sending through
 * ImgSendManager (msgType 2) or SendManager. The row is looked up in adapter.dataMap by message
 * id, falling back to the last index of adapter.mList.
 */
package com.norlafen.tdwt.ui.common.adapter

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.norlafen.tdwt.MainApp
import com.norlafen.tdwt.base.ImgSendManager
import com.norlafen.tdwt.bd.SendManager
import com.norlafen.tdwt.ui.common.vo.UserMessageVO

/**
 * Description: 弹出窗口的点击事件
 */
class PopupMenuItemClickListener(
    private val itemClick: MsgAdapter.OnItemClickListener?,
    private val popupMenu: PopupMenu,
    private val vo: UserMessageVO,
    private val adapter: MsgAdapter,
    private val view: View,
    private val userMessage: UserMessageVO,
    private val isLoc: Boolean
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Titles are compared as exact strings, so any other title falls through with no effect.
        if (item.title.toString() == "删除") {
            //  当前消息的position
            val integer = adapter.dataMap[userMessage.id] as Int?
            val position: Int =
                integer ?: (adapter.mList.size - 1)
            // itemClick is forced non-null here and in each other branch, so a null listener
            // throws on any matched title.
            itemClick!!.onDel(userMessage, false, position)
            if (userMessage.msgType == 2) {
                ImgSendManager.getInstance().clear(2)
            } else {
                SendManager.cancelSendMsg(userMessage)
            }
        } else if (item.title.toString() == "复制") {
            itemClick!!.onCopy(userMessage)
        } else if (item.title.toString() == "取消发送") {
            itemClick!!.onCancelSend(userMessage)
            if (userMessage.msgType == 2) {
                ImgSendManager.getInstance().clear(5)
            } else {
                SendManager.cancelSendMsg(userMessage)
            }
            //  当前消息的position
            val list: MutableList<*> = adapter.mList
            val integer = adapter.dataMap[userMessage.id] as Int?
            val position = integer ?: (list.size - 1)
            val temp = list[position] as UserMessageVO
            temp.status = 5
            adapter.notifyItemChanged(position, 0)
            MainApp.getInstance().showMsg("已取消发送!")
        } else if (item.title.toString() == "查看位置") {
            itemClick!!.onItemMapClickListener(view, vo.longitude, vo.latitude)
        }
        // Returning false leaves the click unconsumed.
        return false
    }
}
