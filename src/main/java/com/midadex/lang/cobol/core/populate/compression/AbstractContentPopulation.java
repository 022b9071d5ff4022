/*
 * Converts a parsed program tree and its companion schema document into classifier, field and
 * directive vertices in a local graph, rewriting the tree in place along the way. resolve drives a
 * fixed sequence of steps. First it indexes schema elements by name. It then replaces
 * helper-function calls on local or integer fields with plain assignments and comparisons, types
 * every procedure-division expression bottom-up, and converts operands so both sides of
 * assignments and comparisons agree. After that it builds the root class, its fields, data arrays
 * and total lengths. State is shared through the mutable tree, the schema map and the root class
 * vertex. Subclasses supply data classes, data interfaces, data method vertices and accessor
 * processing through four abstract hooks.
 */
package com.midadex.lang.cobol.core.populate.compression;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GenerationType;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.impl.VertexProtocol;
import com.midadex.framework.vertex.impl.VertexTraceImpl;
import com.midadex.framework.vertex.support.VertexVariableTracing;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

public abstract class AbstractContentPopulation extends VertexVariableTracing implements  CoreConstants {
  private TimingUtilities _tu = new TimingUtilities(true);
  protected ASTDocument _ast = null;

  /**
   * Keyed by class name; addExternalClasses turns each key into a predefined classifier plus a
   * protected field on the root class, and the mapped elements are not read.
   */
  private HashMap<String, ASTElement> _externalClass = new HashMap<>();
  /**
   * Schema elements keyed by their name attribute; buildSchemaMap keeps the first element seen for
   * a name, so a later element repeating that name is never returned by getSchemaElement.
   */
  private HashMap<String, ASTElement> _schemaMap = new HashMap<>();
  protected ASTDocument _xsd = null;
  /**
   * Created on first use by getBaseClassVertex and reused after that.
   */
  private Vertex _vertexBasis;
  /**
   * Created on first use by getBaseMainClassVertex; addSuperClasses makes it the superclass of the
   * root class.
   */
  private Vertex _vertexBasisMain;
  /**
   * When true, addDataStructures generates each top data class without XML output and adds a
   * second class under an ".old." name with XML output and EXTERNAL generation.
   */
  private final boolean _useNewDataStructures;

  public AbstractContentPopulation(Graph mainGraph, Graph localGraph, ASTDocument doc, ASTDocument xsdDoc, boolean newDataStructures, NamingFrameworkDef customNaming) throws
          Exception {
    super(mainGraph, localGraph, null, null);
    _ast = doc;
    // The tree must be editable, because clearLocalFunctions, adoptDerivedMethods,
    // walkAndTypeElements and matchOperatorTypes rename, wrap, detach and append nodes in place.
    _ast.setImmutable(false);
    _xsd = xsdDoc;
    _useNewDataStructures = newDataStructures;
    _customCodeNaming = customNaming;
    // The behaviour applies to VALUE_CALCULATED_BY on VARIABLE vertices, which is the edge
    // addLocalFields, addExternalClasses and defineDataArray add from a field to its computational
    // directive.
    localGraph.addBehaviour(UniquenessConstraint.getInstance(new OntProperty[] {OntProperty.VALUE_CALCULATED_BY}, new OntClass[] {OntClass.VARIABLE}, true));
  }

  /**
   * Modifiers are added only on the call that first creates the cached vertex, so later calls
   * return the same vertex without adding them again.
   */
  private Vertex getBaseMainClassVertex() {
    if (_vertexBasisMain == null) {
      _vertexBasisMain = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, "at.vaeb.hausprg.common.base.Basis-Main");
      _vertexBasisMain.addProperty(VertexProperty.MODIFIER, "public");
      _vertexBasisMain.addProperty(VertexProperty.MODIFIER, "predefined");
    }
    return _vertexBasisMain;
  }

  /**
   * Same lazy find-or-create pattern as the main base classifier, exposed to subclasses.
   */
  protected Vertex getBaseClassVertex() {
    if (_vertexBasis == null) {
      _vertexBasis = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, "at.vaeb.hausprg.common.base.Basis");
      _vertexBasis.addProperty(VertexProperty.MODIFIER, "public");
      _vertexBasis.addProperty(VertexProperty.MODIFIER, "predefined");
    }
    return _vertexBasis;
  }

  /**
   * Returns null when no schema element carries that name.
   */
  protected ASTElement getSchemaElement(String name) {
    return _schemaMap.get(name);
  }

  /**
   * Each step reads what earlier steps wrote. Typing and the local-function rewrites read the
   * schema map. addEnums needs the root class created by generateRootClassifiers. captureLengths
   * reads the SIZE paths that inheritDimension writes. Moving a step earlier than the data it
   * reads silently leaves types, vertices or lengths unset.
   */
  public void resolve(PrintWriter out, String className, String postFix, VertexNameGenerator nameGenerator) throws Exception {
    _tu.printElapsedTime("Start");
    // Registering these names first means later find-or-create calls for them find vertices
    // already marked predefined and resolved instead of creating new ones.
    addResolvedClassifiers("at.vaeb.hausprg.common.base.IDataObject");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.TransferObject");
    addResolvedClassifiers("java.lang.Exception");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.EndReadException");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.InvalidKeyException");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.NestedLoopStatus");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.MethodExit");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.PerformThruExit");
    addResolvedClassifiers(java.lang.Object.class.getName());
    addResolvedClassifiers("int");
    addResolvedClassifiers("long");
    addResolvedClassifiers(java.lang.String.class.getName());
    addResolvedClassifiers(java.lang.StringBuffer.class.getName());
    addResolvedClassifiers("at.vaeb.hausprg.common.base.SharedClassFactory");
    setLogWriter(out);
    copyCustomViews(getMainGraph(), getLocalGraph());
    _tu.printElapsedTime("copyCustomViews");

    // Must run before any step that calls getSchemaElement or reads the schema map.
    buildSchemaMap();
    _tu.printElapsedTime("buildSchemaMap");

    buildTypeSystem();
    _tu.printElapsedTime("typeIdentifiers");

    // Runs after typing, so a rewritten number or compare node gets its type from the literal
    // attributes set here, not from the typing walk.
    clearLocalFunctions();
    _tu.printElapsedTime("clearLocalFunctions");

    adoptDerivedMethods();
    _tu.printElapsedTime("adoptDerivedMethods");

    // Works on the types set by buildTypeSystem; operands without a type are inferred on demand
    // through getDataType.
    matchOperatorTypes();
    _tu.printElapsedTime("matchOperatorTypes");

    // The root class name is className with postFix appended, for example "PROG" plus "X" gives a
    // classifier ending in "PROGX" and a module named "PROGX".
    generateRootClassifiers(className + postFix);
    _tu.printElapsedTime("generateRootClassifier");

    addEnums();
    _tu.printElapsedTime("addEnums");

    // Needs the root classifier from the previous step, because each top-level field is linked to
    // it.
    addInstanceVariables(getRootVertex());
    _tu.printElapsedTime("addInstanceVariables");

    addLocalFields();
    _tu.printElapsedTime("addLocalFields");

    addExternalClasses();
    _tu.printElapsedTime("addExternalClasses");

    addSateliteRepository(getRootClassVertex());
    _tu.printElapsedTime("addSateliteRepository");

    addComment(getRootClassVertex(), _ast.getDocumentElement());
    _tu.printElapsedTime("addComment");

    addDataStructures();
    _tu.printElapsedTime("addDataStructures");

    processAccessors(_ast.getFirstDescendantOrSelf("procedure-division"));
    _tu.printElapsedTime("processAccessors");

    // Must precede captureLengths: getFieldSizeFactor reads the colon-separated SIZE paths written
    // here.
    inheritDimension();
    _tu.printElapsedTime("inheritDimension");

    captureLengths();
    _tu.printElapsedTime("captureLengths");

    addSuperClasses(out);
    _tu.printElapsedTime("addSuperClasses");

    addMethods(_ast.getFirstDescendantOrSelf("procedure-division"), nameGenerator);
    _tu.printElapsedTime("addMethods");
  }

  /**
   * Replaces calls to zero-field, get-zero-field and the four compare-to-zero helpers with plain
   * tree nodes. A call is rewritten only when its argument is a schema field that is local, or
   * typed int or long. The compare helpers accept only local or int fields. Example:
   * zero-field(parameter(identifier N)) becomes eq-assign(lhs(identifier N), rhs(number 0)). Calls
   * whose argument is not in the schema are left untouched.
   */
  private void clearLocalFunctions() {
    for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier")) {
      if (elem.getAttribute("text").equals("zero-field")) {
        ASTElement parameter = elem.getFirstChild("parameter");
        if (parameter != null) {
          ASTElement identifier = parameter.getFirstChild("identifier");
          if (identifier != null) {
            String name = identifier.getAttribute("text");
            ASTElement xsElement = getSchemaElement(name);
            if (xsElement != null && (xsElement.getAttribute("vi:data-scope").equals("local") || xsElement.getAttribute("vi:field-type").equals(
                    "int") || xsElement.getAttribute("vi:field-type").equals("long"))) {
              // The existing parameter node is reused as the lhs, so the identifier keeps its
              // position and only the wrapper names change.
              elem.renameElement("eq-assign");
              parameter.renameElement("lhs");
              parameter.removeAttribute("type");
              // The appended rhs holds a literal 0, which completes the assignment shape that
              // matchOperatorTypes and addInstanceVariables expect.
              ASTElement rhs = elem.createAndAppend("rhs");
              ASTElement number = rhs.createAndAppend("number");
              number.setAttribute("text", 0);
            }
          }
        }
      }
      else if (elem.getAttribute("text").equals("get-zero-field")) {
        ASTElement parameter = elem.getFirstChild("parameter");
        if (parameter != null) {
          ASTElement identifier = parameter.getFirstChild("identifier");
          if (identifier != null) {
            String name = identifier.getAttribute("text");
            ASTElement xsElement = getSchemaElement(name);
            if (xsElement != null && (xsElement.getAttribute("vi:data-scope").equals("local") || xsElement.getAttribute("vi:field-type").equals(
                    "int") || xsElement.getAttribute("vi:field-type").equals("long"))) {
              // The whole call collapses to a literal 0 and its children are dropped, because
              // reading a zeroed local or numeric field yields zero.
              elem.renameElement("number");
              elem.removeChildElements();
              elem.setAttribute("text", 0);
              elem.removeAttribute("type");
            }
          }
        }
      }
      else if (clearLocalCompare(elem, "lt-zero", "lt") || clearLocalCompare(elem, "le-zero", "le") ||
               clearLocalCompare(elem, "gt-zero", "gt") || clearLocalCompare(elem, "ge-zero", "ge")) {
      }
    }
  }

  /**
   * Returns 0 when the schema element has no vi:initial-value attribute.
   */
  private int getInitialValue(ASTElement xsElement) {
    int result = 0;
    if (xsElement.hasAttribute("vi:initial-value")) {
      result = xsElement.getIntegerAttribute("vi:initial-value");
    }
    return result;
  }

  /**
   * Rewrites one compare-to-zero helper into a binary operator node. Example:
   * lt-zero(parameter(identifier N)), with N local, becomes lt(identifier N, number 0 typed int).
   * The identifier is detached from its removed parameter before it is appended, so it ends up
   * with a single parent. Only local fields and int fields qualify; long fields do not.
   */
  private boolean clearLocalCompare(ASTElement elem, String function, String operator) {
    boolean result = false;
    if (elem.getAttribute("text").equals(function)) {
      ASTElement parameter = elem.getFirstChild("parameter");
      if (parameter != null) {
        ASTElement identifier = parameter.getFirstChild("identifier");
        if (identifier != null) {
          String name = identifier.getAttribute("text");
          ASTElement xsElement = getSchemaElement(name);
          if (xsElement != null && (xsElement.getAttribute("vi:data-scope").equals("local") || xsElement.getAttribute("vi:field-type").equals("int"))) {
            elem.renameElement(operator);
            elem.removeChildElements();
            elem.removeAttribute("type");
            identifier.detachFromParent();
            elem.appendChild(identifier);
            ASTElement zero = elem.createAndAppend("number");
            zero.setAttribute("text", 0);
            zero.setAttribute("type", "int");
          }
        }
      }
    }
    return false;
  }

  /**
   * Each enum element becomes an ENUMERATION vertex named by its text, with the serialized element
   * stored as its logic model and a DEFINES_VARIABLE edge from the root class vertex; the root
   * class vertex must already exist.
   */
  private void addEnums() {
    for (ASTElement enumElem : _ast.getDescendantsOrSelf("enum")) {
      Vertex vertexEnum = getLocalGraph().findOrCreateVertex(OntClass.ENUMERATION, enumElem.getAttribute("text"));
      vertexEnum.setXMLDescription("logic-model", enumElem.serialize());
      _mainClassVertex.addEdge(OntProperty.DEFINES_VARIABLE, vertexEnum);
    }
  }

  /**
   * Collects every vertex reached by a DEFINES edge from any MODULE in the main graph, without
   * duplicates. Indexes in nameList line up with derivedList, which is what
   * replaceNameWithSuperClass and renameEntryPoints depend on when they map a matched name index
   * back to its vertex. It then renames identifiers in dot expressions and entry-point
   * assignments, and removes assignments that have become duplicates.
   */
  private void adoptDerivedMethods() {
    //find all defined methods

    ArrayList<Vertex> derivedList = new ArrayList<>();
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> classList = new ArrayList<>();
    Iterator<Vertex> iter = getMainGraph().getIterator(OntClass.MODULE);
    while (iter.hasNext()) {
      Vertex vertexModule = iter.next();
      for (Edge edge: vertexModule.getEdges(OntProperty.DEFINES)) {
        if (!derivedList.contains(edge.getTargetVertex())) {
          derivedList.add(edge.getTargetVertex());
          nameList.add(edge.getTargetVertex().getBaseName());
        }
      }
    }

    String[] names = nameList.toArray(new String[0]);
    // When no module defines anything, the tree is left unchanged.
    if (names.length != 0) {

      // Only a procedure-division that is a direct child of the document element is handled here,
      // unlike other steps that search all descendants.
      ASTElement procDiv = _ast.getDocumentElement().getFirstChild("procedure-division");
      if (procDiv != null) {
        for (ASTElement elem : procDiv.getDescendantsOrSelf("dot")) {
          ASTElement identifier = elem.getFirstChild("identifier");
          if (identifier != null) {
            // The returned name is not needed here; only the identifier's rewritten text matters.
            replaceNameWithSuperClass(identifier, names, derivedList);
          }
        }
        // classList collects each distinct replacement name once; duplicate removal then matches
        // assignments against those names.
        renameEntryPoints(procDiv, names, derivedList, classList);
        removeDuplicateEntryPoints(procDiv, classList.toArray(new String[0]));
      }
    }
  }

  /**
   * After renaming, several assignments can name the same module. Declarations (lhs with a
   * type-declaration) and instantiations (rhs with a new-class) are collected separately. One
   * element can appear in both lists. Within each list, later duplicates are removed.
   */
  private void removeDuplicateEntryPoints(ASTElement procDiv, String[] names) {
    ArrayList<ASTElement> list1 = new ArrayList<>();
    ArrayList<ASTElement> list2 = new ArrayList<>();

    for (ASTElement elem : procDiv.getDescendantsOrSelf("eq-assign")) {
      ASTElement lhs = elem.getFirstChild("lhs");
      ASTElement rhs = elem.getFirstChild("rhs");
      if (lhs != null && rhs != null) {
        ASTElement typeDecl = lhs.getFirstChild("type-declaration");
        ASTElement newClass = rhs.getFirstChild("new-class");
        ASTElement identifier = lhs.getFirstChild("identifier");
        if (identifier != null && StringUtilities.matchByName(identifier.getAttribute("text"), names)) {
          if (typeDecl != null) {
            list1.add(elem);
          }
          if (newClass != null) {
            list2.add(elem);
          }
        }
      }

    }
    removeDuplicateSiblings(list1);
    removeDuplicateSiblings(list2);

  }

  /**
   * Pairwise scan that keeps the first element for each pair of parent and variable name and
   * detaches every later one. Example: A(x), B(y) and C(x) under the same parent leave A and B.
   * Elements with different parents never count as duplicates. Elements with no parent are
   * skipped.
   */
  private void removeDuplicateSiblings(ArrayList<ASTElement> list) {
    for (int i = 0; i < list.size(); i++) {
      ASTElement parent1 = list.get(i).getParent();
      if (parent1 != null) {
        String name1 = getVariableName(list.get(i));

        for (int j = i + 1; j < list.size(); j++) {
          ASTElement parent2 = list.get(j).getParent();
          if (parent2 != null && ((Object) parent1).equals(parent2)) {
            String name2 = getVariableName(list.get(j));
            if (name1.equals(name2)) {
              list.get(j).detachFromParent();
            }
          }
        }
      }
    }
  }

  /**
   * Returns an empty string when the element has no lhs or no identifier under it, so two such
   * elements under one parent compare as equal names.
   */
  private String getVariableName(ASTElement elem) {
    String result = "";
    ASTElement lhs = elem.getFirstChild("lhs");
    if (lhs != null) {
      ASTElement var = lhs.getFirstChild("identifier");
      if (var != null) {
        result = var.getAttribute("text");
      }
    }
    return result;
  }

  /**
   * For each assignment whose lhs identifier matches a derived name, the identifier is renamed to
   * its defining vertex's base name. The full class path (application path, ".", name) is then
   * written as the type of the assignment, lhs, rhs, type-declaration and new-class. Example: name
   * "M" with application path "a.b" gives "a.b.M". Separately, an identifier directly under the
   * assignment that matches a derived name takes the base name of that vertex's EXTENDS target.
   */
  private void renameEntryPoints(ASTElement procDiv, String[] names, ArrayList<Vertex> derivedList, ArrayList<String> modulesDefined) {
    for (ASTElement elem : procDiv.getDescendantsOrSelf("eq-assign")) {
      ASTElement lhs = elem.getFirstChild("lhs");
      ASTElement rhs = elem.getFirstChild("rhs");
      if (lhs != null && rhs != null) {
        ASTElement typeDecl = lhs.getFirstChild("type-declaration");
        ASTElement newClass = rhs.getFirstChild("new-class");
        ASTElement identifier = lhs.getFirstChild("identifier");
        if (identifier != null && StringUtilities.matchByName(identifier.getAttribute("text"), names)) {
          String newName = replaceNameWithSuperClass(identifier, names, derivedList);
          if (newName != null) {
            // modulesDefined acts as a set, so each replacement name is recorded once however many
            // assignments use it.
            if (!modulesDefined.contains(newName)) {
              modulesDefined.add(newName);
            }
            String clazzPath = _customCodeNaming.getApplicationPath(newName) + "." + newName;

            elem.removeAttribute("type");
            elem.setAttribute("type", clazzPath);

            lhs.removeAttribute("type");
            lhs.setAttribute("type", clazzPath);

            rhs.removeAttribute("type");
            rhs.setAttribute("type", clazzPath);

            if (typeDecl != null) {
              typeDecl.setAttribute("text", clazzPath);
              typeDecl.removeAttribute("type");
              typeDecl.setAttribute("type", clazzPath);
            }
            if (newClass != null) {
              newClass.setAttribute("text", clazzPath);
              newClass.removeAttribute("type");
              newClass.setAttribute("type", clazzPath);
            }
          }
        }
      }
      ASTElement identifier = elem.getFirstChild("identifier");
      if (identifier != null) {
        int index = StringUtilities.getMatchIndexByName(identifier.getAttribute("text"), names);
        if (index != -1) {
          Vertex vertexDerived = derivedList.get(index);
          // Assumes every matched derived vertex has an EXTENDS target; the base name is read
          // without a null check.
          Vertex vertexModule = vertexDerived.getFirstVertex(OntProperty.EXTENDS);
          identifier.setAttribute("text", vertexModule.getBaseName());
        }
      }
    }
  }

  /**
   * Looks up the element's text among names and, on a match, overwrites it with the base name of
   * the matched vertex's DEFINED_BY target. Returns that new name. Returns null, leaving the text
   * unchanged, when there is no match or no DEFINED_BY target.
   */
  private String replaceNameWithSuperClass(ASTElement elem, String[] names, ArrayList<Vertex> derivedList) {
    String result = null;
    if (elem != null) {
      int index = StringUtilities.getMatchIndexByName(elem.getAttribute("text"), names);
      if (index != -1) {
        Vertex vertexDerived = derivedList.get(index);
        if (vertexDerived != null) {
          Vertex vertexModule = vertexDerived.getFirstVertex(OntProperty.DEFINED_BY);
          if (vertexModule != null) {
            result = vertexModule.getBaseName();
            elem.setAttribute("text", result);
          }
        }
      }
    }
    return result;
  }

  /**
   * Only the procedure-division subtree is typed; a tree without one is passed through as null and
   * nothing happens.
   */
  private void buildTypeSystem() {
    walkAndTypeElements(_ast.getFirstDescendantOrSelf("procedure-division"));
  }

  /**
   * Post-order walk: children are typed before their parent, so wrappers and operators can copy
   * types from typed children. Identifiers take vi:field-type from the schema. Numbers containing
   * "." or "," become double, otherwise int; string literals become "string". Parentheses copy
   * their first child's type. Untyped lhs, rhs, eq-assign and parameter nodes inherit their first
   * child's type.
   */
  private void walkAndTypeElements(ASTElement elem) {

    if (elem != null) {

      for (ASTElement child : elem.getChildren()) {
        walkAndTypeElements(child);
      }
    }

    if (elem != null) {
      if (elem.testName("identifier")) {
        ASTElement xsElement = _schemaMap.get(elem.getAttribute("text"));
        if (xsElement != null) {
          if (xsElement.hasAttribute("vi:field-type")) {
            elem.setAttribute("type", xsElement.getAttribute("vi:field-type"));
          }
        }
        else {
          if (StringUtilities.matchByName(elem.getAttribute("text"), INTERNAL_VARIABLES)) {

          }
          else if (elem.getPrevious("type-declaration") != null) {

          }
          else if (elem.getPrevious("type-definition") != null) {

          }
          else if (elem.getParent("dot") != null) {

          }
          else if (elem.getParent().getAttribute("type").equals("predefined")) {

          }
          else if (elem.hasAttribute("data-type")) {

          }
        }
      }

      else if (elem.testName("number")) {
        if (elem.getAttribute("text").contains(".")) {
          elem.setAttribute("type", "double");
        }
        else if (elem.getAttribute("text").contains(",")) {
          elem.setAttribute("type", "double");
        }
        else {
          elem.setAttribute("type", "int");
        }
      }
      else if (elem.testName("string")) {
        elem.setAttribute("type", "string");
      }

      else if (elem.testName("left-parens")) {
        ASTElement child = elem.getFirstChild();
        if (child != null && child.hasAttribute("type")) {
          elem.setAttribute("type", child.getAttribute("type"));
        }
      }

      else if (elem.testName("plus", "minus", "divide", "mult")) {
        ASTElement lhs = elem.getFirstChild();
        if (lhs != null) {
          ASTElement rhs = lhs.getNext();
          if (rhs != null && rhs.hasAttribute("type") && lhs.hasAttribute("type")) {
            if (rhs.getAttribute("type").equals(lhs.getAttribute("type"))) {
              elem.setAttribute("type", lhs.getAttribute("type"));
            }
            else {
              List<ASTElement> identifiers = elem.getChildren("identifier");
              if (identifiers.size() == 1) {
                elem.setAttribute("type", identifiers.get(0).getAttribute("type"));
              }
              else if (lhs.getAttribute("type").equals("double") || rhs.getAttribute("type").equals("double")) {
                elem.setAttribute("type", "double");
              }
              else {
                elem.setAttribute("type", rhs.getAttribute("type"));
              }
            }
          }
        }

      }

      // Fallback for nodes still untyped. Declared names, structural nodes, literal data and
      // identifiers are excluded, so only the four wrapper kinds inherit their first child's type
      // here.
      if (!elem.hasAttribute("type")) {
        if (elem.getPrevious("type-declaration", "type-definition") == null) {
          if (!elem.testName("item", "extends", "enum", "template-declaration", "body", "transfer-target", "initializer", "left-bracket")) {
            if (!elem.getAttribute("data-type").equals("literal")) {
              if (!elem.testName("identifier")) {
                if (elem.testName("rhs", "lhs", "eq-assign", "parameter")) {
                  ASTElement child = elem.getFirstChild();
                  if (child != null) {
                    if (child.hasAttribute("type")) {
                      elem.setAttribute("type", elem.getFirstChild().getAttribute("type"));
                    }
                  }
                  else {
                    // A wrapper with no child at all is logged rather than typed.
                    CoreLogger.error("Child Element Expected : " + elem);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Only direct eq-assign children of the procedure-division, meaning top-level declarations,
   * become FIELD vertices, each linked from the root vertex by DEFINES_VARIABLE.
   */
  private void addInstanceVariables(Vertex rootVertex) {
    ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
    if (procDiv != null) {
      for (ASTElement elem : procDiv.getChildren("eq-assign")) {
        Vertex vertexVar = addInstanceVariable(elem, OntClass.FIELD, null);
        rootVertex.addEdge(OntProperty.DEFINES_VARIABLE, vertexVar);
      }
    }
  }

  /**
   * Makes the two operands of each comparison or assignment agree in type. It wraps one side in a
   * conversion method node, or rewrites a numeric literal in place. lhs and rhs wrappers are
   * looked through to their first child. Operands that already share a known type, or where either
   * side is boolean, are left alone. Each change method returns the outermost new node, so lhs and
   * rhs are reassigned to keep pointing at the operand now in the tree.
   */
  private void matchOperatorTypes() {
    for (ASTElement elem : _ast.getDescendantsOrSelf("lt", "le", "gt", "ge", "ne", "eq-assign", "eq-compare", "ne")) {
      ASTElement lhs = elem.getFirstChild();
      if (lhs != null) {
        ASTElement rhs = lhs.getNext();
        if (rhs != null) {

          // Called on the rhs wrapper before it is unwrapped, so a double-typed right side pushes
          // double through its own arithmetic first.
          checkForcedResutTypes(rhs);

          if (rhs.testName("rhs")) {
            rhs = rhs.getFirstChild();
          }

          if (lhs.testName("lhs")) {
            lhs = lhs.getFirstChild();
          }
          if (rhs != null && lhs != null) {

            String typeRHS = getDataType(rhs);
            String typeLHS = getDataType(lhs);

            if ((typeRHS.length() != 0 && typeRHS.equals(typeLHS)) || StringUtilities.matchByName(typeLHS, "boolean") ||
                    StringUtilities.matchByName(typeRHS, "boolean")) {
              //ok
            }
            else {
              // An assignment converts only its right side. int targets always convert. long
              // targets accept int. double targets accept int and long. Any other target type gets
              // a string conversion. Example: a long lhs with a double rhs wraps the rhs in
              // long-value(parameter(...)).
              if (elem.testName("eq-assign")) {
                if (!typeLHS.equals(typeRHS)) {
                  if (typeLHS.equals("int")) {
                    rhs = changeToInt(rhs);
                  }
                  else if (typeLHS.equals("long")) {
                    if (!typeRHS.equals("int")) {
                      rhs = changeToLong(rhs);
                    }
                  }
                  else if (typeLHS.equals("double")) {
                    if (!typeRHS.equals("int") && !typeRHS.equals("long")) {
                      rhs = changeToDouble(rhs);
                    }
                  }
                  else {
                    rhs = changeToString(rhs);
                  }
                }
              }
              else {
                if (elem.testName("lt", "le", "gt", "ge")) {
                  // Two strings cannot use an ordering operator directly. lt(a, b) becomes
                  // lt(method compare-to(parameter a, parameter b) typed int, number 0), with the
                  // operator kept and the original operands moved into the parameters.
                  if (typeRHS.equals("string") && typeLHS.equals("string")) {
                    lhs.detachFromParent();
                    rhs.detachFromParent();
                    ASTElement method = elem.createAndAppend("method");
                    ASTElement zero = elem.createAndAppend("number");
                    method.setAttribute("text", "compare-to");
                    ASTElement parameter1 = method.createAndAppend("parameter");
                    ASTElement parameter2 = method.createAndAppend("parameter");
                    parameter1.appendChild(lhs);
                    parameter2.appendChild(rhs);
                    zero.setAttribute("text", "0");
                    zero.setAttribute("type", "int");
                    method.setAttribute("type", "int");
                  }
                  else {
                    if (!typeRHS.equals("int")) {
                      rhs = changeToInt(rhs);
                    }
                    else {
                      if (!typeLHS.equals("long") && !typeRHS.equals("int")) {
                        lhs = changeToLong(lhs);
                      }
                    }
                  }
                }

                // Types are read again after the conversions above. Any remaining mismatch,
                // including eq-compare and ne, is settled by converting the other side to int when
                // either side is int, or else to string when either side is string.
                typeRHS = getDataType(rhs);
                typeLHS = getDataType(lhs);

                if (!typeLHS.equals(typeRHS)) {
                  if (StringUtilities.matchByName("int", typeRHS, typeLHS)) {
                    if (typeRHS.equals("int")) {
                      lhs = changeToInt(lhs);
                    }
                    else {
                      rhs = changeToInt(rhs);
                    }
                  }
                  else if (StringUtilities.matchByName("string", typeRHS, typeLHS)) {
                    if (typeRHS.equals("string")) {
                      lhs = changeToString(lhs);
                    }
                    else {
                      rhs = changeToString(rhs);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Acts only when the right side is typed double. Arithmetic nodes below it are retyped double.
   * Every other descendant not already double is collected for conversion. Parameters,
   * left-bracket nodes and children of a left-bracket are skipped, so index expressions keep their
   * own types. Conversion runs after the walk, so the wrapping it does never changes the tree
   * being iterated. The stack converts elements in reverse of the order they were found. Int and
   * long operands pass unchanged, since changeToDouble leaves them as they are.
   */
  private void checkForcedResutTypes(ASTElement rhs) {
    if (rhs.hasAttribute("type")) {
      String typeResult = rhs.getAttribute("type");
      Stack<ASTElement> stack = new Stack<>();
      for (ASTElement elem : rhs.getDescendantsOrSelf()) {
        if (!((Object) elem).equals(rhs)) {
          if (typeResult.equals("double")) {
            if (!elem.testName("parameter", "left-bracket")) {
              if (!elem.getParent().testName("left-bracket")) {
                if (elem.testName("mult", "divide", "plus", "minus")) {
                  elem.setAttribute("type", typeResult);
                }
                else {
                  if (!typeResult.equals(elem.getAttribute("type"))) {
                    stack.push(elem);
                  }
                }
              }
            }
          }
        }
      }
      while (!stack.isEmpty()) {
        changeToDouble(stack.pop());
      }
    }
  }

  /**
   * Accepts anything Double.parseDouble accepts, including "1e3", "NaN" and text with surrounding
   * whitespace. A decimal comma such as "1,5" is rejected, so such a literal gets wrapped rather
   * than renamed. A null string makes parseDouble throw NullPointerException, which is not caught
   * here.
   */
  public static boolean isNumeric(String str) {
    try {
      Double.parseDouble(str);
      return true;
    }
    catch(NumberFormatException nfe) {
      return false;
    }
  }

  /**
   * Int, long and double elements are returned as is, since they widen to double; any other
   * element is converted.
   */
  private ASTElement changeToDouble(ASTElement original) {
    // Arithmetic nodes have their children converted and are retyped. Elements with numeric text
    // become a double number. Anything else is wrapped as real-value(parameter(element)). Example:
    // identifier X typed string becomes method real-value containing parameter containing X, and
    // that method node is what is returned.
    ASTElement elem = original;
    if (!StringUtilities.matchByName(elem.getAttribute("type"), "int", "long", "double")) {
      if (elem.testName("divide", "mult", "plus", "minus")) {
        changeToDoubleBinaryTree(elem);
        elem.setAttribute("type", "double");
      }
      else if (isNumeric(elem.getAttribute("text"))) {
        elem.renameElement("number");
        elem.removeAttribute("type");
        elem.setAttribute("type", "double");
      }
      else {
        elem = elem.wrap("parameter");
        elem = elem.wrap("method");
        elem.setAttribute("text", "real-value");
        elem.setAttribute("type", "double");
      }
    }
    return elem;
  }

  /**
   * Converts each direct child that is not already double; nested arithmetic is reached through
   * changeToDouble's own call back into this method.
   */
  private void changeToDoubleBinaryTree(ASTElement elem) {
    if (elem.testName("divide", "mult", "plus", "minus")) {
      for (ASTElement child : elem.getChildren()) {
        if (!child.getAttribute("type").equals("double")) {
          changeToDouble(child);
        }
      }
    }
  }

  /**
   * Has no type check, unlike changeToDouble. Numeric text is renamed to a number typed int, so a
   * literal "3.7" keeps its text but is typed int. Anything else is wrapped as
   * value(parameter(element)) and the wrapper is returned.
   */
  private ASTElement changeToInt(ASTElement original) {
    ASTElement elem = original;
    if (isNumeric(elem.getAttribute("text"))) {
      elem.renameElement("number");
      elem.removeAttribute("type");
      elem.setAttribute("type", "int");
    }
    else {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      elem.setAttribute("text", "value");
      elem.setAttribute("type", "int");
    }
    return elem;
  }

  /**
   * Same shape as changeToInt, but numbers are typed long and other elements are wrapped in
   * long-value.
   */
  private ASTElement changeToLong(ASTElement original) {
    ASTElement elem = original;
    if (isNumeric(elem.getAttribute("text"))) {
      elem.renameElement("number");
      elem.removeAttribute("type");
      elem.setAttribute("type", "long");
    }
    else {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      elem.setAttribute("text", "long-value");
      elem.setAttribute("type", "long");
    }
    return elem;
  }

  /**
   * Leaves null literals, instantiations, class- or predefined-typed elements and anything already
   * a string unchanged. Double elements become format(parameter(element), parameter(string)),
   * where the string is the schema field's vi:field-print-format looked up by the element's text.
   * Other elements become text(parameter(element)), plus a length parameter when checkForParameter
   * finds a physical length.
   */
  private ASTElement changeToString(ASTElement original) {
    ASTElement elem = original;
    String name = elem.getAttribute("text");
    String type = elem.getAttribute("type");
    String dataType = elem.getAttribute("data-type");
    if (name.equals("null") || elem.testName("new-class") || type.equals("class") || dataType.equals("predefined") || type.equals("string") || type.equals("java.lang.String")) {
      // leave alone
    }
    else {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      if (type.equals("double")) {
        elem.setAttribute("text", "format");
        ASTElement parm2 = elem.createAndAppend("parameter");
        ASTElement format = parm2.createAndAppend("string");
        ASTElement xsElement = _schemaMap.get(name);
        if (xsElement != null) {
          format.setAttribute("text", xsElement.getAttribute("vi:field-print-format"));
        }
        else {
          // Without a schema entry, the format parameter is still added but its string node has no
          // text.
          CoreLogger.warning("changeToString/Unable to find in schema : " + name);
        }
      }
      else {
        elem.setAttribute("text", "text");
        checkForParameter(elem, name);
      }
      elem.setAttribute("type", "string");
    }
    return elem;
  }

  /**
   * Returns the element's type and records it on the element when it had none. An existing type
   * attribute wins. Untyped numbers default to int, even with a decimal point. Untyped string
   * literals become "string". An untyped element matching no other test is recorded as "string".
   */
  private String getDataType(ASTElement elem) {
    String result = "unknown";

    if (elem.hasAttribute("type")) {
      result = elem.getAttribute("type");
    }
    else if (elem.testName("number")) {
      result = "int";
      elem.setAttribute("type", result);
      elem.setAttribute("data-type", "resolved-classifier");
    }
    else if (elem.testName("string")) {
      result = "string";
      elem.setAttribute("type", result);
    }
    else if (elem.getAttribute("type").equals("java.lang.String")) {
      result = "string";
      elem.setAttribute("type", result);
      elem.removeAttribute("data-type");
    }
    else if (elem.getAttribute("type").equals("IDataObject")) {
      result = "at.vaeb.hausprg.common.base.IDataObject";
      elem.setAttribute("type", result);
      elem.setAttribute("data-type", "resolved-classifier");
    }
    else if (elem.getAttribute("type").equals("Transfer-Object")) {
      result = "at.vaeb.hausprg.common.base.TransferObject";
      elem.setAttribute("type", result);
      elem.setAttribute("data-type", "resolved-classifier");
    }
    else {
      result = "string";
      elem.setAttribute("type", result);
    }
    return result;
  }

  /**
   * Every named schema element with local scope becomes a local field through addLocalField. Int
   * ones also get a computational directive whose logic model is built from a number node.
   * Example: vi:initial-value="5" yields a directive built from number 5; with no initial value,
   * 0. Elements whose local scope buildSchemaMap removed are skipped.
   */
  private void addLocalFields() {
    for (ASTElement xsElement : _xsd.getDescendantsOrSelf("element")) {
      if (xsElement.getAttribute("vi:data-scope").equals("local") && xsElement.hasAttribute("name")) {
        String name = xsElement.getAttribute("name");
        String type = xsElement.getAttribute("vi:field-type");
        Vertex varVertex = addLocalField(name, type);
        if (type.equals("int")) {
          Vertex cdVertex = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, varVertex.getBaseName());
          varVertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cdVertex);

          ASTElement initialValue = _ast.createElement("number");
          initialValue.setAttribute("text", getInitialValue(xsElement));
          cdVertex.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(initialValue, varVertex));
        }
      }
    }
  }


  /**
   * Besides indexing names, this drops local scope from any element nested under a direct-access
   * ancestor element. Example: C is local inside group G with vi:field-access="direct", so C loses
   * vi:data-scope. clearLocalFunctions, addLocalFields and addDataStructures then treat C as
   * non-local.
   */
  private void buildSchemaMap() {

    for (ASTElement xsElement : _xsd.getDescendantsOrSelf("element")) {
      if (xsElement.hasAttribute("name")) {
        if (_schemaMap.get(xsElement.getAttribute("name")) == null) {
          _schemaMap.put(xsElement.getAttribute("name"), xsElement);
        }
      }
      if (xsElement.getAttribute("vi:data-scope").equals("local")) {
        for (ASTElement ancestor : xsElement.getAncestorsOrSelf("element")) {
          if (!((Object) ancestor).equals(xsElement)) {
            if (ancestor.getAttribute("vi:field-access").equals("direct")) {
              xsElement.removeAttribute("vi:data-scope");
              // One direct-access ancestor is enough, so the ancestor scan stops there.
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Starts only from top-level fields (no CONTAINED_BY edge) that are not predefined; nested
   * fields are reached by the recursion in captureTotalLength.
   */
  private void captureLengths() {
    Iterator<Vertex> iter = getLocalGraph().getIterator(OntClass.FIELD);
    while (iter.hasNext()) {
      Vertex vertex = iter.next();
      if (!vertex.testPropertyContains(VertexProperty.MODIFIER, "predefined")) {
        if (vertex.getFirstEdge(OntProperty.CONTAINED_BY) == null) {
          captureTotalLength(vertex);
        }
      }
    }
  }

  /**
   * A field with no CONTAINS edge returns its FIELD_LENGTH times its size factor. A group returns
   * the sum over its children of each child's size factor times the child's total, and records
   * that sum as its own FIELD_LENGTH. Example: a group of two plain fields of lengths 3 and 5
   * records "8". A field with DEFINES_BEHAVIOUR still records its own length but contributes 0 to
   * its parent.
   */
  private int captureTotalLength(Vertex vertex) {
    int length = 0;
    if (vertex.getFirstEdge(OntProperty.CONTAINS) == null) {
      int size = 1;
      if (vertex.testPropertyContains(VertexProperty.ATTRIBUTES, "array")) {
        size = getFieldSizeFactor(vertex);
      }
      length = size * IntegerUtilities.getValue(vertex.getProperty(VertexProperty.FIELD_LENGTH));
    }
    else {
      for (Edge edge : vertex.getEdges(OntProperty.CONTAINS)) {
        Vertex vertexTarget = edge.getTargetVertex();
        int size = 1;
        if (vertexTarget.testPropertyContains(VertexProperty.ATTRIBUTES, "array")) {
          size = getFieldSizeFactor(vertexTarget);
        }
        length += size * captureTotalLength(vertexTarget);
      }
      vertex.addProperty(VertexProperty.FIELD_LENGTH, Integer.toString(length));
    }

    if (vertex.getFirstEdge(OntProperty.DEFINES_BEHAVIOUR) != null) {
      length = 0;
    }

    return length;
  }

  /**
   * Returns 1 for fields without a container or without a SIZE. After inheritDimension, SIZE holds
   * a colon path, and a path such as "1:10:5" contributes its last segment, 5.
   */
  private int getFieldSizeFactor(Vertex vertex) {
    int result = 1;
    Vertex container = vertex.getFirstVertex(OntProperty.CONTAINED_BY);
    if (container != null) {
      String size = vertex.getProperty(VertexProperty.SIZE);
      if (size != null) {

        if (container.getProperty(VertexProperty.SIZE) != size) {
          if (size.contains(":")) {
            size = StringUtilities.substringAfterLast(size, ":");
          }
        }
        result = IntegerUtilities.getValue(size);
      }
    }
    return result;
  }

  /**
   * The root class gets the predefined main base classifier as its superclass.
   */
  private void addSuperClasses(PrintWriter out) {
    getRootClassVertex().addEdge(OntProperty.EXTENDS, getBaseMainClassVertex());
  }

  /**
   * Stores the new root class in _mainClassVertex, which addEnums reads, copies the document's
   * instrumentation level onto it when present, and registers it in _mapClassifier under
   * className.
   */
  private void generateRootClassifiers(String className) {
    _mainClassVertex = generateRootClassifier(className);
    if (_ast.getDocumentElement().hasAttribute("instrumentation-level")) {
      _mainClassVertex.addProperty(VertexProperty.INSTRUMENTATION_LEVEL, _ast.getDocumentElement().getAttribute("instrumentation-level"));
    }
    _mapClassifier.put(className, _mainClassVertex);
  }

  /**
   * Creates or finds the classifier named application path, ".", className, a module named by the
   * upper-cased className that is classified as that classifier, and the package vertex that
   * contains it. Example: "Prog1" with path "a.b" gives classifier "a.b.Prog1", module "PROG1" and
   * package "a.b". The classifier is then set as the containing classifier.
   */
  private Vertex generateRootClassifier(String className) {

    Vertex classVertex = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, _customCodeNaming.getApplicationPath(className) + "." + className);
    Vertex rootModuleVertex = getLocalGraph().findOrCreateVertex(OntClass.MODULE, className.toUpperCase());

    Vertex packageVertex = getLocalGraph().findOrCreateVertex(OntClass.PACKAGE, _customCodeNaming.getApplicationPath(className));
    packageVertex.addEdge(OntProperty.CONTAINS, classVertex);

    rootModuleVertex.addEdge(OntProperty.CLASSIFIED_AS, classVertex);
    classVertex.addProperty(VertexProperty.DERIVED_TYPE, OntClass.getName(OntClass.CLASS));
    classVertex.addProperty(VertexProperty.STATE, "source");
    classVertex.addProperty(VertexProperty.MODIFIER, "public");
    classVertex.addProperty(VertexProperty.CATEGORY, ROOT);

    setContainingClassifier(classVertex);
    return classVertex;
  }

  /**
   * Each top-level field is given dimension 0 and size "1" as the starting point; walkAnInherit
   * then extends these down the CONTAINS hierarchy.
   */
  private void inheritDimension() {
    Iterator<Vertex> iter = getLocalGraph().getIterator(OntClass.FIELD);
    while (iter.hasNext()) {
      Vertex vertex = iter.next();
      if (vertex.getFirstEdge(OntProperty.CONTAINED_BY) == null) {
        vertex.addProperty(VertexProperty.DIMENSION, "0");
        vertex.addProperty(VertexProperty.SIZE, "1");
        walkAnInherit(vertex);
      }
    }
  }

  /**
   * Each child records its parent's SIZE path, extended by the child's own SIZE when it has one,
   * with the dimension raised by one. Example: top "1", child SIZE "10" gives "1:10" with
   * dimension 1. A grandchild with SIZE "5" gives "1:10:5" with dimension 2. A grandchild without
   * SIZE gives "1:10". Any child whose path is not "1" gets an array directive after its own
   * subtree is done.
   */
  private void walkAnInherit(Vertex vertex) {
    int dimension = IntegerUtilities.getValue(vertex.getProperty(VertexProperty.DIMENSION));
    String size = vertex.getProperty(VertexProperty.SIZE);
    for (Edge edge : vertex.getEdges(OntProperty.CONTAINS)) {
      Vertex childVertex = edge.getTargetVertex();
      int newDimension = dimension;
      String newSize = size;
      if (childVertex.getProperty(VertexProperty.SIZE) != null) {
        newDimension++;
        newSize += ":" + childVertex.getProperty(VertexProperty.SIZE);
      }
      childVertex.addProperty(VertexProperty.SIZE, newSize);
      if (newDimension != 0) {
        childVertex.addProperty(VertexProperty.DIMENSION, Integer.toString(newDimension));
      }
      walkAnInherit(childVertex);

      if (!newSize.equals("1")) {
        defineDataArray(childVertex);
      }
    }
  }

  /**
   * For each registered name, a predefined classifier at the name's application path is created. A
   * protected predefined field named root class, ".", name is added to the root class and typed by
   * that classifier. Its computational directive instantiates the classifier.
   */
  private void addExternalClasses() {
    Iterator<String> iter = _externalClass.keySet().iterator();
    while (iter.hasNext()) {
      String name = iter.next();
      Vertex vertexExternal = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, _customCodeNaming.getApplicationPath(name) + "." + name);
      vertexExternal.addProperty(VertexProperty.MODIFIER, "predefined");

      Vertex varVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD, getRootClassVertex().getBaseName().concat(".").concat(name));
      varVertex.addProperty(VertexProperty.MODIFIER, makeCSV("protected", "predefined"));
      varVertex.addProperty(VertexProperty.VARIABLE_NAME, name);
      getRootClassVertex().addEdge(OntProperty.DEFINES_VARIABLE, varVertex);
      varVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexExternal);
      Vertex cdVertex = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, varVertex.getBaseName());
      varVertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cdVertex);
      cdVertex.setXMLDescription("logic-model", getExternalClass(name, vertexExternal));


    }

  }

  /**
   * Produces a variable_calculation document with rhs/new-class, whose text is the short name and
   * whose type is the classifier's base name.
   */
  private String getExternalClass(String name, Vertex vertexExternal) {
    ASTDocument dom = new ASTDocument("variable_calculation");
    ASTElement root = dom.getDocumentElement();
    ASTElement rhs = root.createAndAppend("rhs");
    ASTElement newClass = rhs.createAndAppend("new-class");
    newClass.setAttribute("text", name);
    newClass.setAttribute("type", vertexExternal.getBaseName());
    return root.serialize();
  }

  /**
   * Follows NEXT_PARAMETER from the vertex to the end of its chain; the list stops the walk if the
   * chain loops. It then appends dimension int parameters named p1, p2 and so on under the
   * vertex's base name. Example: dimension 2 on "X.get" gives "X.get.p1" and "X.get.p2". A
   * parameter vertex that is already the tail is not linked to itself. Returns the new tail.
   */
  protected Vertex addParameterList(Vertex vertex, int dimension) {

    Vertex lastPatameter = vertex;

    Vertex nextParameter = vertex.getNextVertex(OntProperty.NEXT_PARAMETER);
    ArrayList<Vertex> list = new ArrayList<>();
    while (nextParameter != null && ! list.contains(nextParameter)) {
      list.add(nextParameter);
      lastPatameter = nextParameter;
      nextParameter = nextParameter.getNextVertex(OntProperty.NEXT_PARAMETER);

    }


    for (int p = 0; p < dimension; p++) {
      String name = "p" + (p+1);

      Vertex parameter = getLocalGraph().findOrCreateVertex(OntClass.PARAMETER, vertex.getBaseName() + "." + name);
      if (!((Object) parameter).equals(lastPatameter)) {
        parameter.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, "int"));
        parameter.addProperty(VertexProperty.VARIABLE_NAME, name);
        lastPatameter.addEdge(OntProperty.NEXT_PARAMETER, parameter);
        lastPatameter = parameter;
      }

    }

    return lastPatameter;
  }

  /**
   * Picks schema elements whose name equals their vi:top-element and that are not local. They are
   * keyed by that name, so a later element with the same top name replaces an earlier one. Each
   * becomes a data class named root class, ".", name, for example "a.b.Prog.REC". The
   * new-structure mode adds "a.b.Prog.old.REC" as well. Interfaces attach to the first class.
   * HashMap iteration makes the processing order unspecified.
   */
  private void addDataStructures() {

    HashMap<String, ASTElement> mapDataClasses = new HashMap<>();

    for (ASTElement elem: _xsd.getDocumentElement().getDescendantsOrSelf("element")) {
      String top = elem.getAttribute("vi:top-element");
      if ((elem.getAttribute("name").equals(top)) && ! elem.getAttribute("vi:data-scope").equals("local")) {
        mapDataClasses.put(top, elem);
      }
    }

    Iterator<String> iter = mapDataClasses.keySet().iterator();
    while (iter.hasNext()) {
      ASTElement elem = mapDataClasses.get(iter.next());

      Vertex clazz = addDataClass(getRootClassVertex().getBaseName().concat(".").concat(elem.getAttribute("name")), elem, ! _useNewDataStructures, GenerationType.NORMAL);

      if (_useNewDataStructures) {
        addDataClass(getRootClassVertex().getBaseName().concat(".old.").concat(elem.getAttribute("name")), elem, true, GenerationType.EXTERNAL);
      }

      addDataInterfaces(elem, clazz);
    }
  }

  private void expandSchema(ASTElement parent) {
    if (parent != null) {
      for (ASTElement elem: parent.getChildren()) {

        if (elem.testName("element")) {
          if (elem.hasAttribute("type")) {
            ASTElement complexType = _xsd.getDocumentElement().getFirstNamedChild("complexType", "name", elem.getAttribute("type"));
            if (complexType != null) {
              elem.removeAttribute("type");
              ASTElement cloneComplexType = complexType.clone(true);
              cloneComplexType.removeAttribute("name");
              elem.appendChild(cloneComplexType);
            }
          }
        }
        expandSchema(elem);
      }
    }
  }

  private void addIndexedBy(ASTElement elem, Vertex vertexClassifier) {

    for (ASTElement child : elem.getDescendantsOrSelf("indexed-by")) {
      //Get type int

      Vertex vertex = resolveClassifier("int", getContainingClassifier());
      for (ASTElement index : child.getChildren("identifier")) {
        Vertex indexVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD, vertexClassifier.getBaseName().concat(".").concat(index.getAttribute(
                "text")));
        getContainingClassifier().addEdge(OntProperty.DEFINES_VARIABLE, indexVertex);
        indexVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertex);
      }
    }

  }

  /**
   * Builds a logic model that instantiates the field's type, with one bracketed size per array
   * level. Example: SIZE "1:10:5" yields new-class with left-bracket 10 and left-bracket 5. Fields
   * without a DATA_TYPE_DEFINED_BY edge get no directive.
   */
  private void defineDataArray(Vertex vertex) {
    Vertex vertexType = vertex.getFirstVertex(OntProperty.DATA_TYPE_DEFINED_BY);
    if (vertexType != null) {
      String type = vertexType.getBaseName();
      ASTDocument dom = new ASTDocument("variable_calculation");
      ASTElement root = dom.getDocumentElement();
      ASTElement rhs = root.createAndAppend("rhs");
      ASTElement newClass = rhs.createAndAppend("new-class");

      newClass.setAttribute("type", type);
      newClass.setAttribute("text", type);
      getSizing(newClass, vertex.getProperty(VertexProperty.SIZE));

      Vertex cd = vertex.getVertexField().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, vertex.getBaseName());

      cd.setXMLDescription("logic-model", root.serialize());
      vertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cd);
    }
  }

  /**
   * A size without a colon adds no brackets, leaving a plain instantiation.
   */
  private void getSizing(ASTElement elem, String sizeArray) {
    if (sizeArray.contains(":")) {
      StringTokenizer tokenizer = new StringTokenizer(sizeArray, ":");
      // The first segment is always the top-level "1" from inheritDimension, so it adds no
      // bracket.
      tokenizer.nextToken(); // skip

      while(tokenizer.hasMoreTokens()) {
        String size = tokenizer.nextToken();
        ASTElement brace = elem.createAndAppend("left-bracket");
        ASTElement number = brace.createAndAppend("number");
        number.setAttribute("text", size);
      }
    }
  }

  /**
   * Creates or finds a satellite-repository vertex in the vertex's own graph with the same name.
   * It links to it with a mirrored DETAILS_AT relation traced by a DETAIL path made of the main
   * graph's field ID, ".", and the vertex name.
   */
  protected Vertex addSateliteRepository(Vertex vertex) {
    Graph localGraph = vertex.getVertexField();
    Vertex vertexExternal = null;

    vertexExternal = localGraph.findOrCreateVertex(OntClass.SATTELITEREPOSITORY, vertex.getName());
    String path = getMainGraph().getFieldID().concat(".").concat(vertex.getName());
    vertex.addMirroredTracedRel(OntProperty.DETAILS_AT, vertexExternal, new VertexTraceImpl(VertexProtocol.DETAIL, path));

    return vertexExternal;
  }

  /**
   * Public access to the root class vertex; resolve passes it to addInstanceVariables.
   */
  public Vertex getRootVertex() {
    return getRootClassVertex();
  }

  /**
   * Subclass hook returning a data method vertex for the given name, owner, type and parameter
   * count.
   */
  protected abstract Vertex  defineDataMethodVertex(String name, Vertex vertex, String type, int numberOfParms);

  /**
   * Subclass hook that builds a data class vertex from a top schema element; the flag controls XML
   * output and the generation type selects normal or external generation.
   */
  protected abstract Vertex addDataClass(String name, ASTElement elem, boolean outputXML, GenerationType intermediate);

  /**
   * Subclass hook that attaches data interfaces to the class built from the same schema element.
   */
  protected abstract void addDataInterfaces(ASTElement elem, Vertex clazz);

  /**
   * Subclass hook run after data structures exist and before dimensions and lengths are computed.
   */
  protected abstract void processAccessors(ASTElement procDiv);

  /**
   * Marks the classifier predefined and resolved; repeated calls for the same name find the
   * existing vertex.
   */
  private void addResolvedClassifiers(String name) {
    Vertex vertexType1 = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, name);
    vertexType1.addProperty(VertexProperty.MODIFIER, "predefined");
    vertexType1.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
  }

  /**
   * For int schema fields with a vi:physical-field-length, appends that length as a number
   * parameter. Example: text(parameter(N)) becomes text(parameter(N), parameter(number 7)) when
   * the length is 7.
   */
  protected void checkForParameter(ASTElement method, String varName) {
    ASTElement xsElement = getSchemaElement(varName);
    if (xsElement != null && xsElement.getAttribute("vi:field-type").equals("int")) {
      if (xsElement.hasAttribute("vi:physical-field-length")) {
        ASTElement paranmeter = method.createAndAppend("parameter");
        ASTElement number = paranmeter.createAndAppend("number");
        number.setAttribute("text", xsElement.getAttribute("vi:physical-field-length"));
      }
    }
  }


}
