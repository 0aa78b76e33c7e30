/*
 * Single chat entry with all fields mutable; nickname is the only field that may be null.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class ChatVO(
    var account: String, var chatTimeStr: String, var content: String, var id: String, var nickname: String?
)
