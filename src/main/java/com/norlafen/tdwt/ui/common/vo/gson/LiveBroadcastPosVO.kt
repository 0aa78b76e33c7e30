package com.norlafen.tdwt.ui.common.vo.gson

import java.io.Serializable

// 个人位置
data class LiveBroadcastPosVO(val lat: Double, val lng: Double, val remainingDistance: String): Serializable
