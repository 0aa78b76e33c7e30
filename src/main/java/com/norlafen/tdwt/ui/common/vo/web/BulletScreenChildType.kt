/*
 * Pairs a name with a value; both are mutable string properties.
 */
package com.norlafen.tdwt.ui.common.vo.web

data class BulletScreenChildType(var name: String, var value: String)
