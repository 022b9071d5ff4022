package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;
import com.midadex.lang.tpf.enums.Directive;

/**
 * Carries a directive already identified by the caller; the line itself is not parsed into
 * columns.
 */
public class DirectiveStatement extends Statement {

	/**
	 * Exposed, so the directive is included when Gson serialises with exposed fields only.
	 */
	@Expose
	private final Directive directive;

	public DirectiveStatement(String originalLine, Directive directive) {
		super(originalLine, null);

		this.directive = directive;
	}

	/**
	 * Get the value of directive.
	 *
	 * @return value of directive
	 */
	public Directive getDirective() {
		return directive;
	}
}
