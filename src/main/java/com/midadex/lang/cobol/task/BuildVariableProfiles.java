package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.lang.smf.DbHelper;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.content.VariableCharacteristic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Build field profiles from a Schema of variables and a set of ASD documents
 * for the software systems.
 */
public class BuildVariableProfiles extends VertexTask implements IFrameworkGraphene, CoreConstants, TransitionalConstants {

	/** Key field names that are recorded as accessed rather than updated. */
	private static final Set<String> KEYS = new HashSet<String>();

	static {
		// Writes to a field whose name after the dot is in this set always become ACCESSES edges,
		// never UPDATE.
		KEYS.add("OBJEKT_NR");
	}

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment param) throws Exception {
		TaskStatus result = new TaskStatus();
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		Graph graphVariables = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field-variables"));
		ASTDocument xsd = new ASTDocument(source);
		String fileName = StringUtils.substringBeforeLast(source.getFileName(), ".");
		String pathAst = param.getParameterValue("ast");
		// The html goes to a sibling folder of the target root, one page per program.
		PrintWriter outHtml = target.getPrintWriter("../html/_variable/" + fileName + ".html");

		// Null when the "ast" parameter has no "*" marker; the later loops over this map then
		// fail.
		SortedMap<String, List<VariableCharacteristic>> mapVars = captureUsage(target, xsd, fileName, pathAst);

		Map<String, String> mapVar2Tables = new TreeMap<String, String>();
		Map<String, String> mapTable2Vars = new TreeMap<String, String>();
		Map<String, String> mapVar2Fields = new TreeMap<String, String>();
		Map<String, String> mapField2Vars = new TreeMap<String, String>();
		Map<String, Set<String>> mapTableRead = new TreeMap<String, Set<String>>();
		Map<String, Set<String>> mapTableWrite = new TreeMap<String, Set<String>>();

		buildVraiableFieldMap(graph, mapVar2Tables, mapTable2Vars, mapVar2Fields, mapField2Vars, mapTableRead, mapTableWrite);
		Vertex module = graphVariables.findOrCreateVertex(OntClass.MODULE, fileName);

		buildModifiedVariableList(graph, graphVariables, fileName, mapVars, mapVar2Tables, mapVar2Fields, mapTableWrite, module);
		buildHtml(fileName, outHtml, mapVars);
		return result;
	}

	/**
	 * Build the variable list of fields that are being either read or written.
	 * 
	 * @param graph
	 *            the core graph from the first processing
	 * @param graphVariables
	 *            the new graph from the second processing
	 * @param fileName
	 *            file name of the program
	 * @param mapVars
	 *            the map of program variables and their usage characteristics
	 * @param mapVar2Tables
	 *            mapping of variables to tables
	 * @param mapVar2Fields
	 *            mapping of variables to qualified table fields
	 * @param mapTableWrite
	 *            mapping of table to the list of programs writing to table
	 * @param module
	 *            the vertex node of the program being operated on
	 */
	private void buildModifiedVariableList(Graph graph, Graph graphVariables, String fileName, SortedMap<String, List<VariableCharacteristic>> mapVars,
			Map<String, String> mapVar2Tables, Map<String, String> mapVar2Fields, Map<String, Set<String>> mapTableWrite, Vertex module) {
		// list of groups
		for (String name : mapVars.keySet()) {
			// Only names with a dash are table fields: the part before the first dash is the table
			// variable, e.g. "CUST-NAME" gives table "CUST".
			if (name.contains("-")) {
				String table = StringUtils.substringBefore(name, "-");
				String dbTableName = mapVar2Tables.get(table);
				// Both the table and the full variable must map to the database, otherwise the
				// variable is skipped.
				if (mapVar2Tables.containsKey(table) && mapVar2Fields.containsKey(name)) {
					String fieldName = mapVar2Fields.get(name);
					for (VariableCharacteristic vc : mapVars.get(name)) {
						// Condition use counts as a read in the graph.
						if (vc.getReadCount() != 0 || vc.getConditionCount() != 0) {
							Vertex field = graphVariables.findOrCreateVertex(OntClass.FIELD, fieldName);
							module.addEdge(OntProperty.READ, field);
						}
						if (vc.getWriteCount() != 0) {
							Vertex field = graphVariables.findOrCreateVertex(OntClass.FIELD, fieldName);
							Vertex fieldMain = graph.findVertex(OntClass.FIELD, fieldName);
							// The designation is copied from the core graph so the new field
							// vertex keeps its description.
							if (fieldMain != null && fieldMain.hasProperty(VertexProperty.DESIGNATION)) {
								field.setProperty(VertexProperty.DESIGNATION, fieldMain.getProperty(VertexProperty.DESIGNATION));
							}
							if (KEYS.contains(StringUtils.substringAfter(fieldName, "."))) {
								module.addEdge(OntProperty.ACCESSES, field);
							} else if (mapTableWrite.get(dbTableName).contains(fileName)) {
								module.addEdge(OntProperty.UPDATE, field);
							} else {
								module.addEdge(OntProperty.ACCESSES, field);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Build the variable table mappings for fields, tables and usage patterns.
	 * 
	 * @param graph
	 *            the graph object
	 * @param mapVar2Tables
	 *            mapping of variable to table
	 * @param mapTable2Vars
	 *            mapping of table to variable
	 * @param mapVar2Fields
	 *            mapping of variable to field
	 * @param mapField2Vars
	 *            mapping of field to variable
	 * @param mapTableRead
	 *            mapping of table to the list of modules reading the table
	 * @param mapTabledWrite
	 *            mapping of table to the list of modules writing the table
	 */
	private void buildVraiableFieldMap(Graph graph, Map<String, String> mapVar2Tables, Map<String, String> mapTable2Vars, Map<String, String> mapVar2Fields,
			Map<String, String> mapField2Vars, Map<String, Set<String>> mapTableRead, Map<String, Set<String>> mapTabledWrite) {

		// Usage must be built first; it also seeds empty sets for every table so later lookups by
		// table name do not return null.
		buildUsageMap(graph, mapTableRead, mapTabledWrite);

		for (Vertex vertex : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			String dbName = vertex.getBaseName();
			mapTables(mapVar2Tables, mapTable2Vars, dbName);
			mapFields(mapVar2Fields, mapField2Vars, vertex, dbName);
		}

	}

	/**
	 * Map the field names.
	 * 
	 * @param mapVar2Fields
	 *            mapping of variable to field
	 * @param mapField2Vars
	 *            mapping of field to variable
	 * @param vertex
	 *            the vertex element of the table
	 * @param dbName
	 *            the table name
	 */
	private void mapFields(Map<String, String> mapVar2Fields, Map<String, String> mapField2Vars, Vertex vertex, String dbName) {
		for (Edge edge : vertex.getEdges()) {
			if (edge.getTargetType() == OntClass.FIELD) {
				String dbFieldName = edge.getTargetBaseName();
				// With this naming the first character is dropped and dots and underscores become
				// dashes, e.g. "XA.B_C" gives variable "A-B-C".
				if (DbHelper.useBmwNaming(dbName)) {
					// Two database fields that map to the same variable name overwrite each other;
					// the last edge wins.
					String varName = dbFieldName.substring(1).replace(".", "-").replaceAll("_", "-");
					mapVar2Fields.put(varName, dbFieldName);
					mapField2Vars.put(dbFieldName, varName);
				} else {
					String varName = dbFieldName.replace(".", "-").replaceAll("_", "-");
					mapVar2Fields.put(varName, dbFieldName);
					mapField2Vars.put(dbFieldName, varName);
				}
			}
		}
	}

	/**
	 * Map the table name with the variable.
	 * 
	 * @param mapVar2Tables
	 *            mapping variable to table
	 * @param mapTable2Vars
	 *            mapping table to variables
	 * @param dbName
	 *            table name
	 */
	private void mapTables(Map<String, String> mapVar2Tables, Map<String, String> mapTable2Vars, String dbName) {
		// The variable name drops the first character of the table name, e.g. "XCUST" maps from
		// "CUST".
		if (DbHelper.useBmwNaming(dbName)) {
			String varName = dbName.substring(1);
			mapVar2Tables.put(varName, dbName);
			mapTable2Vars.put(dbName, varName);
		} else {
			mapVar2Tables.put(dbName, dbName);
			mapTable2Vars.put(dbName, dbName);
		}
	}

	/**
	 * Build a profile of table read and write usage patterns for modules.
	 * 
	 * @param graph
	 *            the graph object to use as a template
	 * @param mapTableRead
	 *            map object to hold the read usages
	 * @param mapTabledWrite
	 *            map object to hold the write usages
	 */
	private void buildUsageMap(Graph graph, Map<String, Set<String>> mapTableRead, Map<String, Set<String>> mapTabledWrite) {
		// Initialize every table with nothing.
		for (Vertex vertex : graph.getVertexList(OntClass.COMPOUNDTYPE)) {
			String dbName = vertex.getBaseName();
			// Existing sets are kept, so a repeated table name does not lose modules already
			// added.
			if (!mapTableRead.containsKey(dbName)) {
				mapTableRead.put(dbName, new TreeSet<String>());
			}
			if (!mapTabledWrite.containsKey(dbName)) {
				mapTabledWrite.put(dbName, new TreeSet<String>());
			}
		}
		// For each module
		for (Vertex vertex : graph.getVertexList(OntClass.MODULE)) {
			String module = vertex.getBaseName();
			// for each table / edge
			for (Edge edge : vertex.getEdges()) {
				if (edge.getTargetType() == OntClass.COMPOUNDTYPE) {
					String dbTable = edge.getTargetBaseName();
					// define edge type
					if (edge.getEdgeType() == OntProperty.CREATE) {
						// Create and update both count as writes; any other edge type is ignored.
						mapTabledWrite.get(dbTable).add(module);
					} else if (edge.getEdgeType() == OntProperty.READ) {
						mapTableRead.get(dbTable).add(module);
					} else if (edge.getEdgeType() == OntProperty.UPDATE) {
						mapTabledWrite.get(dbTable).add(module);
					}
				}
			}
		}
	}

	/**
	 * Using the content of the map of variables build a simple HTML content to
	 * display characteristics.
	 * 
	 * @param fileName
	 *            file name of the program that is being processed
	 * @param outHtml
	 *            the destination of the generated HTML.
	 * @param map
	 *            the map of variables and their characteristics.
	 */
	private void buildHtml(String fileName, PrintWriter outHtml, SortedMap<String, List<VariableCharacteristic>> map) {
		outHtml.println("<html>");
		outHtml.println("<h1>Direct Variable Usage " + fileName + "</h1>");
		outHtml.println("<table border='1' width='100%'>");
		outHtml.println("<tr bgcolor='lightblue'>");
		outHtml.println("<th>Pos</th>");
		outHtml.println("<th>Name</th>");
		outHtml.println("<th>Top Element</th>");
		outHtml.println("<th>Field Level</th>");
		outHtml.println("<th>Field Length</th>");
		outHtml.println("<th>Condition Count</th>");
		outHtml.println("<th>Read Count</th>");
		outHtml.println("<th>Write Count</th>");
		outHtml.println("</tr>");
		for (String name : map.keySet()) {
			for (VariableCharacteristic vc : map.get(name)) {
				// Variables never read, written or tested are left out of the page.
				if (vc.isUsed()) {
					outHtml.println("<tr>");
					outHtml.println("<td align='left'>" + vc.getPos() + "</td>");
					outHtml.println("<td>" + name + "</td>");
					outHtml.println("<td align='left'>" + vc.getTopElement() + "</td>");
					outHtml.println("<td align='right'>" + vc.getFieldLevel() + "</td>");
					outHtml.println("<td align='right'>" + vc.getFieldLength() + "</td>");
					outHtml.println("<td align='right'>" + vc.getConditionCount() + "</td>");
					outHtml.println("<td align='right'>" + vc.getReadCount() + "</td>");
					outHtml.println("<td align='right'>" + vc.getWriteCount() + "</td>");
					outHtml.println("</tr>");
				}
			}
		}
		outHtml.println("</table>");
		outHtml.println("</html>");
	}

	/**
	 * Capture usage of the schema variables in the program.
	 * 
	 * @param target
	 *            the adapter system object for outboud document
	 * @param xsd
	 *            the xsd document with the characteristics of the variables
	 * @param fileName
	 *            the program name that is being used
	 * @param pathAst1
	 *            path to the abstract syntax tree documents, subject to program
	 *            name substitution
	 * @return the list fo variables with the read write usage patterns, or null
	 *         if the path has no substitution marker
	 * @throws IOException
	 *             basic IO type exception to read input and write output
	 * @throws FileNotFoundException
	 *             if input file is not found
	 */
	private final SortedMap<String, List<VariableCharacteristic>> captureUsage(IAdapterOutput target, ASTDocument xsd, String fileName, String pathAst1)
			throws IOException, FileNotFoundException {
		if (pathAst1.contains("*")) {
			String pathAst = pathAst1.replace("*", fileName);
			PrintWriter out = target.getPrintWriter();
			File f = new File(pathAst);
			CoreLogger.println(f.getCanonicalPath());
			// The input stream is not closed here.
			ASTDocument ast = new ASTDocument(new FileInputStream(f));
			SortedMap<String, List<VariableCharacteristic>> map = buildCatalog(xsd);
			ASTElement procDiv = ast.getDocumentElement().getFirstDescendant("procedure-division");
			if (procDiv != null) {
				for (ASTElement identifier : procDiv.getDescendantsOrSelf("identifier")) {
					// Names are upper cased to match the catalog keys, which are also upper cased.
					String name = identifier.getAttribute("text").toUpperCase();
					if (map.containsKey(name)) {
						List<VariableCharacteristic> list = map.get(name);
						// A name declared under more than one parent is ambiguous, so its usage is
						// not counted at all.
						if (list.size() == 1) {
							VariableCharacteristic prop = list.get(0);
							// Ancestors are checked in this order: inside a condition counts as a
							// condition even when also on an assignment side.
							if (identifier.getFirstAncestor("condition") != null) {
								// Condition
								prop.addCondition();
							} else if (identifier.getFirstAncestor("lhs") != null) {
								// Write
								prop.addWrite();
							} else if (identifier.getFirstAncestor("rhs") != null) {
								// Read
								prop.addRead();
							} else {
								// Default is read
								prop.addRead();
							}
						}
					}
				}
			}
			ASTElement dataDiv = ast.getDocumentElement().getFirstDescendant("data-division");
			if (dataDiv != null) {
				// Position counts every data description entry in order, starting at 1, including
				// those not in the catalog.
				int pos = 0;
				for (ASTElement dde : dataDiv.getDescendantsOrSelf("data-description-entry")) {
					pos++;
					String name = dde.getAttribute("field-name").toUpperCase();
					if (map.containsKey(name)) {
						List<VariableCharacteristic> list = map.get(name);
						if (list != null && list.size() == 1) {
							VariableCharacteristic vc = list.get(0);
							vc.setPos(pos);
						}
					}
				}
			}
			// The full catalog, used or not, is written to the main target as formatted json.
			out.println(GsonHelper.toJsonFormatted(map));
			return map;
		}
		return null;
	}

	/**
	 * Build the catalog of variables declared in the schema.
	 * 
	 * @param xsd
	 *            the xsd document with the variables
	 * @return map of variable names to their characteristics
	 */
	private SortedMap<String, List<VariableCharacteristic>> buildCatalog(ASTDocument xsd) {
		SortedMap<String, List<VariableCharacteristic>> map = new TreeMap<String, List<VariableCharacteristic>>();
		for (ASTElement ct : xsd.getDocumentElement().getChildren("complexType")) {
			String parentName = ct.getAttribute("name").toUpperCase();
			// Each complexType must have a sequence child or this throws; only element and choice
			// children are catalogued.
			for (ASTElement elem : ct.getFirstChild("sequence").getChildren()) {
				if (elem.testName("element")) {
					addVariable(parentName, elem, map, "ref");
				} else if (elem.testName("choice")) {
					for (ASTElement cElem : elem.getChildren()) {
						addVariable(parentName, cElem, map, "ref");
					}
				}
			}
		}
		for (ASTElement elem : xsd.getDocumentElement().getChildren("element")) {
			String name = elem.getAttribute("name").toUpperCase();
			List<VariableCharacteristic> list = map.get(name);
			// Top level elements already referenced from a complexType are not added again; others
			// get parent "/".
			if (list == null) {
				addVariable("/", elem, map, "name");
			}
			list = map.get(name);
			// Field attributes are set only when the name is unique in the catalog.
			if (list != null && list.size() == 1) {
				VariableCharacteristic vc = list.get(0);
				vc.setFieldLength(elem.getAttribute("vi:field-length"));
				vc.setFieldLevel(elem.getAttribute("vi:field-level"));
				vc.setTopElement(elem.getAttribute("vi:top-element"));
			}
		}
		return map;
	}

	/**
	 * Add the variable to the list after the prefixing it for uniqueness.
	 * 
	 * @param parentName
	 *            name of parent
	 * @param elem
	 *            the element pulled from the schema
	 * @param map
	 *            the map of variables used for final output and capture
	 * @param type
	 *            type of reference
	 */
	private void addVariable(String parentName, ASTElement elem, SortedMap<String, List<VariableCharacteristic>> map, String type) {
		String varName = elem.getAttribute(type).toUpperCase();
		// Empty names and FILLER entries are skipped, as they cannot be referenced by name.
		if (!varName.isEmpty() && !varName.startsWith("FILLER")) {
			String combinedName = parentName + "/" + varName;
			if (!map.containsKey(varName)) {
				map.put(varName, new ArrayList<VariableCharacteristic>());
			}
			// The list key is the bare name; the combined parent path keeps entries with the same
			// name apart.
			map.get(varName).add(new VariableCharacteristic(combinedName));
		}
	}

}
