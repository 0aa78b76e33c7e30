// Stand-in for the com.bddomain message classes (vendor BD-COM SDK), which no registry serves:
// the common part of every message class, which splits one "$TAG,f1,f2,...*hh" sentence into
// its fields. Written from the callers in com.norlafen.tdwt.bd.pda.BDNotificationManager.
package com.bddomain.models.entity;

import java.nio.charset.Charset;

public abstract class SentenceMsg {
    /** The sentence as received, from its '$' up to (not including) the '*' checksum. */
    protected final String sentence;
    /** fields[0] is the tag (e.g. "$BDTXR"); empty fields are kept. */
    protected final String[] fields;

    /** Finds the sentence with the given tag (e.g. "BDTXR") in the received bytes. */
    protected SentenceMsg(byte[] data, String tag) {
        String text = data == null ? "" : new String(data, Charset.forName("GB18030"));
        int start = text.indexOf("$" + tag);
        if (start < 0) start = Math.max(0, text.indexOf('$'));
        int end = text.indexOf('*', start);
        if (end < 0) end = text.length();
        String body = text.substring(start, end);
        int crlf = body.indexOf('\r');
        if (crlf >= 0) body = body.substring(0, crlf);
        sentence = body;
        fields = body.split(",", -1);
    }

    /** Field i of the sentence, or "" where the sentence is shorter. */
    protected String field(int i) {
        return i < fields.length ? fields[i] : "";
    }
}
