/*
 * Writes a data dictionary of variable names and their value lists, either as formatted JSON taken
 * from the shared builder instance or as an HTML page with one bordered row per variable.
 */
package com.midadex.lang.asm;

import com.midadex.framework.bre.DataDictionaryBuilder;
import com.midadex.framework.bre.DataDictionaryMap;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

import java.io.PrintWriter;

public class AssemblerDataDictionary {

	public void getDataDictionary(PrintWriter outJsonDataDictionary) {
		// The JSON form reads the dictionary held by the builder singleton, not a dictionary
		// passed in.
		DataDictionaryMap dataDictionary = DataDictionaryBuilder.getInstance().getDataDictionary();
		outJsonDataDictionary.print(GsonHelper.toJsonFormatted(dataDictionary));
	}

	public void generateHtmlDataDictionary(PrintWriter outHtmlDataDictionary, DataDictionaryMap dataDictionary) {
		HtmlRoot html = HtmlHelper.getRoot("Data Dictionary", outHtmlDataDictionary);
		HtmlBorderedTable table = html.addTable(new String[] { "Variable Name", "Description" });
		for (String variableName : dataDictionary.getVariables()) {
			HtmlRow row = table.addRow();
			row.addCell().addContent(variableName);
			// Each variable's values go into a nested table in the second cell, one row per value.
			HtmlTable valuesTable = row.addCell().addTable();
			for (String value : dataDictionary.getValues(variableName)) {
				valuesTable.addRow().addCell().addContent(value);
			}
		}

		// Output is written only here, after the whole table is built.
		html.print();
	}
}
