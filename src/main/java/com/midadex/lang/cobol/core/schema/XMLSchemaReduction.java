/*
 * Cleans up a generated XML schema in place and writes it out formatted. reduce runs the steps in
 * a fixed order. Database-access elements move to the front of each choice, and FILLER---
 * references are replaced by copies of their type's content. Later choice alternatives whose field
 * signature repeats an earlier one are dropped, then single-child sequences and choices are
 * collapsed in three alternating passes. The rules document, when given, is embedded as annotation
 * documentation. Every step works on the shared _xsd tree and resolves references through checkRef
 * from the base class.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

public class XMLSchemaReduction extends XMLSchemaBase {

	private ASTDocument _schemaRules;

	public XMLSchemaReduction(ASTDocument xsd, ASTDocument schemaRulesDOM) {
		super(xsd);
		_schemaRules = schemaRulesDOM;
	}// constructor

	/***
	 * reduce
	 * 
	 */
	public void reduce(PrintWriter out, String fileName) {

		// Alle unnoetigen sequnce- und choice-Elemente extrahieren.

		ASTElement root = _xsd.getDocumentElement();

		// This must run before removeNonUniqueChoices, which keeps the first alternative with a
		// given signature and drops later ones, so moving database elements first makes them the
		// ones that survive.
		positionDbSelections();

		removeFillerElements(root);

		// Runs after filler splicing, so alternatives brought in from FILLER types are also
		// compared by signature.
		removeNonUniqueChoices();

		// The passes alternate and repeat because each collapse can leave a new single-child
		// sequence or choice one level up; the count is fixed at three and does not run until
		// nothing changes.
		collapseSingleSequences(root);

		collapseSingleChoices(root);

		collapseSingleSequences(root);

		collapseSingleChoices(root);

		collapseSingleSequences(root);

		collapseSingleChoices(root);

		// Without a rules document the schema is saved with no annotation at all.
		if (_schemaRules != null) {
			ASTElement documentation = null;
			ASTElement annotation = root.createElement("annotation");
			documentation = annotation.createAndAppend("documentation");

			// As the first child of the schema root, the annotation precedes every element and
			// type declaration.
			root.appendAsFirstChild(annotation);

			documentation.appendChild(documentation.importElement(_schemaRules
					.getDocumentElement(), true));
		}

		_xsd.saveFormattedDom(out);
	}// reduce

	/***
	 * positionDbSelections
	 *  
	 */
	private void positionDbSelections() {

		// Elemente mit Datenbankzugriff ganz an den Anfang der Choice stellen.
		for (ASTElement elem : getDescendantOrSelfSchemaElements(_xsd, "choice")) {
			for (ASTElement child : elem.getChildren(new String[] { "element" })) {
				if (child.hasAttribute("vi:database-create")
						|| child.hasAttribute("vi:database-read")
						|| child.hasAttribute("vi:database-update")
						|| child.hasAttribute("vi:database-delete")) {
					child.detachFromParent();
					// Because each match is inserted at the front in turn, several database
					// elements end up in the reverse of their original order.
					elem.appendAsFirstChild(child);
				}// if
			}// for
		}// for

	}// positionDbSelections

	/**
	 * removeNonUniqueChoices
	 * 
	 * 
	 * 
	 */
	private void removeNonUniqueChoices() {
		for (ASTElement elem : getDescendantOrSelfSchemaElements(_xsd, "choice")) {
			for (ASTElement child : elem.getChildren(new String[] { "element" })) {
				removeNonUniqueSiblings(child);
			}// for
		}// for
	}// removeNonUniqueChoices

	/***
	 * removeNonUniqueSiblings
	 * 
	 * 
	 * 
	 * @param startParam
	 * 
	 */
	private void removeNonUniqueSiblings(ASTElement startParam) {
		// Compares the given alternative with every later element sibling and detaches those whose
		// resolved signature matches; siblings that contain a choice are kept so nested
		// alternatives are not lost.
		ASTElement start = startParam;
		ASTElement elem;
		ASTElement nextElement;
		ASTElement startRef, elemRef;

		startRef = start;
		start = checkRef(startRef);
		String fieldLength = normalizeSignature(start
				.getAttribute("vi:field-signature"));

		// An empty signature cannot identify duplicates, so nothing is removed for that element.
		if (fieldLength.length() != 0) {

			for (elemRef = startRef.getNext(new String[] { "element" }); elemRef != null;) {

				elem = checkRef(elemRef);
				// The next sibling is read before any detach, because a detached node no longer
				// links to the rest of the list.
				nextElement = elemRef.getNext(new String[] { "element" });

				// The choice test is made on the reference element (elemRef), while the signature
				// comes from the resolved declaration (elem).
				if (getDescendantOrSelfSchemaElements(elemRef, "choice").length == 0) {

					if (normalizeSignature(elem
							.getAttribute("vi:field-signature")).equals(fieldLength)) {

						detachSchemaElementFromParent(elemRef);

					}// if
				}// if
				elemRef = nextElement;
			}// for
		}// if
	}// removeNonUniqueSiblings

	/***
	 * removeFillerElements
	 * 
	 * 
	 * 
	 * @param root
	 * 
	 */
	private void removeFillerElements(ASTElement root) {
		ASTElement xsReference;
		ASTElement xsElement;
		ASTElement xsType;
		ASTElement contents, typeInfo;

		for (ASTElement xsReference2 : root.getDescendantsOrSelf(new String[] { "element" })) {
			xsReference = xsReference2;
			// Only references whose target name starts with FILLER--- are spliced; other
			// references stay untouched.
			if (xsReference.getAttribute("ref").startsWith("FILLER---")) {

				xsElement = checkRef(xsReference);

				if (xsElement.hasAttribute("type")) {

					// The complexType is looked up by the reference name itself under the document
					// root, not by the declaration's type attribute value.
					xsType = xsElement
							.getDocumentElement()
							.getFirstNamedChild("name",
									xsReference.getAttribute("ref"),
									"complexType");

					if (xsType != null) {

						contents = xsType.getFirstChild(new String[] { "sequence",
								"choice" });
						if (contents != null) {
							// A deep clone is inserted so the shared type definition stays intact
							// for any other reference to it.
							typeInfo = contents.clone(true);
							xsReference.getParent(new String[] {}).insertBefore(typeInfo,
									xsReference);

							// Inserting before and then detaching keeps the spliced content at the
							// reference's former position.
							xsReference.detachFromParent();

						}// if
					}// if
				}// if
			}// if
		}// for
	}// removeFillerElements

	/***
	 * collapseSingleSequences
	 * 
	 * @param root
	 * 
	 */
	private void collapseSingleSequences(ASTElement root) {

		ASTElement ref1, elem1, elemNext;
		String signature1, signature2;
		String name2;

		// Sequenzen mit nur einem Kind: bei gleicher Signatur auf das
		// umgebende Element verweisen.
		for (ASTElement elem : getDescendantOrSelfSchemaElements(root, "sequence")) {

			// Only sequences with exactly one child among element, choice and sequence qualify;
			// ref1 takes the first element child.
			if (elem.getChildren(new String[] { "element", "choice", "sequence" }).size() == 1) {

				ref1 = elem.getFirstChild(new String[] { "element" });

				elem1 = checkRef(ref1);

				if (elem1 != null) {

					// Climbs to the enclosing complexType and then to the element declaring it, so
					// the inner reference is compared with its own owner.
					elemNext = getFirstParentSchemaElement(elem, "complexType");

					if (elemNext != null) {

						elemNext = getFirstParentSchemaElement(elemNext, "element");

						if (elemNext != null) {

							signature1 = normalizeSignature(elem1
									.getAttribute("vi:field-signature"));
							signature2 = normalizeSignature(elemNext
									.getAttribute("vi:field-signature"));

							// For example, if both signatures normalize to X(10), the inner ref is
							// repointed to the owner's name, such as CUST-NAME.
							if (signature1.equals(signature2)) {

								name2 = elemNext.getAttribute("name");
								ref1.setAttribute("ref", name2);

							}// if
						}// if
					}// if
				}// if
			}// if
		}// for

	}// collapseSingleSequences

	/**
	 * normalizeSignature
	 * 
	 * @param textParam
	 * 
	 * @return
	 */
	private String normalizeSignature(String textParam) {
		// A leading brace is dropped and the text is cut before the first closing brace, so {9(5)}
		// becomes 9(5); text without a leading brace is returned unchanged.
		String text = textParam;
		if (text.startsWith("{")) {
			text = text.substring(1);
			text = StringUtilities.substringBefore(text, "}");
		}
		return text;
	}// normalizeSignature

	/**
	 * collapseSingleChoices
	 * 
	 * @param root
	 * 
	 */
	private void collapseSingleChoices(ASTElement root) {

		// Choices mit nur einem Kind aufloesen.
		for (ASTElement elem : getDescendantOrSelfSchemaElements(root, "choice")) {

			// A choice with one alternative is no choice, so it is removed while its single child
			// is kept in place.
			if (elem.getChildren(new String[] { "element", "choice", "sequence" }).size() == 1) {
				removeSchemaElementPreserveChildren(elem);

			}// if
		}// for

	}// collapseSingleChoices

}// XMLSchemaReduction
