package com.midadex.lang.cobol;

/**
 * Names made unique by a scope (a module or JCL step): "scope.name".
 */
public class ScopedContent {
	private final String scope;

	public ScopedContent(String scope) {
		this.scope = scope;
	}

	/**
	 * Example: scope "STEP1" and name "DDIN" give "STEP1.DDIN". A null scope or name becomes the
	 * text "null".
	 */
	public String getScopedName(String name) {
		return scope + "." + name;
	}
}
