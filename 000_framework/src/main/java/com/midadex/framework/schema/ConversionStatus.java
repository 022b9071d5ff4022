package com.midadex.framework.schema;

/**
 * Handed to a DataReader with each field it converts; a reader that meets data it cannot convert
 * notes it here. The readers of this project convert text, which never fails, and note nothing.
 */
public class ConversionStatus {
}
