/*
 * Mutable holder for a title plus lon and lnt values stored as strings.
 */
package com.norlafen.tdwt.ui.common.vo

data class SosInfo(
    var title: String,
    var lon: String,
    var lnt: String
)
