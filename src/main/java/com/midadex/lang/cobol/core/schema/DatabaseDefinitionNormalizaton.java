/*
 * Reads an AST from a stream, rewrites it into a flat record layout that starts at column zero,
 * and serializes the result. First, groups with vi:field-occurs that wrap a complexType/sequence
 * are unrolled into numbered copies of their children. Next, the root's top-level elements are
 * rebased to column 0: their bookkeeping attributes are stripped, fillers are renamed and repeated
 * fields are expanded. Then each choice's elements are rebased to start where the main level ends.
 * The filler counter belongs to the instance and carries over between normalize calls.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

public class DatabaseDefinitionNormalizaton implements CoreConstants {
	/**
	 * Numbers renamed fillers and is never reset, so a second normalize on the same instance
	 * continues the sequence.
	 */
	int _unknown = 0;

	public DatabaseDefinitionNormalizaton() {
		super();
	}

	/*
	 * Assumption :
	 *
	 *    0) Process any nested occurs fields
	 *    1) Usual fields are linearly assigned - ignoring any redefines
	 *
	 */
	public void normalize(InputStream stream, PrintWriter out) throws Exception {

		ASTDocument dom = new ASTDocument(stream);
		ASTElement root = dom.getDocumentElement();

		// This must run before normalizeLevel so that the unrolled group members are rebased
		// together with their siblings.
		processNestedOccurs(root);

		// The main level is rebased to offset 0. Its returned end column becomes the shared start
		// for every choice.
		int start = normalizeLevel(root.getFirstChild("element"),0);

		// Every choice starts at the same column, so the alternatives occupy the same positions
		// after the common part.
		for (ASTElement choice : root.getChildren("choice")) {
			clearChoiceAttributes(choice);
			normalizeLevel(choice.getFirstChild("element"),start);
		}
		dom.serialize(out);
	}

	private void processNestedOccurs(ASTElement elem) {
		walkAndProcessNestedOccurs(elem);
	}

	private void walkAndProcessNestedOccurs(ASTElement first) {
		for (ASTElement elem = first; elem != null; ) {
			// Depth-first: a node's subtree is handled before the node itself, so inner occurs
			// groups are unrolled before any outer group copies them.
			walkAndProcessNestedOccurs(elem.getFirstChild());

			// Captured up front because elem may be detached below, after which its next sibling
			// could no longer be reached.
			ASTElement next = elem.getNext();
			ASTElement complexType = elem.getFirstChild("complexType");

			if (elem.hasAttribute("vi:field-occurs") && complexType != null) {
				ASTElement sequence = complexType.getFirstChild("sequence");

				if (sequence != null) {
					// Copies are laid out back to back from the group's column. For example,
					// children A (length 3) and B (length 4) with occurs 2 starting at 10 give
					// A_1@10, B_1@13, A_2@17 and B_2@20.
					int start = elem.getIntegerAttribute("vi:alignment-col");
					ArrayList<ASTElement> list = new ArrayList<ASTElement>();

					for (ASTElement child : sequence.getChildren("element")) {
						// The children are removed from the sequence and kept as templates; only
						// clones are inserted into the tree.
						child.detachFromParent();
						list.add(child);
					}
					int occurs = elem.getIntegerAttribute("vi:field-occurs");
					for (int p=0; p<occurs;p++) {
						for (ASTElement parnt : list) {
							ASTElement child = parnt.clone(true);
							// Each clone is inserted before the group element, so copies appear in
							// order where the group stood.
							elem.getParent().insertBefore(child, elem);
							child.setAttribute("name", parnt.getAttribute("name") + "_" + (p+1));
							child.setAttribute("vi:alignment-col",  start);

							// Only vi:physical-field-length advances the column here;
							// vi:field-stride is not consulted.
							int length = child.getIntegerAttribute("vi:physical-field-length");
							start+=length;
						}
					}
					// The group element is removed only when it had a sequence; otherwise it stays
					// unchanged.
					elem.detachFromParent();
				}
			}
			elem = next;
		}
	}

	/**
	 * Every element child of firstElement's parent is processed, including firstElement itself. A
	 * null firstElement returns 0.
	 */
	private int normalizeLevel(ASTElement firstElement, int offset) {

		int result = 0;
		if (firstElement != null) {
			// The first element's column becomes the base. For example, with base 100 and offset
			// 0, an element at 112 moves to 12.
			int start = firstElement.getIntegerAttribute("vi:alignment-col");

			for (ASTElement elem : firstElement.getParent().getChildren("element")) {
				clearElementAttributes(elem);
				setPosition(elem,start,offset);
				renameFillers(elem);
				// Read before addOccurs, which removes this attribute and detaches elem.
				int occurs = elem.getIntegerAttribute("vi:field-occurs");
				addOccurs(elem);
				// Only the last element is kept, so the result is its end column relative to the
				// offset (setPosition has already taken the start off); it assumes the last element
				// ends furthest.
				int length = elem.getIntegerAttribute("vi:physical-field-length");
				int stride = elem.hasAttribute("vi:field-stride") ? elem.getIntegerAttribute("vi:field-stride") : length;
				// For example, a rebased column of 12, offset 0, length 5, occurs 3 and stride 5
				// gives 12 + 5 + 2*5 = 27. When occurs is 0 the max term drops out.
				result = elem.getIntegerAttribute("vi:alignment-col") - offset + length + Math.max(occurs - 1, 0) * stride;
			}
		}
		return result;
	}

	/**
	 * A non-zero count replaces elem with that many clones named name_1 to name_n, placed at start
	 * + p*stride, where the stride is vi:field-stride if present and otherwise the physical
	 * length. For example, AMT at 12 with stride 5 and occurs 3 gives AMT_1@12, AMT_2@17 and
	 * AMT_3@22.
	 */
	private void addOccurs(ASTElement elem) {
		int occurs = elem.getIntegerAttribute("vi:field-occurs");

		if (occurs != 0) {
			// Removed before cloning so the copies carry no count.
			elem.removeAttribute("vi:field-occurs");

			ASTElement parent = elem.getParent();
			// Both parent and next are taken before detaching, so the clones land exactly where
			// elem was.
			ASTElement next   = elem.getNext();

			// Remove from AST structure

			elem.detachFromParent();

			String name = elem.getAttribute("name") + "_";
			int    start = elem.getIntegerAttribute("vi:alignment-col");
			int    stride = elem.getIntegerAttribute("vi:physical-field-length");

			if (elem.hasAttribute("vi:field-stride")) {
				stride = elem.getIntegerAttribute("vi:field-stride");
			}
			for (int p = 0; p < occurs; p++) {
				ASTElement newElement = elem.clone(true);
				newElement.setAttribute("name",  name + (p + 1));
				newElement.removeAttribute("vi:alignment-col");
				newElement.setAttribute("vi:alignment-col", start + (p * stride));
				parent.insertBefore(newElement, next);
			}
		}
	}

	private void renameFillers(ASTElement elem) {

		// A filler becomes a polymorphic string field with a generated name, UNBEKANNT_ followed
		// by the running counter.
		if (elem.getAttribute("vi:field-type").equals("filler")) {
			_unknown++;
			elem.removeAttribute("vi:field-type");
			elem.setAttribute("vi:field-type", "string");
			elem.setAttribute("vi:field-behaviour","polymorphic");
			elem.setAttribute("name","UNBEKANNT_" + _unknown);
		}
	}

	private void setPosition(ASTElement elem,int start, int offset) {
		// Shifts the column by (offset - start).
		elem.setAttribute("vi:alignment-col",elem.getIntegerAttribute("vi:alignment-col") - start + offset);
	}

	private void clearChoiceAttributes(ASTElement elem) {

		// Only bookkeeping attributes are dropped. name, vi:alignment-col,
		// vi:physical-field-length, vi:field-type, vi:field-occurs and vi:field-stride stay,
		// because later steps read them.
		elem.removeAttribute("vi:alignment-row");
		elem.removeAttribute("vi:field-access");
		elem.removeAttribute("vi:field-length");
		elem.removeAttribute("vi:field-level");
		elem.removeAttribute("vi:field-name");
		elem.removeAttribute("vi:id");
		elem.removeAttribute("vi:original-format");
		elem.removeAttribute("vi:physical-total-size");
		elem.removeAttribute("vi:top-element");
		elem.removeAttribute("vi:trace");
	}

	private void clearElementAttributes(ASTElement elem) {

		elem.removeAttribute("vi:alignment-row");
		elem.removeAttribute("vi:field-access");
		elem.removeAttribute("vi:field-length");
		elem.removeAttribute("vi:field-level");
		elem.removeAttribute("vi:field-name");
		elem.removeAttribute("vi:id");
		elem.removeAttribute("vi:original-format");
		elem.removeAttribute("vi:physical-total-size");
		elem.removeAttribute("vi:top-element");
		elem.removeAttribute("vi:trace");
	}
}
