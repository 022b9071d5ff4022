/*
 * Appends a fixed text to a shared StringBuffer as many times as the element's text attribute
 * counts, so several processed elements build one string.
 */
package com.midadex.lang.cobol.core.ast.custon;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.IntegerUtilities;

public class PictureProcessor implements ASTCustomProcessor {		
	private final String text;
	private final StringBuffer sb;

	public PictureProcessor(String text, StringBuffer sb) {
		this.text = text;
		this.sb = sb;
	}
	@Override
	public void process(ASTElement elem) {
		int p=0;
		// The limit is read again on each pass; for example, count 3 with text "9" appends "999",
		// and a count of zero or less appends nothing.
		for (; p<IntegerUtilities.getIntegerValue(elem.getAttribute("text")); p++) {
			this.sb.append(text);
		}
	}			
}
