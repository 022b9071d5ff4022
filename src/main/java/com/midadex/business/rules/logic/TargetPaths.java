/*
 * Supplies the fixed names of the supplemental outputs written by the rule steps. Each getter
 * returns its constant string, such as target-text-5 or target-graphml-8, whatever display type
 * was given to the constructor. The names are plain strings, so one that differs from a configured
 * output parameter name will not match that output. Changing a returned value changes which output
 * a caller using it reads or writes.
 */
package com.midadex.business.rules.logic;

import com.midadex.framework.enumeration.DisplayType;

/**
 * The parameter names of the outputs the rule extraction writes.
 */
public class TargetPaths {

	private final DisplayType displayType;

	public TargetPaths(DisplayType displayType) {
		this.displayType = displayType;
	}

	public String getText_5() {
		return "target-text-5";
	}

	public String getText_7() {
		return "target-text-7";
	}

	public String getText_10() {
		return "target-text-10";
	}

	public String getText_11() {
		return "target-text-11";
	}

	public String getText_12() {
		return "target-text-12";
	}

	public String getText_13() {
		return "target-text-13";
	}

	public String getText_14() {
		return "target-text-14";
	}

	public String getXlsx_3() {
		return "target-xlsx-3";
	}

	public String getXlsx_4() {
		return "target-xlsx-4";
	}

	public String getGraphml_1() {
		return "target-graphml-1";
	}

	public String getGraphml_2() {
		return "target-graphml-2";
	}

	public String getGraphml_8() {
		return "target-graphml-8";
	}

	public String getGraphml_9() {
		return "target-graphml-9";
	}

	public String getRdf_1() {
		return "target-rdf-1";
	}

	public String getRdf_2() {
		return "target-rdf-2";
	}

	public String getJson_1() {
		return "target-json-1";
	}
}
