package com.norlafen.tdwt.ui.common.vo;

/**
 * One emoji of the expression list, read by Gson from EmojiExpression.json.
 */
public class Emoji {

    private String emoji; //表情字符

    public String getEmoji() {
        return emoji;
    }
}
