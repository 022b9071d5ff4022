package com.midadex.lcommon.legacy.tools.tika.task.impl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Builds a data dictionary from the tables of each Tika XML document: below the title row of a table, the
 * first cell of a row is the data name, the second its description, which the corrections of "source-json"
 * (the corrections sheet as JSON) replace. A name breaks into terms at '-', '_' and blanks, except for the phrases listed in
 * "source-text", which stay one term. Per document: the names and descriptions ("target-xlsx-1")
 * and the names with their terms ("target-xlsx-2"); after the last document: the structure of all
 * names ("target-json-1"), the names with their terms ("target-graphml-1") and the order of the
 * terms ("target-graphml-2").
 */
public class ExtractDataDictionaryImpl implements IStandaloneTask {

	private static final SortedMap<String, Map<String, Object>> structure = new TreeMap<String, Map<String, Object>>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		if (support.isFirstFile()) {
			structure.clear();
		}
		Map<String, List<String>> corrections = readCorrections(support);
		List<String> keepTogether = support.getSupplementalTextAsList("source-text");

		List<List<String>> rows = new ArrayList<List<String>>();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		try (InputStream in = support.getSource().getStream()) {
			factory.newSAXParser().parse(in, new DefaultHandler() {
				private List<String> row = null;
				private StringBuilder cell = null;

				private int rowIx = 0;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) {
					if (localName.equals("table")) {
						rowIx = 0;
					} else if (localName.equals("tr")) {
						row = new ArrayList<String>();
					} else if (localName.equals("td") && row != null) {
						cell = new StringBuilder();
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (cell != null) {
						cell.append(ch, start, length);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					if (localName.equals("td") && cell != null) {
						row.add(cell.toString().replaceAll("\\s+", " ").trim());
						cell = null;
					} else if (localName.equals("tr") && row != null) {
						if (rowIx++ > 0 && row.size() > 1 && !row.get(0).isEmpty()) {
							rows.add(row);
						}
						row = null;
					}
				}
			});
		}

		XSSFWorkbook base = new XSSFWorkbook();
		XSSFSheet baseSheet = base.createSheet("data-dictionary");
		XSSFWorkbook terms = new XSSFWorkbook();
		XSSFSheet termSheet = terms.createSheet("terms");
		addRow(baseSheet, Arrays.asList("Name", "Description"));
		addRow(termSheet, Arrays.asList("Name", "Terms"));
		for (List<String> row : rows) {
			String name = row.get(0);
			String description = corrections.containsKey(name) ? corrections.get(name).get(0) : row.get(1);
			List<String> nameTerms = getTerms(name, keepTogether);
			addRow(baseSheet, Arrays.asList(name, description));
			List<String> termRow = new ArrayList<String>();
			termRow.add(name);
			termRow.addAll(nameTerms);
			addRow(termSheet, termRow);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("description", description);
			entry.put("terms", nameTerms);
			entry.put("document", support.getFileName());
			structure.put(name, entry);
		}
		write(base, support.getSupplementalFile("target-xlsx-1"));
		write(terms, support.getSupplementalFile("target-xlsx-2"));

		if (support.isLastFile()) {
			PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
			outJson.print(GsonHelper.toJsonFormatted(structure));
			support.flushAndClose(outJson);
			writeGraphs(support);
		}
		return new TaskStatus();
	}

	/** the corrections sheet as ExcelXSSF2JsonImpl writes it: data name, then business names */
	private static Map<String, List<String>> readCorrections(ITaskSupport support) throws Exception {
		if (!support.supplimentantalFileExists("source-json")) {
			return new TreeMap<String, List<String>>();
		}
		try (Reader reader = support.getSupplementalFileReader("source-json")) {
			JsonObject json = new Gson().fromJson(reader, JsonObject.class);
			Map<String, List<String>> map = json == null || !json.has("map") ? null
				: new Gson().fromJson(json.get("map"), new TypeToken<TreeMap<String, List<String>>>() {
				}.getType());
			return map == null ? new TreeMap<String, List<String>>() : map;
		}
	}

	/** the terms of a name; a phrase of the keep-together list stays one term */
	static List<String> getTerms(String name, List<String> keepTogether) {
		String protectedName = name;
		for (String phrase : keepTogether) {
			protectedName = protectedName.replace(phrase, phrase.replaceAll("[-_ ]", "\u0000"));
		}
		List<String> result = new ArrayList<String>();
		for (String term : protectedName.split("[-_ ]+")) {
			if (!term.isEmpty()) {
				result.add(term.indexOf('\u0000') < 0 ? term : restore(term, keepTogether));
			}
		}
		return result;
	}

	private static String restore(String term, List<String> keepTogether) {
		for (String phrase : keepTogether) {
			if (phrase.replaceAll("[-_ ]", "\u0000").equals(term)) {
				return phrase;
			}
		}
		return term.replace('\u0000', ' ');
	}

	private void writeGraphs(ITaskSupport support) throws Exception {
		Graph longTerms = GraphContainer.getInstance().getGraph(getClass().getSimpleName() + "-long-terms");
		Graph breakdown = GraphContainer.getInstance().getGraph(getClass().getSimpleName() + "-term-breakdown");
		for (Map.Entry<String, Map<String, Object>> entry : structure.entrySet()) {
			@SuppressWarnings("unchecked")
			List<String> nameTerms = (List<String>) entry.getValue().get("terms");
			Vertex variable = longTerms.findOrCreateVertex(OntClass.VARIABLE, entry.getKey());
			Vertex previous = null;
			for (String term : nameTerms) {
				variable.addEdge(OntProperty.CONTAINS, longTerms.findOrCreateVertex(OntClass.TOKEN, term));
				Vertex current = breakdown.findOrCreateVertex(OntClass.TOKEN, term);
				if (previous != null && previous != current) {
					previous.addEdge(OntProperty.USES, current);
				}
				previous = current;
			}
		}
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		PrintWriter out1 = support.getSupplementalPrintWriter("target-graphml-1");
		GraphmlUtils.buildGraphmlForwardFromGraph(longTerms, out1, filter);
		support.flushAndClose(out1);
		PrintWriter out2 = support.getSupplementalPrintWriter("target-graphml-2");
		GraphmlUtils.buildGraphmlForwardFromGraph(breakdown, out2, filter);
		support.flushAndClose(out2);
		GraphContainer.getInstance().removeGraph(longTerms.getFieldID());
		GraphContainer.getInstance().removeGraph(breakdown.getFieldID());
	}

	private static void addRow(XSSFSheet sheet, List<String> values) {
		XSSFRow row = sheet.createRow(sheet.getPhysicalNumberOfRows());
		for (int ix = 0; ix < values.size(); ix++) {
			row.createCell(ix).setCellValue(values.get(ix));
		}
	}

	private static void write(XSSFWorkbook workbook, File file) throws Exception {
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			workbook.write(out);
		}
		workbook.close();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
