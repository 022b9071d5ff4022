package com.midadex.framework.ast.helpers;

import com.midadex.framework.ast.ASTElement;

/**
 * Include and exclude texts for element names; an element matches when its lowercased name contains the include text as given.
 */
public class ASTFilter {

	private final String include;
	private final String exclude;

	public ASTFilter(String include, String exclude) {
		this.include = include == null ? "" : include;
		this.exclude = exclude == null ? "" : exclude;
	}

	public String getInclude() {
		return include;
	}

	public String getExclude() {
		return exclude;
	}

	public boolean matches(ASTElement elem) {
		// An empty include matches nothing. The include is not lowercased, so only lowercase text
		// can match.
		return !include.isEmpty() && elem.getName().toLowerCase().contains(include);
	}
}
