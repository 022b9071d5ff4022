/*
 * Lists preprocessor directives; getTag forms the source tag, so END_FREE gives /END-FREE.
 */
package com.midadex.lang.rpg.enums;

public enum Directive {

	COPY,
	DEFINE,
	EJECT,
	ELSE,
	ELSEIF,
	END_EXEC,
	END_FREE,
	ENDIF,
	EOF,
	INCLUDE,
	EXEC,
	IF,
	SPACE,
	TITLE,
	UNDEFINE;

	public String getTag() {
		return "/" + toString().toUpperCase().replaceAll("_", "-");
	}
}
