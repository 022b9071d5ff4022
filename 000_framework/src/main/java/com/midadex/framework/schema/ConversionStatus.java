package com.midadex.framework.schema;

/**
 * The state of one field's conversion, handed to a data reader as it reads the field.
 */
public class ConversionStatus {
}
