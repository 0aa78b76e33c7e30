/*
 * Suspends the calling coroutine for one second without blocking its thread, then returns.
 */
package com.norlafen.tdwt.ui.common.activty

import kotlinx.coroutines.delay

internal suspend fun autoRefreshBody() {
    delay(1000)
}
