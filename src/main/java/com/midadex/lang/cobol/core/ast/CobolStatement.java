/*
 * Holds a statement's explicit scope terminator keyword, or null when it has none.
 */
package com.midadex.lang.cobol.core.ast;

public class CobolStatement {

	private final String terminator;

	public CobolStatement(String terminator) {
		this.terminator = terminator;		
	}	

	public boolean hasTerminator() {
		return terminator != null;
	}

	public String getTerminator() {
		return terminator;
	}

}
