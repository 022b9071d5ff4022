package com.midadex.lang.cobol.reference.java.framework;

/**
 * Marker interface for the content held by a FieldArray.
 */
public interface DataContent
{
}
