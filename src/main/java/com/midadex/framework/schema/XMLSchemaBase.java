package com.midadex.framework.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.vertex.Vertex;

/**
 * Common ground of the XML schema steps: the schema document (root "schema" holding element,
 * complexType and simpleType items, with "vi:" attributes for the COBOL details) and the maps of
 * its top level elements and types by name.
 */
public class XMLSchemaBase implements CoreConstants {

	protected ASTDocument _xsd;
	protected final Map<String, ASTElement> mapSchemaElements = new HashMap<String, ASTElement>();
	protected final Map<String, ASTElement> mapSchemaTypes = new HashMap<String, ASTElement>();

	public XMLSchemaBase(ASTDocument xsd) {
		_xsd = xsd;
		// buildMaps can be overridden and runs from this constructor, so an override runs before a
		// subclass's own fields are set.
		buildMaps(xsd);
	}

	/** An empty schema document. */
	public static ASTDocument getXMLSchemaRoot() {
		ASTDocument xsd = new ASTDocument("schema");
		// Declaring both namespaces on the root binds the vi: prefix used by every attribute added
		// later.
		xsd.getDocumentElement().setAttribute("xmlns", "http://www.w3.org/2001/XMLSchema");
		xsd.getDocumentElement().setAttribute("xmlns:vi", "http://www.midadex.com/vi");
		return xsd;
	}

	/** Maps the top level elements and the types of the schema by name. */
	protected void buildMaps(ASTDocument xsd) {
		mapSchemaElements.clear();
		mapSchemaTypes.clear();
		if (xsd != null && xsd.getDocumentElement() != null) {
			// Only direct children of the root are mapped. For a repeated name the later item
			// wins, and complex and simple types share one map.
			for (ASTElement xsItem : xsd.getDocumentElement().getChildren()) {
				if (xsItem.testName("element")) {
					mapSchemaElements.put(xsItem.getAttribute("name"), xsItem);
				} else if (xsItem.testName("complexType", "simpleType")) {
					mapSchemaTypes.put(xsItem.getAttribute("name"), xsItem);
				}
			}
		}
	}

	public ASTElement getElement(String name) {
		return mapSchemaElements.get(name);
	}

	/** The declaration an element reference points to, or the element itself. */
	protected ASTElement checkRef(ASTElement xsElement) {
		if (xsElement != null && xsElement.hasAttribute("ref")) {
			ASTElement xsDeclaration = mapSchemaElements.get(xsElement.getAttribute("ref"));
			// A reference the maps do not know, for example after they were built from another
			// document, is looked up among the top elements of the element's own document. A
			// reference found nowhere yields null.
			if (xsDeclaration == null && xsElement.getOwnerDocument() != null) {
				xsDeclaration = xsElement.getOwnerDocument().getDocumentElement().getFirstNamedChild("element", "name",
						xsElement.getAttribute("ref"));
			}
			return xsDeclaration;
		}
		return xsElement;
	}

	protected ASTElement[] getDescendantOrSelfSchemaElements(ASTElement root, String name) {
		// The result is a fresh array, so detaching elements while looping over it leaves the loop
		// intact.
		return root.getDescendantsOrSelf(name).toArray(new ASTElement[0]);
	}

	protected ASTElement[] getDescendantOrSelfSchemaElements(ASTDocument xsd, String name) {
		return xsd.getDocumentElement().getDescendantsOrSelf(name).toArray(new ASTElement[0]);
	}

	protected ASTElement getFirstParentSchemaElement(ASTElement xsElement, String name) {
		return xsElement.getFirstAncestor(name);
	}

	protected void detachSchemaElementFromParent(ASTElement xsElement) {
		xsElement.detachFromParent();
	}

	protected void removeSchemaElementPreserveChildren(ASTElement xsElement) {
		xsElement.removeElementPreserveChildren();
	}

	/**
	 * The choice of a type that holds the redefinitions of an element: an existing first choice, or
	 * a new one that takes over the type's content as its first alternative.
	 */
	protected ASTElement getRedefinesChoice(ASTElement xsElement, ASTElement xsType, ASTElement xsParent) {
		ASTElement xsChoice = xsParent.getFirstChild("choice");
		if (xsChoice == null) {
			// The choice is built off the tree and attached last, so the loop below cannot move it
			// into its own sequence. Annotations and attributes stay directly under the parent.
			xsChoice = xsParent.createElement("choice");
			ASTElement xsSequence = xsChoice.createAndAppend("sequence");
			for (ASTElement xsChild : xsParent.getChildren()) {
				if (!xsChild.testName("annotation", "attribute")) {
					xsChild.detachFromParent();
					xsSequence.appendChild(xsChild);
				}
			}
			xsParent.appendAsFirstChild(xsChoice);
		}
		return xsChoice;
	}

	/**
	 * Records a structure move: each target reference gets the source element names (with the
	 * subscript counts of both sides) and where the move was found.
	 */
	protected void mapDynamicAssignment(List<ASTElement> xsSources, List<ASTElement> xsTargets, int sourceDimension,
			int targetDimension, String trace) {
		for (ASTElement xsTarget : xsTargets) {
			for (ASTElement xsSource : xsSources) {
				xsTarget.addAttribute("vi:dynamic-assignment", xsSource.getAttribute("name"));
			}
			// Each call replaces the dimensions through setAttribute, while names and trace go
			// through addAttribute. With no sources, a target still gets the dimensions and the
			// trace.
			xsTarget.setAttribute("vi:dynamic-source-dimension", sourceDimension);
			xsTarget.setAttribute("vi:dynamic-target-dimension", targetDimension);
			xsTarget.addAttribute("vi:dynamic-trace", trace);
		}
	}

	/** The top level element of that name and every element and type it depends on. */
	protected List<ASTElement> retrieveSchemaElementAndDependents(ASTDocument xsd, String name) {
		List<ASTElement> result = new ArrayList<ASTElement>();
		// The element comes first, then its dependents depth first, each only once; an unknown
		// name gives an empty list.
		walkAndRetrieve(xsd.getDocumentElement(), xsd.getDocumentElement().getFirstNamedChild("element", "name", name),
				result, new HashSet<ASTElement>());
		return result;
	}

	/**
	 * A schema of just that top level element and what it depends on (copied into the new schema),
	 * expanded into one tree with its start columns; returns the expanded schema's root.
	 */
	protected ASTElement isolateSchema(ASTElement xsElement, ASTDocument xsdNew) {
		for (ASTElement xsItem : retrieveSchemaElementAndDependents(xsElement.getOwnerDocument(), xsElement.getAttribute("name"))) {
			// The dependents are copied first because the expander maps only the new document's
			// top items, and a reference to anything left out would stay unexpanded. xsdNew itself
			// keeps the unexpanded copies.
			xsdNew.getDocumentElement().importElement(xsItem, true);
		}
		return new XMLSchemaExpander(xsdNew).getExpandedSchema(xsdNew).getDocumentElement();
	}

	private void walkAndRetrieve(ASTElement xsRoot, ASTElement xsItem, List<ASTElement> result, Set<ASTElement> visited) {
		// The visited set stops reference cycles and keeps each item once.
		if (xsItem == null || !visited.add(xsItem)) {
			return;
		}
		result.add(xsItem);
		if (xsItem.hasAttribute("type")) {
			// A complex type of that name is preferred over a simple one.
			ASTElement xsType = xsRoot.getFirstNamedChild("complexType", "name", xsItem.getAttribute("type"));
			if (xsType == null) {
				xsType = xsRoot.getFirstNamedChild("simpleType", "name", xsItem.getAttribute("type"));
			}
			walkAndRetrieve(xsRoot, xsType, result, visited);
		}
		// All nested elements are followed, including those inside a type reached here.
		for (ASTElement xsRef : xsItem.getDescendants("element")) {
			if (xsRef.hasAttribute("ref")) {
				walkAndRetrieve(xsRoot, xsRoot.getFirstNamedChild("element", "name", xsRef.getAttribute("ref")), result, visited);
			} else if (xsRef.hasAttribute("type")) {
				ASTElement xsRefType = xsRoot.getFirstNamedChild("complexType", "name", xsRef.getAttribute("type"));
				if (xsRefType == null) {
					xsRefType = xsRoot.getFirstNamedChild("simpleType", "name", xsRef.getAttribute("type"));
				}
				walkAndRetrieve(xsRoot, xsRefType, result, visited);
			}
		}
	}

	/** The parameter names of a payload, following its NEXT_PARAMETER chain. */
	protected String[] getParameterList(Vertex payload) {
		List<String> result = new ArrayList<String>();
		Set<Vertex> visited = new HashSet<Vertex>();
		Vertex parameter = payload.getFirstVertex(OntProperty.NEXT_PARAMETER);
		// The visited set ends a chain that loops back. The payload itself is not listed: P to A
		// to B gives A, B.
		while (parameter != null && visited.add(parameter)) {
			result.add(parameter.getBaseName());
			parameter = parameter.getFirstVertex(OntProperty.NEXT_PARAMETER);
		}
		return result.toArray(new String[0]);
	}

	/** The elements that share the storage of an element: those whose vi:redefines names it. */
	protected List<ASTElement> getAliasNames(ASTElement xsElement) {
		List<ASTElement> result = new ArrayList<ASTElement>();
		String name = xsElement.getAttribute("name");
		// Searches the whole document held by this object, not the top level maps, and returns the
		// redefining elements themselves.
		for (ASTElement xsItem : _xsd.getDescendantsOrSelf("element")) {
			if (name.equals(xsItem.getAttribute("vi:redefines"))) {
				result.add(xsItem);
			}
		}
		return result;
	}

	/** The included element names of a chain of cases, joined by "|". */
	protected String buildSelectString(List<ASTElement> viCases) {
		StringBuilder sb = new StringBuilder();
		for (ASTElement viCase : viCases) {
			// Only direct vi:include children count. Cases including A and then B and C give
			// "A|B|C"; no includes give "".
			for (ASTElement viInclude : viCase.getChildren("vi:include")) {
				if (sb.length() != 0) {
					sb.append('|');
				}
				sb.append(viInclude.getAttribute("element"));
			}
		}
		return sb.toString();
	}
}
