/*
 * Finds labels that the normalized call graph marks as dead, detaches them from the parsed COBOL
 * AST, and lists each one in an HTML report table. AstGraphBuilder fills deadLabelSet while
 * building the graph from the AST and the working-storage and copybook variable maps. Label
 * elements are then indexed by their text so dead names can be matched to elements. The pruned AST
 * becomes the target stream, and the module vertex in the graph named by vertex-field gets a
 * sanitized line count of the procedure division.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.ssa.CobolHelper;
import com.midadex.framework.ssa.CobolVariable;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.ast.AstGraphBuilder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * RemoveDeadCode detaches unreachable labels and writes an HTML report of them.
 */
public class RemoveDeadCode implements IFrameworkGraphene, CoreConstants {
	/**
	 * Lower-case COBOL function and phrase names. When a dead name matches no label, it is
	 * compared against this set in lower case, and a hit suppresses the warning.
	 */
	private static final Set<String> _COBOL_FUNCTION_LIST_ = new HashSet<String>();
	static {
		_COBOL_FUNCTION_LIST_.add("rounded");
		_COBOL_FUNCTION_LIST_.add("when-compiled");
		_COBOL_FUNCTION_LIST_.add("length-of");
		// Both the hyphenated and the spaced spelling are listed, because the lookup only folds
		// case and does not normalise spacing.
		_COBOL_FUNCTION_LIST_.add("length of");
		_COBOL_FUNCTION_LIST_.add("string");
		_COBOL_FUNCTION_LIST_.add("unstring");
	}

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput, com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		ASTDocument ast = new ASTDocument(source);
		ASTList initialList = ast.getElementList();
		AstGraphBuilder astGraphBuilder = new AstGraphBuilder();
		// The graph comes from the shared GraphContainer under the vertex-field parameter and is
		// used only at the end, for the line count.
		Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
		Set<String> deadLabelSet = new HashSet<String>();
		Map<String, CobolVariable> wsMap = CobolHelper.getWorkingStorageVariables(initialList);
		// Copybook variables are resolved using the working-storage map, so this call depends on
		// the previous one.
		Map<String, CobolVariable> cbMap = CobolHelper.getCopyBookVariables(initialList, wsMap);
		PrintWriter outLog = target.getPrintWriter("dead-code/html/" + source.getFileName() + ".html");
		HtmlHelper.openHtml1("Dead Code : " + source.getFileName(), outLog);
		List<String> names = new ArrayList<String>();
		names.add("Label Name");
		names.add("Source Name");
		HtmlHelper.openTable(names, outLog);
		// Fills deadLabelSet as a side effect. The set is empty before this call, so the loop
		// below sees only names the builder added.
		astGraphBuilder.buildNormalizedCallGraph(ast, source.getFullPath(), deadLabelSet, GraphBuilderStatus.HIDE_EDGE_NAMES, wsMap, cbMap);
		// When two labels share the same text, the later one in descendant order overwrites the
		// earlier, so only that element can be matched and detached.
		Map<String, ASTElement> map = new HashMap<String, ASTElement>();
		for (ASTElement elem : ast.getDescendantsOrSelf("label")) {
			map.put(elem.getAttribute("text"), elem);
		}
		ASTElement label;
		// HashSet iteration order is unspecified, so the report rows do not follow source order.
		for (String name : deadLabelSet) {
			label = map.get(name);
			if (label != null) {
				// The source column is the part of the label id after the first colon and before
				// the next hash. For example, the id 'x:PROG.CBL#12' becomes 'PROG.CBL#12' and
				// then 'PROG.CBL'.
				outLog.println("<tr><td>" + name + "</td><td>" + StringUtils.substringBefore(StringUtils.substringAfter(label.getAttribute("id"), ":"), "#") + "</td></tr>");
				// The row is written before detaching, while the label is still in place. After
				// detaching, the element is no longer part of the AST handed to the target.
				label.detachFromParent();
			} else {
				// COBOL functions are not labels, so they are not reported as missing
				if (!_COBOL_FUNCTION_LIST_.contains(name.toLowerCase()))
					CoreLogger.warning("UNABLE TO FIND LABEL : " + name);
			}
		}
		// The table and page closing tags are written before the AST is handed on as the task's
		// main output.
		HtmlHelper.closeTable(outLog);
		HtmlHelper.closeHtml(outLog);
		target.setStream(ast);
		String fileName = source.getFileName();
		if (StringUtils.contains(fileName, ""))
			fileName = StringUtils.substringBeforeLast(fileName, "\u002E");
		// The module vertex is looked up by the file name with the text after its last dot
		// removed. If no such vertex exists, the count is skipped but the pruned AST is still
		// output.
		Vertex vertex = graph.findVertex(OntClass.MODULE, fileName);
		if (vertex != null) {
			ASTElement procDiv = ast.getFirstDescendantOrSelf("procedure-division");
			// The key has the ':NAME.CBL#' shape used in label ids; for file PAYROLL.cbl it is
			// ':PAYROLL.CBL#'. It is passed with the cblt prefix to select procedure-division
			// descendants for the line count.
			String key = ":" + fileName + ".CBL#";
			vertex.setProperty(VertexProperty.COUNT_SANITIZED, ast.getLineCount(procDiv.getDescendantsOrSelfNS("cblt", key)));
		}
		return result;
	}
}
