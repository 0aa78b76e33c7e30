/*
 * Carries only a room identifier, as an immutable string property.
 */
package com.norlafen.tdwt.ui.common.vo.web

data class Content(val roomId: String)
