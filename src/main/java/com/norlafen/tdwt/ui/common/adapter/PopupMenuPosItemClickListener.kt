/*
 * Handles the same popup-menu titles as PopupMenuItemClickListener, but uses the row index pos
 * fixed at construction and, for msgType 2, updates and persists the message itself before
 * ImgSendManager runs.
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
class PopupMenuPosItemClickListener(
    private val itemClick: MsgAdapter.OnItemClickListener?,
    private val popupMenu: PopupMenu,
    private val vo: UserMessageVO,
    private val adapter: MsgAdapter,
    private val view: View,
    private val userMessage: UserMessageVO,
    private val isLoc: Boolean,
    private val pos: Int
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.title.toString() == "删除") {
            itemClick!!.onDel(userMessage, false, pos)
            if (userMessage.msgType == 2) {
                // Resets remainingTime and sets status 2, saving with update() before
                // ImgSendManager is cleared.
                userMessage.remainingTime = 0
                userMessage.status = 2
                userMessage.update()
                ImgSendManager.getInstance().clear(2)
            } else {
                SendManager.cancelSendMsg(userMessage)
            }
        } else if (item.title.toString() == "复制") {
            itemClick!!.onCopy(userMessage)
        } else if (item.title.toString() == "取消发送") {
            itemClick!!.onCancelSend(userMessage)
            if (userMessage.msgType == 2) {
                // Status 3 is persisted as 5 and cleared; status 4 goes to
                // ImgSendManager.cancelSend; any other status skips the manager call.
                if (userMessage.status == 3) {
                    userMessage.remainingTime = 0
                    userMessage.status = 5
                    userMessage.update()
                    ImgSendManager.getInstance().clear(5)
                } else if (userMessage.status == 4) {
                    ImgSendManager.getInstance().cancelSend(userMessage, 5)
                }
            } else {
                SendManager.cancelSendMsg(userMessage)
            }
            val list: MutableList<*> = adapter.mList
            // pos must still point at this message in mList; if rows shifted after the menu was
            // made, another entry gets status 5, and an out-of-range pos throws.
            val temp = list[pos] as UserMessageVO
            temp.status = 5
            // Payload 0 asks RecyclerView for a partial rebind of that single row.
            adapter.notifyItemChanged(pos, 0)
            MainApp.getInstance().showMsg("已取消发送!")
        } else if (item.title.toString() == "查看位置") {
            itemClick!!.onItemMapClickListener(view, vo.longitude, vo.latitude)
        }
        // Always false, so the click isn't consumed.
        return false
    }
}
