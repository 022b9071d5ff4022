/*
 * Splits a list of AST elements into ranges and single values. First, each element kept by
 * retain("thru") that has neighbours on both sides becomes a range from the previous element's
 * text to the next element's text. The element and both neighbours are then tagged as processed.
 * After that, each untagged element not named "value" adds its text, with single quotes removed,
 * to the list.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public class Level88Map extends Level88Value implements CoreConstants {

	@Expose
	private final List<String> list = new ArrayList<>();
	
	@Expose
	private final List<Range<String>> range = new ArrayList<>();

	public Level88Map(ASTList elems) {
		// This pass must run before the loop below, because the loop relies on the tags it sets.
		elems.retain("thru").process(new ASTCustomProcessor() {
			@Override
			public void process(ASTElement elem) {
				ASTElement prev = elem.getPrevious();
				ASTElement next = elem.getNext();
				if(prev != null) {
					if(next != null) {
						range.add(new Range<String>(prev.getDecodedAttribute("text"), next.getDecodedAttribute("text")));
						// A kept element missing a neighbour stays untagged, so the loop below
						// treats it as a single value. Range bounds keep their quotes, unlike the
						// list values.
						elem.setAttribute("field-level", "processed");
						prev.setAttribute("field-level", "processed");
						next.setAttribute("field-level", "processed");
					}
				}
			}
		});
		for(ASTElement elem : elems) {
			if(!elem.testAttribute("field-level", "processed")) {
				if(!elem.testName("value")) {
					list.add(StringUtilities.removeSingleQuotes(elem.getDecodedAttribute("text")));
				}
			}
		}
	}
}
