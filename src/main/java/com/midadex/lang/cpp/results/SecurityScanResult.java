/*
 * Holds one match record as plain strings: where something was found in a source file and how it
 * was used, next to the searched method name, name, file and line, plus a match type. Values are
 * only stored and returned, with no parsing or checks.
 */
package com.midadex.lang.cpp.results;

public class SecurityScanResult {
	private String SourceFilename;
	/**
	 * Line numbers are kept as text, so callers must parse them before any numeric comparison,
	 * since string order puts "10" before "9".
	 */
	private String SourceLineNumber;
	private String SourceUsage;
	private String SearchMethodName;
	private String SearchName;
	private String SearchFilename;
	private String SearchLineNumber;
	private String matchType;

	public String getMatchType() {
		return matchType;
	}

	public void setMatchType(String matchType) {
		this.matchType = matchType;
	}

	
	public String getSourceFilename() {
		return SourceFilename;
	}

	public void setSourceFilename(String sourceFilename) {
		SourceFilename = sourceFilename;
	}

	public String getSourceLineNumber() {
		return SourceLineNumber;
	}

	public void setSourceLineNumber(String sourceLineNumber) {
		SourceLineNumber = sourceLineNumber;
	}

	public String getSourceUsage() {
		return SourceUsage;
	}

	public void setSourceUsage(String sourceUsage) {
		SourceUsage = sourceUsage;
	}

	public String getSearchMethodName() {
		return SearchMethodName;
	}

	public void setSearchMethodName(String searchMethodName) {
		SearchMethodName = searchMethodName;
	}

	public String getSearchName() {
		return SearchName;
	}

	public void setSearchName(String searchName) {
		SearchName = searchName;
	}

	public String getSearchFilename() {
		return SearchFilename;
	}

	public void setSearchFilename(String searchFilename) {
		SearchFilename = searchFilename;
	}

	public String getSearchLineNumber() {
		return SearchLineNumber;
	}

	public void setSearchLineNumber(String searchLineNumber) {
		SearchLineNumber = searchLineNumber;
	}


}
