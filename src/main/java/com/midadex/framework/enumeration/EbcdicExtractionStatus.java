/*
 * Two constants, PRINT and SILENT, with no behaviour of their own.
 */
package com.midadex.framework.enumeration;

public enum EbcdicExtractionStatus {
	PRINT,
	SILENT;
}
