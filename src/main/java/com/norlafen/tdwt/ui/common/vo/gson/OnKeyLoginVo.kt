package com.norlafen.tdwt.ui.common.vo.gson

/**
 * 此类接收一键登录查询结果
 */
data class OnKeyLoginVo(var carrierFailedResultData: String,
                        var code: String,
                        var msg: String,
                        var requestCode: String,
                        var requestId: String,
                        var token: String)
