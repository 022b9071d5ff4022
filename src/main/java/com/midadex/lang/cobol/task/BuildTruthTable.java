/*
 * Writes one HTML page with a table for each label of the procedure division, listing the logic
 * paths through that label. Each row is one path: the true or false outcome chosen for each
 * condition, then the performed or jumped-to names and the exec statement names met on that path.
 * Paths are found by walking the label again and again. A "visited" attribute set on AST elements
 * records which branches and calls earlier walks have used, so each walk takes a new branch.
 * Walking stops at the first walk whose path is not populated.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.logic.LogicItem;
import com.midadex.lang.cobol.core.logic.LogicPath;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Give an ASTDocument the truth table will by built.
 */
public class BuildTruthTable extends VertexTask implements IFrameworkGraphene, CoreConstants {

	/**
	 * Shared by every call that renders a condition's tree as program text for its column heading.
	 */
	private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		// Drops only the last extension, so "PROG.cbl" gives "PROG"; a name without a dot is kept
		// whole.
		String fileName = StringUtils.substringBeforeLast(source.getFileName(), ".");
		PrintWriter out = target.getPrintWriter();
		out.println("<html>");
		ASTDocument ast = new ASTDocument(source);
		ASTElement procDiv = ast.getFirstDescendantOrSelf("procedure-division");
		if (procDiv != null) {
			// for each label process the content
			for (ASTElement label : procDiv.getChildren("label")) {
				// A fresh map for each label, so each table has only the conditions of its own
				// label.
				SortedMap<String, String> mapCondition = new TreeMap<String, String>();
				String labelName = label.getAttribute("text");
				out.println("<h1>Logic Truth Table " + fileName + "." + labelName + "</h1>");
				out.println("<table border='1' width='100%'>");
				// Fills mapCondition and writes the heading row; it must run before any LogicPath
				// is made from the map.
				buildTitle(label, mapCondition, out);
				List<LogicPath> list = new ArrayList<LogicPath>();
				LogicPath logicPath0 = new LogicPath(mapCondition);
				// Only direct children of the label are checked here, so top-level calls make up
				// row one and calls inside branches are left for the walks.
				for (ASTElement elem : label.getChildren()) {
					addMethodCalls(logicPath0, elem);
				}
				if (logicPath0.isPopulated()) {
					list.add(logicPath0);
				}
				LogicPath logicPathNext = new LogicPath(mapCondition);
				// Each pass starts a new path and walks from the label; the loop ends when a pass
				// yields an unpopulated path, and that path is not added.
				do {
					logicPathNext = new LogicPath(mapCondition);
					walkAndCaptureLogic(logicPathNext, label);
					if (logicPathNext.isPopulated()) {
						list.add(logicPathNext);
					}
				} while (logicPathNext.isPopulated());
				int count = 0;
				for (LogicPath logicPath : list) {
					count++;
					out.println("<tr>");
					out.println("<td>" + count + "</td>");
					for (LogicItem logicItem : logicPath.getLogicItems()) {
						out.println("<td align='center'>" + wrapColor(logicItem.getState()) + "</td>");
					}
					out.println("<td align='center'>" + buildTable(logicPath.getPerformList()) + "</td>");
					out.println("<td align='center'>" + buildTable(logicPath.getCicsList()) + "</td>");
					out.println("</tr>");
				}
				out.println("</table>");
			}
		}
		out.println("</html>");
		return result;
	}

	/**
	 * Return html markup for the text value
	 * 
	 * @param state
	 *            'true', 'false' or another value
	 * @return the html markup or original value
	 */
	private String wrapColor(String state) {
		if (state.equals("true")) {
			return "<font color='green'>true</font>";
		} else if (state.equals("false")) {
			return "<font color='red'>false</font>";
		}
		return state;
	}
	/**
	 * Add method calls.
	 * 
	 * @param logicPath
	 * @param elem
	 */
	private void addMethodCalls(LogicPath logicPath, ASTElement elem) {
		// Each call is recorded only once: marking it visited keeps later walks from putting it
		// into another row.
		if (elem.getAttribute("visited").isEmpty()) {
			if (elem.getName().startsWith("exec-")) {
				logicPath.addCics(elem.getName());
				elem.setAttribute("visited", "true");
			} else if (elem.getName().startsWith("executable-identifier")) {
				logicPath.addPerform(elem.getAttribute("text"));
				elem.setAttribute("visited", "true");
			}else if (elem.getName().startsWith("goto")){
				// A goto records the text of its first child in the perform list.
				logicPath.addPerform(elem.getFirstChild().getAttribute("text"));
				elem.setAttribute("visited", "true");
			}
		}
	}
	/**
	 * Build table out of set.
	 * 
	 * @param list
	 * @return table markup.
	 */
	private String buildTable(SortedSet<String> list) {
		StringBuffer sb = new StringBuffer();
		if (list.isEmpty()) {
			return "-";
		}
		sb.append("<table>");
		for (String text : list) {
			sb.append("<tr><td>" + text + "</td></tr>");
		}
		sb.append("</table>");
		return sb.toString();
	}
	/**
	 * Build the title row.
	 * 
	 * @param label
	 * @param mapCondition
	 * @param out
	 */
	private void buildTitle(ASTElement label, SortedMap<String, String> mapCondition, PrintWriter out) {
		out.println("<tr bgcolor='lightblue'>");
		out.println("<th>Path</th>");
		// The map is keyed by id and LogicPath gives a row's cells in its key order, so the headings
		// are printed from the map in that order too (ids sort as strings: "-12" before "-4").
		for (ASTElement condition : label.getDescendantsOrSelf("condition")) {
			// Conditions with the same id overwrite each other and leave a single column.
			mapCondition.put(condition.getAttribute("id"), condition.resolveBinaryTree(trc));
		}
		for (String text : mapCondition.values()) {
			out.println("<th>" + text + "</th>");
		}
		out.println("<th>Performs</th>");
		out.println("<th>CICS</th>");
		out.println("</tr>");
	}

	/**
	 * Walk tree and capture logic.
	 * 
	 * @param logicPathNext
	 * @param elem
	 * 
	 * @return true if a captured logic
	 */
	private boolean walkAndCaptureLogic(LogicPath logicPathNext, ASTElement elem) {
		if (elem.getAttribute("visited").isEmpty()) {
			// The then branch is taken while it is unvisited, and the else branch only after that.
			// For IF A with no nested IF, the first walk gives A=true and the second gives
			// A=false. On the third walk both branches are visited, so the condition returns false
			// and the walk moves on.
			if (elem.testName("condition")) {
				ASTElement then = elem.getNext("then");
				ASTElement elseELem = elem.getNext("else");
				if (then != null && then.getAttribute("visited").isEmpty()) {
					logicPathNext.addCondition(elem.getAttribute("id"), true);
					// The branch walk's result is ignored, and returning true after one outcome
					// stops the enclosing child loops, so each walk follows a single chain of
					// nested conditions.
					walkAndCaptureLogic(logicPathNext, then);
					evaluateVisited(then);
					return true;
				} else if (elseELem != null && elseELem.getAttribute("visited").isEmpty()) {
					logicPathNext.addCondition(elem.getAttribute("id"), false);
					walkAndCaptureLogic(logicPathNext, elseELem);
					evaluateVisited(elseELem);
					return true;
				}
			} else {
				addMethodCalls(logicPathNext, elem);
				// The first child that records a condition ends this loop, so later siblings wait
				// for another walk.
				for (ASTElement child : elem.getChildren()) {
					if (walkAndCaptureLogic(logicPathNext, child)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Check descendants to set visited or not.
	 * 
	 * @param elem
	 */
	private void evaluateVisited(ASTElement elem) {
		// A branch is marked visited only when every nested then and else under it is visited. A
		// branch holding a nested IF is therefore entered again until all its inner branches are
		// used.
		boolean visitedAllDescendants = true;
		for (ASTElement item : elem.getDescendantsOrSelf("then", "else")) {
			if (!item.equals(elem) && item.getAttribute("visited").isEmpty()) {
				visitedAllDescendants = false;
			}
		}
		if (visitedAllDescendants) {
			elem.setAttribute("visited", "true");
		}
	}

}
