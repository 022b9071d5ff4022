package com.midadex.framework.utilities.encoding;

import com.midadex.framework.smf.SmfEbcdicUtils;

/**
 * The EBCDIC helpers, as an instance; they stand in SmfEbcdicUtils.
 */
public class EbcdicUtilities extends SmfEbcdicUtils {
}
