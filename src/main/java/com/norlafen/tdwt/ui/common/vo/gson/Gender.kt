/*
 * Immutable pair of a name and a value, both held as strings.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class Gender(val name: String, val value: String)
