package com.midadex.lang.cobol.reference.java.framework;

/**
 * Definition of the different data-usage specifications.
 */
public enum DataUsage
{
	/**
	 * Usage recorded on a field and written as its data-usage attribute.
	 */
	COMPUTATIONAL_3,
	COMPUTATIONAL
}
