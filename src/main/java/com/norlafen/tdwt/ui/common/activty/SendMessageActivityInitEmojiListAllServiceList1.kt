package com.norlafen.tdwt.ui.common.activty

import com.google.gson.reflect.TypeToken
import com.norlafen.tdwt.ui.common.vo.Emoji

/**
 * Gson 反序列化表情列表所用的类型
 */
class `SendMessageActivity$initEmojiList$allServiceList$1` internal constructor() :
    TypeToken<List<Emoji?>?>()
