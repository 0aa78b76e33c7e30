package com.norlafen.tdwt.ui.common.vo

/**
 * A picked phone number (number, name), or the send result of a message (number, status and pos,
 * the UserMessageVO id), posted as an EventBus event.
 */
class ResultNumberVo {
    var number: String = "" // 号码
    var name: String? = null // 名称
    var status: Int = 0 // 消息状态
    var pos: Int = 0 // 消息ID
}
