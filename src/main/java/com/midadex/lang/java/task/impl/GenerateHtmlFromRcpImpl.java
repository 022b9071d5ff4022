/*
 * Turns the parsed syntax tree of one Java user-interface class into a dependency graph, and from
 * that graph into HTML, spreadsheet, GraphML, RDF, AST and JSON outputs. execute first derives the
 * properties map from the imports. buildGraph then restructures the AST in place and records
 * vertices, ordered argument edges in mapEdgeOrder, creation order in assemblyOrder and the
 * Composite-taking methods in ccCompositeConstruct. getObjectParameters reads the ordered edges
 * back to recover constructor arguments such as GridLayout columns, and exportToHtml walks the
 * graph from each method vertex, nesting tables and adding one spreadsheet row per widget. When a
 * widget tree is supplied for the file, buildLayoutHtml also draws an absolutely positioned form.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.NameServer;
import com.midadex.framework.build.VersionNumber;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.ContextPath;
import com.midadex.framework.container.TreeData;
import com.midadex.framework.container.TreeItem;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBase;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlContent;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.trace.TraceLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.edge.VertexTriple;
import com.midadex.lang.java.content.PropertiesMap;
import com.midadex.lang.java.rcp.ClassPropertiesMap;
import com.midadex.lang.java.rcp.CompositeContainer;
import com.midadex.lang.java.rcp.parameters.ObjectParameters;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Parses Java to Generate pseudo HTML to represent a Java user interface. 
 * Supplied Input supplemental JSON file reference provides mapping from package classes to field names to Properties file names 
 * <pre>
 * {
 *      "com.package.prefix.Messages": "src/main/resources/package/prefix/messages.properties",
 *      ....
 * }
 * </pre>
 *
 */
public class GenerateHtmlFromRcpImpl implements CoreConstants, IStandaloneTask  {
	
	/**
	 * Constant value for the text "onclick"
	 */
	private static final String ONCLICK = "onclick";

	/**
	 * Constant value for "_de"
	 */
	private static final String _LOCALE_SUFFIX = "_de";

	/**
	 * Constant value for "WhiteSpace"
	 */
	private static final String _WHITE_SPACE = "WhiteSpace";

	/**
	 * Constant value for 0 used when vertical layout
	 */
	private static final int _TOP_ROW_ = 0;

	/**
	 * Constant value for "style"
	 */
	private static final String STYLE = "style";

	/**
	 * Constant value for "SRMLineSeparator"
	 */
	private static final String _SRM_LINE_SEPARATOR = "SRMLineSeparator";

	/**
	 * Constant value for "Text"
	 */
	private static final String _TEXT = "Text";

	/**
	 * Constant value for "ComboFilterComponent"
	 */
	private static final String _COMBO_FILTER_COMPONENT = "ComboFilterComponent";

	/**
	 * Constant value for "-instance"
	 */
	private static final String _POSTFIX_INSTANCE = "-instance";

	/**
	 * Constant value for "List"
	 */
	private static final String _LIST = "List";

	/**
	 * Constant value for "ComboComponent"
	 */
	private static final String _COMBO_COMPONENT = "ComboComponent";

	/**
	 * Constant value for "colspan"
	 */
	private static final String COLSPAN = "colspan";

	/**
	 * Constant value for "valign"
	 */
	private static final String VALIGN = "valign";

	/**
	 * Constant value for "Label"
	 */
	private static final String _LABEL = "Label";

	/**
	 * Constant value for "LabelBold"
	 */
	private static final String _LABEL_BOLD = "LabelBold";

	/**
	 * Constant value for "Button"
	 */
	private static final String _BUTTON = "Button";

	/**
	 * Constant value for "GridData"
	 */
	private static final String _GRID_DATA = "GridData";

	/**
	 * Constant value for "Composite"
	 */
	private static final String _COMPOSITE = "Composite";

	/**
	 * Constant value for "SRMStringUtils.getFormLabelText"
	 */
	private static final String _SRM_STRING_UTILS_GET_FORM_LABEL_TEXT = "SRMStringUtils.getFormLabelText";

	/**
	 * Constant value for "factory.createLabel"
	 */
	private static final String _FACTORY_CREATE_LABEL = "factory.createLabel";

	/**
	 * Constant value for "GridLayout"
	 */
	private static final String _GRID_LAYOUT = "GridLayout";
	
	/**
	 * Horizontal Scaling of text to pixels for white space and buttons
	 */
	private static final int _scaleX = 15;
	
	/**
	 * Vertical Scaling of text to pixels for white space and buttons
	 */
	private static final int _scaleY = 35;
	
	/**
	 * Hands out the anonymous variable names that buildGraph gives to calls listed in mapMethods,
	 * one per rewritten call.
	 */
	private final NameServer nameServer = new NameServer();
	
	/** Used to collate instance names */
	final Map<String,Set<String>> instanceReference = new HashMap<String,Set<String>>();
	
	/** Maps method names to their return type */
	final static Map<String, String> mapMethods = new TreeMap<String, String>();
	static {
		// The key is a fully qualified call and the value the type it returns. buildGraph matches
		// a call when its text is a trailing part of the key, so "makeLabel" and
		// "SRMGUIControlUtils.makeLabel" both match, and the simple type name after the last dot,
		// here Label, becomes the declared type of the introduced variable.
		mapMethods.put("com.daimler.srmweb.commons.util.SRMGUIControlUtils.makeLabel", "org.eclipse.swt.widgets.Label");
	}

	@Override	
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		// Each method of the graph walk records itself on this logger, and walkAndExport also adds
		// the vertex name as a title, so the log traces the recursion.
		final TraceLogger traceLogger = support.getTraceLogger(this);
	    traceLogger.captureMethod();
		final String fileName = support.getFileName();	
		// Optional column counts per Composite, keyed by file, method and composite variable. When
		// the tree is null or has no entry, walkAndExport falls back to the GridLayout argument
		// found in the graph.
		final TreeData tdComposite = support.getOrCreateSupplementalJsonSource("source-json-3", TreeData.class);
		// Optional widget layout tree keyed by file, row, column, classifier, variable, width,
		// property and link. The positioned layout page is written only when it has an entry for
		// this file.
		final TreeData tdWidgets = support.getOrCreateSupplementalJsonSource("source-json-4", TreeData.class);
		final PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml");
	    PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
		final PrintWriter outAst = support.getSupplementalPrintWriter("target-ast");
		final PrintWriter outJson = support.getSupplementalPrintWriter("target-json"); 
		final PrintWriter outHtml = support.getPrintWriter();
	 	// One AST backs every step. buildGraph rewrites it in place, so later code and the AST
	 	// output see the restructured tree rather than the parsed one.
	 	final ASTDocument ast = new ASTDocument(support.getSource().getStream());
		final ContentContainer<String> ccPropertiesFile = new ContentContainer<String>(null);
		// Runs before buildGraph so the import elements are read in their parsed form. The
		// resolved file name goes into ccPropertiesFile for the page headers.
		final ClassPropertiesMap classPropertiesMap = getPropertiesMap(support, ast.getElementList(), ccPropertiesFile);
		// Filled by buildGraph: for each (vertex, edge) pair it holds the 1-based argument
		// positions that edge was created from. getObjectParameters and getParametersSize read it
		// back.
		final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder = new HashMap<VertexTriple, SortedSet<Integer>>();
		final ContentContainer<ASTList> ccCompositeConstruct = new ContentContainer<ASTList>(null);
		final List<Vertex> assemblyOrder = new ArrayList<Vertex>();
		// Also fills ccCompositeConstruct with the methods that take a Composite parameter and
		// assemblyOrder with vertices in source order; exportToHtml needs both.
		final Graph graph = buildGraph(support, ast, mapEdgeOrder, ccCompositeConstruct, assemblyOrder);
		// Keyed first by classifier simple name such as GridLayout or Composite, then by variable
		// name; the same map is printed as the JSON output.
		final Map<String, Map<String, ObjectParameters>> mapParameters= getObjectParameters(graph, mapEdgeOrder, support);
		final XlsxContent csvContent = new XlsxContent();
		// Header row of the widget spreadsheet. createItem adds one row per widget with the same
		// seven columns, leaving row, column, length and property empty.
		final XlsxContentRow title = csvContent.addRow();
		title.add("Class Name");
		title.add("Row");
		title.add("Column");
		title.add("Classifier Name");
		title.add("Variable Name");
		title.add("Length");
		title.add("Property Name");
		final String pathXlsx = support.getSupplementalFileCanonicalPath("target-xlsx");
		final Csv2XlsxImpl csv2Xlsx= new Csv2XlsxImpl();
		
	 	// Must run before the workbook is generated, because createItem appends the widget rows to
	 	// csvContent during this walk.
	 	exportToHtml(graph, outHtml, fileName, mapEdgeOrder, mapParameters, classPropertiesMap, ccPropertiesFile, ccCompositeConstruct, assemblyOrder, tdComposite, new ContextPath(fileName), csvContent, traceLogger);		
	 	// Taken after buildGraph and exportToHtml, so buildLayoutHtml receives the element list of
	 	// the restructured tree.
	 	final ASTList initialList = ast.getElementList();
		csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Eclipse Rich Client Platform Widget Extraction"));
		
		if (tdWidgets != null) {
			final TreeItem treeRow = tdWidgets.getTreeRoot(fileName);
			if (treeRow != null) {				
				// The supplemental HTML writer is opened only in this branch, so no layout file is
				// requested when the widget tree lacks this file.
				final PrintWriter outHtmlLayout = support.getSupplementalPrintWriter("target-html");
				buildLayoutHtml(tdWidgets, outHtmlLayout, graph, support, initialList, ccPropertiesFile, fileName, classPropertiesMap);
				support.flushAndClose(outHtmlLayout);				
			}
		}					
		final GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);	
		graph.toRDF(outRdf);		
		outAst.print(ast.serialize(true));				 
		outJson.print(GsonHelper.toJsonFormatted(mapParameters));
		// The five writers obtained above are flushed and closed here; the layout writer is closed
		// right after its page is printed.
		support.flushAndClose(outJson);	
		support.flushAndClose(outHtml);
		support.flushAndClose(outAst);
		support.flushAndClose(outGraphml);
		support.flushAndClose(outRdf);
		return new TaskStatus();
	}

	/**
	 * Build HTML User Interface representation of Java Object layout 
	 */
	private void buildLayoutHtml(final TreeData tdWidgets, final PrintWriter outHtmlLayout, final Graph graph, final ITaskSupport support, final ASTList initialList, final ContentContainer<String> ccPropertiesFile, final String fileName, final ClassPropertiesMap classPropertiesMap) {						
		// Repeats the guard from execute: with a null tree or no entry for fileName, nothing is
		// printed.
		if (tdWidgets != null) {
			final TreeItem treeRow = tdWidgets.getTreeRoot(fileName);
			if (treeRow != null) {						
				final HtmlRoot htmlRoot = HtmlHelper.getRoot("UI Layout - " + fileName + "&nbsp;".repeat(20), outHtmlLayout);
				htmlRoot.suppressVersionNumber();
				htmlRoot.addHeader("h5", "&nbsp;".repeat(10) + "Provisional Not Yet Fully Validated, Properties File : " + ccPropertiesFile.getValue() + ", " + VersionNumber.getFrameworklVersion());						
				// One outer div with a solid border is the positioning frame. Every widget below
				// is an absolutely placed child div or button of it.
				final HtmlBase htmlDiv = htmlRoot.addDiv().setAttribute(STYLE, "border-style: solid;position: absolute;top: 100px;height: 800px;left: 10px;width: 1500px;");
				for (String rowText : treeRow.keySet()) {
					// pos is reset for each row key and grows by each widget's width, so
					// horizontal placement comes from the running total of widths in key order,
					// not from the column number. For widths 10 and 8 in one row, the second
					// widget starts at 10 × 15 = 150px.
					int pos = 0;
					// Non-numeric row, column and width keys are skipped along with everything
					// under them.
					if (StringUtils.isNumeric(rowText)) {						
						final int row = Integer.parseInt(rowText); 
						final TreeItem treeCol = treeRow.getTreeItem(rowText);						
						for (String colText : treeCol.keySet()) {
							if (StringUtils.isNumeric(colText)) {
								final int col = Integer.parseInt(colText); 
								final TreeItem treeClassifier = treeCol.getTreeItem(colText);
								for (String classifier : treeClassifier.keySet()) {
									final TreeItem treeVariable = treeClassifier.getTreeItem(classifier);

									for (String variable : treeVariable.keySet()) {
										final TreeItem length  = treeVariable.getTreeItem(variable);
										// Only the first key under the variable is used as the
										// width. The property is the first key below that and the
										// link the first key below the property; both are
										// optional.
										final String len = length.getFirstKey();
										if (StringUtils.isNumeric(len)) {
											final int width = Integer.parseInt(len);
											final TreeItem propertyText = length.getTreeItem(len);
											String property = null;
											String href = null;
											
											if (propertyText != null) {
												property = propertyText.getFirstKey();
												if (property != null) {
													final TreeItem hrefValue = propertyText.getTreeItem(property);
													if (hrefValue != null) {
														href= hrefValue.getFirstKey();				
													}													
												}												
											}
																				
											switch (classifier) {
												// Labels take their text from getResolvedText plus a
												// trailing colon, so a label with no property and no
												// message shows only the colon.
												case _LABEL : {
													final String resolvedText = getResolvedText(graph, classPropertiesMap, variable, property) + ":";	
													htmlDiv
														.addDiv()
														.setAttribute(STYLE, getStyle(row, col, pos, width))
														.addContent("&nbsp;" + resolvedText);
													break;
												}
												case _LABEL_BOLD : {
													final String resolvedText = getResolvedText(graph, classPropertiesMap, variable, property);	
													htmlDiv
														.addDiv()
														.setAttribute(STYLE, getStyleBold(row, col, pos, width))
														.addContent("&nbsp;" + resolvedText);
													break;
												}
												case _COMBO_FILTER_COMPONENT : {
													// The select and option widths are half the widget
													// width in pixels, e.g. width 8 gives (8 × 15) / 2 =
													// 60. Four options named variable_1 to variable_4
													// are generated for every combo.
													final String option = "<option style=\"width:" + (width * _scaleX)/2 + ";\">";
													final String select =  "<select style=\"width:" + (width * _scaleX)/2 + ";\" ";
													htmlDiv.addDiv()
														.setAttribute(STYLE, getStyle(row, col, pos, width))
														.addContent(
																 select + " name=\"" + variable + "\" id=\"" + variable + "\">" + "\n"
																 + option + variable + "_1" + "</option>" + "\n"
																 + option + variable + "_2" + "</option>" + "\n"
																 + option + variable + "_3" + "</option>" + "\n"
																 + option + variable + "_4" + "</option>" + "\n"
																 + "</select>"
																);
													break;
												}
												// Text fields show the variable name as their value
												// inside a thin bordered input.
												case _TEXT : {
													htmlDiv
														.addDiv()
														.setAttribute(STYLE, getStyle(row, col, pos, width))
														.addContent("<input style='border-style: solid;border-width: 1px;' value='" + variable + "'/>");
													break;
												}
												// A separator is an empty div whose top border, from
												// getStyleHr, draws the line across the row band.
												case _SRM_LINE_SEPARATOR : {													
													htmlDiv
														.addDiv()
														.setAttribute(STYLE, getStyleHr(row, col, pos, width))
														.addContent("&nbsp;");
													break;
												}
												case _BUTTON : {
													final String resolvedBtnText = getResolvedText(graph, classPropertiesMap, variable, property);	
													// A non-blank link makes the button navigate to the
													// trimmed link through an onclick handler; otherwise
													// the button has no action.
													if (href != null && !href.trim().isEmpty()) {
														htmlDiv
															.addButton()															
															.setAttribute(ONCLICK, "location.href=\"" + href.trim() + "\"")
															.setAttribute(STYLE,  getStyleButton(row, col, pos, width))	
															.addContent("&nbsp;" + resolvedBtnText);	
														
													} else {
														htmlDiv
															.addButton()
															.setAttribute(STYLE,  getStyleButton(row, col, pos, width))	
															.addContent("&nbsp;" + resolvedBtnText);
													}
													
													break;
												}
												// WhiteSpace draws nothing, but pos still advances
												// by its width below, so it reserves horizontal
												// space in the row.
												case _WHITE_SPACE : {
													break;
												}
												default : {
													// Unknown classifiers are reported through support
													// and still drawn as a plain div holding the
													// variable name, so they keep their place in the
													// row.
													support.showError("Unprocessed Widget", classifier);
													htmlDiv
														.addDiv()
														.setAttribute(STYLE, getStyle(row, col, pos, width))
														.addContent("&nbsp;" + variable);
												}
											}										
										    // Runs for every numeric width, after whichever case
										    // drew the widget.
										    pos += width;									
										}
																				
									}					
								}							
							}
						}										
					}
				}
				htmlRoot.print();
			}
		}
	}

	/**
	 * Resolved message property name to text via derived Properties Map
	 * 
	 * @param graph Dependency Graph
	 * @param classPropertiesMap Derived properties file references
	 * @param variable SWT widget name
	 * @param property Property name, may be null
	 * @return Display text
	 */
	private String getResolvedText(final Graph graph, final ClassPropertiesMap classPropertiesMap, final String variable, final String property) {
		final String resolvedText;
		if (property != null) {
			// Four property names map to fixed German button texts, with the angle brackets
			// escaped for HTML, before the properties map is consulted.
			switch(property) {
				case "gblPrevious" : {
					resolvedText = "&lt;Zurück";
					break;
				}				
				case "gblNext" : {
					resolvedText = "Weiter&gt;";
					break;
				}
				case "gblValidate" : {
					resolvedText = "Antrag prüfen";
					break;
				}
				case "gblCancel" : {
					resolvedText = "Abbrechen";
					break;
				}
				default : {
					// A property missing from the map falls back to its own name, so the page
					// shows for example lblName instead of a blank.
					final String text = classPropertiesMap.getValue(property);						
					if (text == null) {
						resolvedText = property;						
					} else {
						resolvedText = text;
					}					
					break;													
				}
			}				
		} else {
			// Without a property name, the text comes from the message vertex reachable from the
			// widget variable; a vertex named Messages.lblName gives the key lblName, the part
			// after the first dot.
			final Vertex v  = graph.findVertex(OntClass.VARIABLE, variable);
			final ContentContainer<Vertex> ccMessage = new ContentContainer<Vertex>(null);	
			findMessage(v, ccMessage);
			if (ccMessage.getValue() != null) {
				final String path0 = ccMessage.getValue().getBaseName(); // Eg Messages.lblApplicationNumberField
				final String path1 = StringUtils.substringAfter(path0, ".");
				resolvedText = classPropertiesMap.getValue(path1);						
			} else {
				// No message vertex yields an empty string, which callers then decorate, such as
				// the label colon.
				resolvedText = "";
			}
		}
		return resolvedText;
	}

	/**
	 * Vertical Layout styling for UI HTML, bold variant of {@link #getStyle(int, int, int, int)} base styling
	 * 
	 * @param row
	 * @param col
	 * @param pos
	 * @param width
	 * @return
	 */
	private String getStyleBold(final int row, final int col, final int pos, final int width) {
		// Same geometry as getStyle, with top at row × 35, left at pos × 15 and width at width ×
		// 15 pixels, plus bold text.
		return "position: absolute;font-family: Arial, Helvetica, sans-serif;"
				+ "font-weight: bold;"
				+ "top: " + (_TOP_ROW_ + row) * _scaleY + "px;"
				+ "height: " + _scaleY + "px;"
				+ "left: " + pos * _scaleX + "px;"
				+ "width: " + width * _scaleX + "px;";
	}

	/**
	 * Vertical Layout styling for UI HTML, the base styling
	 * 
	 * @param row
	 * @param col
	 * @param pos
	 * @param width
	 * @return
	 */
	private String getStyle(final int row, final int col, final int pos, final int width) {
		// Rows are fixed 35px bands. For example, row 3, pos 12 and width 6 give top 105px, left
		// 180px, width 90px and height 35px.
		return 
				"position: absolute;font-family: Arial, Helvetica, sans-serif;"
				+ "top: " + (_TOP_ROW_ + row) * _scaleY + "px;"
				+ "height: " + _scaleY + "px;"
				+ "left: " + pos * _scaleX + "px;"
				+ "width: " + width * _scaleX + "px;";
	}
	
	/**
	 * Vertical Layout styling for UI HTML, base styling extended with a top border
	 * 
	 * @param row
	 * @param col
	 * @param pos
	 * @param width
	 * @return
	 */
	private String getStyleHr(final int row, final int col, final int pos, final int width) {
		// Adds a one-pixel top border to the base geometry so the separator line sits on the upper
		// edge of its row band.
		return 
				"position: absolute;font-family: Arial, Helvetica, sans-serif;"
				+ "border-top: 1px solid black;"
				+ "top: " + (_TOP_ROW_ + row) * _scaleY + "px;"
				+ "height: " + _scaleY + "px;"
				+ "left: " + pos * _scaleX + "px;"
				+ "width: " + width * _scaleX + "px;";
	}

	/**
	 * Vertical Layout styling for UI HTML, Border adds the base styling
	 * 
	 * @param row
	 * @param col
	 * @param pos
	 * @param width
	 * @return
	 */
	private String getStyleButton(final int row, final int col, final int pos, final int width) {
		// Buttons are 17px tall and half as wide as their width units, so width 8 gives (8 × 15) /
		// 2 = 60px. Integer division rounds down odd products, so width 7 gives 52px.
		return 
				"position: absolute;font-family: Arial, Helvetica, sans-serif;"
				+ "border: 2px solid black;"
				+ "font-weight: bold;"
				+ "top: " + (_TOP_ROW_ + row) * _scaleY + "px;"
				+ "height: " + 17 + "px;"
				+ "left: " + pos * _scaleX + "px;"
				+ "width: " + (width * _scaleX)/2 + "px;";
	}

	/**
	 * Build HTML User Interface representation of Java Object layout 
	 */
	private void exportToHtml(final Graph graph, final PrintWriter outHtml, final String fileName, final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, final Map<String, Map<String, ObjectParameters>> mapParameters, final ClassPropertiesMap classPropertiesMap, final ContentContainer<String> ccPropertiesFile, final ContentContainer<ASTList> ccCompositeConstruct, final List<Vertex> assemblyOrder, final TreeData tdComposite, final ContextPath contextPathRoot, final XlsxContent csvContent, final TraceLogger traceLogger) {
		traceLogger.captureMethod();
		
		// Produces one HTML page per method that buildGraph stored as a Composite construct, all
		// printed to the same writer; buildGraph sets the list before this call.
		for (ASTElement compositeConstruct : ccCompositeConstruct.getValue()) {
			String constructName = compositeConstruct.getAttribute("text");
			
			final HtmlRoot htmlRoot = HtmlHelper.getRoot("UI Layout - " + fileName + "-" + constructName, outHtml);
			htmlRoot.addDisclaimer();
			htmlRoot.addVersionNumber();						
			htmlRoot.addHeader("h5", "Properties File : " + ccPropertiesFile.getValue());						
			final HtmlTable htmlTable = htmlRoot.addTable().setAttribute("border",	"1").setAttribute("width", "100%");									
			// The method vertex is the TRANSFERTARGET that captureSignature created from the same
			// method text. If it is absent, walkAndExport receives null and the table stays empty.
			final Vertex vRoot = graph.findVertex(OntClass.TRANSFERTARGET, constructName); 
			// The context path fileName/method prefixes the composite lookups in tdComposite.
			final ContextPath contextPathMethod = contextPathRoot.appendChild(constructName);
			// A new visited set per method keeps each method's walk independent while preventing
			// any edge from being followed twice within it.
			walkAndExport(vRoot, htmlTable, mapEdgeOrder, mapParameters, classPropertiesMap, new HashSet<Edge>(), assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);
			htmlRoot.print();
		}
	}

	/**
	 * Recursive entry to walk Graph structure building structure and identifying resolving instances
	 * 
	 * @param v
	 * @param htmlTable
	 * @param mapEdgeOrder
	 * @param mapParameters
	 * @param classPropertiesMap
	 * @param visited
	 * @param assemblyOrder
	 * @param tdComposite
	 * @param contextPathMethod
	 * @param csvContent
	 * @param fileName
	 * @param traceLogger
	 */
	private void walkAndExport(final Vertex v, final HtmlTable htmlTable,
							   final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder,
							   final Map<String, Map<String, ObjectParameters>> mapParameters,
							   final ClassPropertiesMap classPropertiesMap,
							   final HashSet<Edge> visited, final List<Vertex> assemblyOrder,
							   final TreeData tdComposite, final ContextPath contextPathMethod,
							   final XlsxContent csvContent, final String fileName,
							   final TraceLogger traceLogger) {
		
		// A null vertex is ignored, which covers a method vertex that was not found.
		if (v != null) {			
			traceLogger.captureMethod();
			traceLogger.addTitleToLog(v.getName());
			final String name = v.getBaseName();
			// Only vertices with a DEFINED_BY edge to a classifier are written as widgets. Others
			// are passed through to their USED_BY children without an entry of their own.
			if (v.hasEdge(OntProperty.DEFINED_BY, OntClass.CLASSIFIER)) {			
				final Vertex vClassifier = v.getFirstVertex(OntProperty.DEFINED_BY);			
				final String clazz = vClassifier.getBaseName();
				switch (clazz) {
					case _COMPOSITE : {		
						int noColumns = 0;
						ContextPath contextPathComposite = contextPathMethod.appendChild(name);
						// A column count from tdComposite, keyed by method path plus composite
						// name, takes precedence over anything derived from the graph.
						final Integer data;
						if (tdComposite != null) {
							 data = tdComposite.getDataAsInt(contextPathComposite);
						} else {
							 data = null;
						}
						if (data == null) {							
							// Otherwise, the first CALLS target whose name contains "setLayout_"
							// supplies the layout vertex; that is the numbered name processMethod
							// gives a setLayout call, e.g. composite.setLayout_1. The layout
							// vertex's base name is then looked up among the GridLayout variables
							// parsed by getObjectParameters.
							for (Edge e :  v.getEdgeList(OntProperty.CALLS)) {							
								final Vertex vTarget = e.getTargetVertex();
								if (vTarget.getBaseName().contains("setLayout_")) {
									final Vertex vLayout = vTarget.getFirstVertex(OntProperty.USES);
									final Map<String, ObjectParameters> parametersLayout = mapParameters.get(_GRID_LAYOUT);
									if (parametersLayout != null) {
										final ObjectParameters opLayout = parametersLayout.get(vLayout.getBaseName());
										if (opLayout !=  null && StringUtils.isNumeric(opLayout.getNumberOfColumns())) {											
											// When the first GridLayout argument is a name rather
											// than a literal number the column count stays 0.
											noColumns = Integer.parseInt(opLayout.getNumberOfColumns()); 	
										}										
									}
									// Only the first setLayout call found is considered.
									break;
								} 
							}														
						} else {
							noColumns = data;						
						}
						
						// With two or more columns, the composite gets a header row spanning all
						// columns and a row holding one nested table per column.
						if (noColumns > 1) {
							htmlTable.addRow().addCell().setAttribute(COLSPAN, noColumns).addContent(name);		
							HtmlRow row = htmlTable.addRow();
							List<HtmlTable> listTables= new ArrayList<HtmlTable>(); 
							for (Edge e : v.getEdgeList(OntProperty.USED_BY)) {
								final Vertex vComposite = e.getTargetVertex();
								// Children fill columns left to right, and any child beyond the
								// column count goes into the last column: with 2 columns and 3
								// children, the third shares the second column.
								if (listTables.size() < noColumns) {
									HtmlTable addTable = row.addCell().setAttribute(VALIGN, "top").addTable().setAttribute("border", "1").setAttribute("width", "100%");
									listTables.add(addTable);															
								}
								HtmlTable addTable = listTables.get(listTables.size() - 1);																															
								// Children are passed to walkAndCaptureUiElements, so a child gets
								// no title row of its own; only its USED_BY children are exported
								// into the column table.
								walkAndCaptureUiElements(vComposite, addTable, mapEdgeOrder, mapParameters, classPropertiesMap, visited, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);									
							}
						} else {
							// Zero or one column treats the composite like any other widget: one
							// title row and one nested table for its children.
							createItem(v, htmlTable, visited, name, mapEdgeOrder, mapParameters, noColumns, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);
						}
						break;
					}
					case _LABEL : {
						// A label's title shows its resolved message text after the name, e.g.
						// "lblName : Name:" when the properties map holds Name for the key.
						final ContentContainer<Vertex> ccMessage = new ContentContainer<Vertex>(null);	
						findMessage(v, ccMessage);
						String resolvedText;
						if (ccMessage.getValue() != null) {
							final String path0 = ccMessage.getValue().getBaseName(); // Eg Messages.lblApplicationNumberField
							final String path1 = StringUtils.substringAfter(path0, ".");
							resolvedText = classPropertiesMap.getValue(path1) + ":";						
						} else {
							resolvedText = "";
						}
						createItem(v, htmlTable, visited, name + " : " + resolvedText, mapEdgeOrder, mapParameters, 0, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);
						break;
					}		
					case _BUTTON : {						
						createItem(v, htmlTable, visited, name, mapEdgeOrder, mapParameters, 0, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);							
						break;
					}
					case _COMBO_COMPONENT : {						
						createItem(v, htmlTable, visited, name, mapEdgeOrder, mapParameters, 0, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);														
						break;
					}
					case _LIST : {
						createItem(v, htmlTable, visited, name, mapEdgeOrder, mapParameters, 0, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);							
						break;
					}
					default : {
						createItem(v, htmlTable, visited, name, mapEdgeOrder, mapParameters, 0, classPropertiesMap, clazz, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);							
						walkAndCaptureUiElements(v, htmlTable, mapEdgeOrder, mapParameters, classPropertiesMap, visited, assemblyOrder, tdComposite,contextPathMethod, csvContent, fileName, traceLogger);						
						break;
					}
				}
			} else {
				// Vertices without a classifier, such as a method vertex, are transparent: their
				// children are exported into the same table.
				walkAndCaptureUiElements(v, htmlTable, mapEdgeOrder, mapParameters, classPropertiesMap, visited, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);
			}		
		}
	}

	/**
	 * Locates the message Vertex, its name starting with 'Messages.' or containing 'CommonsMessagesNB'
	 * 
	 * @param v
	 * @param ccMessage
	 */
	private void findMessage(final Vertex v, final ContentContainer<Vertex> ccMessage) {
		// Each walk gets a fresh edge set, so the second walk can follow edges the first already
		// used.
		walkUses(v, ccMessage, new HashSet<Edge>());
		if (ccMessage.getValue() == null) {
			walkAllForward(v, ccMessage, new HashSet<Edge>());			
		} 
	}

	/**
	 * Depth-first over forward edges, following each edge once. The search does not stop after a
	 * hit, so a later matching vertex replaces an earlier one and the last match reached wins.
	 */
	private void walkUses(final Vertex v, final ContentContainer<Vertex> ccMessage, final HashSet<Edge> visited) {
		if (v.getBaseName().startsWith("Messages.")) {
			ccMessage.setValue(v);
			return;
		} else if (v.getBaseName().contains("CommonsMessagesNB")) {
			ccMessage.setValue(v);
			return;
		}
		
		for (Edge e : v.getForwardEdges()) {
			if (!visited.contains(e)) {
				visited.add(e);
				walkUses(e.getTargetVertex(), ccMessage, visited);
			}
		}
	}

	/**
	 * Matches the same two name forms and follows each forward edge once, so the result is again
	 * the last match reached in depth-first order.
	 */
	private void walkAllForward(final Vertex v, final ContentContainer<Vertex> ccMessage, final HashSet<Edge> visited) {
		if (v.getBaseName().startsWith("Messages.")) {
			ccMessage.setValue(v);			
			return;
		} else if (v.getBaseName().contains("CommonsMessagesNB")) {
			ccMessage.setValue(v);			
			return;			
		}
				
		for (Edge e :  v.getForwardEdges()) {
			if (!visited.contains(e)) {
				visited.add(e);
				walkAllForward(e.getTargetVertex(), ccMessage, visited);
			}			
		}
	}

	/**
	 * @param v
	 * @param htmlTable
	 * @param visited
	 * @param name
	 * @param mapEdgeOrder
	 * @param mapParameters
	 * @param noColumns
	 * @param classPropertiesMap
	 * @param clazz
	 * @param assemblyOrder
	 * @param tdComposite
	 * @param contextPathMethod
	 * @param csvContent
	 * @param fileName
	 * @param traceLogger
	 */
	private void createItem(final Vertex v, final HtmlTable htmlTable, final HashSet<Edge> visited, final String name, final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, final Map<String, Map<String, ObjectParameters>> mapParameters, final Integer noColumns, final ClassPropertiesMap classPropertiesMap, final String clazz, final List<Vertex> assemblyOrder, final TreeData tdComposite, final ContextPath contextPathMethod, final XlsxContent csvContent, final String fileName, final TraceLogger traceLogger) {
		// Every widget written to the page also gets one spreadsheet row with file, classifier and
		// name. The title cell reads "classifier : name", and the widget's children go into a
		// nested table in the following row.
		traceLogger.captureMethod();
		final XlsxContentRow row = csvContent.addRow();
		row.add(fileName); // Class name
		row.add(""); // CSV Row
		row.add(""); // CSV Column
		row.add(clazz); // Classifier name
		row.add(name); // Variable name
		row.add(""); // Length
		row.add(""); // Property Name
		htmlTable.addRow().addCell().addContent(clazz + " : " + name);
		HtmlTable addTable = htmlTable.addRow().addCell().addTable().setAttribute("border", "1").setAttribute("width", "100%");
		walkAndCaptureUiElements(v,  addTable, mapEdgeOrder, mapParameters, classPropertiesMap, visited, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);				
	}

	/**
	 * @param v
	 * @param htmlTable
	 * @param mapEdgeOrder
	 * @param mapParameters
	 * @param classPropertiesMap
	 * @param visited
	 * @param assemblyOrder
	 * @param tdComposite
	 * @param contextPathMethod
	 * @param csvContent
	 * @param fileName
	 * @param traceLogger
	 */
	private void walkAndCaptureUiElements(final Vertex v, final HtmlTable htmlTable,
										  final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, 
										  final Map<String, Map<String, ObjectParameters>> mapParameters, 
										  final ClassPropertiesMap classPropertiesMap, 
										  final HashSet<Edge> visited, 
										  final List<Vertex> assemblyOrder, 
										  final TreeData tdComposite,
										  final ContextPath contextPathMethod, 
										  final XlsxContent csvContent, 
										  final String fileName, 
										  final TraceLogger traceLogger) {
		// Collects the targets of USED_BY edges not yet visited and marks those edges, so no edge
		// is exported twice in one method walk, even when the graph has cycles.
		traceLogger.captureMethod();		
		final List<Vertex> orderedList = new ArrayList<Vertex>();
		for (Edge e : v.getEdgeList(OntProperty.USED_BY)) {
			if (!visited.contains(e)) {
				visited.add(e);
				orderedList.add(e.getTargetVertex());					
			}							
		}			
		// Children are ordered by each vertex's first position in assemblyOrder, that is, when
		// buildGraph first created or looked it up, so the page follows source order. A vertex not
		// in the list gets -1 and sorts first.
		Collections.sort(orderedList, new Comparator<Vertex>() {
			public int compare(Vertex v1, Vertex v2) {
				Integer index1 = assemblyOrder.indexOf(v1);
				Integer index2 = assemblyOrder.indexOf(v2);
				return index1.compareTo(index2);
			}									
		});
		// Recursion back into walkAndExport classifies each child and continues the walk
		// depth-first.
		for (Vertex vTraget : orderedList) {
			walkAndExport(vTraget, htmlTable, mapEdgeOrder, mapParameters, classPropertiesMap, visited, assemblyOrder, tdComposite, contextPathMethod, csvContent, fileName, traceLogger);													
		}
	}

	/**
	 * Locates the messages properties file from the imports, appending the _de suffix.
	 * 
	 * @param support
	 * @param initialList
	 * @param ccPropertiesFile
	 * @return
	 * @throws IOException
	 */
	private ClassPropertiesMap getPropertiesMap(final ITaskSupport support,
					 final ASTList initialList,
					 final ContentContainer<String> ccPropertiesFile) throws IOException {
		// Matching is by substring on the import text, so imports containing ".Messages" or
		// ".CommonsMessagesNB" qualify, and the first matching import is used.
		List<String> values = new ArrayList<String>();
		values.add(".Messages");
		values.add(".CommonsMessagesNB");
		final ASTElement propertiesFile = initialList
											  .retain("import")
										      .getFirstChild("identifier")
										      .retainWithAttributesContaining("text", values)
										      .getFirstElement();
		if (propertiesFile != null) {
			// For example, import a.b.CommonsMessagesNB becomes a.b.messages_de: the suffix is
			// appended, the class name is replaced, then everything is lower-cased.
			String filePath = (propertiesFile.getAttribute("text") + _LOCALE_SUFFIX).replace("CommonsMessagesNB", "Messages").toLowerCase();
			ccPropertiesFile.setValue(filePath);
			// The derived name selects which properties JSON the support layer loads as
			// source-json-2.
			return support.getOrCreateNamedSupplementalJsonSource("source-json-2", ClassPropertiesMap.class, filePath);
		} else {
			// Without such an import, a warning is shown and ClassPropertiesMap.getInstance() is
			// returned, while ccPropertiesFile keeps its null value.
			support.showWarning("Unable to Read Properties file", null);
			return ClassPropertiesMap.getInstance();
		}
	}	
	
	/**
	 * Process order preserved edges to derive method parameters.
	 * 
	 * @param graph Parsing Java AST generated Graph 
	 * @param mapEdgeOrder Order of specific edges between vertices
	 * @param support
	 */
	private SortedMap<String, Map<String, ObjectParameters>> getObjectParameters(final Graph graph, 
																       final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, 
																	   final ITaskSupport support) {
		// A TreeMap keeps classifier names sorted, which fixes their order in the JSON output.
		final SortedMap<String, Map<String, ObjectParameters>> map = new TreeMap<String, Map<String, ObjectParameters>>(); 
		for (Vertex vClassifier : graph.getVertexList(OntClass.CLASSIFIER)) {
			// Each variable linked from a classifier by DEFINES gets a fresh ObjectParameters
			// under its name; a second variable with the same name under the same classifier
			// replaces the first.
			for (Edge eClassifierVariable : vClassifier.getEdgeList(OntProperty.DEFINES)) {
				final Vertex vClassifierVariable = eClassifierVariable.getTargetVertex();
				final String classifierVariable = vClassifierVariable.getBaseName();
				final String clazzName = vClassifier.getBaseName();
				if (!map.containsKey(clazzName)){
					map.put(clazzName, new HashMap<String, ObjectParameters>());
				}
				final Map<String, ObjectParameters> mapProperties = map.get(clazzName);  
				final ObjectParameters parameters = new ObjectParameters(classifierVariable, clazzName);
				mapProperties.put(classifierVariable, parameters);
				// The variable's USES targets are the values assigned to it, e.g. the
				// GridLayout-instance_1 vertex from processNew. When there are several, the last
				// one sets the instance name and parameter count.
				for (Edge eInstance : vClassifierVariable.getEdgeList(OntProperty.USES)) {
					final Vertex vInstance = eInstance.getTargetVertex();
					final String instance = vInstance.getBaseName();
					parameters.setNameInstance(instance);
					final Edge[] edgePropertyList = vInstance.getEdgeList(OntProperty.USES);
					// The parameter count is the total of recorded positions across the instance's
					// USES edges, not the number of edges.
					final int length = getParametersSize(mapEdgeOrder, vInstance, edgePropertyList, support);
					parameters.setNumberOfParameters(length);
					for (Edge eParameter : edgePropertyList) {
						final Vertex vParameter = eParameter.getTargetVertex();
						final SortedSet<Integer> positionSet = mapEdgeOrder.get(new VertexTriple(vInstance, eParameter));
						if (positionSet != null) {
							// When an edge was recorded at several positions, the highest one is
							// used.
							final Integer position = positionSet.last();
							switch (clazzName) {
								case _LIST : {
									break;
								}								
								case _GRID_LAYOUT : {
									// For GridLayout(2, false), position 1 gives numberOfColumns
									// "2" and position 2 gives makeColumnsEqualWidth "false", both
									// as base names of the value vertices; walkAndExport parses
									// the column count only when it is numeric.
									switch(position) {
										case 1 : {
											final String parameterName = vParameter.getBaseName();
											parameters.setNumberOfColumns(parameterName);	
											break;								
										}
										case 2 : {
											parameters. setMakeColumnsEqualWidth(vParameter.getBaseName());	
											break;								
										}										
										default : {
											support.showError("Unexpected Position", position + " : "  + vParameter.getBaseName());
										}
									}								
									break;
								}
								case _GRID_DATA : {
									final int numberOfParameters = parameters.getNumberOfParameters();
									// For GridData only the total argument count is checked:
									// counts 0, 1, 2, 4 and 6 pass, others are reported, and no
									// values are stored.
									switch(numberOfParameters) {
										case 0 : {												
											break;
										}
										case  1 : {
											break;
										}
										case  2: {
											break;
										}
										case  4: {
											break;
										}
										case  6: {
											break;
										}										
										default : {
											support.showError("Unexpected Position", position + " : "  + vParameter.getBaseName());
										}
									}
									break;
								}
								case _COMPOSITE : {
									// For Composite(parent, style), position 1 is stored as the
									// parent name and position 2 as the style.
									switch(position) {
										case 1 : {
											final String parameterName = vParameter.getBaseName();
											parameters.setParent(parameterName);	
											break;								
										}
										case 2 : {
											parameters.setStyle(vParameter.getBaseName());	
											break;								
										}										
										default : {
											support.showError("Unexpected Position", position + " : "  + vParameter.getBaseName());
										}
									}								
									break;
								}				
								case _TEXT :
								case _COMBO_FILTER_COMPONENT :
								case _COMBO_COMPONENT :
								case _SRM_LINE_SEPARATOR :
								case _LABEL :
								case "ScrolledComposite" :
								case "SRMTranslationHolder" : 
								// These widget classes are accepted without extracting parameters;
								// any other classifier is reported once per parameter edge.
								case _BUTTON : {
									break;
								}
								default : {
									support.showError("Unprocessed Classifier", vClassifier.getBaseName());
								}
							}
						} else {
							// A parameter edge with no recorded position is reported and skipped.
							support.showError("Position not set", eParameter);
						}						
					}					
				}				
			}		
		}
			
		return map;
	}

	/**
	 * Used the total number of parameters contained in the Triple Element Set for the vInstance vertex
	 * 
	 * @param mapEdgeOrder
	 * @param vInstance
	 * @param edgePropertyList
	 * @param support
	 * @return
	 */
	private int getParametersSize(final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, 
								   final Vertex vInstance, 
								   final Edge[] edgePropertyList, 
								   final ITaskSupport support) {
		// For example, edges recorded at {1} and {2} give 2, while an edge recorded at {1, 3}
		// counts twice. Triples missing from the map are reported and add nothing.
		int length = 0;
		for (Edge eParameter : edgePropertyList) {
			final VertexTriple vTriple = new VertexTriple(vInstance, eParameter);
			final SortedSet<Integer> sortedSet = mapEdgeOrder.get(vTriple);
			if (sortedSet != null) {
				length += sortedSet.size();
			} else {
				support.showError("Triple Not in Edge Map ", vTriple);
			}
		}
		return length;
	}

	/**
	 * Main AST parsing logic to build Dependency Graph
	 *  
	 * @param support Task support, supplies the local graph
	 * @param ast AST Document
	 * @param mapEdgeOrder Tracking Structure for tracking edge order 
	 * @param assemblyOrder Tracking derived Vertex order
	 * @return Graph
	 */
	private Graph buildGraph(final ITaskSupport support, final ASTDocument ast, 
			      final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder,								   
				  final ContentContainer<ASTList> ccCompositeConstruct, 
				  final List<Vertex> assemblyOrder) {
		// The graph comes from the support layer under the name "dependency"; vertices in it are
		// looked up or made by class and name.
		final Graph graph = support.getLocalGraph("dependency"); // Unordered Graph derived from AST		
		final SortedMap<String, Map<String, ObjectParameters>> mapParameters = new TreeMap<String, Map<String, ObjectParameters>>(); 
		final CompositeContainer ccRoot = new CompositeContainer(null, null); 		
		final ASTList initialList0 = ast.getElementList();		
		// Must run before the modifiers are removed below, since it finds field declarations by
		// their modifier elements.
		final Map<String,String> mapFields = getFieldMap(initialList0);		
		// First pass: each call matching a mapMethods key is lifted out into its own assignment
		// statement, so later steps see a typed variable in place of the call.
		initialList0.retain("dot")
		    		.getChildren("executable-identifier")
		    		.process(new ASTCustomProcessor() {
						@Override
						public void process(final ASTElement elem) {
							final String name = elem.getAttribute("text");
							for (String method : mapMethods.keySet()) {
								if (method.endsWith(name)){
									String returnType = mapMethods.get(method);
									String className = StringUtils.substringAfterLast(returnType, ".");
									// The enclosing statement, reached through the dot ancestors,
									// is where the new assignment is inserted, so the variable is
									// assigned before the statement that uses it.
									final ASTElement topDot = elem
									 .getAncestors("dot")
									 .getParent(new String[] {"statement"})
									 .getLastElement();

									// The call is replaced in place by a fresh identifier, then
									// wrapped into rhs, an eq-assign whose lhs holds the type and
									// a copy of that identifier, and a statement. For example,
									// parent.add(makeLabel(x)) becomes an assignment of
									// makeLabel(x) to a new Label variable, followed by parent.add
									// of that variable.
									final String anonymousVariable = nameServer.getAnonymousVariable(className);
									 ASTElement elemVar = elem.createElement("identifier");
									 elemVar.setAttribute("text", anonymousVariable);
									 elemVar.insertBefore(elem);
									 elem.detachFromParent();
									 ASTElement assignment = elem.wrap("rhs")
										 	.wrap("eq-assign")
										 	.createAndAppendAsFirstChild("lhs")
										 	.createAndAppend("identifier")
										 		.setAttribute("text", className)
										 		.setAttribute("type", returnType)
										 		.getParent()
										 	.appendChild(elemVar.clone(true))
										 	.getFirstAncestor("eq-assign")
										 	.wrap("statement");
									 assignment.insertBefore(topDot);
									 // Only the first matching key is applied to a call.
									 break;
								}
							}							
						}					
					});
		
		// Refreshes the element list so the inserted statements are visible to the passes below.
		ast.updateElementList();
		
		ASTList initialList = ast.getElementList(); 
		// Modifiers such as final are dropped so an lhs holds only type and name, which the
		// eq-assign handling relies on when counting children.
		initialList
			.retain("modifier")
			.detachFromParent();
				
		// Each new element adopts its following sibling, so the constructor call becomes the first
		// child of new, as processNew expects.
		initialList // new element
			.retain("new")
			.adoptFollowingSibling();
				
		// Argument item wrappers are removed, leaving arguments as direct children of left-parens
		// for processMethodAndParameters and getIndex.
		initialList
			.retain("executable-identifier")
			.getFirstChild("left-parens")
			.getChildren("item")
			.removeElementPreserveChildren();

		// For example, composite.setLayout(...) becomes one executable-identifier with text
		// composite.setLayout, which processMethod later splits at the last dot.
		initialList					// Migrate Left Most Identifier attribute-text to Right Most Identifier attribute-text
			.retain("dot")
			.getFirstChild("executable-identifier")
			.getParent()
			.getFirstChild("identifier")
			.getParent()
			.process(new ASTCustomProcessor() {
				@Override
				public void process( ASTElement elem) {
					final ASTElement identifier = elem.getFirstChild("identifier");
					final ASTElement method = elem.getFirstChild("executable-identifier");
					method.setAttribute("text", identifier.getAttribute("text") + "." + method.getAttribute("text"));
					identifier.detachFromParent();
					elem.removeElementPreserveChildren();					
				}
			});
		
		// Selects methods that have an identifier Composite inside their parameter list, e.g.
		// createDialogArea(Composite parent).
		final ASTList createDialogArea = initialList
			.retainWithAttributes("text", _COMPOSITE)			
			.retain("identifier")
			.getParent(new String[] {"left-parens"})
			.getParent(new String[] {"method"});
		
		ccCompositeConstruct.setValue(createDialogArea); // Composite Constructors, not nested Subcomposites
		
		if (!createDialogArea.isEmpty()) {
			createDialogArea
				.process(new ASTCustomProcessor() {
					@Override
					public void process(final ASTElement elem) {
						// Each method gets its signature vertex first, then a statement walk with
						// its own previous-vertex holder, so sequence edges never link across
						// methods.
						captureSignature(graph, elem, assemblyOrder, support);
						final ContentContainer<Vertex> ccPrevVertex = new ContentContainer<Vertex>(null);
						// Only the first child of each body statement is dispatched; after the
						// rewrites this is a call, an assignment or a return.
						elem
							.getFirstChild("body")
						  	.getChildren("statement")
						  	.getFirstChild()
						  	.process(new ASTCustomProcessor() {
								@Override
								public void process( final ASTElement elem) {
									final String name = elem.getName();
									switch(name) {
										case "return" : {
											// Do Nothing
											break;
										}
										case "executable-identifier" : {
											// A bare call statement has no left-hand side and
											// becomes the next step of the sequence.
											final Vertex vMethod = processMethod(graph, null, elem);
											addNextEdge(vMethod);
											break;
										}
										case "eq-assign" : {
											final ASTElement lhs = elem.getFirstChild("lhs");
											final ASTElement rhs = elem.getFirstChild("rhs");
											if (lhs != null && rhs != null) {
												lhs.removeChildElements("modifier"); 												
												final String varLhs = lhs.getLastChild().getAttribute("text");
												final String type;
												// Type precedence is a declared type in the lhs,
												// then the constructor type of a new, then a field
												// type from getFieldMap, else none. For example,
												// GridLayout layout = ... gives GridLayout, and
												// label = new Label(...) gives Label.
												if (lhs.getChildren().size() > 1) {
													type = lhs.getFirstChild().getAttribute("text");
												} else if (rhs.hasChild("new")) {
													type = rhs.getFirstChild("new").getFirstChild().getAttribute("text");
												} else if (mapFields.containsKey(varLhs)) {
													type = mapFields.get(varLhs);
												} else {
													type = null;
												}

												// The assigned variable joins the sequence and, when
												// its name is dotted, is attached below its prefixes
												// by addFieldStructure.
												final Vertex vVarLhs =  createTypedVarVertex(graph, type, varLhs, assemblyOrder);
												addNextEdge(vVarLhs);
												addFieldStructure(vVarLhs);												

												// An rhs of exactly two children starting with
												// left-parens loses that first child, so the second
												// element is the one dispatched.
												if (rhs.getChildren().size() == 2 && rhs.getFirstChild().testName("left-parens")) {
													rhs.getFirstChild().detachFromParent();
												} 
												final ASTElement firstRhsChild = rhs.getFirstChild();

												// Computed after that removal, so a lone right-hand
												// side gets index 1.
												final Integer index = getIndex(firstRhsChild);
				
												String name1 = firstRhsChild.getName(); 
												switch (name1) {
													case "executable-identifier" :	{
														processMethod(graph, vVarLhs, firstRhsChild);
														break;
													}
													case "identifier" : {
														final String varRhs = rhs.getFirstChild().getAttribute("text");
														final Vertex vVarRhs = createTypedVarVertex(graph, type, varRhs, assemblyOrder);
														// A plain variable copy makes the lhs use the right
														// variable, which is typed with the same type as the
														// lhs.
														Edge e = vVarLhs.addEdge(OntProperty.USES, vVarRhs);
														VertexTriple vTriple = new VertexTriple(vVarRhs, e);
														addIndex(mapEdgeOrder, index, vTriple);
														break;
													}
													case "new" : {
														processNew(graph, firstRhsChild, vVarLhs);											
														break;
													}
													case "number" :
													case "false" :
													case "true" :
													case "double-quoted-string" :
													case "single-quoted-string" :
													{
														// Literals become VALUE vertices named by their
														// text.
														final Vertex vValue = findOrCreateVertex(graph, OntClass.VALUE, firstRhsChild.getAttribute("text"), assemblyOrder);
														final Edge e = vVarLhs.addEdge(OntProperty.USES, vValue);
														final VertexTriple vTriple = new VertexTriple(vVarLhs, e);
														addIndex(mapEdgeOrder, index, vTriple);
														break;
													}
													default :  {
														support.showWarning("Unprocessed Element", firstRhsChild.getElementLocator());													
													}
												}
											} else {
												support.showError("LHS and RHS Expected", elem.getElementLocator());
											}
											break;
										}
										default : {
											support.showError("Unprocessed Element", name);
										}
									}
								}																										
													
								// Positions accumulate in a sorted set per triple, so the same
								// edge reached again at another position keeps both.
								final void addIndex(final Map<VertexTriple, SortedSet<Integer>> mapEdgeOrder, final Integer index, final VertexTriple vTriple) {
									if (!mapEdgeOrder.containsKey(vTriple)) {
										mapEdgeOrder.put(vTriple, new TreeSet<Integer>());													
									} 
									mapEdgeOrder.get(vTriple).add(index);	
								}

								// Links the previous statement's vertex to this one with
								// NEXT_IN_SEQUENCE and records it in assemblyOrder; the first
								// statement of a method only starts the chain.
								private void addNextEdge(final Vertex v) {
									if (ccPrevVertex.getValue() != null) {
										ccPrevVertex.getValue().addEdge(OntProperty.NEXT_IN_SEQUENCE, v);
									}
									ccPrevVertex.setValue(v);
									assemblyOrder.add(v);
								}

								// One more than the number of preceding siblings, so an argument
								// with two siblings before it gets 3.
								final Integer getIndex(final ASTElement elem) {
									return elem.getPreviousElements().size() + 1;
								}

								// For a.b.c it adds CONTAINS edges a.b to a.b.c and, by recursion,
								// a to a.b. These parent vertices are made directly on the graph
								// and are not recorded in assemblyOrder.
								private void addFieldStructure(final Vertex v) {
									final String name = v.getBaseName();
									if (name.contains(".")) {
										final String parent = StringUtils.substringBeforeLast(name, ".");
										final Vertex vParent = v.getOwnerGraph().findOrCreateVertex(OntClass.VARIABLE, parent);
										vParent.addEdge(OntProperty.CONTAINS, v);
										addFieldStructure(vParent);
									}													
								}

								// new GridLayout(2, false) yields a CLASS vertex named like
								// GridLayout-instance_1, used by the lhs or by the enclosing call,
								// with its arguments attached to it.
								final void processNew(final Graph graph, final ASTElement elem, final Vertex vVarLhs) {
									final ASTElement type = elem.getFirstChild();
									final String inst = type.getAttribute("text") + _POSTFIX_INSTANCE;
				
									final String nameInstance = getInstanceName(inst);									
									final Vertex vMethod = findOrCreateVertex(graph, OntClass.CLASS, nameInstance, assemblyOrder); 
									if (vVarLhs != null) {
										vVarLhs.addEdge(OntProperty.USES, vMethod);	
									}
									processMethodAndParameters(graph,  type,  vMethod);
								}

								// A call gets a TRANSFERPOINT vertex with a numbered name, so two
								// calls of composite.setLayout are composite.setLayout_1 and
								// composite.setLayout_2. A dotted name also gives its receiver
								// variable a CALLS edge to that vertex.
								final Vertex processMethod(final Graph graph, final Vertex vVarLhs, final ASTElement methodElem) {
									final String name = methodElem.getAttribute("text");

									final String nameInstance = getInstanceName(name);
									final Vertex vMethod = findOrCreateVertex(graph, OntClass.TRANSFERPOINT, nameInstance, assemblyOrder);
									if (name.contains(".")) {										
										final String varRef = StringUtils.substringBeforeLast(name, ".");
										final Vertex vVarRef = findOrCreateVertex(graph, OntClass.VARIABLE, varRef, assemblyOrder);
										vVarRef.addEdge(OntProperty.CALLS, vMethod);	
									} 
									processMethodAndParameters(graph, methodElem, vMethod);
									if (vVarLhs != null) {
										vVarLhs.addEdge(OntProperty.USES, vMethod);	
									}
									return vMethod;									
								}								

								// Arguments attach to the call or instance vertex: nested new and
								// calls recurse, identifiers and literals get a USES edge with
								// their position recorded, and pipe elements are skipped.
								private void processMethodAndParameters(final Graph graph, final ASTElement methodElem, final Vertex vMethod) {
									methodElem
										.getChildren("left-parens")	
										.getChildren()
										.process(new ASTCustomProcessor() {
												@Override
												public void process(final ASTElement elem) {
													final Integer index = getIndex(elem);
													switch(elem.getName()) {
														case "new" : {
															processNew(graph, elem, vMethod);						
															break;
														}
														case "executable-identifier" : {
															processMethod(graph, vMethod, elem);
															break;
													}
														case "identifier" : {
															final Vertex vVarRhs = createTypedVarVertex(graph, null, elem.getAttribute("text"), assemblyOrder); 
															Edge e = vMethod.addEdge(OntProperty.USES, vVarRhs);
															VertexTriple vTriple = new VertexTriple(vMethod, e);											
															addIndex(mapEdgeOrder, index, vTriple);										
															break;
														}
														case "number" :
														case "false" :
														case "true" :
														case "double-quoted-string" :
														case "single-quoted-string" :
														{							
															final Vertex vValue = findOrCreateVertex(graph, OntClass.VALUE, elem.getAttribute("text"), assemblyOrder);
															final Edge e = vMethod.addEdge(OntProperty.USES, vValue);
															final VertexTriple vTriple = new VertexTriple(vMethod, e);						
															addIndex(mapEdgeOrder, index, vTriple);
															break;
														}
														case "pipe" : {
															// Do nothing
															break;
														}
														default : {
															support.showWarning("Unprocessed Element", elem.getElementLocator());													
														}
													}
												}
											});
								}
								
								// Counting starts at 1 and skips names already issued for this
								// base in instanceReference, so the first request gives name_1 and
								// the next name_2. Because the map is a field, numbering continues
								// across methods and across repeated execute calls on the same
								// object.
								private String getInstanceName(final String name) {									
									if (!instanceReference.containsKey(name)) {
										instanceReference.put(name, new HashSet<String>());
									}
									int count = 0;								
									final Set<String> set = instanceReference.get(name);
									String instance;
									do {																
										count = count + 1;
										instance = name + "_" + count;
									} while (set.contains(instance));
									set.add(instance);
									return instance;			
								}
							});	
					}						
				});	
		}
		return graph;
	}

	/**
	 * Identify exposed non-local member fields
	 * 
	 * @param initialList0
	 * @return
	 */
	private Map<String, String> getFieldMap(final ASTList initialList0) {
		// Statements with a modifier and exactly two identifiers are treated as field
		// declarations, the first identifier as type and the last as variable; e.g. protected
		// Button btnOk maps btnOk to Button, and a later duplicate name overwrites an earlier one.
		final Map<String, String> mapFields = new HashMap<String, String>();
		initialList0
			.retain("modifier")
			.getParent(new String[] {"statement"})
			.process(new ASTCustomProcessor() {					
				@Override
				public void process(final ASTElement elem) {
					if (elem.getChildren("identifier").size() == 2) {
						final String clazz = elem.getFirstChild("identifier").getAttribute("text"); // Eg Text
						final String var = elem.getLastChild("identifier").getAttribute("text"); // Eg fLastName
						mapFields.put(var, clazz);						
					}
				}
			});
		return mapFields;
	}

	/**
	 * @param graph
	 * @param elem Method definition element
	 * @param assemblyOrder Used to track order to reference graph vertices, added to when new vertex found 
	 */
	final void captureSignature(final Graph graph, final ASTElement elem, final List<Vertex> assemblyOrder, final ITaskSupport support) {
		// The method vertex is named by the method's text attribute, which exportToHtml uses to
		// find it again.
		final Vertex vMethod = findOrCreateVertex(graph, OntClass.TRANSFERTARGET, elem.getAttribute("text"), assemblyOrder);
		final ASTList typeVarPair = elem.getChildren("left-parens").getChildren();
		// Exactly two elements, type and name, are expected, e.g. (Composite parent); the
		// parameter variable then uses the method vertex. Otherwise an error is reported and no
		// parameter vertex is made.
		if (typeVarPair.size() ==2 ) {
			final Vertex vVar = createTypedVarVertex(graph,
													typeVarPair.get(0).getAttribute("text"),
													typeVarPair.get(1).getAttribute("text"),
													assemblyOrder);
			vVar.addEdge(OntProperty.USES, vMethod);
		} else {
			support.showError("Two CHild Elements Expected", elem.getElementLocator());
		}
	}

	/**
	 * 
	 * @param graph
	 * @param typeName
	 * @param varName
	 * @param assemblyOrder
	 * @return
	 */
	final Vertex createTypedVarVertex(final Graph graph, final String typeName, final String varName, final List<Vertex> assemblyOrder) {		
		// With a type, the classifier vertex gets a DEFINES edge to the variable, which
		// getObjectParameters later follows; with a null type no classifier is attached.
		final Vertex vVar = findOrCreateVertex(graph,  OntClass.VARIABLE, varName, assemblyOrder);
		if (typeName != null) {
			final Vertex vType = findOrCreateVertex(graph, OntClass.CLASSIFIER, typeName, assemblyOrder);
			vType.addEdge(OntProperty.DEFINES, vVar);			
		}
		return vVar;
	}

	/**
	 * Add vertex to assemblyOrder list to maintain order of dependencies defined by source code sequence
	 *  
	 * @param occ
	 * @param name
	 * @param assemblyOrder
	 * @return
	 */
	final Vertex findOrCreateVertex(final Graph graph, final OntClass occ, final String name, final List<Vertex> assemblyOrder) {
		// Appends on every call, even for an existing vertex, so the list holds repeats and
		// indexOf-based ordering uses the first appearance.
		final Vertex v = graph.findOrCreateVertex(occ, name);
		assemblyOrder.add(v);
		return v;
	}

	private void exportToHtml(final ITaskSupport support, 
	                          final SortedMap<String, String> mapPackage, 
							  final CompositeContainer ccRoot, 
							  final ASTList initialList, 
							  final ASTList createDialogArea) throws Exception {
	 	// The source-json-1 map resolves a fully qualified messages class to the name of its
	 	// properties file.
	 	final ClassPropertiesMap mapClass2Properties = support.getOrCreateSupplementalJsonSource("source-json-1", ClassPropertiesMap.class);	
	 	
	 	// Builds simple-name to full-name pairs from the imports, so a prefix such as Messages can
	 	// be turned into its qualified class.
	 	initialList
	 		.retain("import")
	 		.getFirstChild("identifier")
	 		.process(new ASTCustomProcessor() {
				@Override
				public void process(final ASTElement elem) {					
					final String clazzPath = elem.getAttribute("text");
					final String clazzName = StringUtils.substringAfterLast(clazzPath, ".");
					mapPackage.put(clazzName, clazzPath);											
				}
	 		});
		final PrintWriter out = support.getPrintWriter();
		final HtmlRoot htmlRoot = HtmlHelper.getRoot(support.getFileName(), out);
			
		createDialogArea
			.process(new ASTCustomProcessor() {
				@Override
				public void process(final ASTElement elem) {						
					
					// For each method, every GridLayout constructor opens a table with one cell
					// per column, and each cell is registered as a composite in ccRoot.
					elem					
						.getDescendants("new")
						.getFirstChild()
						.retainWithAttributes("text", _GRID_LAYOUT)
						.retain("executable-identifier")
						.process(new ASTCustomProcessor() {
							@Override
							public void process(final ASTElement elem) {								
								final ContentContainer<Integer> ccNCols = new ContentContainer<Integer>(null);
								
								// The text of the first item argument gives the column count;
								// without items, one column is used.
								final List<String> gridParameters = elem.getDescendants("item").getFirstChild().getAttribute("text"); // Eg, getTable(parent, SWT.MULTI | SWT.FULL_SELECTION);							
								if (gridParameters.size() != 0) {
									String nCols = gridParameters.iterator().next();
									ccNCols.setValue(IntegerUtilities.getIntegerValue(nCols));
								} else {
									ccNCols.setValue(1);
								}
								
								final HtmlTable htmlTable = htmlRoot.addTable().setAttribute("width", "100%").setAttribute("border", "1");
								final HtmlRow htmlRow = htmlTable.addRow();				
								for (int p = 0;p < ccNCols.getCount(); p++) {										
									final HtmlContent htmlCell = htmlRow.addCell().addContent(_COMPOSITE + "-" + p);	
									ccRoot.addComposite(htmlCell);
								}								

								// Within the same method, label texts passed through
								// getFormLabelText are resolved. Messages.btnAdd splits into class
								// Messages and key btnAdd, and the class's import path selects the
								// properties file.
								elem
								  .getFirstAncestor("method")
								  .getDescendants("executable-identifier")
								  .retainWithAttributes("text", _FACTORY_CREATE_LABEL)
								  .getDescendants("executable-identifier")
								  .retainWithAttributes("text", _SRM_STRING_UTILS_GET_FORM_LABEL_TEXT)
								  .getChildren("left-parens")
								  .getFirstChild("identifier")
								  .process(new ASTCustomProcessor() {
										@Override
										public void process(final ASTElement elem) {
											final String target = elem.getAttribute("text"); // Eg, Messages.btnAddVehicles
											final String clazzName = StringUtils.substringBefore(target, ".");
											final String propertyName = StringUtils.substringAfter(target, ".");
											final String clazzPath = mapPackage.get(clazzName);
											final String propertiesFileName = mapClass2Properties.getValue(clazzPath);
											try {
												 final PropertiesMap propertiesMap = support.getOrCreateNamedSupplementalJsonSource("source-json-2", PropertiesMap.class, propertiesFileName);	
												 final String label = propertiesMap.getValue(propertyName); // Eg, Add Vehicles
												 
												 final List<CompositeContainer> children = ccRoot.getChildren();
												 // Resolved labels are placed into the first
												 // registered composite cell.
												 final CompositeContainer cc = children.get(0);
												 cc.getHtmlCell().addParagraph().addContent(label);												 		
											} catch (Exception e) {												 		
											}
									    }
									}); 										
							}
						});
				}
			});
		
		htmlRoot.print();
	}

	@SuppressWarnings("unused")
	private void demo(final ASTDocument ast, final ASTList initialList, final HtmlRoot htmlRoot, final ITaskSupport support) {
		// For each method named createComposite, the last parameter is taken as the parent, and
		// the GridLayout passed to parent.setLayout gives the column count.
		initialList
			.retain("method")
			.retainWithAttributes("text", "createComposite")			
			.process(new ASTCustomProcessor() {
				@Override
				public void process(final ASTElement elem) {
					final ASTElement parentElem = elem.getChildren("left-parens").getLastChild().getFirstElement(); //	<left-parens text="parent"/>
					if (parentElem != null) { // Possibly a nested composite implying 1 column
						final ContentContainer<Integer> ccNCols = new ContentContainer<Integer>(null);
						final String parentName = parentElem.getAttribute("text");
						final String gridLayout = parentName + "." + "setLayout";
						final ASTElement layout = elem
													.getDescendants("executable-identifier")
													.retainWithAttributes("text", gridLayout)
													.getFirstElement(); //<executable-identifier text="parent.setLayout"/>
						if (layout != null) {
							final ASTElement grid = layout
									.getDescendants("executable-identifier")
									.retainWithAttributes("text", _GRID_LAYOUT)
									.getFirstElement(); // <executable-identifier  text="GridLayout"/>
							if (grid != null) {
							   final List<String> gridParameters =	grid.getDescendants("item").getFirstChild().getAttribute("text"); // Eg, getTable(parent, SWT.MULTI | SWT.FULL_SELECTION);							
							   if (gridParameters.size() != 0) {
									String nCols = gridParameters.iterator().next();
									ccNCols.setValue(IntegerUtilities.getIntegerValue(nCols));
								} else {
									ccNCols.setValue(1);
								}
							}
						}
						final HtmlTable htmlTable = htmlRoot.addTable().setAttribute("border", "1");
						final HtmlRow row = htmlTable.addRow();				
						final List<HtmlCell> mainCols = new ArrayList<HtmlCell>(); 
						for (int p = 0;p < ccNCols.getCount(); p++) {				
							mainCols.add(row.addCell());
						}
						// Strings from TextFactory.newText message calls fill the columns left to
						// right, staying in the last column once it is reached.
						int currentColumn = 0;
						final ASTList elemControl = elem
							.getDescendants("executable-identifier") //<executable-identifier text="create"/>
							.retainWithAttributes("text", "create")
							.getFirstChild("left-parens")
							.getFirstChild("identifier") // <identifier text="parent"/>
							.retainWithAttributes("text", parentName)
							.getFirstAncestor("dot");
						if (!elemControl.isEmpty()) {
							final ASTList textContents = elemControl						
								.getDescendants("executable-identifier") // <executable-identifier text="TextFactory.newText"/>
								.retainWithAttributes("text", "TextFactory.newText")
								.getNext("executable-identifier")	// <executable-identifier text="message"/>
								.retainWithAttributes("text", "message")
								.getFirstChild("left-parens")
								.getFirstChild(); // Get Arguments collection
							if(!textContents.isEmpty()) {
								for (ASTElement textContent : textContents) {
									switch(textContent.getName()) {
										case "double-quoted-string" : {
											final HtmlCell td = mainCols.get(currentColumn);
											if (currentColumn + 1 < mainCols.size()) {
												currentColumn += 1;
											}	
											final String text = StringUtilities.removeDoubleQuotes(textContent.getAttribute("text")); // Text eg "Create protocol events: "
											td.addContent(text);											
											break;
										}
										default : {
											support.showError("Unknown Text Type", textContent);
										}
									}
								}						
							}
						}
						// A TableViewer built on the parent gets a nested table in the current
						// column. The table is filled with the string items of the Arrays.asList
						// returned by the method passed to the viewer's setInput.
						final ASTList elemTableViewer = elem
										.getDescendants("executable-identifier") // <executable-identifier text="TableViewer"/>
										.retainWithAttributes("text", "TableViewer")
										.getFirstChild("left-parens")
										.getFirstChild()
										.retainWithAttributes("text", parentName)
										.getFirstAncestor("eq-assign") //<eq-assign>
										.getFirstChild("lhs") // <lhs>
										.getFirstChild();
						if (!elemTableViewer.isEmpty()) {
							final HtmlCell tdRoot = mainCols.get(currentColumn);
							final HtmlTable subTable = tdRoot.addTable().setAttribute("border", "1"); 								
							final String tableViewerName = elemTableViewer.get(0).getAttribute("text");
							final ASTElement setInputElem = elem // <executable-identifier text="viewer.setInput"/>
								.getDescendants("executable-identifier")
								.retainWithAttributes("text", tableViewerName + "." + "setInput")
								.getFirstChild("left-parens")
								.getFirstChild() // Method call within '(' and ')'
								.getFirstElement();
							if (setInputElem != null) {							
								final String methodName = setInputElem.getAttribute("text");
								final ASTList returnElems =	ast
										.getDescendantsOrSelf("method")
										.retainWithAttributes("text", methodName)
										.getDescendants("return");
								if (!returnElems.isEmpty()) {
									// Only a method with exactly one return is read; other return
									// counts are reported as errors.
									if(returnElems.size() ==1) {									
										final ASTElement returnElem = returnElems.get(0);
										final ASTElement next= returnElem.getNext();
										if (next  != null) {
											switch (next.getName()) {											
												case "executable-identifier" : {
													final String methodCall = next.getAttribute("text");
													switch (methodCall) {
														case "Arrays.asList" : {
															next // <item text="&quot;Viewed sales data&quot;"/>
																 .getChildren("left-parens")
																 .getChildren("item")
																 .getFirstChild()
																 .process(new ASTCustomProcessor() {
																	@Override
																	public void process(final ASTElement elem) {
																		switch (elem.getName()) {
																			case "double-quoted-string" : {
																				String text = StringUtilities.removeDoubleQuotes(elem.getAttribute("text"));
																				subTable.addRow().addCell().addContent(text);
																				break;
																			}
																			default : {
																				support.showError("Unknown Text Type", elem);
																			}
																		}
																	}
																});
															break;
														 }
														default : {
															support.showError("Unprocessed Method", next);
														}
													}													
													break;
												}
												default : {
													support.showError("Unprocessed Element", next);
												}											
											}
										} else  {
											support.showError("Element following return expected", returnElem);
										}													
									} else {
										support.showError("Unhandled Return", returnElems);
									}
								}
							}
						}
					}				
				}
			});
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
