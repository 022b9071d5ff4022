/*
 * Static helpers for SMF section parsing. They mark extracted byte ranges, test whether a position
 * starts a record of a given type, read EBCDIC text, and keep SmfTriplet entries keyed by
 * sub-description key. buildSubSectionLink fills a triplet's offset, length, number or other value
 * from template hex strings. getSubSectionOccurs and getSubSectionLength read those values back,
 * with defaults when nothing was stored. The only shared state is the static parameter object used
 * by isType.
 */
package com.midadex.framework.smf;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.utilities.ebcdic.EbcdicUtils;
import com.midadex.lang.smf.SmfTemplates;

import java.io.PrintWriter;
import java.util.SortedMap;

/**
 * helper routines for sections in a smf buffer
 */
public class SmfUtils {
    /**
     * Shared by all isType calls, both for the extractor they build and for the system id pattern.
     */
    private static final SmfContentParameters parms = new SmfContentParameters();
    
    /** Update range in processed array, to indicate extraction taken place */
    public static SmfInstanceRange addListnerAndMark(PrintWriter out,
                                                     ILargeByteArray fc,
                                                     SmfEbcdicExtraction ebcdicExtraction,
                                                     String offset,
                                                     String length,
                                                     String number,
                                                     boolean[] mapped) {
        // mark field as already extracted (indicate it is listed)
        int pos = ebcdicExtraction.getAbsolutePosition(offset);
        // Offset, length and count are hex strings parsed with radix 16, so non-hex text throws
        // NumberFormatException.
        int offset2 = (int) Long.parseLong(offset, 16);
        int length2 = (int) Long.parseLong(length, 16);
        int number2 = (int) Long.parseLong(number, 16);
        // Marks number2 back-to-back runs of length2 bytes starting at pos; for example pos 100,
        // length "8" and number "3" mark indices 100 to 123.
        for (int p = 0; p < number2; p++) {
            int current = pos + p * length2;
            for (int r = 0; r < length2; r++) {
                int index = current + r;
                // Indices outside the array are skipped, so the six-argument overload, which
                // passes an empty array, marks nothing and only builds the range.
                if ((index < mapped.length) && ((index >= 0))) mapped[index] = true;
            }
        }
        return new SmfInstanceRange(pos, offset2, length2, number2);
    }
    /** The range alone, for callers that keep no processed array */
    public static SmfInstanceRange addListnerAndMark(PrintWriter out, ILargeByteArray fc, SmfEbcdicExtraction ebcdicExtraction,
                                                     String offset, String length, String number) {
        return addListnerAndMark(out, fc, ebcdicExtraction, offset, length, number, new boolean[0]);
    }
    /**
     * returns true if the source data contains an instance of the provided record type. 
     */
    public static boolean isType(ILargeByteArray fc, long p, int recordType) {
        return isType(fc, p, recordType, null);
    }
    /**
     * returns true if the source data contains an instance of the provided record type.
     * typeFilter is not used.
     */
    public static boolean isType(ILargeByteArray fc, long p, int recordType, Integer typeFilter) {
        // Bytes are masked to 0..255. The position qualifies only if byte 0 equals recordType,
        // bytes 6 and 7 are at most 99, byte 8's high nibble is at most 9 and its low nibble is
        // 0xF; for example 0x3F passes and 0x3C fails.
        final int b0 = fc.getByte(p + 0) & 0xFF;
        final int b1 = fc.getByte(p + 1) & 0xFF;
        final int b2 = fc.getByte(p + 2) & 0xFF;
        final int b5 = fc.getByte(p + 5) & 0xFF;
        final int b6 = fc.getByte(p + 6) & 0xFF;
        final int b7 = fc.getByte(p + 7) & 0xFF;
        final int b8 = fc.getByte(p + 8) & 0xFF;
        final int b8n1 = (b8 & 0xF0) / 16;
        final int b8n2 = (b8 & 0x0F);
        boolean ret = false;
        if (b0 == recordType) {
            if (b6 > 99 || b6 < 0){
                ret = false;
            } else if (b7 > 99 || b7 < 0){
                ret = false;
            } else if (b8n1 > 9 || b8n1 < 0){
                ret = false;
            } else if (b8n2 != 15){
                ret = false;
            } else {
                // A throwaway extractor built with zero and null arguments and used only to read
                // text.
                SmfEbcdicExtraction ebcdicExtraction2 = new SmfEbcdicExtraction(0, null, fc, 0, null, null, parms);
                String sid = ebcdicExtraction2.extractText(fc, p, 9, 4);
                // The 4 characters starting 9 bytes past p must consist wholly of matches of the
                // valid system id pattern; any leftover character rejects the position.
                if (sid.replaceAll(parms.getValidSidPattern(), "").length() != 0) {
                    ret = false;
                    
                } else {
                    ret = true;
                }

            }
        }
        return ret;
    }
    /**
     * reads an EBCDIC data set name of the given length
     */
    static public String getDsnName(int start, int length, ILargeByteArray fc) {
        // Each byte is converted on its own by EbcdicUtils.getText; a length of zero or less
        // yields an empty string.
        StringBuffer sb = new StringBuffer();
        for (int p = start; p < (start + length); p++) {
            sb.append(EbcdicUtils.getText(fc.getByte(p)));
        }
        return sb.toString();
    }
    
    /**
     * Returns the triplet stored under key, first inserting a new SmfTriplet(key) when the key is
     * absent.
     */
    public static SmfTriplet ensureDescKeyExists(SortedMap<Integer, SmfTriplet> mapSmfTriplet, Integer key) {
        if (!mapSmfTriplet.containsKey(key)) {
            mapSmfTriplet.put(key, new SmfTriplet(key));
        }
        return mapSmfTriplet.get(key);
    }
    
    /**
     * Stores one template value into the triplet for the template's sub-description key, with the
     * var class choosing the field; a key of 0 makes the call do nothing.
     */
    public static void buildSubSectionLink(SortedMap<Integer, SmfTriplet> mapSmfTriplet, SortedMap<Integer, Integer> mapTriggers, SmfTemplates st, String value) {
        Integer subDescKey = st.getSubDescKey();
        if (subDescKey != 0) {
            try {
                // Only uppercase hex passes, and anything else is logged as a warning. An empty
                // value passes this test but fails the parse, and such exceptions go to
                // captureException instead of being thrown.
                if (value.replaceAll("[0-9ABCDEF]+", "").length() == 0) {
                    Long longValue = Long.parseLong(value, 16);
                    int intValue = longValue.intValue();
                    if (longValue != 0) {
                        if (st.getVarClass() == 1) {
                            //triplet.offset
                            mapTriggers.put(intValue, subDescKey);
                            SmfUtils.ensureDescKeyExists(mapSmfTriplet, subDescKey).setOffset(intValue);
                        } else if (st.getVarClass() == 2) {
                            //triplet.length
                            SmfUtils.ensureDescKeyExists(mapSmfTriplet, subDescKey).setLength(intValue);
                        } else if (st.getVarClass() == 3) {
                            //triplet.number
                            SmfUtils.ensureDescKeyExists(mapSmfTriplet, subDescKey).setNumber(intValue);
                        } else if (st.getVarClass() == 4) {
                            //triplet.other
                            SmfUtils.ensureDescKeyExists(mapSmfTriplet, subDescKey).setOther(intValue);
                        }
                    }
                } else {
                    CoreLogger.warning("Non-Numeric Value : " + value);
                }
            } catch (Exception e) {
                CoreLogger.captureException(e);
            }
        }
    }
    
    /**
     * A missing triplet counts as one occurrence, while a triplet with no number set counts as
     * zero.
     */
    public static Integer getSubSectionOccurs(SortedMap<Integer, SmfTriplet> mapSmfTriplet, Integer keySubDesc) {
        Integer occurs = 0;
        SmfTriplet smfTriplet = mapSmfTriplet.get(keySubDesc);
        if (smfTriplet != null) {
            Integer number = smfTriplet.getNumber();
            if (number == null) {
                occurs = 0;
            } else {
                occurs = number;
            }
        } else {
            occurs = 1;
        }
        return occurs;
    }

    /**
     * Yields 0 when the key has no triplet or its length is unset.
     */
    public static Integer getSubSectionLength(SortedMap<Integer, SmfTriplet> mapSmfTriplet, Integer keySubDesc) {
        Integer length = 0;
        SmfTriplet smfTriplet = mapSmfTriplet.get(keySubDesc);
        if (smfTriplet != null) {
            Integer length2 = smfTriplet.getLength();
            if (length2 == null) {
                length = 0;
            } else {
                length = length2;
            }
        } else {
            length = 0;
        }
        return length;
    }

}
