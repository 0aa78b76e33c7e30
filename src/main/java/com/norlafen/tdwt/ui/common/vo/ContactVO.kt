package com.norlafen.tdwt.ui.common.vo

/**
 * 站位类 记录通讯录名字和号码
 * */
data class ContactVO(
    var name: String,
    var num: String
)
