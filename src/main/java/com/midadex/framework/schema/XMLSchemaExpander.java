/*
 * Builds a copy of a schema in which each unreferenced top element becomes a self-contained tree.
 * Element references are replaced by copies of their declarations, and named complex types are
 * appended under the elements that use them. A set of names on the current branch stops recursive
 * references and types from expanding forever. Each tree is then laid out from byte 0.
 */
package com.midadex.framework.schema;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;

/**
 * Expands a schema into one tree per record: element references and named complex types are
 * copied in place, then every element gets its starting byte (vi:alignment-col, row 0) and, when
 * it occurs more than once, the size of one occurrence (vi:field-stride).
 */
public class XMLSchemaExpander extends XMLSchemaBase {

	public XMLSchemaExpander(ASTDocument xsd) {
		super(xsd);
	}

	public ASTDocument getExpandedSchema(ASTDocument xsd) {
		// The maps are reloaded from this argument because walkAndExpand looks up types and
		// declarations in them.
		buildMaps(xsd);
		Set<String> referenced = new HashSet<String>();
		for (ASTElement xsRef : xsd.getDocumentElement().getDescendants("element")) {
			if (xsRef.hasAttribute("ref")) {
				referenced.add(xsRef.getAttribute("ref"));
			}
		}
		ASTDocument result = getXMLSchemaRoot();
		// Elements that some ref names are not made roots; they appear inside the elements that
		// use them.
		for (ASTElement xsElement : xsd.getDocumentElement().getChildren("element")) {
			if (!referenced.contains(xsElement.getAttribute("name"))) {
				ASTElement xsCopy = result.getDocumentElement().appendChild(result.importElement(xsElement, true));
				Set<String> path = new HashSet<String>();
				path.add(xsElement.getAttribute("name"));
				walkAndExpand(result, xsCopy, path);
			}
		}
		markStartingLocationsAndSize(result.getDocumentElement());
		_xsd = xsd;
		return result;
	}

	private void walkAndExpand(ASTDocument result, ASTElement xsItem, Set<String> path) {
		if (xsItem.testName("element") && xsItem.hasAttribute("type")) {
			ASTElement xsType = mapSchemaTypes.get(xsItem.getAttribute("type"));
			// A simple type, an unknown type or a type already on the branch leaves the element as
			// it is, and its children are walked.
			if (xsType != null && xsType.testName("complexType") && !path.contains("type:" + xsType.getAttribute("name"))) {
				path.add("type:" + xsType.getAttribute("name"));
				ASTElement xsCopy = xsItem.appendChild(result.importElement(xsType, true));
				xsCopy.removeAttribute("name");
				walkAndExpand(result, xsCopy, path);
				// The type is removed after its subtree so that sibling branches can expand it
				// again.
				path.remove("type:" + xsType.getAttribute("name"));
				return;
			}
		}
		for (ASTElement xsChild : xsItem.getChildren()) {
			if (xsChild.testName("element") && xsChild.hasAttribute("ref")) {
				String ref = xsChild.getAttribute("ref");
				ASTElement xsDeclaration = mapSchemaElements.get(ref);
				if (xsDeclaration != null && !path.contains(ref)) {
					ASTElement xsCopy = result.importElement(xsDeclaration, true);
					// The declaration's copy takes the ref's place: it is inserted after the ref,
					// which is then detached.
					xsCopy.insertAfter(xsChild);
					xsChild.detachFromParent();
					path.add(ref);
					walkAndExpand(result, xsCopy, path);
					path.remove(ref);
				}
			} else {
				walkAndExpand(result, xsChild, path);
			}
		}
	}

	/** Lays out each top element from byte 0. */
	public void markStartingLocationsAndSize(ASTElement xsRoot) {
		for (ASTElement xsElement : xsRoot.getChildren("element")) {
			walkAndMark(xsElement, 0);
		}
	}

	/** Marks the item at that start and returns its size in bytes. */
	private int walkAndMark(ASTElement xsItem, int start) {
		int size = 0;
		// Choice alternatives overlay one another, all starting at the same byte, and the choice
		// takes the largest size; alternatives of 4 and 10 bytes give 10.
		if (xsItem.testName("choice")) {
			for (ASTElement xsChild : xsItem.getChildren()) {
				size = Math.max(size, walkAndMark(xsChild, start));
			}
			return size;
		}
		int position = start;
		// Other children follow one another, each starting where the previous one ended.
		for (ASTElement xsChild : xsItem.getChildren()) {
			int childSize = walkAndMark(xsChild, position);
			position += childSize;
			size += childSize;
		}
		if (xsItem.testName("element")) {
			xsItem.setAttribute("vi:alignment-col", start);
			xsItem.setAttribute("vi:alignment-row", 0);
			int occurs = Math.max(1, xsItem.getIntegerAttribute("vi:field-occurs"));
			// A declared total size overrides the computed one; otherwise 6 bytes occurring 3
			// times give 18 and a stride of 6.
			if (xsItem.hasAttribute("vi:physical-total-size")) {
				size = xsItem.getIntegerAttribute("vi:physical-total-size");
			} else {
				size = size * occurs;
			}
			if (occurs > 1) {
				xsItem.setAttribute("vi:field-stride", size / occurs);
			}
		}
		return size;
	}

	public void saveExpand(PrintWriter out) {
		// This re-expands the last document given to getExpandedSchema, recomputing the layout
		// before writing.
		getExpandedSchema(_xsd).serialize(out);
	}
}
