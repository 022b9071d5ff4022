package com.midadex.framework.ast.graph;

import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.vertex.Vertex;

/**
 * The element that stands for a vertex of a control-flow graph when an AST is built from it. The element carries the
 * vertex name as text (through the equivalence map), its description and whether it is part of a loop.
 */
public abstract class AstGraph {

	private final Vertex vertex;
	private final ASTElement elem;

	protected AstGraph(String name, Vertex vertex, ASTDocument ast, Set<String> loopSet,
			Map<String, String> equivalanceMap) {
		this.vertex = vertex;
		this.elem = ast.createElement(name);
		String text = vertex.getBaseName();
		// The equivalent name is used when the map holds one, and otherwise the base name itself.
		elem.setAttribute("text", equivalanceMap.getOrDefault(text, text));
		if (vertex.getDescription() != null)
			elem.setAttribute("description", vertex.getDescription());
		// A vertex is in a loop when the set holds either its base name or its full name.
		if (loopSet.contains(vertex.getBaseName()) || loopSet.contains(vertex.getName()))
			elem.setAttribute("loop", "true");
	}

	public Vertex getVertex() {
		return vertex;
	}

	public ASTElement getElem() {
		return elem;
	}

	private static void move(ASTElement parent, ASTElement child, ContentContainer<Boolean> changed) {
		// Skips a move that changes nothing or would put an element under its own descendant.
		// changed is set only when something really moves.
		if (child.getParent() != parent && !isAncestor(child, parent)) {
			parent.appendChild(child);
			changed.setValue(true);
		}
	}

	private static boolean isAncestor(ASTElement elem, ASTElement of) {
		// Walks up from "of", so an element counts as its own ancestor.
		for (ASTElement a = of; a != null; a = a.getParent())
			if (a == elem)
				return true;
		return false;
	}

	public void appendChild(AstGraph child, ContentContainer<Boolean> changed) {
		move(elem, child.getElem(), changed);
	}

	public void appendChildTrue(AstGraph child, ContentContainer<Boolean> changed) {
		// An existing then holder is reused rather than a second one added.
		move(elem.findOrCreateAndAppend("then"), child.getElem(), changed);
	}

	public void appendChildFalse(AstGraph child, ContentContainer<Boolean> changed) {
		move(elem.findOrCreateAndAppend("else"), child.getElem(), changed);
	}

	/** Puts the child's element right after this one, under the same parent. */
	public void appendSibling(AstGraph child, ContentContainer<Boolean> changed) {
		ASTElement target = child.getElem();
		// A root has no siblings, so nothing happens. Nothing happens either when the target
		// already follows this element or is one of its ancestors.
		if (elem.getParent() != null && elem.getNext() != target && !isAncestor(target, elem)) {
			target.insertAfter(elem);
			changed.setValue(true);
		}
	}
}
