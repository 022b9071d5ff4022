package com.midadex.lang.cobol.tng.task.impl;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class CopybookMetadataModel {

	/**
	 * Model bean for storing CopybookMetadataModel
	 * elements.
	 */

	// member variables
	@Expose private String copyName;

	@Expose private String parent;

	@Expose private String lineNumber;

	@Expose private Map<String, String> replacementMap;

	// getters and setters of member variables

	/**
	 *
	 * @return the copybook name
	 */
	public String getCopyName() {
		return copyName;
	}

	/**
	 *
	 * @param copyName - the name of copybook
	 */
	public void setCopyName( String copyName ) {
		this.copyName = copyName;

	}

	/**
	 *
	 * @return the parentName
	 */
	public String getParent() {
		return parent;
	}

	/**
	 *
	 * @param parent - the name of parent
	 */
	public void setParent( String parent ) {
		this.parent = parent;
	}

	/**
	 *
	 * @return the LineNumber
	 */
	public String getLineNumber() {
		return lineNumber;
	}

	/**
	 *
	 * @param lineNumber - the line number
	 */
	public void setLineNumber( String lineNumber ) {
		this.lineNumber = lineNumber;
	}

	/**
	 *
	 * @return the replacement map
	 */
	public Map<String, String> getReplacementMap() {
		return replacementMap;
	}

	/**
	 *
	 * @param replace - the text to be replaced
	 * @param replceBy - the replacement text
	 */
	public void setReplacementMap( String replace, String replceBy ) {
		// The map is created on first use, so a copy with no replacements serializes without it.
		if ( replacementMap == null ) {
			replacementMap = new HashMap<String, String>();
		}
		// A repeated replaced text keeps only the last replacement.
		replacementMap.put( replace, replceBy );
	}

}
