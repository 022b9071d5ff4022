package com.midadex.lang.cobol.reference.java.framework;

/**
 * Base type owning a field array that describes a record layout.
 */
public class DataFramework
{
	protected FieldArray _array = new FieldArray();

	/**
	 * Returns the XML structure of the underlying field array.
	 */
	public String getXmlStructure()
	{
		// Delegates to the field array.
		return _array.getXmlStructure();
	}
}
