/*
 * Mutable holder pairing an integer id with name and info text.
 */
package com.norlafen.tdwt.ui.common.vo

data class ItemVO(
    var id: Int,
    var name: String,
    var info: String
)
