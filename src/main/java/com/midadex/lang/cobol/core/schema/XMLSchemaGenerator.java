/*
 * Builds an XML Schema tree from a COBOL parse tree and records data relationships in two graphs.
 * generate runs buildSchema first. It groups level-numbered data entries into a name-keyed type
 * map and turns them into element, simpleType and complexType nodes of the inherited _xsd
 * document. It then fills in physical sizes, redefines choices, inlined simple types,
 * local-variable marks and top-element marks. Next, determineUsage flags directly accessed fields,
 * buildCommonDataAccess adds module-to-variable edges to the shared graph, and the schema and the
 * local graph's RDF are written out. All steps share the _xsd tree and the mapSchemaElements and
 * mapSchemaTypes lookups, so their call order matters.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.schema.XMLSchemaBase;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Counters and the module name live on the instance, so a second generate call on the same
 * instance continues the vi:id and duplicate-suffix numbering.
 */
public class XMLSchemaGenerator extends XMLSchemaBase {
	/**
	 * Incremented before use by setID, so the first id issued is "<module>:1".
	 */
	private int _id = 0;
	/**
	 * Set at the start of generate and read by setID and buildCommonDataAccess.
	 */
	private String _moduleName = null;

	private boolean TIMING_ON = false;

	private TimingUtilities _tu = new TimingUtilities(TIMING_ON);

	/**
	 * Byte size of a COMPUTATIONAL field keyed by digit count: 1 to 4 digits take 2 bytes, 5 to 9
	 * take 4, and 10 to 18 take 8. Counts outside 1 to 18 have no entry.
	 */
	private HashMap<Integer, Integer> _compMap = new HashMap<>();

	/**
	 * Source of the numeric suffix for repeated data names. It is shared by all names, so a second
	 * X becomes X1 and a later repeat of Y becomes Y2.
	 */
	private int _duplicateCounter = 0;

	private final ASTDocument _ast;
	/**
	 * Receives CLASS and ENTITY vertices describing the record structure and is written as RDF.
	 * _graph receives the module's access edges.
	 */
	private final Graph _graphLocal;
	private final Graph _graph;

	public XMLSchemaGenerator(ASTDocument dom, Graph graphLocalIn, Graph graphIn) {
		super(getXMLSchemaRoot());

		_ast = dom;
		_graphLocal = graphLocalIn;
		_graph = graphIn;

		// Example: a 7-digit COMPUTATIONAL field looks up 7 and gets 4 bytes.
		_compMap.put(1, 2);
		_compMap.put(2, 2);
		_compMap.put(3, 2);
		_compMap.put(4, 2);

		_compMap.put(5, 4);
		_compMap.put(6, 4);
		_compMap.put(7, 4);
		_compMap.put(8, 4);
		_compMap.put(9, 4);

		_compMap.put(10, 8);
		_compMap.put(11, 8);
		_compMap.put(12, 8);
		_compMap.put(13, 8);
		_compMap.put(14, 8);
		_compMap.put(15, 8);
		_compMap.put(16, 8);
		_compMap.put(17, 8);
		_compMap.put(18, 8);
	}

	public void generate(PrintWriter out, PrintWriter outRdf, String name,
			CoreConstants.SingleMultiple documentationMode, CoreConstants.DynamicStatic schemaMode) {
		_moduleName = name;
		_tu.printElapsedTime("start");
		// Fills _xsd and its lookup maps, which determineUsage reads next.
		buildSchema(name, schemaMode);

		_tu.printElapsedTime("buildSchema");

		determineUsage();
		_tu.printElapsedTime("determineUsage");

		// Works from the parse tree alone, so it does not depend on the schema steps before it.
		buildCommonDataAccess(_ast, _graph);
		_tu.printElapsedTime("buildCommonDataAccess");

		// The schema goes to out and the local graph goes to outRdf as RDF.
		_xsd.saveFormattedDom(out);
		_graphLocal.toRDF(outRdf);
	}

	/**
	 * Adds one edge from the module vertex to an upper-cased variable vertex for each identifier
	 * under the procedure division. Upper-casing makes case variants of a name share one vertex.
	 */
	private void buildCommonDataAccess(ASTDocument ast, Graph graph) {
		Vertex vModule = _graph.findOrCreateVertex(OntClass.MODULE, _moduleName);
		ASTElement procDiv = ast.getFirstDescendantOrSelf("procedure-division");
		if (procDiv != null) {
			for (ASTElement elem : procDiv.getDescendantsOrSelf("identifier")) {
				String name = elem.getAttribute("text").toUpperCase();
				Vertex vVariable = _graph.findOrCreateVertex(OntClass.VARIABLE, name);
				if (elem.hasAncestor("lhs")) {
					// The rhs is the sibling of the lhs under the same assignment. For X = Y, X
					// gets CREATE and Y gets READ. For X = 5, X gets UPDATE because the rhs holds
					// no identifier. An identifier anywhere inside the lhs, a subscript included,
					// counts as written.
					ASTElement rhs = elem.getFirstAncestor("lhs").getParent().getFirstChild("rhs");
					if (rhs != null && rhs.hasDescendantOrSelf("identifier")) {
						vModule.addEdge(OntProperty.CREATE, vVariable);
					} else {
						vModule.addEdge(OntProperty.UPDATE, vVariable);
					}
				} else {
					vModule.addEdge(OntProperty.READ, vVariable);
				}
			}
		}
	}

	/**
	 * Returns the storage bytes for a field, or -1 when the picture text is blank or the length is
	 * zero. COMPUTATIONAL sizes come from _compMap. DISPLAY takes one byte per digit. Any other
	 * usage packs two digits per byte plus a sign half-byte: 7 digits give 7/2+1 = 4 bytes, and 6
	 * digits give 4.
	 */
	protected int getPackedDataLength(String orig, String usage, int length) {
		int result = -1;

		// orig and usage must be non-null.
		if (!(orig.trim().length() == 0 || length == 0)) {
			// These comparisons are case-sensitive, so any other spelling, including upper case,
			// takes the packed branch.
			if (usage.equals("computational")) {
				result = _compMap.get(length);
			} else if (usage.equals("display")) {
				result = length;
			} else {
				result = length / 2 + 1;
			}
		}

		return result;
	}

	/**
	 * Marks schema elements for procedure-division identifiers with vi:field-access="direct". Only
	 * names found in mapSchemaElements are marked.
	 */
	private void determineUsage() {
		ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
		if (procDiv != null) {
			for (ASTElement elem : procDiv.getDescendantsOrSelf("identifier")) {
				String name = elem.getAttribute("text");

				// Skipped identifiers are internal names, identifiers typed internal, and
				// identifiers preceded by a type-definition node.
				if (StringUtilities.matchByNameIgnoreCase(name, INTERNAL_VARIABLES)
						|| elem.getAttribute("data-type").equals("internal")
						|| elem.getPrevious("type-definition") != null) {
					continue;
				} else if (elem.getParent("dot") != null) {
				} else {
					ASTElement xsElement = mapSchemaElements.get(name);
					if (xsElement != null) {
						xsElement.setAttribute("vi:field-access", "direct");
					} else {
						if (elem.getPrevious("type-declaration") != null) {
						} else if (isPredefinedVariable(elem)) {
						} else if (elem.hasAttribute("data-type")) {
						} else {
						}
					}
				}
			}
		}
	}

	/**
	 * True only when the nearest parameter ancestor has type "predefined". It is false when there
	 * is no such ancestor.
	 */
	private boolean isPredefinedVariable(ASTElement elem) {
		boolean result = false;

		ASTElement parameter = elem.getFirstAncestor("parameter");
		if (parameter != null) {
			result = parameter.getAttribute("type").equals("predefined");
		}

		return result;
	}

	private void buildSchema(String name, CoreConstants.DynamicStatic schemaMode) {
		TimingUtilities tu = new TimingUtilities(TIMING_ON);

		// The type map must exist before assembly. addIndexes appends its root elements first, so
		// they sit ahead of the assembled items.
		HashMap<String, DataType> typeMap = buildCobolTypeMap();
		addIndexes();
		assembleSchema(typeMap);
		tu.printElapsedTime(1, "assembleSchema");

		// Maps must be built before the tree walks, which resolve type attributes through
		// mapSchemaTypes.
		buildMaps(_xsd);
		_tu.printElapsedTime(1, "buildMaps");

		// Usage is spread down the tree before sizes are computed, because getPackedDataLength
		// depends on vi:data-usage.
		checkforInheritedCompression();
		tu.printElapsedTime(1, "checkforInheritedCompression");

		calculatePhysicalSize();
		// Runs before normalizeSimpleTypes, so the redefined element still carries the type
		// attribute used to find its complexType.
		resolveRedefines();
		tu.printElapsedTime(1, "resolveRedefines");

		normalizeSimpleTypes(mapSchemaTypes);
		tu.printElapsedTime(1, "normalizeSimpleTypes");

		markLocalVariables(mapSchemaElements);
		tu.printElapsedTime(1, "markLocalVariables");

		// Rebuilt because the earlier steps appended, detached and moved schema nodes.
		buildMaps(_xsd);
		_tu.printElapsedTime(1, "buildMaps");

		// Runs after redefines were rewired, so an element referenced only from a choice is not
		// taken as a root.
		markTopElements();
		tu.printElapsedTime(1, "markTopElements");

		// Move mapping runs only in DYNAMIC schema mode.
		if (schemaMode == CoreConstants.DynamicStatic.DYNAMIC) {
			resolveStructureMoves(mapSchemaTypes);
			tu.printElapsedTime(1, "resolveStructureMoves");
		}
	}

	/**
	 * Derives vi:physical-field-length from the field length and usage, then multiplies it by
	 * vi:field-occurs to get vi:physical-total-size. Example: a 7-digit packed field occurring 10
	 * times gets 4 and then 40. An element without usage keeps its logical length as its physical
	 * length.
	 */
	private void calculatePhysicalSize() {
		for (ASTElement xsElement : _xsd.getDescendantsOrSelf("element")) {
			if (xsElement.hasAttribute("vi:field-length")) {
				if (xsElement.hasAttribute("vi:data-usage")) {
					int len = getPackedDataLength(xsElement.getAttribute("vi:original-format"),
							xsElement.getAttribute("vi:data-usage"),
							xsElement.getIntegerAttribute("vi:field-length"));
					// -1 means a blank format or a zero length. The element then gets no physical
					// length here and so gets no total size.
					if (len != -1) {
						xsElement.setAttribute("vi:physical-field-length", len);
					}
				} else {
					xsElement.setAttribute("vi:physical-field-length", xsElement.getAttribute("vi:field-length"));
				}
			}
			if (xsElement.hasAttribute("vi:physical-field-length")) {
				if (xsElement.hasAttribute("vi:field-occurs")) {
					xsElement.setAttribute("vi:physical-total-size",
							xsElement.getIntegerAttribute("vi:physical-field-length")
									* xsElement.getIntegerAttribute("vi:field-occurs"));
				} else {
					xsElement.setAttribute("vi:physical-total-size",
							xsElement.getIntegerAttribute("vi:physical-field-length"));
				}
			}
		}
	}

	/**
	 * Roots are root-level elements that no element references by name. Each root's reachable
	 * elements are stamped with that root's name.
	 */
	private void markTopElements() {
		ArrayList<String> listSchemaRefs = new ArrayList<>();

		for (ASTElement xsRef : _xsd.getDescendantsOrSelf("element")) {
			if (xsRef.hasAttribute("ref") && !listSchemaRefs.contains(xsRef.getAttribute("ref"))) {
				listSchemaRefs.add(xsRef.getAttribute("ref"));
			}
		}

		// An element reachable from several roots keeps the name of the last root walked.
		for (ASTElement xsElement : _xsd.getDocumentElement().getChildren("element")) {
			if (!listSchemaRefs.contains(xsElement.getAttribute("name"))) {
				walkAndMarkTopElements(xsElement, xsElement.getAttribute("name"));
			}
		}
	}

	/**
	 * Recurses through the type attribute into mapSchemaTypes and through the children given by
	 * getIndexList. Only element nodes are stamped.
	 */
	private void walkAndMarkTopElements(ASTElement xsElement, String top) {
		if (xsElement != null) {
			if (xsElement.hasAttribute("type")) {
				// A type name missing from mapSchemaTypes yields null, which takes the warning
				// branch and ends that path.
				walkAndMarkTopElements(mapSchemaTypes.get(xsElement.getAttribute("type")), top);
			}

			for (ASTElement xsItem : getIndexList(xsElement)) {
				walkAndMarkTopElements(checkRef(xsItem), top);
			}

			if (xsElement.testName("element")) {
				xsElement.setAttribute("vi:top-element", top);
			}
		} else {
			CoreLogger.warning("EMPTY ELEMENT : : " + top);
		}
	}

	/**
	 * Marks an identifier as a local int when it is the first identifier child of a left-bracket
	 * node and has no children of its own. Names from the linkage section or under an
	 * executable-identifier are excluded.
	 */
	private void markLocalVariables(Map<String, ASTElement> mapSchemaElements) {
		Vector<String> globalVariables = new Vector<>();

		ASTElement linkageSection = _ast.getFirstDescendantOrSelf("linkage-section");
		if (linkageSection != null) {
			for (ASTElement elem : linkageSection.getDescendantsOrSelf("identifier")) {
				String name = elem.getAttribute("text");
				globalVariables.add(name);
			}
		}

		for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier")) {
			for (ASTElement identifier : elem.getDescendantsOrSelf("identifier")) {
				String name = identifier.getAttribute("text");
				globalVariables.add(name);
			}
		}

		for (ASTElement elem : _ast.getDescendantsOrSelf("left-bracket")) {
			ASTElement ident = elem.getFirstChild("identifier");
			// An identifier that has children is not a plain name, so it is skipped.
			if (ident != null && ident.getFirstChild() == null) {
				if (!globalVariables.contains(ident.getAttribute("text"))) {
					ASTElement xsElement = mapSchemaElements.get(ident.getAttribute("text"));
					if (xsElement != null) {
						xsElement.setAttribute("vi:data-scope", "local");
						xsElement.setAttribute("vi:field-type", "int");
					}
				}
			}
		}
	}

	/**
	 * Each name listed after indexed-by in an occurs clause becomes a root-level local int element
	 * starting at 0. These elements get no vi:id and no type, so later walks stop at them. A name
	 * repeated across clauses yields duplicate elements.
	 */
	private void addIndexes() {
		for (ASTElement elem : _ast.getDescendantsOrSelf("data-occurs-clause")) {
			ASTElement indexed = elem.getFirstDescendantOrSelf("indexed-by");
			if (indexed != null) {
				for (ASTElement identifier : getIndexList(indexed)) {
					ASTElement xsElement = _xsd.getDocumentElement().createAndAppend("element");
					String name = identifier.getAttribute("text");
					xsElement.setAttribute("name", name);
					xsElement.setAttribute("vi:data-scope", "local");
					xsElement.setAttribute("vi:field-type", "int");
					xsElement.setAttribute("vi:initial-value", "0");
				}
			}
		}
	}

	/**
	 * Returns the first child of each item child, or all direct children when there are no items.
	 * Results are held in a HashSet, so iteration follows hash order rather than document order
	 * and callers must not depend on sibling order.
	 */
	private Set<ASTElement> getIndexList(ASTElement indexed) {
		Set<ASTElement> result = new HashSet<>();

		if (indexed.hasChild("item")) {
			for (ASTElement item : indexed.getChildren("item")) {
				ASTElement firstChildElement = item.getFirstChild();
				if (firstChildElement != null) {
					result.add(firstChildElement);
				} else {
					CoreLogger.warning("Child lement expected : ");
				}
			}
		} else {
			for (ASTElement item : indexed.getChildren()) {
				result.add(item);
			}
		}

		return result;
	}

	/**
	 * Inlines simple types. addSchemaItem puts every sequence member at the schema root and leaves
	 * only a ref inside the sequence, so walking root elements covers nested fields too.
	 */
	private void normalizeSimpleTypes(Map<String, ASTElement> map) {
		for (ASTElement elem : _xsd.getDocumentElement().getChildren("element")) {
			ASTElement schemaType = map.get(elem.getAttribute("type"));
			if (schemaType != null) {
				if (schemaType.testName("simpleType")) {
					// Copies vi: attributes from the type first, while the element still names it.
					copyInstanceAttributes(schemaType, elem);
					elem.removeAttribute("type");
					schemaType.removeAttribute("name");
					schemaType.copyAbsentAttributes(elem);
					// The simpleType becomes an anonymous child of the element. Its name and the
					// element's type attribute are removed so the pairing stays consistent.
					schemaType.detachFromParent();
					elem.appendChild(schemaType);
				}
			}
		}
	}

	/**
	 * Copies only vi:-prefixed attributes that the target lacks. vi:id is never copied, so the
	 * target keeps its own id.
	 */
	private void copyInstanceAttributes(ASTElement source, ASTElement target) {
		for (String name : source.getAttributes().keySet()) {
			String value = source.getAttributes().get(name);
			if (name.startsWith("vi:")) {
				if (name.equals("vi:id") || target.hasAttribute(name)) {
					continue;
				} else if (name.equals("vi:field-type") && value.equals("filler")) {
					target.setAttribute(name, value);
				} else {
					target.setAttribute(name, value);
				}
			}
		}
	}

	/**
	 * For each eq-assign whose two sides start with identifiers, maps the structure move. When
	 * both sides are in the schema, it maps only if their physical lengths are equal, so 8 bytes
	 * to 8 bytes maps and 8 to 6 is skipped. When either side is missing from the schema, it maps
	 * without the length check.
	 */
	private void resolveStructureMoves(Map<String, ASTElement> map) {
		for (ASTElement elem : _ast.getDescendantsOrSelf("eq-assign")) {
			ASTElement lhs = elem.getFirstChild("lhs");
			ASTElement rhs = elem.getFirstChild("rhs");

			if (lhs != null && rhs != null) {
				lhs = lhs.getFirstChild("identifier");
				rhs = rhs.getFirstChild("identifier");
				if (lhs != null && rhs != null) {
					ASTElement xsLHS = mapSchemaElements.get(lhs.getAttribute("text"));
					ASTElement xsRHS = mapSchemaElements.get(rhs.getAttribute("text"));
					if (xsLHS != null && xsRHS != null) {
						if (xsLHS.getAttribute("vi:physical-field-length")
								.equals(xsRHS.getAttribute("vi:physical-field-length"))) {
							// The right-hand identifier is passed as the first argument and the
							// left-hand one as the second.
							mapMoveStructure(rhs, lhs);
						}
					} else {
						mapMoveStructure(rhs, lhs);
					}
				}
			}
		}
	}

	/**
	 * Nothing is mapped when either name is internal.
	 */
	private void mapMoveStructure(ASTElement lhs, ASTElement rhs) {
		if (StringUtilities.matchByNameIgnoreCase(rhs.getAttribute("text"), INTERNAL_VARIABLES)) {
		} else if (StringUtilities.matchByNameIgnoreCase(lhs.getAttribute("text"), INTERNAL_VARIABLES)) {
		} else {
			// Elements that reference the first argument by ref are paired with elements named
			// after the second argument, together with each side's bracket count and the first
			// argument's trace.
			List<ASTElement> xsElementsLHS = _xsd.getDocumentElement().getNamedDescendantsOrSelf("element", "ref",
					lhs.getAttribute("text"));
			List<ASTElement> xsElementsRHS = _xsd.getDocumentElement().getNamedDescendantsOrSelf("element", "name",
					rhs.getAttribute("text"));

			// When no element carries the second argument's name, the surrounding tree is logged
			// and nothing is mapped.
			if (xsElementsRHS.size() != 0) {
				mapDynamicAssignment(xsElementsRHS, xsElementsLHS, rhs.getChildren("left-bracket").size(),
						lhs.getChildren("left-bracket").size(), java.util.Objects.toString(lhs.getNearestTrace(), ""));
			} else {
				CoreLogger.info("mapMoveStructure/Process Missing Child Element : \n"
						+ lhs.getParent().getParent().serialize(true) + "\n lhs=" + lhs + ", rhs=" + rhs);
			}
		}
	}

	/**
	 * For each root element with vi:redefines, moves its reference into a choice under the
	 * redefined element's type and links the two in the local graph. Example: for B REDEFINES A,
	 * the ref to B leaves its sequence, joins the choice under A's type, and A gets a REFERENCES
	 * edge to B.
	 */
	private void resolveRedefines() {
		for (ASTElement xsElement : _xsd.getDocumentElement().getChildren("element")) {
			if (xsElement.hasAttribute("vi:redefines")) {
				String name = xsElement.getAttribute("name");
				String redefines = xsElement.getAttribute("vi:redefines");
				ASTElement xsRedefinesElement = mapSchemaElements.get(redefines);

				if (xsRedefinesElement != null) {
					ASTElement xsRedefineType = mapSchemaTypes.get(xsRedefinesElement.getAttribute("type"));

					if (xsRedefineType != null) {
						ASTElement xsChoice = getRedefinesChoice(xsRedefinesElement, xsRedefineType, xsRedefineType);
						ASTElement xsElementRef = xsChoice.createAndAppend("element");
						// The new reference gets its ref attribute only after this call. That way
						// it is not detached along with the old references to the same name.
						removeReference(xsElement);
						xsElementRef.setAttribute("ref", name);

						Vertex vElement = _graphLocal.findOrCreateVertex(OntClass.ENTITY,
								xsElement.getAttribute("name"));
						if (vElement != null) {
							Vertex vElementRef = _graphLocal.findOrCreateVertex(OntClass.ENTITY,
									redefines);
							if (vElementRef != null) {
								vElementRef.addEdge(OntProperty.REFERENCES, vElement);
							}
						}
					} else {
						CoreLogger.warning("resolveRedefines/Unable to find redefines type \n" + xsElement + "\n"
								+ xsRedefinesElement);
					}
				} else {
					CoreLogger.warning("resolveRedefines/Unable to find redefines \n" + redefines);
				}
			}
		}
	}

	/**
	 * Detaches every element anywhere in the schema whose ref equals this element's name.
	 */
	private void removeReference(ASTElement xsElement) {
		String name = xsElement.getAttribute("name");
		for (ASTElement xsChild : _xsd.getDescendantsOrSelf("element")) {
			if (xsChild.getAttribute("ref").equals(name)) {
				xsChild.detachFromParent();
			}
		}
	}

	private void assembleSchema(Map<String, DataType> typeMap) {
		// The type map is a HashMap, so items, and with them vi:id numbers, are created in hash
		// order.
		Iterator<String> iter = typeMap.keySet().iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			if (!name.isEmpty()) {
				DataType dataType = typeMap.get(name);
				if (dataType != null) {
					ASTElement elem = dataType.getASTElement();
					// Level 01 entries also get a root element typed by their own name, which
					// makes them candidate roots.
					if (getLevel(elem) == 1) {
						ASTElement xsElement = addSchemaItem(_xsd.getDocumentElement(), "element", name, elem);
						xsElement.setAttribute("vi:top-element", name);
						xsElement.setAttribute("type", name);
						xsElement.setAttribute("vi:field-name", name);
						setDataUsage(elem, xsElement);
					}

					// A leaf entry becomes a simpleType whose restriction holds the data length.
					// getSchemaType gives "string" as the base for every field type.
					if (dataType.getChildASTElements().length == 0) {
						ASTElement xsSimpleType = addSchemaItem(_xsd.getDocumentElement(), "simpleType", name, elem);
						ASTElement xsRestriction = xsSimpleType.createAndAppend("restriction");

						xsRestriction.setAttribute("base", getSchemaType(elem.getAttribute("field-type")));

						if (elem.hasAttribute("data-length")) {
							ASTElement xsLength = xsRestriction.createAndAppend("length");
							int fieldLength = elem.getIntegerAttribute("data-length");

							xsLength.setAttribute("value", fieldLength);
							setDataUsage(elem, xsSimpleType);
						}
					} else {
						// A group becomes a complexType with one sequence. Its CLASS vertex
						// CONTAINS an ENTITY per named child, and each ENTITY HAS_TYPE a CLASS of
						// the same name.
						ASTElement xsComplexType = addSchemaItem(_xsd.getDocumentElement(), "complexType", name, elem);
						Vertex vType = _graphLocal.findOrCreateVertex(OntClass.CLASS, name);

						xsComplexType.setAttribute("name", name);
						ASTElement xsSequence = addSchemaItem(xsComplexType, "sequence", null, elem);

						for (ASTElement child : dataType.getChildASTElements()) {
							String subFieldName = child.getAttribute("field-name");
							ASTElement xsElement = addSchemaItem(xsSequence, "element", subFieldName, child);
							if (!subFieldName.isEmpty()) {
								Vertex vElement = _graphLocal.findOrCreateVertex(OntClass.ENTITY, subFieldName);
								vElement.setProperty(VertexProperty.LEVEL, child.getAttribute("field-level"));

								Vertex vElementType = _graphLocal.findOrCreateVertex(OntClass.CLASS, subFieldName);
								vType.addEdge(OntProperty.CONTAINS, vElement);
								vElement.addEdge(OntProperty.HAS_TYPE, vElementType);
							}
							// Usage is stored with spaces and hyphens stripped, so "COMP-3"
							// becomes "COMP3". Because this runs before
							// addCobolSpecificInformtion, which never overwrites, the stripped
							// form wins.
							if (child.getAttribute("data-usage").length() != 0) {
								xsElement.setAttribute("vi:data-usage",
										child.getAttribute("data-usage").replace(" ", "").replace("-", ""));
							}
							addCobolSpecificInformtion(xsElement, child);
							// Points the field at the type built for its own map entry under the
							// same name.
							xsElement.setAttribute("type", subFieldName);
						}
					}
				} else {
					CoreLogger.info("assembleSchema/complexType expected for : " + name);
				}
			}
		}
	}

	/**
	 * Returns the node that should receive attributes. For an element placed inside a non-root
	 * parent, that node is the real element at the schema root, not the ref stub left in the
	 * parent.
	 */
	private ASTElement addSchemaItem(ASTElement xsElement, String name, String ref, ASTElement dde) {
		ASTElement result = null;
		// Root-level items and non-element items are created in place and get a vi:id. The
		// relocated elements in the other branch get a vi:trace instead.
		if (xsElement.testName("schema") || !name.equals("element")) {
			result = xsElement.createAndAppend(name);
			setID(result);
		} else {
			result = _xsd.getDocumentElement().createAndAppend(name);
			result.setAttribute("vi:trace", java.util.Objects.toString(dde.getNearestTrace(), ""));
			ASTElement reference = xsElement.createAndAppend(name);
			reference.setAttribute("ref", ref);
		}

		// Records the name after the first redefines clause so that resolveRedefines can rewire
		// it.
		if (dde != null && name != null && name.equals("element")) {
			ASTElement redefines = dde.getFirstDescendantOrSelf("redefines");
			if (redefines != null) {
				ASTElement identifier = redefines.getFirstChild();
				if (identifier != null) {
					result.setAttribute("vi:redefines", identifier.getAttribute("text"));
				}
			}
		}

		// A null ref, as used for sequences, leaves the item unnamed. A name starting with
		// "FILLER---" is flagged as filler.
		if (ref != null) {
			result.setAttribute("name", ref);
			if (ref.startsWith("FILLER---")) {
				result.setAttribute("vi:field-type", "filler");
			}
		}

		return result;
	}

	/**
	 * Ids reflect creation order within this instance.
	 */
	protected void setID(ASTElement result) {
		_id++;
		result.setAttribute("vi:id", _moduleName + ":" + _id);
	}

	/**
	 * Usage is copied as written, unlike the stripped copy made for sequence members.
	 */
	private void setDataUsage(ASTElement elem, ASTElement xsElement) {
		if (elem.getAttribute("data-usage").length() != 0) {
			xsElement.setAttribute("vi:data-usage", elem.getAttribute("data-usage"));
		}

		if (elem.hasAttribute("data-length")) {
			// For double fields the length text is copied unparsed. Other types are parsed as an
			// integer.
			if (elem.getAttribute("field-type").equals("double")) {
				xsElement.setAttribute("vi:field-length", elem.getAttribute("data-length"));
			} else {
				int len = elem.getIntegerAttribute("data-length");
				xsElement.setAttribute("vi:field-length", len);
			}
		}
	}

	/**
	 * Starts a usage walk from every root element, which includes each relocated sequence member.
	 */
	private void checkforInheritedCompression() {
		for (ASTElement xsElement : _xsd.getDocumentElement().getChildren("element")) {
			walkAndCheckforInheritedCompression(xsElement);
		}
	}

	/**
	 * Recurses into the type and children before handling the element itself. A nearer group's
	 * usage therefore fills its own subtree first, and an outer group's usage only fills what is
	 * still missing. For example, a DISPLAY child inside a COMP3 group keeps DISPLAY for its own
	 * subtree.
	 */
	private void walkAndCheckforInheritedCompression(ASTElement xsElement) {
		if (xsElement != null) {
			if (xsElement.hasAttribute("type")) {
				walkAndCheckforInheritedCompression(mapSchemaTypes.get(xsElement.getAttribute("type")));
			}

			for (ASTElement xsItem : getIndexList(xsElement)) {
				walkAndCheckforInheritedCompression(checkRef(xsItem));
			}

			if (xsElement.testName("element")) {
				if (xsElement.hasAttribute("vi:data-usage")) {
					String usage = xsElement.getAttribute("vi:data-usage");
					walkAndMarkInheritedCompression(xsElement, usage);
				}
			}
		}
	}

	/**
	 * Gives usage to every reachable element that has none and never replaces an existing value.
	 */
	private void walkAndMarkInheritedCompression(ASTElement xsElement, String usage) {
		if (xsElement == null) {
			return;
		}
		if (xsElement.hasAttribute("type")) {
			walkAndMarkInheritedCompression(mapSchemaTypes.get(xsElement.getAttribute("type")), usage);
		}

		for (ASTElement xsItem : getIndexList(xsElement)) {
			walkAndMarkInheritedCompression(checkRef(xsItem), usage);
		}

		if (xsElement.testName("element")) {
			if (!xsElement.hasAttribute("vi:data-usage")) {
				xsElement.setAttribute("vi:data-usage", usage);
			}
		}
	}

	private String getSchemaType(String name) {
		return "string";
	}

	/**
	 * Copies every parse-tree attribute except id and text under a "vi:" prefix, without
	 * overwriting, then reads the picture, value, occurs and redefines clauses. vi:original-format
	 * and vi:field-occurs later feed the size calculation.
	 */
	private void addCobolSpecificInformtion(ASTElement xsElement, ASTElement dde) {
		for (String name : dde.getAttributes().keySet()) {
			if (!StringUtilities.matchByName(name, "id", "text")) {
				String prefixedName = "vi:" + name;
				if (!xsElement.hasAttribute(prefixedName)) {
					xsElement.setAttribute(prefixedName, dde.getAttributes().get(name));
				}
			}
		}

		ASTElement ddec = dde.getFirstChild("data-description-entry-clause");
		if (ddec != null) {
			for (ASTElement item : getIndexList(ddec)) {
				if (item.testName("picture")) {
					item = item.getFirstChild("picture-format");

					xsElement.setAttribute("vi:original-format", item.getAttribute("text"));
				} else if (item.testName("value")) {
					item = item.getFirstChild();

					xsElement.setAttribute("vi:initial-value", item.getAttribute("text"));
				} else if (item.testName("data-occurs-clause")) {
					ASTElement occurs_child = item.getFirstChild("occurs");
					if (occurs_child != null) {
						item = occurs_child.getFirstChild("number");
						if (item != null) {
							xsElement.setAttribute("vi:field-occurs", item.getAttribute("text"));
						} else {
							item = occurs_child.getFirstChild("times");
							if (item != null) {
								item = item.getFirstChild("number");
								if (item != null) {
									xsElement.setAttribute("vi:field-occurs", item.getAttribute("text"));
								}
							}
						}
					}
				} else if (item.testName("redefines")) {
					// The redefines clause is flagged as processed.
					item.setAttribute("processed", "true");
					item = item.getFirstChild();

					xsElement.setAttribute("vi:redefines", item.getAttribute("text"));
				}
			}
		}
	}

	/**
	 * Builds one DataType per named level entry and attaches each non-01 entry to the nearest
	 * earlier level with a smaller number. Example: for 01 A, 05 B, 10 C and 05 D, C attaches to
	 * B. D skips C (10) and B (5), then attaches to A (1).
	 */
	private HashMap<String, DataType> buildCobolTypeMap() {
		HashMap<String, DataType> typeMap = new HashMap<>();
		for (Iterator<ASTElement> itSection = _ast.getDescendantsOrSelf("section").iterator(); itSection.hasNext();) {
			ASTElement section = itSection.next();
			for (ASTElement levelElem : section.getDescendants("level")) {

				// The level number comes from the node text.
				int level = levelElem.getIntegerAttribute("text");
				ASTElement firstDescendant = levelElem.getFirstDescendant("identifier");
				if (firstDescendant != null) {
					String name = firstDescendant.getAttribute("text");

					DataType dataType = typeMap.get(name);
					// A repeated name gets a counter suffix in field-name. The newer entry is then
					// stored under the suffixed name.
					String key = name;
					if (dataType != null) {
						key = name + getId();
						levelElem.setAttribute("field-name", key);
					}

					// The first entry for a name keeps the plain key. Later repeats use the
					// suffixed key.
					typeMap.put(key, new DataType(levelElem));

					if (level != 1) {
						ASTElement prevLevelElem = levelElem.getPrevious("level");
						DataType prevDataType = null;

						while (prevLevelElem != null) {
							int prevLevel = prevLevelElem.getIntegerAttribute("text");

							ASTElement prevNameElement = prevLevelElem.getFirstDescendant("identifier");
							// Level nodes without an identifier are stepped over.
							if (prevNameElement == null) {
								prevLevelElem = prevLevelElem.getPrevious("level");
								continue;
							}
							String prevName = prevNameElement.getAttribute("text");

							prevDataType = typeMap.get(prevName);
							// A repeated name is stored under its suffixed field-name.
							if (prevDataType != null && prevDataType.getASTElement() != prevLevelElem) {
								prevName = prevLevelElem.getAttribute("field-name");
								prevDataType = typeMap.get(prevName);
							}
							// Previous levels with no registered entry get one here.
							if (prevDataType == null) {
								prevDataType = new DataType(prevLevelElem);
								typeMap.put(prevName, prevDataType);
							}

							// Only a strictly smaller level number is a parent, so equal levels
							// are siblings.
							if (prevLevel < level) {
								prevDataType.appendChild(levelElem);
								break;
							}

							prevLevelElem = prevLevelElem.getPrevious("level");
						}

						// Fires only when no earlier level with an identifier exists at all.
						if (prevDataType == null) {
							CoreLogger.warning(
									"buildCobolTypeMap/Unable to find parent schema element : " + levelElem.serialize(true));
						}
					}
				}
			}
		}

		// The whole map is logged as formatted JSON on every run.
		CoreLogger.println(GsonHelper.toJsonFormatted(typeMap));
		return typeMap;
	}

	/**
	 * Pre-increments, so the first suffix is "1".
	 */
	private String getId() {
		_duplicateCounter++;
		return Integer.toString(_duplicateCounter);
	}

	/**
	 * The level is read from the field-level attribute, not from the node text used in
	 * buildCobolTypeMap.
	 */
	private int getLevel(ASTElement dde) {
		return IntegerUtilities.getValue(dde.getAttribute("field-level"));
	}
}
