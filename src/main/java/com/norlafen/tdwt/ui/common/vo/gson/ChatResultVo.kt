/*
 * One page of chat results: the items plus total and totalPage counts.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class ChatResultVo(
    val items: ArrayList<ChatVO>,
    val total: Int,
    val totalPage: Int
)
