/*
 * Unifies COBOL variable names that occupy the same storage. For each top-level record in the
 * supplemental data-division JSON, fields are grouped by offset and length. The alphabetically
 * first name in a group becomes its universal name and the others become its synonyms. Groupings
 * and synonyms are written as JSON, and spreadsheets are written for this file's map and for the
 * map combined over every call. Matching identifiers in the AST are renamed before it is
 * serialized as the output.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.cobol.core.ast.SynonymDetails;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class ReduceVariableVocabularyImpl implements IStandaloneTask, CoreConstants
{
	/**
	 * Accumulates synonym sets from every execute call on this object; each later file's synonyms
	 * are added to an existing entry with the same universal name.
	 */
	private final SortedMap<String, SynonymDetails> mapReductionCombined = new TreeMap<String, SynonymDetails>();

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception
	{
		final ASTDocument ast = new ASTDocument(support.getSource().getStream());
		final ASTList initialList = ast.getElementList();

		final SortedMap<String, SynonymDetails> mapReduction = new TreeMap<String, SynonymDetails>();
		// Top-level name to position key to the names found at that position.
		final SortedMap<String, SortedMap<String, SortedSet<String>>> mapDetails = new TreeMap<String, SortedMap<String, SortedSet<String>>>();
		final DataDivisionModelList listModels = support.getOrCreateSupplementalJsonSource("source-json",
				DataDivisionModelList.class);

		for (final String topLevelTerm : listModels.getVariableList())
		{
			final TreeMap<String, SortedSet<String>> localMap = new TreeMap<String, SortedSet<String>>();

			mapDetails.put(topLevelTerm, localMap);

			final List<DataDivisionModel> dml = listModels.getModelList(topLevelTerm);

			walkAndExtractCommonality(dml, localMap, topLevelTerm);
		}

		final PrintWriter outJsonDetails = support.getSupplementalPrintWriter("target-json-1");

		outJsonDetails.print(GsonHelper.toJsonFormatted(mapDetails));

		for (final String topLevelTerm : mapDetails.keySet())
		{
			final SortedMap<String, SortedSet<String>> localMap = mapDetails.get(topLevelTerm);

			for (final String key : localMap.keySet())
			{
				final SortedSet<String> setOfTerms = localMap.get(key);

				if (!setOfTerms.isEmpty())
				{
					// The TreeSet's first element is the lowest name, for example CUST-ID from
					// {CUST-NUM, CUST-ID}. If that name already leads another group, no new entry
					// is made, so the stored key is that of the first group seen.
					final String universalTerm = setOfTerms.first();

					if (!mapReduction.containsKey(universalTerm))
					{
						final TreeSet<String> synomyms = new TreeSet<String>();
						mapReduction.put(universalTerm, new SynonymDetails(synomyms, key));
					}

					for (final String synomyn : setOfTerms)
						mapReduction.get(universalTerm).add(synomyn);
				}
			}
		}

		final PrintWriter outJsonResult = support.getSupplementalPrintWriter("target-json-2");

		outJsonResult.print(GsonHelper.toJsonFormatted(mapReduction));
		support.flushAndClose(outJsonResult);
		support.flushAndClose(outJsonDetails);

		for (final String key : mapReduction.keySet())
		{
			final TreeSet<String> synomyms = mapReduction.get(key).getSynomyms();

			if (!mapReductionCombined.containsKey(key))
				mapReductionCombined.put(key, new SynonymDetails(synomyms, mapReduction.get(key).getKey()));
			else
				mapReductionCombined.get(key).getSynomyms().addAll(synomyms);
		}

		// Only this file's map drives the renaming below; the combined map only feeds the second
		// spreadsheet.
		final Map<String, String> synomymMap = generateMappingResults(support, mapReduction, "target-xlsx-1");
		generateMappingResults(support, mapReductionCombined, "target-xlsx-2");

		// Only identifiers whose text is a known synonym are touched; the universal name is among
		// its own synonyms and maps to itself, so the check below leaves it unchanged.
		initialList.retainWithAttributes("text", synomymMap.keySet()).retain("identifier").process(new ASTCustomProcessor()
		{
			@Override
			public void process(final ASTElement elem)
			{
				final String name = elem.getAttribute("text");

				final String universalName = synomymMap.get(name);

				if (!name.equals(universalName))
				{
					elem.setAttribute("original-text", name);
					elem.setAttribute("text", universalName);
				}
			}
		});

		final PrintWriter out = support.getPrintWriter();
		out.print(ast.serialize(true));
		support.flushAndClose(out);

		support.flushAndClose(outJsonDetails);
		support.flushAndClose(outJsonResult);

		return new TaskStatus();
	}

	/**
	 * Builds a map from synonym to universal name for entries with size above one. Each such entry
	 * also gets a sheet row: universal name, its synonyms one per line, and the position key.
	 */
	private Map<String, String> generateMappingResults(final ITaskSupport support, final SortedMap<String, SynonymDetails> mapReduction, final String target)
			throws java.io.IOException
	{
		final Map<String, String> synomymMap = new HashMap<String, String>();

		final String pathXlsx = support.getSupplementalFileCanonicalPath(target);

		final XlsxContent csvContent = new XlsxContent();

		final XlsxContentRow title = csvContent.addRow();
		title.add("Universal Name");
		title.add("Program Names");
		title.add("Mapping Details");

		for (final String universalName : mapReduction.keySet())
		{
			final SynonymDetails list = mapReduction.get(universalName);

			if (list.size() > 1)
			{
				for (final String symonym : list.getSynomyms())
					synomymMap.put(symonym, universalName);

				final XlsxContentRow row = csvContent.addRow();
				row.add(universalName);
				row.add(format(list.getSynomyms()));
				row.add(list.getKey());
			}

		}

		final Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();

		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Universal Name Map"));
		return synomymMap;
	}

	/**
	 * Joins the names with newlines, none before the first, so each sits on its own line in one
	 * cell; an empty set gives an empty string.
	 */
	private String format(final SortedSet<String> list)
	{
		final StringBuffer sb = new StringBuffer();

		for (final String item : list)
		{
			if (sb.length() != 0)
				sb.append("\n");

			sb.append(item);
		}

		return sb.toString();
	}

	/**
	 * Recursively files every field under the key topLevel_offset_length, for example CUST_0_10
	 * for ten bytes at offset 0. FILLER names in any case and level-88 names still create an empty
	 * set for their key but add no name, and their children are not visited; execute skips those
	 * empty sets.
	 */
	private void walkAndExtractCommonality(final List<DataDivisionModel> dml, final TreeMap<String, SortedSet<String>> localMap, final String topLevelTerm)
	{
		for (final DataDivisionModel dm : dml)
		{
			final String key = topLevelTerm + "_" + dm.getByteOffset() + "_" + dm.getByteLength();
			if (!localMap.containsKey(key))
				localMap.put(key, new TreeSet<String>());

			final String name = dm.getName();

			if (!name.toLowerCase().startsWith("filler") && dm.getLevel() != 88)
			{
				localMap.get(key).add(name);
				walkAndExtractCommonality(dm.getChildren(), localMap, topLevelTerm);
			}
		}
	}

	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}
}
