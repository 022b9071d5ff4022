package com.midadex.framework.container;

/**
 * Where a name is defined: the macro (or "local", "framework"), the line in it, the comment given
 * there and its sanitized form.
 */
public class MacroDetails {
	private final String macroName;
	private final String comment;
	private final int lineNumber;
	private final String variableName;
	/**
	 * The only mutable field, null until setSanatizedComment is called; the others are fixed by
	 * the constructor.
	 */
	private String sanatizedComment;

	public MacroDetails(String macroName, String comment, int lineNumber, String variableName) {
		this.macroName = macroName;
		this.comment = comment;
		this.lineNumber = lineNumber;
		this.variableName = variableName;
	}

	public String getMacroName() {
		return macroName;
	}

	public String getComment() {
		return comment;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getSanatizedComment() {
		return sanatizedComment;
	}

	public void setSanatizedComment(String sanatizedComment) {
		this.sanatizedComment = sanatizedComment;
	}
}
