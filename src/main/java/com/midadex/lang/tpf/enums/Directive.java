package com.midadex.lang.tpf.enums;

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
	UNDEFINE,
	;

	/**
	 * Returns the name of the Directive using the slash convention
	 */
	public String getTag() {
		return "/" + toString().toUpperCase().replaceAll("_", "-");
	}
}
