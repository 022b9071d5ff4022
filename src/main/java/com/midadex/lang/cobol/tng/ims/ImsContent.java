/*
 * Classifies a DL/I call from the first element of its using list. The constructor compares that
 * element's text with eleven function names and fixes four final values: the function, a graph
 * property, a usage and a sequence number. The getters only read them back.
 */
package com.midadex.lang.cobol.tng.ims;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntProperty;

/**
 * Contents of IMS Transaction
 *
 */
public class ImsContent implements CoreConstants {

	// fields
	private final ImsFunction function;
	private final OntProperty property;
	private final ImsUsage usage;
	/**
	 * Holds 1 to 11 by the order of the matched names below, or -1 when no name matches.
	 */
	private final int slNum;

	// constructor
	public ImsContent(final ASTList usingList) {
		// Check for Data
		if (usingList.size() != 0) {
			// First Item
			final ASTElement function = usingList.get(0);

			// Set Enum
			final String text = function.getAttribute("text");
			// Matching is exact and case-sensitive: "DLI-GU" gives READ, DB_DC and 1, while
			// "dli-gu" falls through to the unknown branch.
			if (text.equals("DLI-GU")) {
				this.function = ImsFunction.DLI_GU;
				this.property = OntProperty.READ;
				this.usage = ImsUsage.DB_DC;
				this.slNum = 1;
			} else if (text.equals("DLI-GN")) {
				this.function = ImsFunction.DLI_GN;
				this.property = OntProperty.READ;
				this.usage = ImsUsage.DB;
				this.slNum = 2;
			} else if (text.equals("DLI-GNP")) {
				this.function = ImsFunction.DLI_GNP;
				this.property = OntProperty.READ;
				this.usage = ImsUsage.DB;
				this.slNum = 3;
			} else if (text.equals("DLI-GHU")) {
				this.function = ImsFunction.DLI_GHU;
				this.property = OntProperty.UPDATE;
				this.usage = ImsUsage.DB;
				this.slNum = 4;
			} else if (text.equals("DLI-GHN")) {
				this.function = ImsFunction.DLI_GHN;
				this.property = OntProperty.UPDATE;
				this.usage = ImsUsage.DB;
				this.slNum = 5;
			} else if (text.equals("DLI-GHNP")) {
				this.function = ImsFunction.DLI_GHNP;
				this.property = OntProperty.UPDATE;
				this.usage = ImsUsage.DB;
				this.slNum = 6;
			} else if (text.equals("DLI-ISRT")) {
				this.function = ImsFunction.DLI_ISRT;
				this.property = OntProperty.CREATE;
				this.usage = ImsUsage.DB_DC;
				this.slNum = 7;
			} else if (text.equals("DLI-DLET")) {
				this.function = ImsFunction.DLI_DLET;
				this.property = OntProperty.DELETE;
				this.usage = ImsUsage.DB;
				this.slNum = 8;
			} else if (text.equals("DLI-REPL")) {
				this.function = ImsFunction.DLI_REPL;
				this.property = OntProperty.UPDATE;
				this.usage = ImsUsage.DB;
				this.slNum = 9;
			} else if (text.equals("DLI-CHKP")) {
				this.function = ImsFunction.DLI_CHKP;
				this.property = OntProperty.ACCESSES;
				this.usage = ImsUsage.DB;
				this.slNum = 10;
			} else if (text.equals("DLI-ROLL")) {
				this.function = ImsFunction.DLI_ROLL;
				this.property = OntProperty.ACCESSES;
				this.usage = ImsUsage.DB;
				this.slNum = 11;
			} else {
				// Unrecognised text leaves the property null, so callers of getProperty must
				// handle null before using it as a graph edge type.
				this.function = ImsFunction.UNKNOWN;
				this.property = null;
				this.usage = ImsUsage.UNKNOWN;
				this.slNum = -1;
			}
		} else {
			// An empty using list gets the same unknown defaults as unmatched text, so both cases
			// look alike afterwards.
			this.function = ImsFunction.UNKNOWN;
			this.property = null;
			this.usage = ImsUsage.UNKNOWN;
			this.slNum = -1;
		}
	}

	// Getters
	public ImsFunction getFunction() {
		return this.function;
	}

	public OntProperty getProperty() {
		return this.property;
	}

	public ImsUsage getUsage() {
		return this.usage;
	}

	public int getSlNum() {
		return this.slNum;
	}

}
