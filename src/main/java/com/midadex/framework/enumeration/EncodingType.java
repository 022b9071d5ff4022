/*
 * Two encodings; CodeGenerator passes HTML_ENCODING when it translates texts.
 */
package com.midadex.framework.enumeration;

public enum EncodingType {
	HTML_ENCODING,
	TRANSLATION_ONLY;
}
