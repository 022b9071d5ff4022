/*
 * Configures the three-element spreadsheet base with the source name "CTSWRULA", whose three
 * column headings name the driver link, rule table and literal table.
 */
package com.midadex.lang.cts.task.impl;

public class CtsRuleLiteralMapImpl extends CtsThreeElementExcel {

	private static final String _ELEMENT_1_="RuleSet Driver Link";
	private static final String _ELEMENT_2_="Rule Table";
	private static final String _ELEMENT_3_="Literal Table";
	
	public CtsRuleLiteralMapImpl() {
		super("CTSWRULA",_ELEMENT_1_, _ELEMENT_2_, _ELEMENT_3_);
	}

}
