/*
 * Builds a static HTML report from a dumped document database. For each recorded case it takes the
 * non-blank program names, draws them left to right as boxes joined by arrows, and below them
 * tabulates each program's create/read/update/delete targets, updated fields and dependent
 * modules. Two graphs come from the shared container: the module graph supplies the CRUD and
 * READ_BY edges, and the variables graph is condensed into per-module read and write sets and also
 * exported as RDF. Output is an index frameset, a menu page, one details page per record and
 * finally the export as JSON.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DbExport;
import com.midadex.framework.db.DoocumentDB;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.schema.NameValuePair;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.report.Vector2D;
import com.midadex.lang.cobol.core.report.VectorBuilder;

import java.awt.Point;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class LoadJsonDbDumpT181 implements IFrameworkGraphene,CoreConstants,TransitionalConstants {

	
	/**
	 * Outer rounded container geometry: it starts at (100,70), is 150 px high and grows 150 px
	 * wide per program, so each program owns one 150-px slot.
	 */
	static final int  BASE_OUTER_WIDTH = 150;
	static final int  BASE_OUTER_HEIGHT = 150;
	static final int  BASE_OUTER_TOP = 70;
	static final int  BASE_OUTER_LEFT = 100;
	/**
	 * Inner program box size; its top of 120 sits 50 px below the outer top, and the hard-coded y
	 * of 145 used for arrow points is that top plus half of the 50-px height.
	 */
	static final int  BASE_INNER_WIDTH = 100;
	static final int  BASE_INNER_HEIGHT = 50;
	static final int  BASE_INNER_TOP  = 120;

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws IOException {
		TaskStatus result = new TaskStatus();
		
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		Graph graphVariables = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field-variables"));
		
		Map<String, Set<String>> mapFieldRead = new TreeMap<String, Set<String>>();
		Map<String, Set<String>> mapFieldWrite = new TreeMap<String, Set<String>>();
		
		// Must run before any details page is built, because buildReadingModules looks up each
		// module's read and write sets in these maps.
		populateAccessMaps(graphVariables, mapFieldRead, mapFieldWrite);
		
		
		DbExport dbExport = DoocumentDB.getInstance().getDoocumentDB("T181");
		
		dbExport.buildKeyTables("t181");
	
		CoreLogger.println(dbExport.getSetTrxName());
		
		// Details pages are written one level below the index, so the frameset and the menu link
		// them as details/C<key>.html.
		PrintWriter outMain = target.getPrintWriter("../html/index.html");
		
		PrintWriter outMenu = target.getPrintWriter("../html/menu.html");
		
		PrintWriter outRDF = target.getPrintWriter("../rdf/variables.rdf");
		graphVariables.toRDF(outRDF);
		
		buildMain(outMain); 
		
		
		SortedMap<Integer,String> mapCases = dbExport.getMapCases();
		buildMenu(outMenu, mapCases);
		
		
		SortedMap<Integer, Map<String, Object>> mapRecords = dbExport.getMapRecords();
		
		// One page per record key, e.g. key 7 goes to details/C7.html, the same value that
		// buildMenu puts in the option for case 7.
		for (Integer key: mapRecords.keySet()){
			
			PrintWriter outContent = target.getPrintWriter("../html/details/C"+key+".html");
			
			// Pages follow the record map while the menu follows the case map; when mapCases lacks
			// a record's key, caseName is null and is printed as the heading text.
			String caseName = mapCases.get(key);
			
			CoreLogger.println(caseName);
			
			Map<String, Object> mapRecord = mapRecords.get(key);
			
			
			// Each call creates a new VectorBuilder, so layout points and CRUD sets start empty
			// for every case.
			buildContent(outContent, mapRecords.get(key), dbExport.getSetTrxName(), graph, caseName, graphVariables, mapFieldRead, mapFieldWrite);
			
			// log the program names of this case
			for (String name:dbExport.getSetTrxName()){
		
				// Each transaction name must map to a String in the record, or the cast fails;
				// blank values are skipped, the same way getProgramList skips them.
				String pgm = ((String )mapRecord.get(name)).trim();
				
				if (! pgm.isEmpty()) {
					CoreLogger.println(pgm);
				}
			}
		}
		
		// Runs after all pages are written and serialises the whole export as formatted JSON to
		// the target's default writer.
		target.getPrintWriter().print(GsonHelper.toJsonFormatted(dbExport));	
		
		return result;
	}

	
	/**
	 * Condenses the variables graph into two maps keyed by module base name. CREATE, UPDATE and
	 * DELETE targets count as writes, READ targets count as reads, and every other edge type is
	 * ignored. Both sets are stored before the edges are scanned, so a module with no such edges
	 * still gets two empty sets; a repeated base name replaces the earlier pair.
	 */
	private void populateAccessMaps( Graph graphVariables,
			Map<String, Set<String>> mapFieldRead,
			Map<String, Set<String>> mapFieldWrite) {
		
		for (Vertex vModule:graphVariables.getVertexList(OntClass.MODULE)){
			
			Set<String> setRead = new HashSet<String>();
			Set<String> setWrite = new HashSet<String>();
			
			mapFieldWrite.put(vModule.getBaseName(),setWrite);
			mapFieldRead.put(vModule.getBaseName(),setRead);
			
			
			// collect read and written targets by edge type
			for (Edge edge:vModule.getEdges()){
				
				if (edge.getEdgeType() == OntProperty.CREATE){
					setWrite.add(edge.getTargetBaseName());
				} else if (edge.getEdgeType() == OntProperty.READ){
					setRead.add(edge.getTargetBaseName());
				} else if (edge.getEdgeType() == OntProperty.UPDATE){
					setWrite.add(edge.getTargetBaseName());
				} else if (edge.getEdgeType() == OntProperty.DELETE){
					setWrite.add(edge.getTargetBaseName());
				}
			}
			
		}
		
	}


	/**
	 * The left frame takes 25% of the width; the frame named 'content' opens on the page for case
	 * key 0, and buildMenu's script loads pages into that frame name.
	 */
	private void buildMain(PrintWriter out) {
		out.println("<!DOCTYPE html>");
		out.println("<html>");
		out.println("");
		out.println("<frameset cols='25%,*'>");
		out.println("  <frame src='menu.html' name='menu'>");
		out.println("  <frame src='details/C0.html' name='content'>");
		out.println("</frameset>");
		out.println("");
		out.println("</html>");
		
	}


	/**
	 * The list box is sized to the number of cases so all of them show at once, and the options
	 * follow ascending key order from the sorted map. Choosing one loads its details page into the
	 * 'content' frame. Case names are written without escaping.
	 */
	private void buildMenu(PrintWriter out, SortedMap<Integer, String> mapCases) {
		out.println("<!DOCTYPE html>");
		out.println("<html>");
		out.println("<head>");
		out.println("<meta charset='UTF-8'>");
		out.println("  <script src='http://code.jquery.com/jquery-1.12.4.js'>");
		out.println("  </script>");
		out.println("</head>");
		out.println("<body>");
		out.println(" <script>");
		out.println(" $(function(){");
		out.println("  $('select').change(function() {");
		out.println("      top.frames['content'].location = $(this).val()");
		out.println("     ");
		out.println("      $(this).data('isopen', !open);");
		out.println("  });");
		out.println(" });");
		out.println(" </script>");
		out.println("");
		out.println("<select size='" + mapCases.size() + "'>");
		
		for (Integer key:mapCases.keySet()){
			
			String name = mapCases.get(key);
			
			out.println("<option value='details/C" + key + ".html'>" + name + "</option>");
		}
		
		out.println("</select>");
		
		closeHtml(out );
		
	}


	private void buildContent(PrintWriter out, Map<String, Object> mapRecord, SortedSet<String> setTrxName, Graph graph, String caseName, Graph graphVariables, Map<String, Set<String>> mapFieldRead,
			Map<String, Set<String>> mapFieldWrite) {
		// The order matters: buildModuleBoxes records the points that buildConnectingArrows turns
		// into arrows, and collectData, called from buildDataView, fills the per-module CRUD sets
		// that buildCRUD reads.
		VectorBuilder vectorBuilder = new VectorBuilder();
		
		
		List<String> names = getProgramList(mapRecord, setTrxName);
		
		openHtml(out, caseName);
		
		buildFlowGroupContainer(out, names);
		
		buildModuleBoxes(out, vectorBuilder, names);
		buildConnectingArrows(out, vectorBuilder);

		buildDataView(out, graph, names, vectorBuilder, graphVariables, mapFieldRead, mapFieldWrite);
		
		closeHtml(out );
	}


	private void closeHtml(PrintWriter out) {
		out.println("</body>");
		out.println("</html>");
	}


	/**
	 * Emits one row of cells per program, in chain order. A program missing from the module graph
	 * gets no cells, and one missing from the variables graph gets only its CRUD cell. Each cell's
	 * id is the program name, so the hover script from openHtml can show only the cells of the
	 * hovered box.
	 */
	private void buildDataView(PrintWriter out, Graph graph, List<String> names, VectorBuilder vectorBuilder,Graph graphVariables, Map<String, Set<String>> mapFieldRead,
			Map<String, Set<String>> mapFieldWrite) {
		out.println("<div style='overflow: auto;position:absolute;top:250;left:100;border-radius: 15px;border-style: solid;border-color: lightblue;border-width: 10px 10px 10px 10px;width: 1050;height: 500'>");

		out.println(" <table width='100%'>");
		out.println(" <tr>");
		
		for (String name:names){
		
			Vertex vertex = graph.findVertex(OntClass.MODULE, name);
			if (vertex != null){
				collectData(vertex, name, vectorBuilder);
				out.println(" <td class='results' id='" + name + "' valign='top'>");
				buildCRUD(out, name, vectorBuilder);
				out.println(" </td>");
				
				Vertex vertexLocal = graphVariables.findVertex(OntClass.MODULE, name);
				
				if (vertexLocal != null){
					out.println(" <td class='results' id='" + name + "' valign='top'>");
					buildModifiedFields(out, name, vectorBuilder, vertexLocal);
					out.println(" </td>");
					
					
					out.println(" <td class='results' id='" + name + "' valign='top'>");
					buildReadingModules(out, name, vectorBuilder, vertexLocal,mapFieldRead,mapFieldWrite,graph,vertex);
					out.println(" </td>");
					
				}
			} // end vertex found for module
			
			out.println(" </tr>");
		} // end for
		
		out.println(" </table>");
		
		
	}


	// lists the other modules that read fields written by this module
	private Set<String> buildReadingModules(PrintWriter out, String name, VectorBuilder vectorBuilder, Vertex vertexLocal, Map<String, Set<String>> mapFieldRead, Map<String, Set<String>> mapFieldWrite, Graph graph, Vertex vModule) {
		
		// A module counts as dependent when a written target links to it by a READ_BY edge and, by
		// the variables-graph maps, it reads at least one target this module writes; the module
		// itself is left out. Both name and each candidate must be keys of the access maps, or the
		// copy and retainAll below receive null.
		Set<String> setWrite = mapFieldWrite.get(name);
		Set<String> setReadDepends = new HashSet<String>();
		Set<String> results = new TreeSet<String>();
		
		// Only write-type edges (CREATE, UPDATE, DELETE) of the module-graph vertex are followed,
		// and READ_BY edges that lead back to this module are dropped.
		for (Edge edge:vModule.getEdges()){
			
			OntProperty edgeType = edge.getEdgeType();
			if (edgeType == OntProperty.CREATE || edgeType == OntProperty.UPDATE || edgeType == OntProperty.DELETE){
				
				Vertex vTargetModule = edge.getTargetVertex();
				
				for (Edge edgeRead:vTargetModule.getEdges()){
					if ( (! edgeRead.getTargetVertex().equals(vModule)) && edgeRead.getEdgeType() == OntProperty.READ_BY) {
						setReadDepends.add(edgeRead.getTargetBaseName());
					}
				}
			}
		}
		
		
		for (String readingModule:setReadDepends){
			
			// The read set is copied so that retainAll does not trim the shared set in
			// mapFieldRead. Example: writes {A,B} and the candidate reads {B,C}, so the
			// intersection is {B} and the candidate is listed.
			Set<String> setRead = new HashSet<String>(mapFieldRead.get(readingModule));
			setRead.retainAll(setWrite);
			if (!setRead.isEmpty()){
				if (!name.equals(readingModule)){
					results.add(readingModule);
				}
			}
		}
		
		// The table is printed only when there is at least one dependent module, and the TreeSet
		// gives alphabetical rows; buildDataView ignores the returned set.
		if (!results.isEmpty()){
			out.println(" <table border='1'>");
			out.println("  <tr bgcolor='lightblue'><th colspan='2'>Dependent Modules</th></tr>");
			out.println("  <tr bgcolor='lightblue'><th>Name</th><th>Description</th></tr>");
			for (String module:results){
				Vertex vModuleRead = graph.findVertex(OntClass.MODULE, module);
				out.println("  <tr><td>" + module + "</td><td>" + getDesignation(vModuleRead) + "</td></tr>");
			}
			out.println(" </table>");
		}
		
		return results;
	}


	/**
	 * Prints one row per key of the builder's table map, in sorted order. Each CRUD column shows
	 * the table name when that operation's set contains it and "-" otherwise, e.g. a table X that
	 * is only read gives "- | X | - | -".
	 */
	private void buildCRUD(PrintWriter out, String name, VectorBuilder vectorBuilder) {
		
		out.println(" <table border='1'>");
		
		out.println("  <tr bgcolor='lightblue'><th colspan='5'>" + name + "</th></tr>");
		out.println("  <tr bgcolor='lightblue'><th>Create</th><th>Read</th><th>Update</th><th>Delete</th><th>Description</th></tr>");
		
		SortedMap<String, String> mapTables = vectorBuilder.getMapTables(name);
		
		for (String key:mapTables.keySet()){
			
			out.println("  <tr><td>" + getTerm(vectorBuilder.getCreate(name), key) + "</td><td>" + getTerm(vectorBuilder.getRead(name), key) +  "</td><td>" + getTerm(vectorBuilder.getUpdate(name), key) +  "</td><td>" + getTerm(vectorBuilder.getDelete(name), key) + "</td><td>" + mapTables.get(key) + "</td></tr>");
			
		}
		out.println(" </table>");
		
	}


	private String getTerm(SortedSet<String> set, String key) {
		if (set.contains(key)){
			return key;
		} else
			return "-";
	}


	/**
	 * Lists only the targets of UPDATE edges, so targets reached only by CREATE or DELETE do not
	 * appear; the header rows are printed even when no data rows follow.
	 */
	private void buildModifiedFields(PrintWriter out, String name, VectorBuilder vectorBuilder, Vertex vertex) {
		
		if (vertex != null){
			
			out.println(" <table border='1'>");
			out.println("  <tr bgcolor='lightblue'><th colspan='2'>Modified Fields</th></tr>");
			out.println("  <tr bgcolor='lightblue'><th>Name</th><th>Description</th></tr>");
			
			for (Edge edge:vertex.getEdges(OntProperty.UPDATE)){
				Vertex field = edge.getTargetVertex();
					out.println("  <tr><td>" + field.getBaseName() + "</td><td>" + getDesignation(field) + "</td></tr>");
			} // end for edges
			
		    out.println(" </table>");
		}
	}


	/**
	 * Sorts each edge of the module-graph vertex into the builder's per-module sets by edge type,
	 * and each of the four CRUD types also records the target's description under its base name.
	 * CONTAINED_BY and ACCESSES targets go to capability and UI lists that this page does not
	 * render; other edge types are ignored.
	 */
	private void collectData(Vertex vertex, String name, VectorBuilder vectorBuilder) {
		
		for (Edge edge: vertex.getEdges()){
			
			OntProperty edgeType = edge.getEdgeType();
			Vertex target = edge.getTargetVertex();
			
			if (edgeType == OntProperty.CREATE){
				
				vectorBuilder.getCreate(name).add(target.getBaseName());
				vectorBuilder.getTables(name).put(target.getBaseName(), getDesignation(target));
				
			} else if (edgeType == OntProperty.READ){
				
				vectorBuilder.getRead(name).add(target.getBaseName());
				vectorBuilder.getTables(name).put(target.getBaseName(), getDesignation(target));
				
			} else if (edgeType == OntProperty.UPDATE){
				
				vectorBuilder.getUpdate(name).add(target.getBaseName());
				vectorBuilder.getTables(name).put(target.getBaseName(), getDesignation(target));
				
			} else if (edgeType == OntProperty.DELETE){
				
				vectorBuilder.getDelete(name).add(target.getBaseName());
				vectorBuilder.getTables(name).put(target.getBaseName(), getDesignation(target));
				
			} else if (edgeType == OntProperty.CONTAINED_BY){
				
				vectorBuilder.getCapability(name).add(new NameValuePair(target.getBaseName(), getDesignation(target)));
				
			} else if (edgeType == OntProperty.ACCESSES){
				
				vectorBuilder.getUi(name).add(new NameValuePair(target.getBaseName(), getDesignation(target)));
				
			}	
		} // end edges for
	}


	private void buildConnectingArrows(PrintWriter out, VectorBuilder vectorBuilder) {
		
		// Each vector becomes a horizontal 4-px top border plus a rotated bordered square as its
		// head. Example: a vector from (225,145) to (275,145) gives left 231, width 44, and a head
		// at left 266, top 142.
		for (Vector2D vector2D:vectorBuilder.getList()){
			long left = Math.round(vector2D.getStartPoint().getX()) + 6;
			long top = Math.round(vector2D.getStartPoint().getY());
			long width = Math.round(vector2D.getStopPoint().getX()) - left;
			
			out.println("<div style='position:absolute;top: " + top + ";left:"+left+";width: "+width+";height:" + 50 + "px; border-top: 4px solid black;' ></div>");
			out.println("<div style='position:absolute;top: " + (top -3) + ";left:"+(left + width-9)+";border: solid black;border-width: 0 3px 3px 0;padding: 3px; transform: rotate(-45deg);-webkit-transform: rotate(-45deg);display: inline-block;' ></div>");
		}	
	}


	/**
	 * Box i is placed at left 125 + 150·i (125, 275 and 425 for three programs), with its label 32
	 * px further right. Each box records its right edge as a start point at y 145, and each box
	 * except the first records its left edge as an end point, so n boxes give n start points and
	 * n−1 end points.
	 */
	private void buildModuleBoxes(PrintWriter out, VectorBuilder vectorBuilder, List<String> names) {
		int count = 0;
		
		for (String name:names) {
			 
			 int  topSub = BASE_INNER_TOP;
			 int  topSubText = BASE_INNER_TOP + 19;
			 int  leftSub = 25 + BASE_OUTER_LEFT + (BASE_OUTER_WIDTH * count);
			 int  leftText = leftSub + 50 - 18;
			 
			 out.println("<div name='" + name + "' class='module' style='position:absolute;top: " + topSub + ";left:"+ leftSub +";border-radius: 15px;border-style: solid;border-color: black;border-width: 5px 5px 5px 5px;width: " + BASE_INNER_WIDTH + ";height: " + BASE_INNER_HEIGHT + ";' ></div>");
			out.println("<div style='position:absolute; top:" + topSubText + ";left:" + leftText + ";' >" + name +"</div>");
			
			if (count != 0){
				vectorBuilder.addEndPoint(new Point(leftSub, 145));
			}
			vectorBuilder.addStartPoint(new Point(leftSub+BASE_INNER_WIDTH, 145));
			count += 1;
		 } // end for
		
	}


	private void buildFlowGroupContainer(PrintWriter out, List<String> names) {
	
		// The width scales with the program count, e.g. three programs give 450 px; with no
		// programs the container is 0 wide.
		out.println("<div style='position:absolute;top:" + BASE_OUTER_TOP + ";left:"+BASE_OUTER_LEFT+";border-radius: 15px;border-style: solid;border-color: lightblue;border-width: 10px 10px 10px 10px;width: " + BASE_OUTER_WIDTH * names.size() +";height: " + BASE_OUTER_HEIGHT +"'></div>");
		
	}


	/**
	 * The hover script highlights the hovered '.module' box and shows only the '.results' cells
	 * whose id equals that box's name attribute, which links buildModuleBoxes to buildDataView.
	 * The case name is written without escaping as the page heading.
	 */
	private void openHtml(PrintWriter out, String caseName) {
	
		out.println("<html>");
		out.println("<head>");
		out.println("<meta charset='UTF-8'>");
		out.println("  <script src='http://code.jquery.com/jquery-1.12.4.js'>");
		out.println("  </script>");
		out.println("</head>");
		out.println("<body>");
		out.println(" <script>");
		out.println(" $(document).ready(function() {");
		out.println("  $('.module').mouseover(function() {");
		out.println("     $('.module').css('background-color', 'white');");
		out.println("     $('.table').hide();");
		out.println("     $(this).css('background-color', 'lightgrey');");
		out.println("     var name = $(this).attr('name');");
		out.println("     $('.results').each(function( index ) {");
		out.println("      if ($(this).attr('id')== name){");
		out.println("       $(this).show();");
		out.println("      }else{");
		out.println("       $(this).hide();");
		out.println("      }");
		out.println("     });");
		out.println("   });");
		out.println(" });");
		out.println(" </script>");
		
		out.println(" <h1 align='center'>" + caseName + "</h1>");
	
	}

	/**
	 * Keeps the sorted order of the transaction names and drops blank values, e.g. names {A,B,C}
	 * mapped to "P1 ", "  " and "P2" give [P1, P2]; each value must be a String, or the cast
	 * fails.
	 */
	private List<String> getProgramList(Map<String, Object> mapRecord, SortedSet<String> setTrxName) {
		List<String> names = new ArrayList<String>();
		
		for (String name:setTrxName){
			
			String pgm = ((String )mapRecord.get(name)).trim();
			
			if (! pgm.isEmpty()) {
				names.add(pgm);
			}
		}
		
		return names;
	}	


	/**
	 * Returns "-" when the vertex has no description property, so cells with no description show a
	 * dash.
	 */
	private String getDesignation(Vertex target) {
		String result = target.getProperty(VertexProperty.DESIGNATION);
		if (result != null){
			return result;
		} else return "-";
		
	}


}
