package com.norlafen.tdwt.ui.common.vo.web

/**
 * One track point of a live room's bullet screen.
 */
data class LiveLocVO(var loc: LiveLocInfo) // 轨迹点
