/*
 * Configures the three-element spreadsheet base with the source name "WCIELE1" and its three
 * column headings, in order.
 */
package com.midadex.lang.cts.task.impl;

public class CtsElementDescriptionMapImpl extends CtsThreeElementExcel {

	private static final String _ELEMENT_1_="ELEM-NAME";
	private static final String _ELEMENT_2_="ELEM-TYPE";
	private static final String _ELEMENT_3_="ELEM-NO";
	
	public CtsElementDescriptionMapImpl() {
		super( "WCIELE1", _ELEMENT_1_, _ELEMENT_2_, _ELEMENT_3_ );
	}

	
	
}
