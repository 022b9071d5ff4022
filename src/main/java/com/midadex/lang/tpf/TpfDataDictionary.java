/*
 * Writes a data dictionary either as formatted JSON or as an HTML table that puts each variable
 * beside a nested table of its values.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.bre.DataDictionaryBuilder;
import com.midadex.framework.bre.DataDictionaryMap;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

import java.io.PrintWriter;

public class TpfDataDictionary {

	/**
	 * Reads the dictionary from the builder singleton itself, while the HTML method is given its
	 * dictionary as an argument.
	 */
	public void getDataDictionary(PrintWriter outJsonDataDictionary) {
		DataDictionaryMap dataDictionary = DataDictionaryBuilder.getInstance().getDataDictionary();
		outJsonDataDictionary.print(GsonHelper.toJsonFormatted(dataDictionary));
	}

	public void generateHtmlDataDictionary(PrintWriter outHtmlDataDictionary, DataDictionaryMap dataDictionary) {

		HtmlRoot html = HtmlHelper.getRoot("Data Dictionary", outHtmlDataDictionary);
		HtmlBorderedTable table = html.addTable("Variable Name", "Description");
		for (String var : dataDictionary.getVariables()) {
			HtmlRow row = table.addRow();
			row.addCell().addContent(var);
			HtmlTable valueTable = row.addCell().addTable();
			for (String value : dataDictionary.getValues(var)) {
				valueTable.addRow().addCell().addContent(value);
			}
		}

		// The page is printed once, after every row and nested value table is added.
		html.print();
	}

}
