/*
 * Carries the raw line plus the Directive given at construction, which getDirective returns as is;
 * @Expose marks the field for Gson serialization.
 */
package com.midadex.lang.rpg;

import com.google.gson.annotations.Expose;
import com.midadex.lang.rpg.enums.Directive;

public class DirectiveStatement extends Statement {
	@Expose
	private final Directive directive;

	public DirectiveStatement(final String originalLine, final Directive directive) {
		super(originalLine, null);
		this.directive = directive;
	}

	public Directive getDirective() {
		return this.directive;
	}
}
