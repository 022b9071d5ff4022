package com.midadex.framework.build;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The toolkit's version, as written into the reports.
 */
public class VersionNumber {
	private static final String _VERSION_ = "1.0.0";

	private VersionNumber() {
	}

	public static String getFrameworklVersion() {
		return "Version " + _VERSION_;
	}

	/** The version and the day of the run, for report titles. */
	public static String getVersionAndDate() {
		// Formatted on each call with a new SimpleDateFormat, so threads never share one; the date
		// is today's in the default time zone.
		return getFrameworklVersion() + ", " + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
