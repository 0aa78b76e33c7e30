/*
 * Checks that CharacterParser spells Chinese names as lowercase pinyin without tones, keeping
 * digits and Latin letters, and that PinyinUtils gives the lowercase first letter of the surname.
 */
package com.norlafen.tdwt.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {

    @Test
    public void turnsNamesIntoPinyinForTheContactIndex() {
        assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
        // Digits and letters (box ids, latin names) pass through.
        assertEquals("li4Tom", CharacterParser.getInstance().getSelling("李4Tom"));
        assertEquals("w", PinyinUtils.getSurnameFirstLetter("王五"));
    }
}
