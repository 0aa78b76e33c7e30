/*
 * Groups the remaining distance and destination coordinates, all held as strings.
 */
package com.norlafen.tdwt.ui.common.vo.web

data class DestInfo(var remainingDistance: String, var lng: String, var lat: String)
