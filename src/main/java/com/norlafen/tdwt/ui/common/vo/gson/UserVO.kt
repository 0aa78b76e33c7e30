/*
 * Holds a user's login token and account data; emergencyContacts is the only field that can be
 * reassigned, and nickname is the only field that may be null.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class UserVO(
    val token: String,
    val account: String,
    val addr: String,
    val avatar: String,
    var emergencyContacts: List<EmergencyContacts>,
    val gender: Gender,
    val initPwd: Boolean,
    val starBeans: Int,
    val nickname: String?,
    val terminals: List<String>
)
