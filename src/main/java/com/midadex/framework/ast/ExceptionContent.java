package com.midadex.framework.ast;

import java.util.ArrayList;
import java.util.List;

/**
 * An exception block under construction: where its body starts and its catch handlers.
 */
public class ExceptionContent {

	private ASTElement bodyStart;
	private final List<ASTElement> catchList = new ArrayList<>();

	public void addBodyStart(ASTElement elem) {
		// A later call replaces the earlier start.
		bodyStart = elem;
	}

	public ASTElement getBodyStart() {
		return bodyStart;
	}

	public void addCatch(ASTElement elem) {
		catchList.add(elem);
	}

	public List<ASTElement> getCatchList() {
		// The returned list is the field itself, so changes to it alter this block's handlers.
		return catchList;
	}
}
