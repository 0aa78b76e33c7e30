package com.norlafen.tdwt.ui.common.vo

/**
 * description：存放通用的key value Vo
 */
data class SysKeyDataVO(val type: String)
