/*
 * Converts a parsed slide document into one HTML page per slide and, while writing them, reads
 * table rows whose left cell names a field to collect phases, activities and their artefacts. The
 * two passes for each page share one StructuredPhase and one StructuredActivity. processContainer
 * records the current cell's column and left-cell label on the activity, and getHtmlText uses that
 * context to file the cell's text. Collected items go into the inherited structuredContent, which
 * later feeds two dependency graphs, a CSV, an Excel workbook and an HTML mirror of that workbook.
 * In the mirror, cell lines link back to the pages they came from.
 */
package com.midadex.lang.poi.task;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.StructuredType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.mining.StructuredActivity;
import com.midadex.framework.mining.StructuredCommon;
import com.midadex.framework.mining.StructuredContainer;
import com.midadex.framework.mining.StructuredDocument;
import com.midadex.framework.mining.StructuredEnumeration;
import com.midadex.framework.mining.StructuredList;
import com.midadex.framework.mining.StructuredPage;
import com.midadex.framework.mining.StructuredPhase;
import com.midadex.framework.mining.StructuredPicture;
import com.midadex.framework.mining.StructuredRectangle2D;
import com.midadex.framework.mining.StructuredTable;
import com.midadex.framework.mining.StructuredTableCell;
import com.midadex.framework.mining.StructuredText;
import com.midadex.framework.mining.StructuredWorkProduct;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.map.HashedMap;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Color;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class HtmlEmitter extends StructuredCommon implements CoreConstants, TransitionalConstants {



	/**
	 * Runs the full export: per page it writes Page-N.html under html-regen, collects the phase
	 * and activity and adds their graph edges; after all pages it writes both GraphML files, the
	 * CSV, the Excel workbook with its HTML mirror, and the result log. Writers come from target
	 * by relative path and are not closed here.
	 */
	public void exportAsHtmlAndExcel(IAdapterOutput target, String sourceFileName, String excelFilePath,
			StructuredDocument doc, String templatePath, int linesToCopy) throws Exception {
		double docHeight = doc.getHeight();
		double docWidth = doc.getWidth();
		// Vertices in this graph are keyed by activity and artefact keys, while graphContent below
		// is keyed by normalized content, so one document yields two views of the same
		// dependencies.
		Graph graph = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,
				"dependency1");
		Graph graphContent = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX,
				"dependency2");
		PrintWriter outMirror = target.getPrintWriter("../html-mirror/" + sourceFileName + "-activities.html");

		PrintWriter outCsv = target.getPrintWriter("../csv/activities.csv");

		PrintWriter outGraphml = target.getPrintWriter("../graphml/dependency.graphml");
		PrintWriter outGraphmlContent = target.getPrintWriter("../graphml/dependency-detail.graphml");

		// Master pages are looked up by page number; a page without a master gets null, which
		// generateHtml skips, and a repeated master page number keeps the last page.
		HashedMap map = new HashedMap();
		for (StructuredPage page : doc.getPagesMaster()) {
			map.put(page.getPageNumber(), page);
		}
		for (StructuredPage page : doc.getPages()) {
			Integer pageNumber = page.getPageNumber();
			String namePage = "Page-" + pageNumber + ".html";
			String htmlTargetPath = "../html-regen/" + sourceFileName + "/" + namePage;
			PrintWriter outHtml = target.getPrintWriter(htmlTargetPath);
			// Created fresh for every page so captured values never carry over; both generateHtml
			// passes below fill the same two objects.
			StructuredPhase sp = new StructuredPhase();
			StructuredActivity sa = new StructuredActivity();
			com.midadex.framework.html.HtmlHelper.openHtml1("", outHtml);
			/**
			 * generate the master page layout
			 */
			generateHtml(docHeight, docWidth, (StructuredPage) map.get(pageNumber), outHtml, sa, sp, true);
			/**
			 * generate html with color (page)
			 */
			generateHtml(docHeight, docWidth, page, outHtml, sa, sp, false);

			// Only a populated phase is kept, tagged with its page path so getCellValue can later
			// link mirror cells back to this page.
			if (sp.isPhasePopulated()) {
				sp.setHtmlTargetPath(htmlTargetPath);
				sp.setPageNumber(pageNumber);
				structuredContent.getStructuredPhaseList().add(sp);
			}

			if (sa.isActivityPopulated()) {
				sa.setHtmlTargetPath(htmlTargetPath);
				sa.setPageNumber(pageNumber);
				structuredContent.getStructuredActivityList().add(sa);
				// findOrCreateVertex merges an activity that appears on several pages into one
				// vertex per graph.
				Vertex vActivityContent = graphContent.findOrCreateVertex(OntClass.MODULE, sa.getActivity().getNormalizedContent());
				Vertex vActivity = graph.findOrCreateVertex(OntClass.MODULE, sa.getActivity().getKey());
				// Edges follow data flow: an input artefact gets a READ edge to the activity, and
				// the activity gets a CREATE edge to an output artefact. The tests use contains,
				// so a specification such as "input/output" adds both kinds.
				for (StructuredEnumeration se : sa.getDependencyList()) {
					
					Vertex vArtefactContent = null;
					Vertex vArtefact = null;
					if (se.getContent() != null) {
						vArtefactContent = graphContent.findOrCreateVertex( OntClass.COMPOUNDTYPE, se.getNormalizedContent());
					}
					if (se.getKey() != null) {
						vArtefact = graph.findOrCreateVertex( OntClass.COMPOUNDTYPE, se.getKey());
					}

					String specification = se.getSpecification();
					if (specification != null) {
						
						if (specification.contains("input")) {
							if (vActivityContent != null)
								vArtefactContent.addEdge(OntProperty.READ, vActivityContent);
							if (vArtefact != null)
								vArtefact.addEdge(OntProperty.READ, vActivity);
						}
						if (specification.contains("output")) {
							vActivityContent.addEdge(OntProperty.CREATE, vArtefactContent);
							vActivity.addEdge(OntProperty.CREATE, vArtefact);
						}
						
					} else {
						// A dependency without a parenthesised specification, for example "A3 Risk
						// Log" with no "(Input)", gets no edge and is only logged with its JSON
						// form.
						CoreLogger.warning("Artefact has no I/O Specification : \nActivity "
								+ sa.getActivity().getContent() + "\n" + GsonHelper.toJsonFormatted(se));
					}
				}
			}

			com.midadex.framework.html.HtmlHelper.closeHtml(outHtml);
		}

		// One filter is shared by both GraphML outputs, so they use the same naming mode and both
		// hide edge names.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphContent, outGraphmlContent, filter );
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter );
		
		// This runs after the GraphML files are written, so the input/output dependencies it adds
		// reach the CSV and Excel output but not the graphs.
		normalizeActivities();
		saveAsCsv(outCsv);
		ExcelEmitter excelEmitter = new ExcelEmitter();
		excelEmitter.saveAsExcel(excelFilePath, structuredContent.getStructuredPhaseList(),
				structuredContent.getStructuredActivityList(), templatePath, linesToCopy, outMirror);

		PrintWriter out = target.getPrintWriter(
				"../result-log/" + sourceFileName + ".txt");
		// The per-source result-log writer is handed to the inherited showDuplicates.
		showDuplicates(out);

	}

	/**
	 * Turns each activity's collected input and output strings into dependencies with
	 * specification "input" or "output" and empty debris, and registers each name through
	 * addArtefactName. A null set is skipped.
	 */
	private void normalizeActivities() {
		for (StructuredWorkProduct sa : structuredContent.getStructuredActivityList()) {
			Set<String> inputs = sa.getInputs();
			if(inputs != null) {
			for (String input : inputs) {
				StructuredEnumeration dependency = new StructuredEnumeration(input, "input", "");
				sa.addDependency(dependency);
				addArtefactName(input);
			}
			}
			Set<String> outputs = sa.getOutputs();
			if(outputs!= null) {
			for (String output : outputs) {
				StructuredEnumeration dependency = new StructuredEnumeration(output, "output", "");
				sa.addDependency(dependency);
				addArtefactName(output);
			}
			}
		}

	}

	/**
	 * Columns: (empty) : activity key : activity name : Inputs : Outputs : Tools : Roles
	 * 
	 * @param outCsv
	 */
	public void saveAsCsv(PrintWriter outCsv) {
		// Writes one unquoted row per activity; list columns are joined with ';' and every row
		// ends with a trailing comma. For a key "Activity 3.1" the key column gets "3.1", and for
		// content "Activity 3.1 : Plan" the name column gets "Plan"; without the separator
		// StringUtils yields an empty string.
		for (StructuredWorkProduct sa : structuredContent.getStructuredActivityList()) {

			outCsv.print(",");
			outCsv.print(StringUtils.substringAfter(sa.getActivity().getKey(), " ") + ",");
			outCsv.print(StringUtils.substringAfter(sa.getActivity().getContent(), ":").trim() + ",");
			StringBuffer sb = new StringBuffer();
			for (StructuredEnumeration se : sa.getDependencyList()) {
				// The Inputs column takes only dependencies whose specification equals "input",
				// ignoring case.
				if ("input".equalsIgnoreCase(se.getSpecification())) {
					if (sb.length() != 0)
						sb.append(";");
					sb.append(se.getContent());
				}
			}

			outCsv.print(sb.toString() + ",");
			sb = new StringBuffer();
			for (StructuredEnumeration se : sa.getDependencyList()) {
				// Every other non-null specification, such as "output", lands in the Outputs
				// column; a dependency with a null specification appears in neither column.
				if (se.getSpecification() != null && !se.getSpecification().equalsIgnoreCase("input")) {
					if (sb.length() != 0)
						sb.append(";");
					sb.append(se.getContent());
				}
			}

			outCsv.print(sb.toString() + ",");

			sb = new StringBuffer();
			Set<String> tools = sa.getTools();
			if (tools != null) {
				for (String tool : tools) {
					if (sb.length() != 0)
						sb.append(";");
					sb.append(tool);
				}
			}
			outCsv.print(sb.toString() + ",");

			sb = new StringBuffer();
			for (String role : sa.getRoles()) {
				if (sb.length() != 0)
					sb.append(";");
				sb.append(role);
			}
			outCsv.print(sb.toString() + ",");

			outCsv.println();
		}
	}

	/**
	 * A simpler variant that writes pages straight into targetDir, takes master pages from the
	 * caller's map and closes each writer itself. It keeps only activities, without a page path or
	 * number, and drops collected phases.
	 */
	public void exportAsHtml(String targetDir, StructuredDocument doc, Map<Integer, StructuredPage> mapMaster)
			throws IOException {
		double docHeight = doc.getHeight();
		double docWidth = doc.getWidth();
		for (StructuredPage page : doc.getPages()) {

			String namePage = "Page-" + page.getPageNumber() + ".html";
			String path = FileUtilities.getValidC14nPath(targetDir + namePage);

			PrintWriter out = new PrintWriter(path);
			com.midadex.framework.html.HtmlHelper.openHtml1("", out);
			StructuredActivity sa = new StructuredActivity();
			StructuredPhase sp = new StructuredPhase();
			/**
			 * generate the master page layout
			 */
			generateHtml(docHeight, docWidth, mapMaster.get(page.getPageNumber()), out, sa, sp, true);
			/**
			 * generate html with color (page)
			 */
			generateHtml(docHeight, docWidth, page, out, sa, sp, false);
			if (sa.isActivityPopulated()) {
				structuredContent.getStructuredActivityList().add(sa);
			}
			com.midadex.framework.html.HtmlHelper.closeHtml(out);
			out.flush();
			out.close();
		}
	}

	/**
	 * Skips a null page, which happens when no master page exists. Otherwise it draws a bordered
	 * box the size of the document and places each container absolutely from its anchor, rounding
	 * to whole pixels (x 12.4 becomes left 12px).
	 */
	private void generateHtml(double docHeight, double docWidth, StructuredPage page, PrintWriter out,
			StructuredActivity sa, StructuredPhase sp, boolean isMaster) {

		if (page != null) {

			out.println("<div style='border:1px solid black;" + getCss(page) + "position: absolute;left: 0px;"
					+ "top:0px;width: " + Math.round(docWidth) + "px; height: " + Math.round(docHeight) + "px;'>");
			// count is the 1-based position of the container on the page, including containers
			// without an anchor. It is passed down only to label placeholder output.
			int count = 0;
			for (StructuredContainer container : page.getContainers()) {

				StructuredRectangle2D anchor = container.getAnchor();
				count++;
				if (anchor != null) {
					// css1 places the wrapper div on the page, and css2 repeats the same size at
					// 0,0 for content drawn inside that wrapper, such as a table.
					String css1 = "style=' position: absolute;" + getCSS(container) + "left: "
							+ Math.round(anchor.getX()) + "px;" + "top:" + Math.round(anchor.getY()) + "px;" + "width: "
							+ Math.round(anchor.getWidth()) + "px; height: " + Math.round(anchor.getHeight()) + "px;'";

					String css2 = "style=' position: absolute;" + getCSS(container) + "left: 0px;top:0px;" + "width: "
							+ Math.round(anchor.getWidth()) + "px; height: " + Math.round(anchor.getHeight()) + "px;'";

					out.println("<div " + css1 + ">");

					processContainer(out, count, container, anchor, css1, css2, sa, sp, isMaster);

					out.println("</div>");

				} else {

					// A container without an anchor is written with no wrapper div and empty
					// styles.
					processContainer(out, count, container, anchor, "", "", sa, sp, isMaster);

				}
			}
			out.println("</div>");

		}

	}

	/**
	 * Writes the html of a shape container; table cells and text are passed on to
	 * {@link #getHtmlText(StructuredText, StructuredActivity, StructuredPhase, boolean)}.
	 * 
	 * @param out
	 * @param count
	 * @param container
	 * @param anchor
	 * @param css1
	 * @param css2
	 * @param isMaster
	 */
	public void processContainer(PrintWriter out, int count, StructuredContainer container,
			StructuredRectangle2D anchor, String css1, String css2, StructuredActivity sa, StructuredPhase sp,
			boolean isMaster) {
		// Branch order matters: pictures are tested first, then any container carrying text
		// regardless of its class, and only then the remaining shape class names.
		String classType = container.getClassType();

		List<StructuredText> testList = container.getTestList();

		if (classType != null && classType.equals("XSLFPictureShape")) {
			for (StructuredPicture pic : container.getPictures()) {
				out.println("<img src='" + pic.getLocalImageData().getPathname()
						+ "' style='position: absolute;" + getCSS(container) + "left: 0px;top:0px;" + "width: "
						+ Math.round(anchor.getWidth()) + "px; height: " + Math.round(anchor.getHeight()) + "px;'>");

			}
		} else if (testList != null) {

			// Table-cell context drives capture: the column number tells getHtmlText which cell
			// holds a value, and the column-0 text becomes the label for the row. This relies on
			// cells arriving row by row with column 0 before column 1. Any non-cell container
			// clears both values so loose text is never filed as a table value.
			if (container instanceof StructuredTableCell) {
				StructuredTableCell structuredTableCell = (StructuredTableCell) container;
				sa.setActiveColumn(structuredTableCell.getCol());
				if (structuredTableCell.getCol() == 0) {
					sa.setLeftCellText(structuredTableCell.getText());
				}
			} else {
				sa.setActiveColumn(null);
				sa.setLeftCellText(null);
			}

			for (StructuredText st : testList) {

				out.println("<p" + getFontStyle(st) + ">" + getHtmlText(st, sa, sp, isMaster) + "</p>");

			}
		} else if (classType.equals("XSLFConnectorShape")) {

			out.println("<div style='position: absolute;border:1px solid black;"
					+ "left: 0px;top:0px;width: " + Math.round(anchor.getWidth()) + "px; height: "
					+ Math.round(anchor.getHeight()) + "px;' >");
			out.println("</div>");
		} else if (classType.equals("XSLFTable")) {
			// Cells are stored flat in row-major order, so with 3 columns, row 2 column 1 is index
			// 2*3+1 = 7. A short list is logged rather than throwing, and each cell is processed
			// recursively with the table's own anchor and styles.
			out.println("<table border='1'" + css2 + " >");

			for (StructuredTable table : container.getTables()) {

				int rows = table.getRows();
				int cols = table.getCols();
				List<StructuredTableCell> cells = table.getCells();

				for (int row = 0; row < rows; row++) {
					out.println("<tr>");
					for (int col = 0; col < cols; col++) {
						int index = row * cols + col;
						if (index < cells.size()) {
							StructuredTableCell cell = cells.get(index);

							StringBuffer sb = new StringBuffer();
							addCSS(sb, "background-color:", cell.getFillColor());
							addCSS(sb, "vertical-align:", cell.getVerticalAlignment());
							if (sb.length() != 0) {
								out.println("<td style='" + sb.toString() + "'>");
							} else {
								out.println("<td>");
							}
							processContainer(out, count, cell, anchor, css1, css2, sa, sp, isMaster);
							out.println("</td>");
						} else {
							CoreLogger.println("More Cells Expected");
						}
					}
					out.println("</tr>");

				}
				out.println("</table>");
			}
		} else if (classType.equals("XSLFGroupShape")) {

			// Group members are drawn with the group's anchor and styles and share its count.
			for (StructuredContainer sc : container.getSubContainerList()) {

				processContainer(out, count, sc, anchor, css1, css2, sa, sp, isMaster);

			}
		} else if (classType.equals("XSLFGraphicFrame")) {

			// Frames and auto shapes without text are written as plain marker text carrying the
			// container's count.
			out.print("DIV-XSLFGraphicFrame-" + count);

		} else if (classType.equals("XSLFAutoShape")) {

			out.print("DIV-XSLFAutoShape-" + count);

		} else {
			out.print("&nbsp;");
		}
	}

	/**
	 * The background is left out when it is exactly "#FFFFFF" (the test is case-sensitive) or when
	 * it is null, since addCSS drops null values.
	 */
	private String getCss(StructuredPage page) {
		StringBuffer sb = new StringBuffer();
		String backgroundColor = page.getBackgroundColor();

		if (!"#FFFFFF".equals(backgroundColor))
			addCSS(sb, "background-color:", backgroundColor);

		return sb.toString();
	}

	/**
	 * 
	 * <p>
	 * Left cell names handled:
	 * </p>
	 * <ul>
	 * <li>Artefacts</li>
	 * <li>Roles</li>
	 * <li>Organisation</li>
	 * <li>Tools</li>
	 * <li>Description</li>
	 * <li>Purpose</li>
	 * <li>Inputs</li>
	 * <li>Source</li>
	 * <li>ID</li>
	 * <li>Work Product ?</li>
	 * <li>supplied/ created by</li>
	 * <li>Outputs</li>
	 * <li>Considerations</li>
	 * <li>Entry Criteria</li>
	 * <li>Exit Criteria</li>
	 * </ul>
	 * 
	 * @param st
	 * @param isMaster
	 * @return
	 */
	public String getHtmlText(StructuredText st, StructuredActivity sa, StructuredPhase sp, boolean isMaster) {

		// The master pass returns no text, so master layout contributes only positioned boxes and
		// nothing is ever captured from it.
		if (isMaster)
			return "";

		String leftCellText = sa.getLeftCellText();
		Integer activeColumn = sa.getActiveColumn();
		// Blank text becomes a non-breaking space, which keeps the paragraph's height, and skips
		// all capture.
		String text = st.getText().trim();
		if (text.trim().length() == 0)
			return ("&nbsp;");

		// Only the second column (index 1) is filed, under the label from column 0, compared
		// ignoring case. Artefacts return early, so their text is never tested as a phase or
		// activity heading. Entry and exit criteria go only to the phase, most other fields go to
		// both the phase and the activity, and roles, organisations and tools also go into the
		// document-wide sets.
		if (activeColumn != null && activeColumn == 1) {

			if ("Artefacts".equalsIgnoreCase(leftCellText))
				return StringEscapeUtils.escapeHtml4(captureArtefactText(sa, text));
			if ("Roles".equalsIgnoreCase(leftCellText)) {
				sa.addRole(text);
				structuredContent.getSetRoles().add(text);
			}
			else if ("Organisation".equalsIgnoreCase(leftCellText)) {
				sa.addOrganisation(text);
				structuredContent.getSetOrganisations().add(text);
			}
			else if ("Tools".equalsIgnoreCase(leftCellText)) {
				sa.addTool(text);
				structuredContent.getSetTools().add(text);
			} else if ("Description".equalsIgnoreCase(leftCellText)) {
				sa.addDescription(text);
				sp.addDescription(text);
			} else if ("Purpose".equalsIgnoreCase(leftCellText)) {
				sa.addPurpose(text);
				sp.addPurpose(text);
			} else if ("Inputs".equalsIgnoreCase(leftCellText)) {
				sa.addInput(text);
				sp.addInput(text);
			} else if ("Source".equalsIgnoreCase(leftCellText)) {
				sa.addSource(text);
				sp.addSource(text);
			} else if ("ID".equalsIgnoreCase(leftCellText)) {
				sa.addID(text);
				sp.addID(text);
			} else if ("Work Product ?".equalsIgnoreCase(leftCellText)) {
				sa.addWorkProduct(text);
				sp.addWorkProduct(text);
			} else if ("supplied/ created by".equalsIgnoreCase(leftCellText)) {
				sa.addSupliedCreatedBy(text);
				sp.addSupliedCreatedBy(text);
			} else if ("Outputs".equalsIgnoreCase(leftCellText)) {
				sa.addOutput(text);
				sp.addOutput(text);
			} else if ("Considerations".equalsIgnoreCase(leftCellText)) {
				sa.addConsiderations(text);
				sp.addConsiderations(text);
			} else if ("Entry Criteria".equalsIgnoreCase(leftCellText)) {
				sp.addEntryCriteria(text);
			} else if ("Exit Criteria".equalsIgnoreCase(leftCellText)) {
				sp.addExitCriteria(text);
			}

		}

		// matches needs the whole text to fit, so "Activity 4 : Review" matches but "Activity4"
		// does not. Because '.' stops at line breaks, text with a newline after the heading is not
		// matched either.
		if (text.matches("Activity\\s+\\d+.*")) {
			StructuredEnumeration se = captureText(text);
			se.setType(StructuredType.ACTIVITY);
			sa.setStructuredEnumeration(se);
			structuredContent.getSetActivities().add(text);
		}

		if (text.matches("Phase\\s+\\d+.*")) {
			StructuredEnumeration se = captureText(text);
			se.setType(StructuredType.PHASE);
			sp.setPhase(se);
			structuredContent.getSetPhases().add(text);
		}

		// Captured values are stored unescaped; only the returned HTML is escaped.
		return StringEscapeUtils.escapeHtml4(text);

	}

	/**
	 * TYPE Artefact TYPE WorkProduct TYPE Project Plan Artifacts
	 * 
	 * @param sa
	 * @param text
	 * @return
	 */
	public String captureArtefactText(StructuredActivity sa, String text) {
		// Sorts artefact text by prefix: "A" or "a" followed by a digit is an artefact, "WP" in
		// any case a work product, and "PD" in any case a project plan. Any other text is shown
		// but not captured.
		if (text.matches("[Aa]\\d+.*")) {
			StructuredEnumeration se = captureText(text);
			se.setType(StructuredType.ARTEFACT);
			sa.addDependency(se);
			addArtefactName(text);
		} else if (text.matches("[Ww][Pp].*")) {
			StructuredEnumeration se = captureText(text);
			se.setType(StructuredType.WORK_PRODUCT);
			sa.addDependency(se);
			addArtefactName(text);
		} else if (text.matches("[Pp][Dd].*")) {
			StructuredEnumeration se = captureText(text);
			se.setType(StructuredType.PROJECT_PLAN);
			sa.addDependency(se);
			addArtefactName(text);
		}
		return text;
	}

	/**
	 * Example:<BR/>
	 * 
	 * Work product (Specification Template)
	 * 
	 * [content] (Specification) [debris...]
	 * 
	 * 
	 * @param rawText
	 * @return
	 */
	public StructuredEnumeration captureText(String rawText) {

		// Normalizes separators before splitting: "A1–Plan:v2 (Input) old" becomes "A1 - Plan : v2
		// (Input) old". That yields content "A1 - Plan : v2", specification "input" and debris
		// "old". Spaces are collapsed only in the branch without a parenthesis.
		String text = rawText.replace("\u2013", "-").replace("-", " - ").replace(":", " : ");

		if (text.contains("(")) {
			String rest = StringUtils.substringAfter(text, "(").trim();
			String content = StringUtils.substringBefore(text, "(").trim();
			String specification;
			String debris;
			// With an unclosed parenthesis both specification and debris are null, which
			// exportAsHtmlAndExcel then reports as a missing I/O specification.
			if (rest.contains(")")) {
				specification = StringUtils.substringBefore(rest, ")").trim().toLowerCase();
				debris = StringUtils.substringAfter(rest, ")").trim();
			} else {
				specification = null;
				debris = null;
			}

			return new StructuredEnumeration(content, specification, debris);

		} else {
			String content = StringUtils.normalizeSpace(text).trim();
			return new StructuredEnumeration(content, null, null);
		}

	}

	/**
	 * Each property that is null is left out; a line colour always comes paired with a solid
	 * border style.
	 */
	private String getCSS(StructuredContainer container) {
		StringBuffer sb = new StringBuffer();

		addCSS(sb, "vertical-align:", container.getVerticalAlignment());
		addCSS(sb, "border-style:solid;border-color:", container.getLineColor());
		addCSS(sb, "background-color:", container.getFillColor());

		return sb.toString();
	}

	private String getFontStyle(StructuredText st) {
		StringBuffer sb = new StringBuffer();
		addCSS(sb, "font-family:", st.getFontFamily());
		addCSS(sb, "font-size:", st.getFontSize());
		addCSS(sb, "color:", st.getFontColor());
		addCSS(sb, "text-align:", st.getTextAlign());

		// Letter spacing and auto margins are always present; font properties are appended only
		// when set.
		return " style='letter-spacing: 1px;margin: 0 auto;" + sb.toString() + "'";
	}

	/**
	 * The value is appended through its string form, so any non-null object is accepted.
	 */
	public void addCSS(StringBuffer sb, String name, Object value) {
		if (value != null)
			sb.append(name + value + ";");
	}

	/**
	 * Writes the first sheet of the workbook as an html table.
	 * 
	 * @param structuredPhaseList
	 * @param structuredActivityList
	 * @param workbook
	 * @param referenceStartRowIndex
	 * @param out
	 */
	public void mirrorAsHtml(StructuredList<StructuredPhase> structuredPhaseList,
			StructuredList<StructuredActivity> structuredActivityList, XSSFWorkbook workbook,
			Integer referenceStartRowIndex, PrintWriter out) {

		// Fonts are gathered into a list indexed like the workbook, so a cell style's font index
		// can pick its font. Only the first sheet is mirrored.
		com.midadex.framework.html.HtmlHelper.openHtml1("Activity Overview", out);
		List<CellStyle> listCellStyle = new ArrayList<CellStyle>();
		List<Font> listCellFont = new ArrayList<Font>();

		for (int p = 0; p < workbook.getNumberOfFontsAsInt(); p++) {
			CellStyle cellStyle = workbook.getCellStyleAt(p);
			listCellStyle.add(cellStyle);
		}

		for (int p = 0; p < workbook.getNumberOfFontsAsInt(); p++) {
			Font font = workbook.getFontAt(p);
			listCellFont.add(font);
		}

		XSSFSheet sheet = workbook.getSheetAt(0);

		out.print("<table border='1'>");
		// The widest row is a running maximum over rows already read, so a colspan only accounts
		// for earlier rows. With rows ending at 3, 5 and 2 cells, the third row's last cell (index
		// 1) spans 5 - 1 = 4 columns.
		int maxLastCellNumber = 0;
		for (Row row : sheet) {
			if (row.getRowNum() >= 0) {
				short lastCellNumber = row.getLastCellNum();
				maxLastCellNumber = Math.max(maxLastCellNumber, lastCellNumber);
				float rowHeight = row.getHeightInPoints();
				out.print("<tr  style='height: " + rowHeight + "px;'>");
				// Empty cells before the first defined cell are padded, but iterating a row yields
				// only defined cells, so gaps between cells are not filled.
				for (int p = 0; p < row.getFirstCellNum(); p++) {
					out.print("<td>&nbsp;</td>");
				}
				for (Cell cell : row) {

					CellStyle cellStyle = cell.getCellStyle();
					if (cellStyle != null) {

						int fontIndex = cellStyle.getFontIndexAsInt();
						float width = sheet.getColumnWidthInPixels(cell.getColumnIndex());
						Font font = listCellFont.get(fontIndex);
						out.print("<td  " + getColSpan(maxLastCellNumber, lastCellNumber, cell.getColumnIndex())
								+ "style='width: " + width + ";" + getBgColor(cellStyle) + getValign(cellStyle)
								+ getHalign(cellStyle) + "font-family: " + font.getFontName() + ";font-size: "
								+ font.getFontHeightInPoints() + ";'>");

						getCellValue(out, cell, structuredPhaseList, structuredActivityList);
						out.print("</td>");
					} else {
						out.print("<td>");

						getCellValue(out, cell, structuredPhaseList, structuredActivityList);
						out.print("</td>");
					}
				}
				out.print("</tr>");
			}
		}

		out.print("</table>");
		com.midadex.framework.html.HtmlHelper.closeHtml(out);

	}

	/**
	 * Uses the enum's constant name, for example "vertical-align:CENTER;".
	 */
	private String getValign(CellStyle cellStyle) {
		if (cellStyle != null) {
			VerticalAlignment vAlign = cellStyle.getVerticalAlignment();
			if (vAlign != null) {
				return "vertical-align:" + vAlign.name() + ";";
			} else
				return "";
		} else
			return "";

	}

	private String getHalign(CellStyle cellStyle) {
		if (cellStyle != null) {
			HorizontalAlignment hAlign = cellStyle.getAlignment();
			if (hAlign != null) {
				return "text-align:" + hAlign.name() + ";";
			} else
				return "";
		} else
			return "";
	}

	/**
	 * Whenever a style is present, a background-color entry is written, holding the hex value
	 * without '#' or "NONE".
	 */
	private String getBgColor(CellStyle cellStyle) {
		if (cellStyle != null) {

			String bgColor = getBackgroundColor(cellStyle);

			return "background-color:" + bgColor + ";";

		} else {

			return "";
		}
	}

	/**
	 * Returns the fill foreground color as an upper case RRGGBB hex string, or
	 * "NONE" if it is neither an XSSF nor an HSSF color or has no ARGB value.
	 * 
	 * @param cellStyle
	 * @return
	 */
	public String getBackgroundColor(CellStyle cellStyle) {

		// Masking with 0xff turns Java's signed bytes into 0–255, so byte -1 prints as "ff". The
		// alpha byte at index 0 is ignored, and the result is upper-cased, so "ff0000" becomes
		// "FF0000" and the default becomes "NONE".
		String fillColorString = "none";
		Color color = cellStyle.getFillForegroundColorColor();
		if (color instanceof XSSFColor) {
			XSSFColor xssfColor = (XSSFColor) color;
			/**
			 * Bytes 1 to 3 of the ARGB array hold red, green and blue.
			 */
			byte[] argb = xssfColor.getARGB();
			if (argb != null)
				fillColorString = String.format("%02x%02x%02x", argb[1] & 0xff, argb[2] & 0xff, argb[3] & 0xff);

		} else if (color instanceof HSSFColor) {

			HSSFColor hssfColor = (HSSFColor) color;
			short[] rgb = hssfColor.getTriplet();
			fillColorString = String.format("%02x%02x%02x", rgb[0], rgb[1], rgb[2]);
		}

		return fillColorString.toUpperCase();
	}

	/**
	 * getLastCellNum is one past the last index, so only the row's last cell gets a colspan,
	 * stretching to the widest row seen so far.
	 */
	private String getColSpan(int maxLastCellNumber, short lastCellNumber, int columnIndex) {
		if (columnIndex == lastCellNumber - 1)
			return " colspan='" + (maxLastCellNumber - columnIndex) + "'";
		else
			return "";
	}

	/**
	 * Prints the cell value; lines matching a phase or an activity description
	 * are linked to its html page.
	 * 
	 * @param out
	 * @param cell
	 */
	public void getCellValue(PrintWriter out, Cell cell, StructuredList<StructuredPhase> structuredPhaseList,
			StructuredList<StructuredActivity> structuredActivityList) {
		// Each line of a text cell is trimmed and matched exactly, first against phase contents
		// and then against activity descriptions. The first match supplies the link target.
		// Numbers print as doubles (3 becomes "3.0"), and formula, error and blank cells print a
		// non-breaking space.
		if (cell.getCellType().equals(CellType.STRING)) {

			int count = 0;
			for (String item : cell.getStringCellValue().split("\n")) {
				String text = item.trim();

				String href = null;

				for (StructuredWorkProduct sp : structuredPhaseList) {
					if (sp.getPhase().getContent().equals(text)) {
						href = sp.getHtmlTargetPath();
						break;
					}
				}

				if (href == null) {
					for (StructuredWorkProduct sa : structuredActivityList) {

						StructuredEnumeration activity = sa.getActivity();
						if (activity != null) {
							String description = activity.getDescription();
							if (description != null && description.equals(text)) {
								href = sa.getHtmlTargetPath();
								break;
							}
						}
					}
				}
				// A line break is written only between lines, never before the first one.
				if (count != 0) {

					out.println("<br />");

				}

				if (href != null) {
					out.print("<a href='" + href + "'>");
					out.println(StringEscapeUtils.escapeHtml4(text));
					out.print("</a>");

				} else {
					out.println(StringEscapeUtils.escapeHtml4(text));
				}

				count++;
			}

		} else if (cell.getCellType().equals(CellType.NUMERIC)) {

			out.println(cell.getNumericCellValue());

		} else if (cell.getCellType().equals(CellType.BOOLEAN)) {

			out.println(cell.getBooleanCellValue());

		} else if (cell.getCellType().equals(CellType.BLANK)) {

			out.println("&nbsp;");

		} else {
			out.println("&nbsp;");

		}
	}

}
