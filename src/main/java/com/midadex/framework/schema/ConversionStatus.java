package com.midadex.framework.schema;

/**
 * The state handed through the field conversions of a DataReader; the readers here record
 * nothing in it.
 */
public class ConversionStatus {
}
