package com.midadex.lang.java.task.impl;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.graphml.GraphmlHelper;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * The vertex class of each AST element that gave a vertex, by element id: written as json by the
 * trace of function dependencies, read by the user interface to color each token.
 */
public class GraphAstMap {

	/**
	 * Keyed by element id and sorted by it, so the json lists ids in order; a later vertex for the
	 * same id replaces the earlier class.
	 */
	private final Map<String, OntClass> idMap = new TreeMap<>();

	public void clear() {
		idMap.clear();
	}

	/**
	 * The vertex of the element's attribute; a name whose first part is imported is qualified with
	 * the import, e.g. "Cipher.getInstance" with javax.crypto.Cipher imported.
	 */
	public Vertex buildVertex(Graph graph, ASTElement elem, String attrName, OntClass type, Map<String, String> mapImports) {
		String name = elem.getAttribute(attrName);
		// The head is the text before the first dot, e.g. "Cipher" in "Cipher.getInstance"; a name
		// without a dot is looked up whole and replaced by its import.
		String head = name.contains(".") ? StringUtils.substringBefore(name, ".") : name;
		if (mapImports.containsKey(head)) {
			name = mapImports.get(head) + name.substring(head.length());
		}
		// The id is recorded before the vertex is found or created, so every element passed here
		// gets a color.
		idMap.put(elem.getAttribute("id"), type);
		return graph.findOrCreateVertex(type, name);
	}

	public Set<OntClass> getUsedOntClassSet() {
		// A set, so each class appears once in the color key, in its natural order.
		return new TreeSet<>(idMap.values());
	}

	/** the color of the element's vertex class, null when it gave no vertex */
	public String getColor(String id) {
		OntClass type = idMap.get(id);
		return type == null ? null : GraphmlHelper.getColor(type);
	}
}
