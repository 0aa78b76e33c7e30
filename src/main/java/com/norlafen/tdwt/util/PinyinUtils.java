package com.norlafen.tdwt.util;

/**
 * Pinyin helpers for the contact index.
 */
public class PinyinUtils {
    /** The first letter of the pinyin of name's first character (the surname), or null for an empty name. */
    public static String getSurnameFirstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        String pinyin = CharacterParser.getInstance().getSelling(name.substring(0, 1));
        return pinyin.substring(0, 1);
    }
}
