package com.norlafen.tdwt.ui.common.vo.web

/**
 * Only wgs84Lng and wgs84Lat are var, so they can be filled in after construction.
 */
data class LiveLocInfo(
        val lng: String, // 经度
        val alt: String, // 海拔高度
        val dir: String, // 方向角度
        val locStatus: String, // GPS状态
        val speed: String, // 速度
        val time: String, // 时间戳
        val locType: String, // 定位类型
        val lat: String, // 纬度
        var wgs84Lng: String,
        var wgs84Lat: String,
)
