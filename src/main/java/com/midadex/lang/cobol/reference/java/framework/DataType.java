package com.midadex.lang.cobol.reference.java.framework;

/**
 * Definition of the different data-type specifications.
 */
public enum DataType
{
	/**
	 * Type recorded on a field and written as its data-type attribute.
	 */
	STRING,
	SIGNED,
	UNSIGNED,
	INT,
	DOUBLE,
	LONG
}
