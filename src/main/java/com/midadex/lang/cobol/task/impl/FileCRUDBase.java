/*
 * Builds a file CRUD spreadsheet and graph edges for one COBOL program from three ASTs: the task
 * source (sections holding FD entries), the supplemental "source-ast-1" (FILE-CONTROL statements)
 * and "source-ast-2" (the main AST with WRITE and READ statements). processCrud walks each
 * FILE-CONTROL statement. It adds a STEP vertex and edges to the shared graph, matches the
 * statement's FD by name, and collects WRITE targets into a map from record name to layout names.
 * Three lists stay index-aligned by statement: DD names, file-control names and FD record names.
 * The map and these lists then drive the spreadsheet rows written to the "target-db-csv" path. The
 * private CSV helpers form a separate path: generateResults calls buildDbAndUiCrud, which uses
 * getRowCount and getCellValue to lay edge targets out in parallel columns.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.MetricsReport;
import com.midadex.framework.metrics.MetricsRow;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.DsnFilter;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class FileCRUDBase implements CobolConstants {

	protected TaskStatus processCrud(IAdapterInput source, ITaskSupport support, Graph graph, DsnFilter dsnFilter) {

		ASTDocument ast = new ASTDocument(source.getStream());

		// Assembly Vertex
		Vertex vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY, support.getFileName());

		MetricsReport mr = MetricsReport.getInstance();
		XlsxContent csvContent = new XlsxContent();

		MetricsRow row = mr.addRow();

		// A FAILURE set below ends the method early and is handed back to the caller.
		TaskStatus taskStatus = new TaskStatus();

		ASTDocument astModule1;
		try {
			// If either supplemental AST cannot be opened, the method returns FAILURE at once. The
			// assembly vertex and metrics row created above stay in place.
			astModule1 = new ASTDocument(support.getSupplementalFileInputStream("source-ast-1"));
		} catch (Exception e) {
			taskStatus.setResult(TaskResultState.FAILURE);
			return taskStatus;
		}
		
		ASTDocument astModule2;
		try {
			astModule2 = new ASTDocument(support.getSupplementalFileInputStream("source-ast-2"));
		} catch (Exception e) {
			taskStatus.setResult(TaskResultState.FAILURE);
			return taskStatus;
		}
		
		// The FD entries come from the task source. The WRITE and READ statements come from the
		// second supplemental AST.
		ASTList initialListDD = ast.getElementList();
		ASTList initialListMainAst = astModule2.getElementList();
		// i is the 1-based count of FILE-CONTROL statements seen so far. It caps the length of
		// fdStrucDdAST below.
		int i = 0;
		List<String> fcStrucDdAST = new ArrayList<>();
		List<String> fdStrucDdAST = new ArrayList<>();

		List<String> ddlist = new ArrayList<>();
		Set<String> recordNames = new LinkedHashSet<>();
		List<String> crud = new ArrayList<String>();
		Map<String, SortedSet<String>> mapApplications = new TreeMap<>();

		// File Control Section - Assignment Statements
		for (ASTElement elem : astModule1.getDescendantsOrSelf("file-control").getChildren("statement")) {
			i = i + 1;
			// The first identifier of the statement is taken as the file-control name and the last
			// as the DD name. For SELECT INFILE ASSIGN TO INDD this gives INFILE and INDD.
			ASTElement fctag = elem.getFirstChild("identifier");
			ASTElement ddtag = elem.getLastChild("identifier");

			// FileName in Filecontrol Loop
			if (ddtag != null) {
				// Job Name
				String jobName = support.getFileName();

				// Step Name
				String ddname;
				if (ddtag.getAttribute("text").length() > 2) {
					ddname = ddtag.getAttribute("text");
				} else {
					ddname = ddtag.getAttribute("text");
				}
				ddlist.add(ddname);

				// Vertex names join the program file name and the DD name. For example, PGM1 and
				// INDD give PGM1.INDD, and findOrCreateVertex reuses that vertex when the same DD
				// name appears again.
				Vertex vStep = graph.findOrCreateVertex(OntClass.STEP, jobName + "." + ddname);

				vAssembly.addEdge(OntProperty.EXECUTES, vStep);

				// File-Control Name
				String fcname = fctag.getAttribute("text");
				fcStrucDdAST.add(fcname);

				// An empty file-control name gets no COMPOUNDTYPE vertex or WRITE edge.
				if (!fcname.isEmpty()) {
					Vertex vertex = graph.findOrCreateVertex(OntClass.COMPOUNDTYPE, fcname);

					vStep.addEdge(OntProperty.WRITE, vertex);
				}
				System.out.println("Check me Structure Env here");

				// Get Fd as a direct child of section (File and Working-Storage Section)
				for (ASTElement fdDdAST : initialListDD.retain("section").getChildren("fd")) {

					System.out.println("Check me FD here");

					// return FD in FILE and WORKING STORAGE SECTION
					String fdDdname = fdDdAST.getFirstChild("identifier").getAttribute("text");
					System.out.println("fdDdname" + fdStrucDdAST);

					// The FD is matched by exact, case-sensitive text equality with the
					// file-control name.
					if (fcname.equals(fdDdname)) {

						// Each match adds the record that follows its FD, so the names stand in
						// FILE-CONTROL order beside ddlist and fcStrucDdAST.
						fdStrucDdAST.add(fdDdAST.getNext("level").getFirstChild("definition").getFirstChild("identifier").getAttribute("text"));

						// This keeps fdStrucDdAST at no more than i entries. For example, with i =
						// 2 and three names stored, subList(2, 3) is cleared and the list drops
						// back to two.
						if (i < fdStrucDdAST.size()) {
							// Create a sublist (view) from the specified index to the end of the list
							List<String> elementsToRemove = fdStrucDdAST.subList(i, fdStrucDdAST.size());

							// Clear the elements in the sublist (view)
							elementsToRemove.clear();
						}

						// Identify if there is a Write from Main Ast
						initialListMainAst.getDescendants("executable-identifier")
						.retainWithAttributes("text", "WRITE")
						.process(new ASTCustomProcessor() {
							
							@Override
							public void process(ASTElement elem) {
								
								// In a statement such as WRITE OUT-REC FROM WS-LAYOUT, the first
								// parameter gives the key OUT-REC and the last gives the layout
								// WS-LAYOUT.
								String recname = elem.getFirstChild("parameter").getFirstChild("identifier")
										.getAttribute("text");
								String layoutname = elem.getLastChild("parameter").getFirstChild("identifier")
										.getAttribute("text");

								// if does not exist create it
								if (!mapApplications.containsKey(recname)) {
									// A TreeSet keeps each record's layout names sorted and
									// without duplicates. By contrast, crud gains one "WRITE"
									// entry for every WRITE statement each time an FD matches.
									mapApplications.put(recname, new TreeSet<>());
								}
								// save every value
								mapApplications.get(recname).add(layoutname);
								// Store in list and associate records and crud
								crud.add("WRITE");
							}
						});

						System.out.println("mapApplications--" + mapApplications);

						if (!initialListMainAst.getDescendants("executable-identifier")
								.retainWithAttributes("text", "WRITE").getChildren("parameter").getChildren("identifier")
								.getAttribute("text").isEmpty()) {

						}

						if (!initialListMainAst.getDescendants("executable-identifier")
								.retainWithAttributes("text", "READ").getChildren("parameter").getChildren("identifier")
								.getAttribute("text").isEmpty()) {

							System.out.println("Output from main AST" + initialListMainAst
									.getDescendants("executable-identifier").retainWithAttributes("text", "WRITE")
									.getChildren("parameter").getChildren("identifier").getAttribute("text"));

						}

					}
				}
			}
		}

		System.out.println("-NameALL Rec name---" + recordNames + "--" + crud);
		// Create Arraylist to check for Record and record layout present.
		List<String> recmainAST = new ArrayList<String>();
		List<String> layoutmainAST = new ArrayList<String>();
		// Created a map to check if record layout associated with record from main AST
		// records.
		Map<List<String>, List<String>> recordstruct = new HashMap<>();

		// Converted LinkedhashSet to String array to identify record and final record
		// Layout
		String[] strArray = new String[recordNames.size()];
		recordNames.toArray(strArray);

		for (int l = 0; l < strArray.length; l++) {

			// Names ending in REC go to recmainAST and all others to layoutmainAST. A name shorter
			// than three characters makes substring throw StringIndexOutOfBoundsException.
			if (strArray[l].substring(strArray[l].length() - 3).equals("REC")) {
				recmainAST.add(strArray[l]);
			}

			if (!strArray[l].substring(strArray[l].length() - 3).equals("REC")) {
				layoutmainAST.add(strArray[l]);
			}

			recordstruct.put(layoutmainAST, recmainAST);

			System.out.println("\"Final-\"+recordstruct" + recordstruct);

		}

		for (Map.Entry m : recordstruct.entrySet()) {

			System.out.println("Print map check" + m.getKey() + " " + m.getValue());
		}

		System.out.println("recmainAST" + recmainAST + "--layoutmainAST" + layoutmainAST);
		System.out.println("xlx format");
		
		String pathXlsx = null;
		try {
			// If the path cannot be resolved, the exception is printed and pathXlsx stays null.
			// That null is then passed to the workbook generator as is.
			pathXlsx = support.getSupplementalFileCanonicalPath("target-db-csv");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Title Row
		XlsxContentRow title = csvContent.addRow();
		// The header has eight columns. Rows for a matching FD fill all eight cells; other rows
		// fill only the first three.
		title.add("DD Name in JCL");
		title.add("File Name in FILE-CONTROL");
		title.add("REC Name in FD");
		title.add("Create");
		title.add("Read");
		title.add("Update");
		title.add("Delete");
		title.add("Record Layout");

		for (SortedSet<String> v : mapApplications.values()) {
			for (Map.Entry<String, SortedSet<String>> ee : mapApplications.entrySet()) {
				SortedSet<String> reclayoutvalues = ee.getValue();
				
				System.out.println("reclayoutvalues" + reclayoutvalues);
			}
			for (String e1 : v) {
				System.out.println("Value present in this" + e1);
			}
			
		}
		
		// Each record key in mapApplications is crossed with each FD position and each of its
		// layouts, and every combination appends one spreadsheet row. For example, {OUT-REC=[L1,
		// L2]} with FD names [IN-REC, OUT-REC] gives four rows. Only the two at position 1 carry
		// the layouts L1 and L2.
		for (Map.Entry<String, SortedSet<String>> ee : mapApplications.entrySet()) {
			String reclayoutkey = ee.getKey();
			SortedSet<String> reclayoutvalues = ee.getValue();
			System.out.println(reclayoutkey + "Exp1aaaa11111" + reclayoutvalues);
			

			for (int z = 0; z < fdStrucDdAST.size(); z++) {
				System.out.println(fdStrucDdAST + "Exp1aaaa22222");

				for (String reclayoutname : reclayoutvalues) {

					System.out.println(reclayoutname +"Exp1a33333");
					if (reclayoutkey.equals(fdStrucDdAST.get(z))) {

						// Index z must be valid in ddlist, fcStrucDdAST and crud alike. The Create
						// cell is the z-th "WRITE" marker in crud.
						row.setName(ddlist.get(z));
						row.setRecname(fdStrucDdAST.get(z));
						row.setFcname(fcStrucDdAST.get(z));
						row.setCreate(crud.get(z));
						// An empty Record value is written into the Read, Update and Delete cells
						// as well.
						row.setRecord("");
						row.setReclayout(reclayoutname);	
						System.out.println(reclayoutname +"Exp1a66666");
					} else if (reclayoutkey != fdStrucDdAST.get(z)) {
						// Non-matching positions only refresh the three name fields of the shared
						// row. Create and layout keep their earlier values but are not written for
						// these rows.
						row.setName(ddlist.get(z));
						row.setFcname(fcStrucDdAST.get(z));
						row.setRecname(fdStrucDdAST.get(z));

						System.out.println(reclayoutname +"Exp1a77777");
					}
					// Only this method's row is emitted on each pass.
					for (MetricsRow mRow : Collections.singletonList(row)) {

						// The row comes from Collections.singletonList, so each pass adds exactly
						// one spreadsheet row built from this method's row.
						XlsxContentRow row1 = csvContent.addRow();
						if (reclayoutkey.equals(fdStrucDdAST.get(z))) {
							row1.add(mRow.getName());
							row1.add(mRow.getFcname());
							row1.add(mRow.getRecname());
							row1.add(mRow.getCreate());
							row1.add(mRow.getRecord());
							row1.add(mRow.getRecord());
							row1.add(mRow.getRecord());
							row1.add(mRow.getReclayout());
							System.out.println(reclayoutkey + "Exp1a44444"+fdStrucDdAST.get(z));
						} else if (reclayoutkey != fdStrucDdAST.get(z)) {
							row1.add(mRow.getName());
							row1.add(mRow.getFcname());
							row1.add(mRow.getRecname());
							System.out.println(reclayoutkey + "Exp1a55555--"+ fdStrucDdAST.get(z));
						}

					}

					// Each pass regenerates the whole workbook from csvContent, so the file ends
					// up holding every row added so far. When mapApplications is empty, no
					// workbook is written.
					Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
					csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("File Crud report"));

			}

		}
		}

		// On this path the status is returned exactly as constructed; no result is set on it.
		return taskStatus;
	}

	/**
	 * Write the CRUD rows as CSV
	 * 
	 * @param graphDb
	 * @param outDbCsv
	 */
	private void buildDbAndUiCrud(Graph graphDb, PrintWriter outDbCsv) {

		// Split Display So Parallel Columns.

		outDbCsv.println("DD Name in JCL,File Name in FILE-CONTROL,REC Name in FD");

		// Modules are visited in the graph's sorted order, and each contributes its own block of
		// rows.
		for (Vertex v : graphDb.getSortedSet(OntClass.MODULE)) {

			// Three edge sets, UPDATE to COMPOUNDTYPE, READ to UI and USES to UI, are laid out
			// side by side as the second, third and fourth columns.
			SortedSet<Edge> setSQlVaraible = v.getSortedEdges(OntProperty.UPDATE, OntClass.COMPOUNDTYPE);
			SortedSet<Edge> setRecieve = v.getSortedEdges(OntProperty.READ, OntClass.UI);
			SortedSet<Edge> setExecutes = v.getSortedEdges(OntProperty.USES, OntClass.UI);

			// Build Row Count
			int rowCount = getRowCount(setSQlVaraible.size(), setRecieve.size(), setExecutes.size());

			// The number of rows equals the largest of the three set sizes. For example, sizes 3,
			// 1 and 0 give three rows, and cells past the end of a shorter set are left blank.
			for (int p = 0; p < rowCount; p++) {

				// Id
				outDbCsv.print(v.getBaseName());
				// Commas are written between the cells, but nothing quotes or escapes the values.
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setSQlVaraible, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setRecieve, p));
				outDbCsv.print(",");
				outDbCsv.print(getCellValue(setExecutes, p));
				outDbCsv.println();

			}

		}

	}

	/**
	 * Generate Results
	 * 
	 * @param graphDb
	 * @param outDbCsv
	 */
	private void generateResults(Graph graphDb, PrintWriter outDbCsv) {

		// This only delegates; all CSV layout is decided in buildDbAndUiCrud.
		buildDbAndUiCrud(graphDb, outDbCsv);

	}

	/**
	 * Get Cell Value
	 * 
	 * @param set
	 * @param p
	 * @return
	 */
	private String getCellValue(SortedSet<Edge> set, int p) {

		// The set is copied to a list on every call so that position p can be read. A position
		// past the end yields an empty cell.
		if (set.size() > p) {
			List<Edge> list = new ArrayList<>(set);
			return (list.get(p).getTargetBaseName());
		} else {
			return "";
		}
	}

	/**
	 * Get row count
	 * 
	 * @param sizes
	 * @return
	 */
	private int getRowCount(int... sizes) {
		// The result starts at 0, so a module whose three edge sets are all empty produces no
		// rows.
		int result = 0;
		for (int count : sizes) {
			result = Math.max(result, count);
		}
		return result;
	}

}
