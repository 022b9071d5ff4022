/*
 * Treats a byte array as a CharSequence whose start moves forward with moveBase, so charAt, length
 * and subSequence all count from the current base. Each byte becomes one char. subSequence copies
 * the chosen bytes into a new sequence with base zero. substring and toString decode through the
 * named charset, and if the charset is not supported they log the error and return "".
 */
package com.midadex.framework.semantic.processor;

import com.midadex.framework.log.CoreLogger;

import java.io.UnsupportedEncodingException;

public class SemanticCharSequence implements CharSequence {

    byte [] _ba = null;
    int _base = 0;
    private String _encoding = "";

    public SemanticCharSequence(byte[] ba, String encoding) {
        _ba = ba;
        _encoding = encoding;
    }

    @Override
    public char charAt(int index) {
        return (char) _ba[index + _base];
    }

    @Override
    public int length() {
        return _ba.length - _base;
    }

    @Override
    public CharSequence subSequence(int start, int end) {

        int p = 0;
        int from = start;
        int to = end;


        // The bounds are shifted from view positions to array positions: with base 3,
        // subSequence(1, 4) copies array bytes 4, 5 and 6.
        from += _base;
        to += _base;

        byte [] ba = new byte[to-from];

        for(p=from;p<to;p++) {
            ba[p-from] = _ba[p];
        }

        return new SemanticCharSequence(ba, _encoding);
    }

    public String substring(int offset, int length) {

        String result = "";

        try {
            result = new String(_ba, offset, length, _encoding);
        } catch (UnsupportedEncodingException e) {
            CoreLogger.error(e.getMessage());
        }
        return result;
    }

    /**
     * With a 10-byte array, moveBase(3) makes length() return 7 and makes charAt(0) read byte 3.
     */
    public void moveBase(int count) {
        _base += count;
    }

    @Override
    public String toString() {

        String result = "";

        try {
            result = new String(_ba, 0, _ba.length, _encoding);
        }
        catch (UnsupportedEncodingException e) {
            CoreLogger.error(e.getMessage());
        }
        return result;

    }

}
