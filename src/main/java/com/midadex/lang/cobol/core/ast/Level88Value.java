/*
 * Empty base type for the values stored by Level88; Level88Map is a subtype of it.
 */
package com.midadex.lang.cobol.core.ast;

public class Level88Value {

	public Level88Value() {
	}
}
