/*
 * Holds four string constants naming left and right, outer and inner joins, alongside the
 * inherited core constants.
 */
package com.midadex.lang.sql;

import com.midadex.framework.constants.CoreConstants;

public interface SqlConstants extends CoreConstants {
	static final String LEFT_OUTER = "left-outer";
	static final String RIGHT_OUTER = "right-outer";
	static final String LEFT_INNER = "left-inner";
	static final String RIGHT_INNER = "right-inner";
}
