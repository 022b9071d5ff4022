package com.midadex.lang.cobol.tng.ims;

/**
 * Enum for IMS Functions
 *
 */
public enum ImsFunction {
	/**
	 * The declaration order differs from the slNum numbering in ImsContent, so ordinal() must not
	 * be used in place of slNum.
	 */
	DLI_GU, UNKNOWN, DLI_GN, DLI_GNP, DLI_GHU, DLI_GHN, DLI_GHNP, DLI_ISRT, DLI_DLET, DLI_REPL, DLI_CHKP, DLI_ROLL;
}
