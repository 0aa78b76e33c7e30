/*
 * Holds one location sample entirely as strings, with wgs84 coordinates kept beside lat and lng.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class LiveLocVo(
    var alt: String,
    var dir: String,
    var lat: String,
    var lng: String,
    var locStatus: String,
    var locType: String,
    var remark: String,
    var speed: String,
    var time: String,
    var wgs84Lng: String,
    var wgs84Lat: String)
