/*
 * Holds one room status as a name and value pair, which Java serialization can write.
 */
package com.norlafen.tdwt.ui.common.vo.gson

import java.io.Serializable

data class RoomStatusVO(
    val name : String,
    val value : String
) : Serializable
