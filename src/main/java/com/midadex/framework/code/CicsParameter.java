package com.midadex.framework.code;

import com.google.gson.annotations.Expose;

import java.util.SortedSet;

/**
 * One option of an EXEC CICS command: the source text given for it and the values it may take.
 */
public class CicsParameter {
	@Expose
	private final String name;
	/**
	 * The option's text as written in the source, e.g. a quoted literal or a field name.
	 */
	@Expose
	private String codeReference;
	/**
	 * Null until values are known; updatePossibelValues fills it from a quoted literal.
	 */
	@Expose
	private SortedSet<String> possibleValues;

	public CicsParameter(String name) {
		this.name = name;
	}

	public String getCodeReference() {
		return codeReference;
	}

	public void setCodeReference(String codeReference) {
		this.codeReference = codeReference;
	}

	public SortedSet<String> getPossibleValues() {
		return possibleValues;
	}

	public void setPossibleValues(SortedSet<String> possibleValues) {
		this.possibleValues = possibleValues;
	}
}
