/*
 * Holds one broadcast's fields, mostly strings, plus nested position and room-status objects; Java
 * serialization works only if those nested types are Serializable too.
 */
package com.norlafen.tdwt.ui.common.vo.gson

import java.io.Serializable

data class LiveBroadcastVO(
    var account: String,
    var destInfo: LiveBroadcastPosVO,
    var endTimeStr: String,
    var id: String,
    var image: String,
    var nickname: String,
    var roomNo: String,
    var roomStatus: RoomStatusVO,
    var startTimeStr: String,
    var title: String,
    var visitorNum: String
):Serializable
