/*
 * Generic wrapper carrying a string code, a message and a payload of type T.
 */
package com.norlafen.tdwt.ui.common.vo.gson

data class Bean<T>(var code: String, val msg: String, val data: T) {
    companion object {
        const val SUCCESS = 0
        const val error = 1
    }
}
