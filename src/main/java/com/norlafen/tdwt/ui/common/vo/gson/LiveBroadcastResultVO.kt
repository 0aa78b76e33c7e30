/*
 * Groups a list of broadcast items with total and totalPage counts.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class LiveBroadcastResultVO(
    val items: List<LiveBroadcastVO>,
	val total: Int,
	val totalPage: Int
)
