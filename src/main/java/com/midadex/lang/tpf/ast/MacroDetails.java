package com.midadex.lang.tpf.ast;

import com.google.gson.annotations.Expose;

/**
 * Details of a <I>definition</I> (macro).
 */
public class MacroDetails {
	/** Name of the <I>macro</I>. */ 
	@Expose
	private final String macroName;
	/** The <I>name of the variable</I> being assigned in the <I>macro definition, if an assignment exists</I> */
	@Expose
	private final String variableName;
	/** Macro data type */
	@Expose
	private final String macroDataType;
	/** Macro comment */
	@Expose
	private final String macroComment;

	/**
	 * Construct a <I>MacroDetails</I> object.
	 * 
	 * @param macroName
	 *            the macro name
	 * @param variableName
	 *            the name of the data specifier for the macro
	 * @param macroDataType
	 *            the data type
	 * @param macroComment
	 *            comment/description
	 */
	public MacroDetails(final String macroName, final String variableName, final String macroDataType, final String macroComment) {
		// Any argument may be null; the values are stored as given.
		this.macroName = macroName;
		this.variableName = variableName;
		this.macroDataType = macroDataType;
		this.macroComment = macroComment;
	}
	/**
	 * @return the macroName
	 */
	public String getMacroName() {
		return macroName;
	}
	/**
	 * @return the macroDataType
	 */
	public String getMacroDataType() {
		return macroDataType;
	}
	/**
	 * @return the macroComment
	 */
	public String getMacroComment() {
		return macroComment;
	}
}
