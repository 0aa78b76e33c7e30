/*
 * Immutable contact entry whose index, name and phone are all held as strings.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class EmergencyContacts(val index: String, val name: String, val phone: String)
