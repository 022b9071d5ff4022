package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Merge the glossary terms used with database definitions to produce an Excel spreadsheet.
 *
 */
public class MergeGlossaryWithDataDictionaryImpl implements IStandaloneTask, CoreConstants {

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {

		/**
		 *
		 * source-path - DataDictionary.json (by table and associated columns)
		 * source-json-2 - Glossary.json (abbreviation : definition)
		 *
		 */
		final NameValueListPairData nvpdDataDictionary = support.getOrCreateSupplementalJsonSource("source-path", NameValueListPairData.class);
		final NameValueListPairData nvpdGlossary = support.getOrCreateSupplementalJsonSource("source-json-2", NameValueListPairData.class);

		// define a spreadsheet
		final XlsxContent csvContent = new XlsxContent();

		// add header titles for columns
		XlsxContentRow title = csvContent.addRow();
		title.add("Abbreviation"); // abbervation
		title.add("Definition"); // plain language definition
		title.add("Database Name"); // database name and column

		// find each key within glossary and attempt to match it to a column in the data dictionary

		// to index each occurrence of a variable - need key (name and abbrevaition like AUDCO_DT)
		// to string token and then lookup abbreviation for description
		// as of now AUDCO_DT = "Audit company date", etc

		/**
		 * build a map of the item abbreviation to the qualified column names (separated by '_') containing it
		 */
		// columnAbbreviation :: column data element
		final Map<String, SortedSet<String>> map = new HashMap<String, SortedSet<String>>();

		// keyname contains additional occurrence in properties
		for(final String name : nvpdDataDictionary.getKeys()){

			// walk list of properties for key
			for(final String field : nvpdDataDictionary.getValues(name)){

				// Qualified name is table.column, the value listed in the output cell.
				final String qName = name + "." + field;

				// split by "_"
				for(final String abbr : field.split("_")){

					if(!(map.containsKey(abbr))){
						map.put(abbr, new TreeSet<String>());
					}

					map.get(abbr).add(qName);

				}

			}

		}

		// loop over each glossary item and look for data references
		for(final String name : nvpdGlossary.getKeys()){

			// is there a description in glossary
			final List<String> definitions = nvpdGlossary.getValues(name);
			// Only the first definition is used; a glossary key with an empty value list throws
			// here.
			final String definition = definitions.get(0);

			// does the abbreviation exist as a data element ?
			// choose all relevant instances
			final Set<String> list;
			// With no matching column the set holds one empty string, so the row still gets a
			// blank database cell.
			if(map.get(name) != null){
				list = map.get(name);
			}else{
				list = new TreeSet<String>();
				list.add("");
			}

			// define a new row
			final XlsxContentRow row = csvContent.addRow();

			row.add(name);
			row.add(definition);

			// add each database item found with name like abbreviation
			final StringBuffer sb = new StringBuffer();
			// TreeSet order puts the names in sorted order, one per line within the cell.
			for(final String db : list){

				// add line break between items
				if(sb.length() != 0){
					sb.append("\n");
				}

				sb.append(db);

			}

			// add one or more database items with abbreviation name
			row.add(sb.toString());

		}

		/**
		 * Generate an Excel spreadsheet document with content.
		 */

		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-path");

		final Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Glossary"));

		return(new TaskStatus());

	}

	@Override
	public boolean isRunOnce() {
		return(false);
	}

	@Override
	public boolean isAlwaysExecute() {
		return(false);
	}

}
