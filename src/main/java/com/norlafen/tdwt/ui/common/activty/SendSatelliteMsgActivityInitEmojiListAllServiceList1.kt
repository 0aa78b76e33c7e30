/*
 * Carries the generic type List<Emoji> so Gson can deserialize emoji lists.
 */
package com.norlafen.tdwt.ui.common.activty

import com.google.gson.reflect.TypeToken
import com.norlafen.tdwt.ui.common.vo.Emoji

class SendSatelliteMsgActivityInitEmojiListAllServiceList1 : TypeToken<List<Emoji>>()
