package com.midadex.framework.utilities.ebcdic;

import com.midadex.framework.smf.SmfEbcdicUtils;

/**
 * The EBCDIC helpers (getText, isNumberFormat, format, extractComp3Value, removeLeadingZeros)
 * under the name the non-SMF callers use; they stand in SmfEbcdicUtils.
 */
public class EbcdicUtils extends SmfEbcdicUtils {
}
