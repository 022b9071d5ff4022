package com.midadex.framework.ssa;

import java.util.HashMap;
import java.util.Map;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.graphml.GraphmlHelper;
import com.midadex.framework.vertex.Vertex;

/**
 * The data items of a COBOL AST by name: the program's own and those copied in from copybooks
 * (level elements carrying a "copybook" attribute, or inside one that does).
 */
public class CobolHelper {

	private CobolHelper() {
	}

	/**
	 * The program's own items: levels with no "copybook" attribute on themselves or on any
	 * ancestor. When a name is declared twice, the last level met keeps the entry.
	 */
	public static Map<String, CobolVariable> getWorkingStorageVariables(ASTList initialList) {
		Map<String, CobolVariable> result = new HashMap<String, CobolVariable>();
		for (ASTElement level : initialList.retain("level")) {
			if (getCopybook(level) == null) {
				addVariable(level, null, result);
			}
		}
		return result;
	}

	/** The copybook items, also added to the map of the program's own items. */
	public static Map<String, CobolVariable> getCopyBookVariables(ASTList initialList, Map<String, CobolVariable> wsMap) {
		Map<String, CobolVariable> result = new HashMap<String, CobolVariable>();
		for (ASTElement level : initialList.retain("level")) {
			String copybook = getCopybook(level);
			if (copybook != null) {
				addVariable(level, copybook, result);
			}
		}
		// Copybook items replace any of the program's own items with the same name in wsMap.
		wsMap.putAll(result);
		return result;
	}

	public static String getDataType(Vertex vertex) {
		return GraphmlHelper.getProperty(vertex, VertexProperty.FIELDTYPE);
	}

	private static String getCopybook(ASTElement level) {
		// The walk goes up from the level through its parents, so the nearest "copybook" attribute
		// wins.
		for (ASTElement elem = level; elem != null; elem = elem.getParent()) {
			if (elem.hasAttribute("copybook")) {
				return elem.getAttribute("copybook");
			}
		}
		return null;
	}

	private static void addVariable(ASTElement level, String copybook, Map<String, CobolVariable> result) {
		ASTElement definition = level.getFirstChild("definition");
		// The identifier comes from the definition child when there is one, otherwise from the
		// identifier after the level. A level with neither adds nothing.
		ASTElement identifier = definition != null ? definition.getFirstChild("identifier") : level.getNext("identifier");
		if (identifier != null) {
			String name = identifier.getAttribute("text");
			result.put(name, new CobolVariable(name, level.getAttribute("text"), copybook));
		}
	}
}
