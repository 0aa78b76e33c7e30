package com.norlafen.tdwt.ui.common.fragment

import kotlinx.coroutines.delay

/**
 * This suspends the calling coroutine for 10 s without blocking its thread.
 */
private suspend fun delayGetSunRise(){
    delay(10000)

}
