/*
 * Pairs a mutable list of location points with a total travel string.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class LiveLocResultVO(
    var locs: ArrayList<LiveLocVo>,
    var totalTravel: String)
