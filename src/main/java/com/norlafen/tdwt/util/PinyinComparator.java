/*
 * Sorts contacts so that "#" comes after every letter. All other letters sort by String.compareTo.
 */
package com.norlafen.tdwt.util;

import com.norlafen.tdwt.ui.common.vo.BoxContact;

import java.util.Comparator;

/**
 * Orders contacts by the first letter of their pinyin (BoxContact.setSortName), "#" last.
 */
public class PinyinComparator implements Comparator<BoxContact> {
    @Override
    public int compare(BoxContact o1, BoxContact o2) {
        String l1 = o1.getSortLetter();
        String l2 = o2.getSortLetter();
        // For example, "#" against "A" returns 1, and two "#" fall through to compareTo, which
        // gives 0.
        if ("#".equals(l1) && !"#".equals(l2)) {
            return 1;
        }
        if ("#".equals(l2) && !"#".equals(l1)) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
