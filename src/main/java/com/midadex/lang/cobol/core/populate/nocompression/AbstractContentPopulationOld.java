/*
 * Turns a parsed procedure-division tree and an XSD schema into classifier, field, method and
 * control-flow vertices of the local graph, after first rewriting the tree in place. resolve
 * drives the work: it registers predefined classifiers, indexes the schema, types expressions
 * bottom-up, rewrites zero-field calls and mismatched operand types, then creates the root
 * classifier and hangs fields, data structures, array sizes, lengths and methods from it. The
 * steps share _ast, _xsd, _schemaMap and _mainClassVertex, so their order matters: schema lookups
 * need buildSchemaMap first, and anything that names a field needs generateRootClassifiers first.
 * Statement bodies become vertices chained by sequence and branch edges through
 * buildLogicComponent and walkLogic.
 */
package com.midadex.lang.cobol.core.populate.nocompression;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.IntegerUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.GraphTrace;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.impl.VertexProtocol;
import com.midadex.framework.vertex.impl.VertexTraceImpl;
import com.midadex.framework.vertex.support.VertexVariableTracing;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Subclasses supply addDataClass, addDataInterfaces, processAccessors and defineDataMethodVertex;
 * everything else, from type inference to control-flow modelling, is done here and can be
 * overridden step by step.
 */
public abstract class AbstractContentPopulationOld extends VertexVariableTracing implements CoreConstants {
  /**
   * Shared display configuration; getGuardCondition passes it to resolveBinaryTree so that
   * conditions of if, else-if, while and switch are rendered as program text.
   */
  private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

  /**
   * resolve prints the elapsed time after every step through this timer, so each label it prints
   * names the step that just finished.
   */
  protected TimingUtilities _tu = new TimingUtilities(true);

  protected ASTDocument _ast = null;

  /**
   * Null until generateRootClassifiers runs; getRootClassVertex returns it, so addLocalField,
   * addEnums and addExternalClasses throw NullPointerException if called earlier.
   */
  protected Vertex _mainClassVertex = null;

  /**
   * Maps a class name to its classifier vertex; generateRootClassifiers stores the root here, and
   * addMethods looks up entry-point targets by their text, falling back to _mainClassVertex when
   * the name is absent.
   */
  protected HashMap<String, Vertex> _mapClassifier = new HashMap<String, Vertex>();

  /**
   * Each key names an external class that addExternalClasses turns into a predefined classifier
   * plus a protected field of the root classifier that is initialised with a new instance.
   */
  protected HashMap<String, ASTElement> _externalClass = new HashMap<String, ASTElement>();

  /**
   * Filled by buildSchemaMap with the first schema element of each name; clearLocalFunctions,
   * walkAndTypeElements and changeToString look names up here for scope, field type and print
   * format.
   */
  protected HashMap<String, ASTElement> _schemaMap = new HashMap<String, ASTElement>();

  protected ASTDocument _xsd = null;

  /**
   * Created lazily by getBaseClassVertex; stays null until that method is first called.
   */
  protected Vertex _vertexBasis;

  /**
   * Created lazily by getBaseMainClassVertex; addSuperClasses makes the root classifier extend it.
   */
  protected Vertex _vertexBasisMain;

  /**
   * The two null arguments go to the inherited constructor; doc is kept and rewritten in place by
   * nearly every step of resolve, and xsd is only read.
   */
  public AbstractContentPopulationOld(Graph mainGraph, Graph localGraph, ASTDocument doc, ASTDocument xsd) throws Exception {
    super(mainGraph, localGraph, null, null);
    _ast = doc;
    // the document is rewritten in place while resolving
    _ast.setImmutable(false);
    _xsd = xsd;
  }

  @Override
  protected Vertex getRootClassVertex() {
    return _mainClassVertex;
  }

  /**
   * Lazily finds or creates the predefined base-main classifier; the modifiers are added only on
   * the first call in this instance because later calls return the cached vertex.
   */
  protected Vertex getBaseMainClassVertex() {
    if (_vertexBasisMain == null) {
      _vertexBasisMain = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, "at.vaeb.hausprg.common.base.Basis-Main");
      _vertexBasisMain.addProperty(VertexProperty.MODIFIER, "public");
      _vertexBasisMain.addProperty(VertexProperty.MODIFIER, "predefined");
    }
    return _vertexBasisMain;
  }

  /**
   * Same lazy pattern as getBaseMainClassVertex, for the plain base classifier.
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
   * Returns null for names the schema does not define; callers treat that as a non-schema
   * identifier.
   */
  protected ASTElement getSchemaElement(String name) {
    return _schemaMap.get(name);
  }

  /**
   * Runs every population step in a fixed order, and each step relies on the ones before it, so
   * new steps must be placed after the data they read has been built.
   */
  public void resolve(PrintWriter out, String className) throws Exception {
    _tu.printElapsedTime("Start");
    // These classifiers are registered as predefined and resolved before any step runs, so later
    // findOrCreateVertex calls with the same names get vertices already carrying both modifiers.
    addResolvedClassifiers("at.vaeb.hausprg.common.base.IDataObject");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.TransferObject");
    addResolvedClassifiers("java.lang.Exception");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.EndReadException");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.InvalidKeyException");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.NestedLoopStatus");
    addResolvedClassifiers("at.vaeb.hausprg.common.base.MethodExit");
    addResolvedClassifiers("java.lang.Object");
    addResolvedClassifiers("java.lang.String");
    addResolvedClassifiers("java.lang.StringBuffer");
    setLogWriter(out);
    copyCustomViews(getMainGraph(), getLocalGraph());
    _tu.printElapsedTime("copyCustomViews");
    // The schema index must exist before buildTypeSystem, clearLocalFunctions and
    // matchOperatorTypes, which all read _schemaMap.
    buildSchemaMap();
    _tu.printElapsedTime("buildSchemaMap");
    // Typing has to precede matchOperatorTypes, because that step decides conversions by the type
    // attributes written here.
    buildTypeSystem();
    _tu.printElapsedTime("typeIdentifiers");
    clearLocalFunctions();
    _tu.printElapsedTime("clearLocalFunctions");
    // Runs before generateRootClassifiers and works only on the tree and the main graph, so it
    // needs no root classifier.
    adoptDerivedMethods();
    _tu.printElapsedTime("adoptDerivedMethods");
    matchOperatorTypes();
    _tu.printElapsedTime("matchOperatorTypes");
    // From here on getRootClassVertex is non-null; every later step that adds fields, enums or
    // methods depends on this.
    generateRootClassifiers(className);
    _tu.printElapsedTime("generateRootClassifier");
    addEnums();
    _tu.printElapsedTime("addEnums");
    addInstanceVariables(getRootVertex());
    _tu.printElapsedTime("addInstanceVariables");
    addLocalFields();
    _tu.printElapsedTime("addLocalFields");
    addExternalClasses();
    _tu.printElapsedTime("addExternalClasses");
    addSateliteRepository(this.getRootClassVertex());
    _tu.printElapsedTime("addSateliteRepository");
    addComment(this.getRootClassVertex(), _ast.getDocumentElement());
    _tu.printElapsedTime("addComment");
    addDataStructures();
    _tu.printElapsedTime("addDataStructures");
    // getFirstDescendantOrSelf may return null when the tree has no procedure division; the
    // subclass implementation receives that value as is.
    processAccessors(_ast.getFirstDescendantOrSelf("procedure-division"));
    _tu.printElapsedTime("processAccessors");
    // Must run before captureLengths: it rewrites each field's SIZE into the colon list, such as
    // "1:10:5", that getFieldSizeFactor later cuts down to one factor.
    inheritDimension();
    _tu.printElapsedTime("inheritDimension");
    captureLengths();
    _tu.printElapsedTime("captureLengths");
    addSuperClasses(out);
    _tu.printElapsedTime("addSuperClasses");
    // Methods are built last so that fields, data classes and array allocations already exist when
    // statement bodies reference them.
    addMethods(_ast.getFirstDescendantOrSelf("procedure-division"));
    _tu.printElapsedTime("addMethods");
  }

  /**
   * Replaces zero-field calls on local fields by an assignment of zero and
   * get-zero-field calls on local fields by the number zero.
   */
  protected void clearLocalFunctions() {
    // Visits every executable-identifier in the tree; only the two call names below whose argument
    // is a schema field with local data scope are rewritten, and all others stay untouched.
    for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier")) {
      if (elem.getAttribute("text").equals("zero-field")) {
        ASTElement parameter = elem.getFirstChild("parameter");
        if (parameter != null) {
          ASTElement identifier = parameter.getFirstChild("identifier");
          if (identifier != null) {
            String name = identifier.getAttribute("text");
            ASTElement xsElement = getSchemaElement(name);
            // Example: a zero-field call whose parameter holds identifier CNT, where CNT is local
            // in the schema, becomes an eq-assign with the old parameter renamed to lhs and a new
            // rhs holding number 0, that is, CNT = 0.
            if (xsElement != null && xsElement.getAttribute("vi:data-scope").equals("local")) {
              elem.renameElement("eq-assign");
              parameter.renameElement("lhs");
              // The type attribute is dropped because the renamed parameter is now a plain lhs
              // wrapper.
              parameter.removeAttribute("type");
              ASTElement rhs = elem.createAndAppend("rhs");
              ASTElement number = rhs.createAndAppend("number");
              number.setAttribute("text", 0);
            }
          }
        }
      } else if (elem.getAttribute("text").equals("get-zero-field")) {
        ASTElement parameter = elem.getFirstChild("parameter");
        if (parameter != null) {
          ASTElement identifier = parameter.getFirstChild("identifier");
          if (identifier != null) {
            String name = identifier.getAttribute("text");
            ASTElement xsElement = getSchemaElement(name);
            if (xsElement != null && xsElement.getAttribute("vi:data-scope").equals("local")) {
              // A get-zero-field call on a local field collapses into the literal 0: the element
              // itself becomes the number, and its children and type are discarded.
              elem.renameElement("number");
              elem.removeChildElements();
              elem.setAttribute("text", 0);
              elem.removeAttribute("type");
            }
          }
        }
      }
    }
  }

  /**
   * Adds enumerations
   *
   */
  protected void addEnums() {
    // Each enum element becomes an ENUMERATION vertex named by its text, keeps its full serialized
    // XML as logic model and is defined by the main classifier, so this must run after
    // generateRootClassifiers.
    for (ASTElement enumElem : _ast.getDescendantsOrSelf("enum")) {
      Vertex vertexEnum = getLocalGraph().findOrCreateVertex(OntClass.ENUMERATION, enumElem.getAttribute("text"));
      vertexEnum.setXMLDescription("logic-model", enumElem.serialize());
      _mainClassVertex.addEdge(OntProperty.DEFINES_VARIABLE, vertexEnum);
    }
  }

  /**
   * Replaces references to derived classes by the classes that define them.
   */
  protected void adoptDerivedMethods() {
    // derivedList and nameList are parallel: index i in names always refers to derivedList.get(i),
    // which is what lets replaceNameWithSuperClass go from a matched name back to its vertex.
    ArrayList<Vertex> derivedList = new ArrayList<Vertex>();
    ArrayList<String> nameList = new ArrayList<String>();
    Iterator<Vertex> iter = getMainGraph().getIterator(OntClass.MODULE);
    while (iter.hasNext()) {
      // find all of the modules that define a class
      Vertex vertexModule = iter.next();
      for (Edge edge : vertexModule.getEdges(OntProperty.DEFINES)) {
        // A vertex defined by several modules is recorded once, keeping both lists aligned.
        if (!derivedList.contains(edge.getTargetVertex())) {
          derivedList.add(edge.getTargetVertex());
          // it is important to use base name - because we do not yet know the package
          nameList.add(edge.getTargetVertex().getBaseName());
        }
      }
    }
    String[] names = nameList.toArray(new String[0]);
    // With no defined classes in the main graph, the tree is left unchanged.
    if (names.length != 0) {
      ASTElement procDiv = _ast.getDocumentElement().getFirstChild("procedure-division");
      if (procDiv != null) {
        // The first identifier of each dot expression, the object part of a member access, is
        // renamed to the module that defines the matching class.
        for (ASTElement elem : procDiv.getDescendantsOrSelf("dot")) {
          ASTElement identifier = elem.getFirstChild("identifier");
          if (identifier != null) {
            replaceNameWithSuperClass(identifier, names, derivedList);
          }
        }
        // Collects the qualified names already declared in this procedure division so each module
        // is instantiated only once.
        ArrayList<String> modulesDefined = new ArrayList<String>();
        for (ASTElement elem : procDiv.getDescendantsOrSelf("eq-assign")) {
          ASTElement typeDecl = elem.getFirstDescendantOrSelf("type-declaration");
          ASTElement newClass = elem.getFirstDescendantOrSelf("new-class");
          if (typeDecl != null && newClass != null) {
            ASTElement identifier = typeDecl.getNext("identifier");
            if (identifier != null) {
              String newName = replaceNameWithSuperClass(identifier, names, derivedList);
              if (newName != null) {
                // a class declared more than once is only kept the first time
                String superName = _customCodeNaming.getApplicationPath(newName) + "." + newName;
                if (modulesDefined.contains(superName)) {
                  elem.detachFromParent();
                } else {
                  if (superName != null) {
                    modulesDefined.add(superName);
                    // Both the declared type and the instantiated class are pointed at the
                    // qualified module name, with type removed first so only the new value
                    // remains.
                    typeDecl.setAttribute("text", superName);
                    typeDecl.removeAttribute("type");
                    typeDecl.setAttribute("type", superName);
                    newClass.setAttribute("text", superName);
                    newClass.removeAttribute("type");
                    newClass.setAttribute("type", superName);
                  }
                }
              }
            }
          }
          // we need to work on the RHS and lhs independently 
          ASTElement identifier = elem.getFirstChild("identifier");
          if (identifier != null) {
            // An eq-assign's direct identifier child is renamed separately, to the base name of
            // the vertex that the matched derived class EXTENDS.
            int index = StringUtilities.getMatchIndexByName(identifier.getAttribute("identifier"), names);
            if (index != -1) {
              Vertex vertexDerived = derivedList.get(index);
              Vertex vertexModule = vertexDerived.getFirstVertex(OntProperty.EXTENDS);
              identifier.setAttribute("text", vertexModule.getBaseName());
            }
          }
        }
      }
    }
  }

  /**
   * Replaces the element's name by the base name of the module defining the matching derived class.
   *
   * @return the new name, or null if nothing was replaced
   */
  protected String replaceNameWithSuperClass(ASTElement elem, String[] names, ArrayList<Vertex> derivedList) {
    String result = null;
    // getMatchIndexByName yields -1 when the text matches none of the names. Example: names
    // ["Order"] with derivedList [v]; text "Order" gives index 0, and if v is DEFINED_BY a module
    // with base name ORDERS the element's text becomes ORDERS and ORDERS is returned.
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
    return result;
  }

  /**
   * walk the logic tree and identifies datatypes
   * 
   */
  protected void buildTypeSystem() {
    // Only the procedure division is typed; when it is missing, walkAndTypeElements receives null
    // and returns at once.
    walkAndTypeElements(_ast.getFirstDescendantOrSelf("procedure-division"));
  }

  /**
   * walk the logic tree and identifies datatypes
   */
  protected void walkAndTypeElements(ASTElement elem) {
    // children are typed first so that the parents can take over their types
    if (elem != null) {
      for (ASTElement child : elem.getChildren()) {
        walkAndTypeElements(child);
      }
    }
    // Leaves are reached through the recursion above before any type is assigned, so every child
    // already carries its type when its parent is examined.
    if (elem == null) {
      return;
    }
    // here we identify an elements type
    if (elem.testName("identifier")) {
      // Identifiers defined in the schema take the schema's vi:field-type, such as int or string.
      ASTElement xsElement = _schemaMap.get(elem.getAttribute("text"));
      if (xsElement != null) {
        elem.setAttribute("type", xsElement.getAttribute("vi:field-type"));
      } else {
        if (StringUtilities.matchByName(elem.getAttribute("text"), INTERNAL_VARIABLES)
            || elem.getPrevious("type-declaration") != null || elem.getPrevious("type-definition") != null
            || elem.getParent("dot") != null || elem.getParent().getAttribute("type").equals("predefined")
            || elem.hasAttribute("data-type")) {
          // internal or declared identifiers get no type from the schema
        }
      }
    } else if (elem.testName("number")) {
      // Number literals are typed by their text: "3.5" and "3,5" become double, "42" becomes int.
      if (elem.getAttribute("text").contains(".")) {
        elem.setAttribute("type", "double");
      } else if (elem.getAttribute("text").contains(",")) {
        elem.setAttribute("type", "double");
      } else {
        elem.setAttribute("type", "int");
      }
    } else if (elem.testName("string")) {
      elem.setAttribute("type", "string");
    } else if (elem.testName("left-parens")) {
      // the first child defines the dataType of the structure column
      ASTElement child = elem.getFirstChild();
      // A parenthesised expression takes the type of its first child, which was typed earlier in
      // this post-order walk.
      if (child != null && child.hasAttribute("type")) {
        elem.setAttribute("type", child.getAttribute("type"));
      }
    } else if (elem.testName("plus", "minus", "divide", "mult")) {
      ASTElement lhs = elem.getFirstChild();
      if (lhs != null) {
        ASTElement rhs = lhs.getNext();
        if (rhs != null) {
          if (rhs.hasAttribute("type") && lhs.hasAttribute("type")) {
            if (rhs.getAttribute("type").equals(lhs.getAttribute("type"))) {
              // we can take either side because they are the same
              elem.setAttribute("type", lhs.getAttribute("type"));
            } else {
              // with a single identifier operand, the identifier's type wins
              List<ASTElement> identifiers = elem.getChildren("identifier");
              // Example: CNT (int) plus 2.5 (double) has one identifier operand, so the sum is
              // int; 1.5 plus 2 has no identifiers and becomes double; an int number plus a string
              // literal takes the rhs type, string.
              if (identifiers.size() == 1) {
                elem.setAttribute("type", identifiers.get(0).getAttribute("type"));
              } else {
                if (lhs.getAttribute("type").equals("double")
                    || rhs.getAttribute("type").equals("double")) {
                  elem.setAttribute("type", "double");
                } else {
                  // otherwise the RHS type wins
                  elem.setAttribute("type", rhs.getAttribute("type"));
                }
              }
            }
          }
        }
      }
    }
    // Wrapper elements named rhs, lhs, eq-assign or parameter that are still untyped inherit the
    // type of their first child; the other conditions keep declarations and literal data types
    // out.
    if (!elem.hasAttribute("type")
        && elem.getPrevious("type-declaration", "type-definition") == null
        && !elem.testName("item", "extends", "enum", "template-declaration", "body",
            "transfer-target", "initializer", "left-bracket")
        && !elem.getAttribute("data-type").equals("literal") && !elem.testName("identifier")
        && elem.testName("rhs", "lhs", "eq-assign", "parameter")) {
      if (elem.getFirstChild().hasAttribute("type")) {
        elem.setAttribute("type", elem.getFirstChild().getAttribute("type"));
      }
    }
  }

  /**
   * Adds the top level assignments of the procedure division as fields of the root classifier.
   */
  protected void addInstanceVariables(Vertex rootVertex) {
    // Only eq-assign elements directly under the procedure division become fields; assignments
    // nested inside methods are handled later as local variables.
    ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
    if (procDiv != null) {
      for (ASTElement elem : procDiv.getChildren("eq-assign")) {
        Vertex vertexVar = addInstanceVariable(elem, rootVertex, OntClass.FIELD, null);
        rootVertex.addEdge(OntProperty.DEFINES_VARIABLE, vertexVar);
      }
    }
  }

  /**
   * Add all of the local variables that are declared in a block
   * 
   * @param occ
   *          should be one of {OntClass.FIELD or OntClass.VARIABLE}
   */
  protected Vertex addInstanceVariable(ASTElement elem, Vertex rootVertex, OntClass occ, VertexNameGenerator nameGenerator) {
    // Returns null when the element has no lhs, the lhs has no type-declaration, or no identifier
    // follows the declaration.
    Vertex vertexVar = null;
    ASTElement lhs = elem.getFirstChild("lhs");
    if (lhs != null) {
      ASTElement type = lhs.getFirstChild("type-declaration");
      if (type != null) {
        ASTElement identifier = type.getNext("identifier");
        if (identifier != null) {
          // Fields go through addLocalField, which names them after the root classifier; any other
          // kind becomes a variable named by the name generator.
          if (occ == OntClass.FIELD) {
            vertexVar = addLocalField(identifier.getAttribute("text"), type.getAttribute("text"));
          } else {
            vertexVar = getVarName(lhs, nameGenerator);
            // The declared type attribute is mapped to its full classifier name, so a declared
            // "string" yields the classifier java.lang.String.
            Vertex vertexType = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, getResolvedDataType(type
                .getAttribute("type")));
            vertexType.addProperty(VertexProperty.VARIABLE_NAME, type.getAttribute("name"));
            vertexVar.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexType);
            if (type.getAttribute("data-type").equals("resolved-classifier")) {
              vertexType.addProperty(VertexProperty.MODIFIER, "predefined");
              vertexType.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
            }
          }
          // On either path the variable's type classifier ends up marked predefined.
          Vertex vertexType = vertexVar.getFirstVertex(OntProperty.DATA_TYPE_DEFINED_BY);
          if (vertexType != null) {
            vertexType.addProperty(VertexProperty.MODIFIER, "predefined");
          }
          // The initialiser expression becomes a computational directive that calculates this
          // variable; a fresh name generator rooted at the variable names anything built inside
          // it.
          buildModel(elem.getFirstChild("rhs"), vertexVar,
              new VertexNameGeneratorImpl(vertexVar));
        }
      }
    }
    return vertexVar;
  }

  /**
   * Makes sure data of incompatible types is compatible
   */
  protected void matchOperatorTypes() {
    // Visits comparisons and assignments, reaching into lhs and rhs wrappers so that the operands
    // themselves are typed and rewritten; getDataType also stores a type on each untyped operand
    // it inspects.
    for (ASTElement elem : _ast.getDescendantsOrSelf("lt", "le", "gt",
        "ge", "ne", "eq-assign", "eq-compare", "ne")) {
      ASTElement lhs = elem.getFirstChild();
      if (lhs != null) {
        ASTElement rhs = lhs.getNext();
        if (rhs != null) {
          if (rhs.testName("rhs")) {
            rhs = rhs.getFirstChild();
          }
          if (lhs.testName("lhs")) {
            lhs = lhs.getFirstChild();
          }
          if (rhs != null && lhs != null) {
            String typeRHS = getDataType(rhs);
            String typeLHS = getDataType(lhs);
            // cannot match anything with a boolean
            if (!StringUtilities.matchByName(typeLHS, "boolean") && !StringUtilities.matchByName(typeRHS, "boolean")) {
              // an assignment converts the RHS to the type of the LHS
              if (elem.testName("eq-assign")) {
                // Example: with lhs typed int and rhs a string identifier NAME, the rhs becomes
                // method value(NAME), typed int; a double lhs wraps the rhs in real-Value; any
                // other lhs type wraps it in a string conversion.
                if(!typeLHS.equals(typeRHS)) {
                  if (typeLHS.equals("int")) {
                    rhs = changeToInt(rhs);
                  } else if (typeLHS.equals("double")) {
                    rhs = changeToDOUBLE(rhs);
                  } else {
                    rhs = changeToString(rhs);
                  } 
                }
              } else {
                // lt, le, gt and ge compare both sides as int
                if (elem.testName("lt", "le", "gt", "ge")) {
                  // Ordering comparisons force both sides to int; a string identifier on either
                  // side is wrapped in the value method, and a numeric literal is relabelled as an
                  // int number.
                  if (!typeRHS.equals("int")) {
                    rhs = changeToInt(rhs);
                  }
                  if (!typeLHS.equals("int")) {
                    lhs = changeToInt(lhs);
                  }
                }
                // Types are read again because the conversions above may have replaced an operand
                // with a typed method wrapper.
                typeRHS = getDataType(rhs);
                typeLHS = getDataType(lhs);
                if (!typeLHS.equals(typeRHS)) {
                  // After ordering comparisons both sides are already int; the remaining cases are
                  // eq-compare and ne. Example: AMT (double) compared with NAME (string) has no
                  // int side, so AMT is converted with the format method.
                  if (StringUtilities.matchByName("int", typeRHS, typeLHS)) {
                    if (typeRHS.equals("int")) {
                      lhs = changeToInt(lhs);
                    } else {
                      rhs = changeToInt(rhs);
                    }
                  } else {
                    // the side that is not already a string is converted
                    if (StringUtilities.matchByName("string", typeRHS, typeLHS)) {
                      if (typeRHS.equals("string")) {
                        lhs = changeToString(lhs);
                      } else {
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
  }

  /**
   * Test to see if a string represents a double.
   */
  public static boolean isNumeric(String str) {
    try {
      // Double.parseDouble also accepts forms such as "1e3" or surrounding whitespace, and rejects
      // empty text, which then counts as non-numeric.
      Double.parseDouble(str);
    } catch (NumberFormatException nfe) {
      return false;
    }
    return true;
  }

  /**
   * Converts the item to a double, wrapping non-numeric items in a conversion method.
   */
  protected ASTElement changeToDOUBLE(ASTElement target) {
    ASTElement elem = target;
    // Numeric text is retagged in place as a double number. Otherwise the element is wrapped
    // twice, producing method real-Value holding a parameter that holds the original element, and
    // the outer method is returned so the caller can re-read its type.
    if (isNumeric(elem.getAttribute("text"))) {
      elem.renameElement("number");
      elem.removeAttribute("type");
      elem.setAttribute("type", "double");
    } else {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      elem.setAttribute("text", "real-Value");
      elem.setAttribute("type", "double");
    }
    return elem;
  }
  
  /**
   * Converts the item to an int, wrapping non-numeric items in a conversion method.
   */
  protected ASTElement changeToInt(ASTElement target) {
    ASTElement elem = target;
    // Same rewrite as changeToDOUBLE with type int; a non-numeric identifier X becomes the wrapper
    // method value(X).
    if (isNumeric(elem.getAttribute("text"))) {
      elem.renameElement("number");
      elem.removeAttribute("type");
      elem.setAttribute("type", "int");
    } else {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      elem.setAttribute("text", "value");
      elem.setAttribute("type", "int");
    }
    return elem;
  }

  /**
   * Converts the item to a string by wrapping it in a formatting method.
   */
  protected ASTElement changeToString(ASTElement target) {
    ASTElement elem = target;
    String name = elem.getAttribute("text");
    String type = elem.getAttribute("type");
    // Elements already typed string are returned unchanged; every other type gets a parameter and
    // a method wrapper.
    if (!type.equals("string")) {
      elem = elem.wrap("parameter");
      elem = elem.wrap("method");
      // Doubles are formatted with a second parameter holding the schema's vi:field-print-format
      // for the original name; when the name is not in the schema a warning is logged and that
      // format string keeps no text.
      if (type.equals("double")) {
        elem.setAttribute("text", "format");
        ASTElement parm2 = elem.createAndAppend("parameter");
        ASTElement format = parm2.createAndAppend("string");
        // we need to get the print format from the schema
        ASTElement xsElement = _schemaMap.get(name);
        if (xsElement != null) {
          format.setAttribute("text", xsElement.getAttribute("vi:field-print-format"));
        } else {
          CoreLogger.uniqueWarning("changeToString/Unable to find in schema : " + name, this.errorMessages);
        }
      } else {
        // assuming integer or internal intrinsic string operations
        elem.setAttribute("text", "text");
      }
      elem.setAttribute("type", "string");
    }
    return elem;
  }

  /**
   * Typed elements report their stored type. Untyped numbers become int and are marked
   * resolved-classifier, untyped string literals become string, and any other untyped element
   * defaults to string; the chosen type is written back, so the next call returns it directly.
   */
  protected String getDataType(ASTElement elem) {
    String result = "unknown";
    if (elem.hasAttribute("type")) {
      result = elem.getAttribute("type");
    } else {
      if (elem.testName("number")) {
        result = "int"; // we default to int if not sure
        elem.setAttribute("type", result);
        elem.setAttribute("data-type", "resolved-classifier");
      } else if (elem.testName("string")) {
        result = "string";
        elem.setAttribute("type", result);
      } else {
        if (elem.getAttribute("type").equals("java.lang.String")) {
          result = "string";
          elem.setAttribute("type", result);
          elem.removeAttribute("data-type");
        } else if (elem.getAttribute("type").equals("IDataObject")) {
          result = "at.vaeb.hausprg.common.base.IDataObject";
          elem.setAttribute("type", result);
          elem.setAttribute("data-type", "resolved-classifier");
        } else if (elem.getAttribute("type").equals("Transfer-Object")) {
          result = "at.vaeb.hausprg.common.base.TransferObject";
          elem.setAttribute("type", result);
          elem.setAttribute("data-type", "resolved-classifier");
        } else {
          result = "string"; // we default to string if unknown
          elem.setAttribute("type", result);
        }
      }
    }
    return result;
  }

  /**
   * Maps short type names to the fully qualified classifier names
   */
  protected String getResolvedDataType(String type) {
    // Only three short names are expanded; anything else, such as int or an already qualified
    // name, is returned unchanged.
    String result = type;
    if (type.equals("string")) {
      result = "java.lang.String";
    } else if (type.equals("IDataObject")) {
      result = "at.vaeb.hausprg.common.base.IDataObject";
    } else if (type.equals("Transfer-Object")) {
      result = "at.vaeb.hausprg.common.base.TransferObject";
    }
    return result;
  }

  /**
   * Adds the fields the schema marks as local, typed by their schema field type. Int fields
   * are initialized to zero.
   */
  protected void addLocalFields() {
    // Reads the schema document rather than _schemaMap, so every named element with local scope is
    // visited, duplicates included; findOrCreateVertex folds duplicate names into one field.
    for (ASTElement xsElement : _xsd.getDescendantsOrSelf("element")) {
      if (xsElement.getAttribute("vi:data-scope").equals("local") && xsElement.hasAttribute("name")) {
        String name = xsElement.getAttribute("name");
        String type = xsElement.getAttribute("vi:field-type");
        Vertex varVertex = addLocalField(name, type);
        // Int fields get a computational directive named after the field whose logic model is the
        // literal 0, giving them an explicit zero start value.
        if (type.equals("int")) {
          Vertex cdVetex = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, varVertex.getBaseName());
          varVertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cdVetex);
          ASTElement elemZero = _ast.createElement("number");
          elemZero.setAttribute("text", "0");
          cdVetex.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elemZero, varVertex));
        }
      }
    }
  }

  /**
   * Adds a field of the given type to the root classifier
   */
  @Override
  protected Vertex addLocalField(String name, String typeName) {
    String type = typeName;
    // Case-insensitive here, so "String" or "STRING" also maps to java.lang.String;
    // getResolvedDataType below then expands the remaining short names.
    if (type.equalsIgnoreCase("string")) {
      type = "java.lang.String";
    }
    // The field vertex is named by the root classifier's base name, a dot and the field name, so
    // the same name always yields the same field and repeat calls add no duplicates.
    Vertex varVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD, getRootClassVertex().getBaseName().concat(".").concat(name));
    varVertex.addProperty(VertexProperty.MODIFIER, makeCSV("protected", "predefined"));
    varVertex.addProperty(VertexProperty.VARIABLE_NAME, name);
    getRootClassVertex().addEdge(OntProperty.DEFINES_VARIABLE, varVertex);
    Vertex field = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, getResolvedDataType(type));
    // endsWith matches both the short and the qualified IDataObject name, which are both marked
    // predefined and resolved.
    if (type.endsWith("IDataObject")) {
      field.addProperty(VertexProperty.MODIFIER, "predefined");
      field.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
    }
    varVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, field);
    return varVertex;
  }

  /**
   * Maps each named schema element by its name; the first element of a name wins.
   */
  protected void buildSchemaMap() {
    for (ASTElement xsElement : _xsd.getDescendantsOrSelf("element")) {
      // When several schema elements share a name, the first in document order is kept and later
      // ones are ignored.
      if (xsElement.hasAttribute("name") && _schemaMap.get(xsElement.getAttribute("name")) == null) {
        _schemaMap.put(xsElement.getAttribute("name"), xsElement);
      }
    }
  }

  /**
   * Adds the total array size located below the point
   */
  protected void captureLengths() {
    // Predefined fields, such as those made by addLocalField and addExternalClasses, are skipped;
    // lengths are computed only for data structure fields.
    Iterator<Vertex> iter = getLocalGraph().getIterator(OntClass.FIELD);
    while (iter.hasNext()) {
      Vertex vertex = iter.next();
      if (!vertex.testPropertyContains(VertexProperty.MODIFIER, "predefined")) {
        if (vertex.getFirstEdge(OntProperty.CONTAINED_BY) == null) {
          // only the top parent needs to be traversed since captureTotalLength
          // is a recurisve function
          captureTotalLength(vertex);
        }
      }
    }
  }

  /**
   * Determines the total length of the entity and add the length attribute
   * This is an important function to set the internal structure after the Schema 
   * is mapped in
   */
  protected int captureTotalLength(Vertex vertex) {
    // Sums lengths bottom-up and stores a FIELD_LENGTH on every group vertex. Example: group G
    // contains A (FIELD_LENGTH 4) and B, an array leaf with SIZE "1:3" and FIELD_LENGTH 2; B
    // yields 3*2 = 6, so G yields and stores 10.
    int length = 0;
    if (vertex.getFirstEdge(OntProperty.CONTAINS) == null) {
      // term element
      int size = 1;
      if (vertex.testPropertyContains(VertexProperty.ATTRIBUTES, "array")) {
        size = this.getFieldSizeFactor(vertex);
      }
      length = size * IntegerUtilities.getValue(vertex.getProperty(VertexProperty.FIELD_LENGTH));
    } else {
      for (Edge edge : vertex.getEdges(OntProperty.CONTAINS)) {
        Vertex vertexTarget = edge.getTargetVertex();
        int size = 1;
        if (vertexTarget.testPropertyContains(VertexProperty.ATTRIBUTES, "array")
            && vertexTarget.getFirstEdge(OntProperty.CONTAINS) != null) {
          size = this.getFieldSizeFactor(vertexTarget);
        }
        // An array group's factor is applied by the parent, so the group's own stored FIELD_LENGTH
        // is the length of a single occurrence.
        length += size * captureTotalLength(vertexTarget);
      }
      vertex.addProperty(VertexProperty.FIELD_LENGTH, Integer.toString(length));
    }
    // Vertices that define behaviour contribute 0 to their parent, although their own FIELD_LENGTH
    // has already been stored above.
    if (vertex.getFirstEdge(OntProperty.DEFINES_BEHAVIOUR) != null) {
      length = 0;
    }
    return length;
  }

  protected int getFieldSizeFactor(Vertex vertex) {
    // Returns 1 for top-level vertices and for vertices without a SIZE. When the cut applies, a
    // colon list such as "1:3:5" is reduced to its last entry, 5, the vertex's own dimension.
    int result = 1;
    Vertex container = vertex.getFirstVertex(OntProperty.CONTAINED_BY);
    if (container != null) {
      String size = vertex.getProperty(VertexProperty.SIZE);
      if (size != null) {
        if (container.getProperty(VertexProperty.SIZE) != size && size.contains(":")) {
          size = StringUtilities.substringAfterLast(size, ":");
        }
        result = IntegerUtilities.getValue(size);
      }
    }
    return result;
  }

  /**
   * Makes the root classifier extend the base main class
   */
  protected void addSuperClasses(PrintWriter out) {
    // Every root classifier extends the base main classifier, created on demand by
    // getBaseMainClassVertex.
    getRootClassVertex().addEdge(OntProperty.EXTENDS, getBaseMainClassVertex());
  }

  /**
   * Adds the master classifier from the package
   */
  protected void generateRootClassifiers(String className) {
    _mainClassVertex = generateRootClassifier(className);
    // The root is also registered under its plain class name, where addMethods finds entry-point
    // targets.
    _mapClassifier.put(className, _mainClassVertex);
  }

  protected Vertex generateRootClassifier(String className) {
    // Creates three linked vertices: the classifier, named by the application path plus class
    // name; a module named by the upper-cased class name and classified as that classifier; and
    // the package that contains it. Example: class Calc under path p.q gives classifier p.q.Calc,
    // module CALC and package p.q.
    Vertex classVertex = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER,
        _customCodeNaming.getApplicationPath(className) + "." + className);
    Vertex rootModuleVertex = getLocalGraph().findOrCreateVertex(OntClass.MODULE, className.toUpperCase());
    Vertex packageVertex = getLocalGraph().findOrCreateVertex(OntClass.PACKAGE, _customCodeNaming.getApplicationPath(className));
    // we add all of my charcteristics to the root vertex
    packageVertex.addEdge(OntProperty.CONTAINS, classVertex);
    rootModuleVertex.addEdge(OntProperty.CLASSIFIED_AS, classVertex);
    classVertex.addProperty(VertexProperty.DERIVED_TYPE, OntClass.getName(OntClass.CLASS));
    classVertex.addProperty(VertexProperty.STATE, "source");
    classVertex.addProperty(VertexProperty.MODIFIER, "public");
    classVertex.addProperty(VertexProperty.CATEGORY, ROOT);
    // Recorded as the containing classifier, which addIndexedBy later uses as the owner of index
    // fields.
    this.setContainingClassifier(classVertex);
    return classVertex;
  }

  /**
   * If we have an array structure, all of the attributes below the point need to be set to the same size
   * except the parent mark which keeps its size
   */
  protected void inheritDimension() {
    Iterator<Vertex> iter = getLocalGraph().getIterator(OntClass.FIELD);
    while (iter.hasNext()) {
      Vertex vertex = iter.next();
      // Top-level fields are reset to dimension 0 and size "1", which is the seed of every
      // accumulated size list below them.
      if (vertex.getFirstEdge(OntProperty.CONTAINED_BY) == null) {
        // only the top parent needs to be traversed it recurisvely sucks all of the children together
        vertex.addProperty(VertexProperty.DIMENSION, "0");
        vertex.addProperty(VertexProperty.SIZE, "1");
        walkAnInherit(vertex);
      }
    }
  }

  protected void walkAnInherit(Vertex vertex) {
    // Each child's SIZE is overwritten with the accumulated list, so every vertex must be reached
    // from exactly one parent; a second visit would append its size again.
    int dimension = IntegerUtilities.getValue(vertex.getProperty(VertexProperty.DIMENSION));
    String size = vertex.getProperty(VertexProperty.SIZE);
    for (Edge edge : vertex.getEdges(OntProperty.CONTAINS)) {
      Vertex childVertex = edge.getTargetVertex();
      // the child inherits the dimension and size of its parent
      int newDimension = dimension;
      String newSize = size;
      if (childVertex.getProperty(VertexProperty.SIZE) != null) {
        // the child has a size - therefore, we have a dimension and we have
        // an accomulated size list
        newDimension++;
        // Example: root SIZE "1", child T with SIZE "10" gets "1:10" and dimension 1; T's child U
        // with SIZE "5" gets "1:10:5" and dimension 2; T's child V without a size inherits "1:10"
        // and dimension 1.
        newSize = newSize + ":" + childVertex.getProperty(VertexProperty.SIZE);
      }
      childVertex.addProperty(VertexProperty.SIZE, newSize);
      if (newDimension != 0) {
        childVertex.addProperty(VertexProperty.DIMENSION, Integer.toString(newDimension));
      }
      // we set all of the other attributs and work our way down the tree
      walkAnInherit(childVertex);
      // Children are walked before the allocation is defined, and any child whose list is more
      // than "1" gets an array allocation built by defineDataArray.
      if (!newSize.equals("1")) {
        // the field is an array and needs an allocation
        defineDataArray(childVertex);
      }
    }
  }

  protected void addExternalClasses() {
    // The iteration order of the HashMap keys is unspecified, so external fields are created in no
    // fixed order.
    Iterator<String> iter = _externalClass.keySet().iterator();
    while (iter.hasNext()) {
      String name = iter.next();
      Vertex vertexExternal = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER,
          _customCodeNaming.getApplicationPath(name) + "." + name);
      vertexExternal.addProperty(VertexProperty.MODIFIER, "predefined");
      Vertex varVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD, getRootClassVertex().getBaseName().concat(".").concat(name));
      varVertex.addProperty(VertexProperty.MODIFIER, makeCSV("protected", "predefined"));
      varVertex.addProperty(VertexProperty.VARIABLE_NAME, name);
      getRootClassVertex().addEdge(OntProperty.DEFINES_VARIABLE, varVertex);
      varVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, vertexExternal);
      // The field's directive holds a new-class expression, so each external field is initialised
      // with an instance of its classifier.
      Vertex cdVertex = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, varVertex.getBaseName());
      varVertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cdVertex);
      cdVertex.setXMLDescription("logic-model", getExternalClass(name, vertexExternal));
    }
  }

  protected String getExternalClass(String name, Vertex vertexExternal) {
    // Produces variable_calculation holding rhs, which holds a new-class element carrying the
    // class name as text and the classifier's base name as type.
    ASTDocument dom = new ASTDocument("variable_calculation");
    ASTElement root = dom.getDocumentElement();
    ASTElement rhs = root.createAndAppend("rhs");
    ASTElement newClass = rhs.createAndAppend("new-class");
    newClass.setAttribute("text", name);
    newClass.setAttribute("type", vertexExternal.getBaseName());
    return root.serialize();
  }

  protected Vertex addParameterList(Vertex vertex, int dimension) {
    // Walks the NEXT_PARAMETER chain to its last vertex; list stops the walk if the chain loops
    // back on itself.
    Vertex lastPatameter = vertex;
    Vertex nextParameter = vertex.getNextVertex(OntProperty.NEXT_PARAMETER);
    ArrayList<Vertex> list = new ArrayList<Vertex>();
    while (nextParameter != null && !list.contains(nextParameter)) {
      list.add(nextParameter);
      lastPatameter = nextParameter;
      nextParameter = nextParameter.getNextVertex(OntProperty.NEXT_PARAMETER);
    }
    // Appends int parameters p1 to pN. Example: dimension 2 on a vertex with no parameters yields
    // the chain vertex, then base.p1, then base.p2, each typed int; a parameter that is already
    // the last of the chain is not linked again.
    for (int p = 0; p < dimension; p++) {
      String name = "p" + (p + 1);
      Vertex parameter = getLocalGraph().findOrCreateVertex(OntClass.PARAMETER, vertex.getBaseName() + "." + name);
      if (!parameter.equals(lastPatameter)) {
        // we can assume that this is an integer parameter that is being
        // generated
        parameter.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, "int"));
        parameter.addProperty(VertexProperty.VARIABLE_NAME, name);
        lastPatameter.addEdge(OntProperty.NEXT_PARAMETER, parameter);
        lastPatameter = parameter;
      }
    }
    return lastPatameter;
  }

  /**
   * Adds all of the data structures found in the Schema that are top-element level
   */
  protected void addDataStructures() {
    HashMap<String, ASTElement> mapDataClasses = new HashMap<String, ASTElement>();
    // Keeps only elements whose name equals their own vi:top-element, outside local scope; when
    // several share one top name the last one found replaces the earlier ones in the map.
    for (ASTElement elem : _xsd.getDocumentElement().getDescendantsOrSelf("element")) {
      String top = elem.getAttribute("vi:top-element");
      if (elem.getAttribute("name").equals(top)) {
        // we are only interested if the name actually coencided with the name of the variable
        if (!elem.getAttribute("vi:data-scope").equals("local")) {
          mapDataClasses.put(top, elem);
        }
      }
    }
    Iterator<String> iter = mapDataClasses.keySet().iterator();
    while (iter.hasNext()) {
      ASTElement elem = mapDataClasses.get(iter.next());
      // Each data class is named after the root classifier plus the element name and is then given
      // its interfaces, both through the subclass hooks.
      Vertex clazz = this.addDataClass(getRootClassVertex().getBaseName().concat(".").concat(elem.getAttribute("name")), elem);
      this.addDataInterfaces(elem, clazz);
    }
  }

  /**
   * Implemented by derived classes
   */
  protected abstract void addDataInterfaces(ASTElement elem, Vertex clazz);

  /**
   * Adds the data class of this entity
   */
  protected abstract Vertex addDataClass(String name, ASTElement elem);

  /**
   * Implemented by derived classes
   */
  protected abstract void processAccessors(ASTElement procDiv);

  /**
   * Replaces type references of schema elements by copies of the named complex types
   */
  protected void expandSchema(ASTElement parent) {
    if (parent != null) {
      for (ASTElement elem : parent.getChildren()) {
        if (elem.testName("element")) {
          // An element with a type attribute that names a top-level complexType gets an unnamed
          // copy of that type appended, and its type attribute removed; unknown type names are
          // left in place.
          if (elem.hasAttribute("type")) {
            // finds a corresponding schema and appends
            ASTElement complexType = _xsd.getDocumentElement().getFirstNamedChild("complexType", "name",
                elem.getAttribute("type"));
            if (complexType != null) {
              elem.removeAttribute("type");
              ASTElement cloneComplexType = complexType.clone(true);
              cloneComplexType.removeAttribute("name");
              elem.appendChild(cloneComplexType);
            }
          }
        }
        // The recursion also descends into the copy just appended, so nested type references are
        // expanded too; the named types must not refer back to themselves, or the expansion never
        // ends.
        this.expandSchema(elem);
      }
    }
  }

  /**
   * Add the index variables required by the array
   */
  protected void addIndexedBy(ASTElement elem, Vertex vertexClassifier) {
    for (ASTElement child : elem.getDescendantsOrSelf("indexed-by")) {
      // Every index name becomes an int field named after vertexClassifier but defined by the
      // current containing classifier. Example: INDEXED BY I1 I2 gives two fields, base.I1 and
      // base.I2.
      Vertex typeVertex = this.resolveClassifier("int", getContainingClassifier());
      for (ASTElement index : child.getChildren("identifier")) {
        Vertex indexVertex = getLocalGraph().findOrCreateVertex(OntClass.FIELD,
            vertexClassifier.getBaseName().concat(".").concat(index.getAttribute("text")));
        getContainingClassifier().addEdge(OntProperty.DEFINES_VARIABLE, indexVertex);
        indexVertex.addEdge(OntProperty.DATA_TYPE_DEFINED_BY, typeVertex);
      }
    }
  }

  protected void defineDataArray(Vertex vertex) {
    // Vertices without a data type get no allocation.
    Vertex vertexType = vertex.getFirstVertex(OntProperty.DATA_TYPE_DEFINED_BY);
    if (vertexType != null) {
      String type = vertexType.getBaseName();
      ASTDocument dom = new ASTDocument("variable_calculation");
      ASTElement root = dom.getDocumentElement();
      ASTElement rhs = root.createAndAppend("rhs");
      ASTElement newClass = rhs.createAndAppend("new-class");
      newClass.setAttribute("type", type);
      newClass.setAttribute("text", type);
      // The directive allocates the data type with one bracket per dimension; getSizing turns SIZE
      // "1:10:5" into two brackets holding 10 and 5.
      getSizing(newClass, vertex.getProperty(VertexProperty.SIZE));
      // The directive is created in the graph that owns the vertex and is named after it.
      Vertex cd = vertex.getVertexField().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, vertex.getBaseName());
      cd.setXMLDescription("logic-model", root.serialize());
      vertex.addEdge(OntProperty.VALUE_CALCULATED_BY, cd);
    }
  }

  /**
   * Adds the size definitions to the element to get the right construct
   */
  protected void getSizing(ASTElement elem, String sizeArray) {
    // The first token is always skipped because it is the "1" seed from inheritDimension; a size
    // without a colon adds no brackets.
    if (sizeArray.contains(":")) {
      StringTokenizer tokenizer = new StringTokenizer(sizeArray, ":");
      tokenizer.nextToken();
      while (tokenizer.hasMoreTokens()) {
        String size = tokenizer.nextToken();
        ASTElement brace = elem.createAndAppend("left-bracket");
        ASTElement number = brace.createAndAppend("number");
        number.setAttribute("text", size);
      }
    }
  }

  protected void addMethods(ASTElement procDiv) throws ClassNotFoundException, IOException, ParserConfigurationException,
      SAXException, SecurityException, NoSuchFieldException {
    if (procDiv != null) {
      // Only transfer-target elements directly under the procedure division become methods.
      for (ASTElement child : procDiv.getChildren("transfer-target")) {
        String type = child.getAttribute("type");
        if (type.length() == 0) {
          // no type means no return value
          type = "void";
        }
        Vertex vertexMethod = null;
        // Entry points attach to the classifier registered under their own text, or to the main
        // classifier when no such classifier exists.
        if (child.getAttribute("original-type").equals("entry")) {
          Vertex vertexClassifier = _mapClassifier.get(child.getAttribute("text"));
          if (vertexClassifier == null) {
            vertexClassifier = _mainClassVertex;
          }
          vertexMethod = this.addTransferTarget(vertexClassifier, child);
          Vertex vertexReturnType = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, type);
          vertexReturnType.addProperty(VertexProperty.MODIFIER, "predefined");
          vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE, vertexReturnType);
        } else {
          // A target whose text ends the root classifier's base name, such as CALC for p.q.CALC,
          // becomes the constructor and gets no return type; labels never do.
          if (getRootClassVertex().getBaseName().endsWith(child.getAttribute("text"))
              && !child.getAttribute("original-type").equals("label")) {
            // a target named like the containing classifier is its constructor
            vertexMethod = this.addConstructor(getRootClassVertex(), child);
          } else {
            vertexMethod = this.addTransferTarget(getRootClassVertex(), child);
            Vertex vertexReturnType = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, type);
            vertexReturnType.addProperty(VertexProperty.MODIFIER, "predefined");
            vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE, vertexReturnType);
          }
        }
      }
    }
  }

  protected Vertex addConstructor(Vertex vertexClassifier, ASTElement child) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    Vertex vertexConstructor = this.addTransferTarget(vertexClassifier, child);
    // Marks the method as the one run when the classifier is constructed.
    vertexClassifier.addEdge(OntProperty.CALLS_ON_CONSTRUCTION, vertexConstructor);
    return vertexConstructor;
  }

  protected Vertex addTransferTarget(Vertex classifier, ASTElement elem) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    Vertex vertexMethod = null;
    if (elem != null) {
      // The abstract target is named by classifier and method name only, while
      // processMethodSignature adds a concrete target whose name also carries the parameter types,
      // so overloads share one abstract target.
      String abstractMethodName = classifier.getBaseName() + "." + elem.getAttribute("text");
      Vertex vertexAbstractMethod = getLocalGraph().findOrCreateVertex(OntClass.ABSTRACTTARGET, abstractMethodName);
      // we process the method signatures
      vertexMethod = processMethodSignature(elem, vertexAbstractMethod);
      if (elem.hasAttribute("modifier")) {
        vertexMethod.addProperty(VertexProperty.MODIFIER, elem.getAttribute("modifier"));
      } else {
        // Methods without an explicit modifier default to public.
        vertexMethod.addProperty(VertexProperty.MODIFIER, "public");
      }
      addComment(vertexMethod, elem);
      // we process the method body now
      ASTElement body = elem.getFirstChild("body");
      if (body != null) {
        Vertex vertexCurrent = vertexMethod;
        VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(vertexMethod);
        // Statements are chained in body order; each one is linked from the previous vertex by
        // NEXT_IN_SEQUENCE.
        for (ASTElement child : body.getChildren()) {
          Vertex vertexNext = this.buildLogicComponent(child, vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE);
          // null results and results equal to the current vertex are skipped, so unknown
          // statements leave the chain unbroken.
          if (vertexNext != vertexCurrent && vertexNext != null) {
            // if and exec-sql link themselves to the previous vertex while being built, so a
            // second edge here would duplicate that link.
            if (!child.testName("if", "exec-sql")) {
              vertexCurrent.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexNext);
            }
            vertexCurrent = vertexNext;
          }
        }
      }
      // we link the return type
      ASTElement returnElem = elem.getFirstChild("return-type");
      if (returnElem != null) {
        Vertex axomReturnType = findTypeReference(returnElem);
        if (axomReturnType != null) {
          // Declared return types are linked with a trace to the source, and the method also
          // records how many array dimensions the return type has.
          vertexMethod.addTracedRel(OntProperty.HAS_RETURN_TYPE, axomReturnType, returnElem.getNearestTrace());
          this.addDimension(vertexMethod, returnElem);
        }
      }
    }
    return vertexMethod;
  }

  protected Vertex buildLogicVertex(ASTElement elem, Vertex vertexPrevious, VertexNameGenerator nameGenerator, OntProperty prop0)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    OntProperty prop = prop0;
    Vertex result = null;
    // When a component is built, vertexPrevious must be non-null because it receives the link; a
    // null result links nothing and returns null, which lets walkLogic try block handling instead.
    if (elem != null) {
      Vertex vertexCurrent = this.buildLogicComponent(elem, vertexPrevious, nameGenerator, prop);
      if (vertexCurrent != null) {
        if (!elem.testName("if", "exec-sql")) {
          vertexPrevious.addTracedRel(prop, vertexCurrent, elem.getNearestTrace());
        }
        prop = OntProperty.NEXT_IN_SEQUENCE;
        result = vertexCurrent;
        addComment(vertexCurrent, elem);
      }
    }
    return result;
  }

  /**
   * Dispatches a statement to its builder. Bare expressions are wrapped in an rhs and become their
   * own directive. An eq-assign with a type declaration defines a variable, and otherwise it is an
   * assignment. exec-sql and if link themselves to vertexPrevous.
   */
  protected Vertex buildLogicComponent(ASTElement elem, Vertex vertexPrevous, VertexNameGenerator nameGenerator, OntProperty prop)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex result = null;
    // Bare expressions are tested first, so a statement named plus, number or dot is never handled
    // by the branches below.
    if (this.isComputionalDirective(elem)) {
      // a standalone expression such as i++ becomes its own directive
      result = buildModel(elem.wrap("rhs"), null, nameGenerator);
    } else if (elem.testName("eq-assign")) {
      ASTElement lhs = elem.getFirstChild("lhs");
      if (lhs != null) {
        // adding a local variable
        if (lhs.getFirstChild("type-declaration") != null) {
          result = this.addInstanceVariable(elem, vertexPrevous, OntClass.VARIABLE, nameGenerator);
        } else {
          // adding a assignment
          result = getVarName(lhs, nameGenerator);
          buildModel(elem.getFirstChild("rhs"), result, nameGenerator);
        }
      }
    } else if (elem.testName("try")) {
      result = buildTry(elem, nameGenerator);
    } else if (elem.testName("return")) {
      result = buildReturn(elem, nameGenerator);
    } else if (elem.testName("throw")) {
      result = buildThrow(elem, nameGenerator);
    } else if (elem.testName("select")) {
      result = buildSwitch(elem, nameGenerator);
    } else if (elem.testName("exec-sql")) {
      result = buildExecSQL(elem, nameGenerator, prop, vertexPrevous);
    } else if (elem.testName("if")) {
      result = buildIf(elem, nameGenerator, prop, vertexPrevous);
    } else if (elem.testName("for")) {
      result = buildForLoop(elem, nameGenerator, prop, vertexPrevous);
    } else if (elem.testName("continue")) {
      result = buildContinue(elem, nameGenerator);
    } else if (elem.testName("while")) {
      result = buildWhileLoop(elem, nameGenerator);
    } else if (elem.isInstruction()) {
      // the elem may not have children in this case
      result = buildComputationalDirective(elem, result, nameGenerator);
    }
    if (result != null) {
      addComment(result, elem);
    }
    return result;
  }

  protected Vertex getVarName(ASTElement target, VertexNameGenerator nameGenerator) {
    ASTElement elem = target;
    Vertex result = null;
    if (elem != null) {
      // Only an identifier directly under the lhs is recognised; without one, null is returned.
      elem = elem.getFirstChild("identifier");
      if (elem != null) {
        String name = elem.getAttribute("text");
        // Each assignment gets its own variable vertex because the name generator produces a fresh
        // ID per call, while VARIABLE_NAME keeps the plain source name.
        result = getLocalGraph().findOrCreateVertex(OntClass.VARIABLE, nameGenerator.getNextID(name));
        result.addProperty(VertexProperty.VARIABLE_NAME, name);
        result.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elem, result));
        addDispalyText(result, elem);
        addComment(result, elem);
      }
    }
    return result;
  }

  @Override
  protected void addComment(Vertex result, ASTElement elem) {
    // Comments that are blank after trimming are ignored; others are stored encoded inside a
    // comment element under the source-text key.
    String comment = elem.getAttribute("comment").trim();
    if (comment.length() != 0) {
      result.setXMLDescription("source-text",
          "<comment text=\"" + StringUtilities.internalEncode(comment) + "\" />");
    }
  }

  protected void addDispalyText(Vertex result, ASTElement elem) {
    result.setXMLDescription("display-text", getDisplayText(elem));
  }

  /**
   * Builds the computational directive of an expression, linked to the variable it calculates if one is given
   */
  @Override
  protected Vertex buildModel(ASTElement elem, Vertex vertexVariable, VertexNameGenerator nameGenerator) {
    Vertex vertexCD = null;
    if (elem != null) {
      GraphTrace trace = getTrace(elem);
      // With a target variable, the directive is named after that variable, so each variable maps
      // to one directive name; it is linked by CALCULATES_VALUE_OF only for fields, variables,
      // throws and returns, and other target types are logged.
      if (vertexVariable != null) {
        vertexCD = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, vertexVariable.getBaseName());
        vertexCD.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elem, vertexCD));
        vertexCD.setXMLDescription("display-text", getDisplayText(elem));
        if (vertexVariable.getType() == OntClass.FIELD) {
          vertexCD.addTracedRel(OntProperty.CALCULATES_VALUE_OF, vertexVariable, trace);
        } else if (vertexVariable.getType() == OntClass.VARIABLE) {
          vertexCD.addTracedRel(OntProperty.CALCULATES_VALUE_OF, vertexVariable, trace);
        } else if (vertexVariable.getType() == OntClass.THROWDIRECTIVE) {
          vertexCD.addTracedRel(OntProperty.CALCULATES_VALUE_OF, vertexVariable, trace);
        } else if (vertexVariable.getType() == OntClass.RETURN) {
          vertexCD.addTracedRel(OntProperty.CALCULATES_VALUE_OF, vertexVariable, trace);
        } else {
          CoreLogger.uniqueInfo("buildComputationalDirective/Invalid target type : " + vertexVariable, this.errorMessages);
        }
      } else {
        // a directive without a variable is named by the name generator
        vertexCD = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(elem.getName()));
        vertexCD.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elem, vertexCD));
        vertexCD.setXMLDescription("display-text", getDisplayText(elem));
      }
    }
    return vertexCD;
  }

  /**
   * Returns the desired trace location
   */
  protected GraphTrace getTrace(ASTElement elem) {
    GraphTrace trace = null;
    // Only elements with an id get a trace, taken from the parent when there is one; other
    // elements yield null, and the relation is then recorded without a trace.
    if (elem.hasAttribute("id")) {
      if (elem.getParent() == null) {
        trace = elem.getNearestTrace();
      } else {
        trace = elem.getParent().getNearestTrace();
      }
    }
    return trace;
  }

  /**
   * SQL text is split on "+" outside quoted strings into quoted strings, dotted identifiers and plain identifiers, joined
   * by plus operators. It is then regrouped into a tree and passed as the single parameter of an
   * execute_Sql call.
   */
  protected Vertex buildExecSQL(ASTElement elem, VertexNameGenerator nameGenerator, OntProperty prop, Vertex vertexPrevous)
      throws UnsupportedEncodingException, ParserConfigurationException, SAXException, IOException, ClassNotFoundException {
    ASTElement declare = elem.getFirstChild();
    ASTElement result = elem.createElement("method");
    result.setAttribute("text", "execute_Sql");
    result.setAttribute("id", elem.getAttribute("id"));
    ASTElement parameter = result.createAndAppend("parameter");
    // The SQL becomes one quoted Java-like string expression. Example: text "SELECT A FROM T WHERE
    // K = " + HV + "" splits into three items, which become string, plus, identifier HV, plus,
    // string.
    String text = this.getSqlText(declare);
    List<String> sqlItems = splitOutsideQuotes(text);
    ASTDocument ast = new ASTDocument("root");
    ASTElement root = ast.getDocumentElement();
    for (int i = 0; i < sqlItems.size(); i++) {
      String sqlItem = sqlItems.get(i).trim();
      ASTElement elemToken = null;
      if (sqlItem.startsWith("\"")) {
        elemToken = root.createAndAppend("string");
        elemToken.setAttribute("text", StringUtilities.removeDoubleQuotes(sqlItem));
      } else if (sqlItem.contains(".")) {
        StringTokenizer tokenizerDot = new StringTokenizer(sqlItem, ".");
        while (tokenizerDot.hasMoreTokens()) {
          String dotItem = tokenizerDot.nextToken().trim();
          elemToken = root.createAndAppend("identifier");
          elemToken.setAttribute("text", dotItem);
          if (tokenizerDot.hasMoreTokens()) {
            elemToken = root.createAndAppend("dot");
            elemToken.setAttribute("text", ",");
          }
        }
      } else {
        elemToken = root.createAndAppend("identifier");
        elemToken.setAttribute("text", sqlItem);
      }
      // A plus element is inserted between items but not after the last one, so the flat token
      // list alternates operand and operator.
      if (i < sqlItems.size() - 1) {
        elemToken = root.createAndAppend("plus");
        elemToken.setAttribute("text", "+");
      }
    }
    ast.groupOperators("dot");
    ast.groupOperators("plus");
    // The grouped tree lives in a separate document, so its first child is imported into the
    // parameter's document before being appended.
    ASTElement tree = parameter.getOwnerDocument().importElement(root.getFirstChild(), true);
    parameter.appendChild(tree);
    Vertex vertexCD = buildComputationalDirective(result, null, nameGenerator);
    // The SQL call links itself to the previous statement, which is why addTransferTarget and
    // buildLogicVertex do not link exec-sql again.
    if (vertexPrevous != null) {
      vertexPrevous.addTracedRel(prop, vertexCD, elem.getNearestTrace());
    }
    return vertexCD;
  }

  private static List<String> splitOutsideQuotes(String text) {
    List<String> parts = new ArrayList<String>();
    StringBuffer sb = new StringBuffer();
    boolean quoted = false;
    // Every double quote toggles the quoted state, so a plus inside a quoted literal is kept.
    // Example: "a+b" + X gives the two parts "a+b" with its quotes and X; empty parts between
    // adjacent plus signs are dropped.
    for (char c : text.toCharArray()) {
      if (c == '"') {
        quoted = !quoted;
      }
      if (c == '+' && !quoted) {
        if (sb.length() != 0) {
          parts.add(sb.toString());
        }
        sb.setLength(0);
      } else {
        sb.append(c);
      }
    }
    if (sb.length() != 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  protected String getSqlText(ASTElement elem) {
    StringBuffer sb = new StringBuffer();
    this.walkAndBuildSqlText(sb, elem);
    // Each pair of spaces in the assembled text is collapsed once.
    String result = sb.toString().replace("  ", " ");
    if (result.endsWith("+ \"\"")) {
      result = StringUtilities.substringAfterLast(result, "+ \"\"");
    }
    // The whole text is wrapped in quotes; each variable segment closes and reopens the literal,
    // so the result reads as literal, plus, variable, plus, literal.
    return "\"".concat(result.trim()).concat("\"");
  }

  protected void walkAndBuildSqlText(StringBuffer sb, ASTElement elem) {
    if (elem != null) {
      // Binary comparisons and logical operators need exactly two children; they are written as
      // left operand, operator text, right operand, separated by spaces, and any other child count
      // is logged and writes nothing.
      if (elem.testName("eq-compare", "ne", "gt", "lt", "ge",
          "le", "and", "or")) {
        List<ASTElement> children = elem.getChildren();
        if (children.size() == 2) {
          this.walkAndBuildSqlText(sb, children.get(0));
          sb.append(" ");
          sb.append(elem.getAttribute("text"));
          sb.append(" ");
          this.walkAndBuildSqlText(sb, children.get(1));
        } else {
          CoreLogger.uniqueInfo(("walkAndBuildSqlText/Invalid Structure : " + elem), this.errorMessages);
        }
      } else if (elem.testName("left-parens")) {
        sb.append("(");
        for (ASTElement child : elem.getChildren()) {
          this.walkAndBuildSqlText(sb, child);
        }
        sb.append(")");
      } else if (elem.testName("variable")) {
        // this is a variable
        sb.append("\" + ");
        sb.append(elem.getAttribute("text").replace(":", ""));
        sb.append(" + \"");
      } else if (elem.testName("dot")) {
        List<ASTElement> children = elem.getChildren();
        // Dotted names are written without spaces around the separator, and the leaf code below
        // adds no spaces inside a dot either.
        if (children.size() == 2) {
          this.walkAndBuildSqlText(sb, children.get(0));
          sb.append(elem.getAttribute("text"));
          this.walkAndBuildSqlText(sb, children.get(1));
        } else {
          CoreLogger.uniqueInfo(("walkAndBuilsSqlText/Invalid Structure : " + elem), this.errorMessages);
        }
      } else {
        String value = elem.getAttribute("text");
        if (value.length() != 0) {
          // here we add spacing
          if (elem.getParent("dot") == null) {
            sb.append(" ");
          }
          sb.append(value);
          if (elem.getParent("dot") == null) {
            sb.append(" ");
          }
        }
        for (ASTElement child : elem.getChildren()) {
          this.walkAndBuildSqlText(sb, child);
        }
      }
    }
  }

  /**
   * walks the execution logic ...
   */
  public Vertex walkLogic(ASTElement elem, Vertex vertexPrevious0, VertexNameGenerator nameGenerator, OntProperty prop0)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex vertexPrevious = vertexPrevious0;
    OntProperty prop = prop0;
    if (elem != null) {
      // Declarative and no-op elements such as comments, includes and options are skipped, and
      // vertexPrevious is returned unchanged.
      if (!elem.testName("comments", "returns", "options", "variable-assignment",
          "include", "end-include", "no-operation")) {
        Vertex result = this.buildLogicVertex(elem, vertexPrevious, nameGenerator, prop);
        if (result != null) {
          vertexPrevious = result;
        } else {
          // Blocks that build no vertex of their own are walked child by child. Example: in a then
          // block the first statement hangs off the condition by NEXT_IN_SEQUENCE_IF_TRUE and the
          // second off the first by NEXT_IN_SEQUENCE.
          if (elem.testName("then", "else", "body")) {
            // block elements are walked child by child
            for (ASTElement child : elem.getChildren()) {
              // after the first linked child the rest follow in sequence
              vertexPrevious = this.walkLogic(child, vertexPrevious, nameGenerator, prop);
              if (vertexPrevious != null) {
                prop = OntProperty.NEXT_IN_SEQUENCE;
              }
            }
          } else {
            // Any other element that yields no vertex is logged and contributes nothing to the
            // flow.
            CoreLogger.uniqueInfo("Unable to find reference for instruction 2 : " + elem + " :: " + elem.getID(),
                errorMessages);
          }
        }
      }
    }
    return vertexPrevious;
  }

  /**
   * Creates the method vertex and its parameters from the method signature.
   */
  protected Vertex processMethodSignature(ASTElement elem, Vertex vertexAbstractMethod) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    StringBuffer sb = new StringBuffer();
    // The signature uses unqualified type names. Example: abstract target p.q.CALC with parameters
    // java.lang.String and int gives the method p.q.CALC(String,int).
    List<ASTElement> parms = getParameterTypes(elem, vertexAbstractMethod.getBaseName());
    for (ASTElement typeElem : parms) {
      if (sb.length() != 0) {
        sb.append(",");
      }
      String type = typeElem.getAttribute("text");
      if (type.contains(".")) {
        type = StringUtilities.substringAfterLast(type, ".");
      }
      sb.append(type);
    }
    String methodName = vertexAbstractMethod.getBaseName().concat("(").concat(sb.toString()).concat(")");
    // here we create the local method implementation -- this allows us to support multiple polymorphic versions
    Vertex vertexMethod = getLocalGraph().findOrCreateVertex(OntClass.TRANSFERTARGET, methodName, elem.getNearestTrace());
    if (elem.hasAttribute("modifier")) {
      vertexMethod.addProperty(VertexProperty.MODIFIER, elem.getAttribute("modifier"));
    }
    vertexAbstractMethod.addTracedRel(OntProperty.DEFINES, vertexMethod, elem.getNearestTrace());
    Vertex prevVertex = vertexMethod;
    for (int p = 0; p < parms.size(); p++) {
      ASTElement typeElem = parms.get(p);
      // The parameter name is the sibling that follows the type element returned by
      // getParameterTypes.
      ASTElement nameElem = typeElem.getNext();
      String nameVar = nameElem.getAttribute("text");
      // Parameter vertices are named method signature, colon, name, dot, position, so two
      // parameters with the same name stay distinct.
      Vertex vertexVar = getLocalGraph().findOrCreateVertex(OntClass.PARAMETER, methodName + ":" + nameVar + "." + p);
      vertexVar.addProperty(VertexProperty.VARIABLE_NAME, nameVar);
      vertexVar.addProperty(VertexProperty.DIMENSION, Integer.toString(typeElem.getChildren("left-bracket").size()));
      vertexVar.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(typeElem, vertexVar));
      Vertex vertexType = findTypeReference(typeElem);
      // A parameter whose type cannot be resolved still gets a vertex, but it is left out of the
      // NEXT_PARAMETER chain and the method's variables and is only logged at debug level.
      if (vertexType != null) {
        vertexType.addProperty(VertexProperty.MODIFIER, "predefined");
        prevVertex.addTracedRel(OntProperty.NEXT_PARAMETER, vertexVar, nameElem.getNearestTrace());
        prevVertex = vertexVar;
        vertexMethod.addTracedRel(OntProperty.DEFINES_VARIABLE, vertexVar, nameElem.getNearestTrace());
        vertexVar.addTracedRel(OntProperty.DATA_TYPE_DEFINED_BY, vertexType, typeElem.getNearestTrace());
      } else {
        CoreLogger.debug("processMethodSignature/Type not found : " + typeElem, new Object[] {});
      }
    }
    return vertexMethod;
  }

  /**
   * Return the set of Types associated with the method
   */
  protected List<ASTElement> getParameterTypes(ASTElement method, String methodName) {
    List<ASTElement> list = new ArrayList<ASTElement>();
    for (ASTElement elem : method.getChildren("parameter")) {
      ASTElement typeElem = elem.getFirstChild();
      // A definition parameter contributes the first identifier inside it; any other parameter
      // contributes its first child, and only when a name element follows it; otherwise a warning
      // is logged and the parameter is dropped.
      if (typeElem.testName("definition")) {
        ASTElement nameElem = typeElem.getFirstChild("identifier");
        if (nameElem != null) {
          list.add(nameElem);
        } else {
          CoreLogger.uniqueWarning("getParameterTypes/Invalid AST construct : " + method.getID(), this.errorMessages);
        }
      } else {
        ASTElement nameElem = typeElem.getNext();
        if (nameElem != null) {
          list.add(typeElem);
        } else {
          CoreLogger.uniqueWarning("getParameterTypes/Invalid AST construct : " + method.getID(), this.errorMessages);
        }
      }
    }
    return list;
  }

  protected Vertex buildContinue(ASTElement elem, VertexNameGenerator nameGenerator) throws UnsupportedEncodingException,
      ParserConfigurationException, SAXException, IOException, ClassNotFoundException {
    // A continue is a plain vertex with no content; its position in the flow comes only from the
    // edges its caller adds.
    return getLocalGraph().findOrCreateVertex(OntClass.CONTINUE, nameGenerator.getNextID(elem.getName()));
  }

  protected Vertex buildBreak(ASTElement elem, VertexNameGenerator nameGenerator) throws UnsupportedEncodingException,
      ParserConfigurationException, SAXException, IOException, ClassNotFoundException {
    return getLocalGraph().findOrCreateVertex(OntClass.BREAK, nameGenerator.getNextID(elem.getName()));
  }

  protected Vertex buildReturn(ASTElement elem, VertexNameGenerator nameGenerator) throws UnsupportedEncodingException,
      ParserConfigurationException, SAXException, IOException, ClassNotFoundException {
    // The return vertex is the target of the directive built for the returned expression, and that
    // directive's display text is the expression's source text.
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.RETURN, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.setDescription("return");
    Vertex vertexCD = buildComputationalDirective(elem.getFirstChild(), vertexCurrent, nameGenerator);
    if (vertexCD != null) {
      vertexCD.setXMLDescription("display-text", getDisplayText(elem.getFirstChild()));
    }
    return vertexCurrent;
  }

  protected Vertex buildThrow(ASTElement elem, VertexNameGenerator nameGenerator) throws UnsupportedEncodingException,
      ParserConfigurationException, SAXException, IOException, ClassNotFoundException {
    // Built like a return: the first child is the thrown expression, and a missing directive is
    // logged rather than thrown.
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.THROWDIRECTIVE, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.setDescription("throw");
    Vertex vertexCD = buildComputationalDirective(elem.getFirstChild(), vertexCurrent, nameGenerator);
    if (vertexCD != null) {
      vertexCD.setXMLDescription("display-text", getDisplayText(elem.getFirstChild()));
    } else {
      CoreLogger.uniqueInfo("buildThrow/getComputationalDirective returned NULL : " + elem.getID(), this.errorMessages);
    }
    return vertexCurrent;
  }

  protected Vertex buildSynchronizedBlock(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException,
      IOException, ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.SYNCHRONIZEDBLOCK, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.addProperty(VertexProperty.TYPE, "synchronized");
    vertexCurrent.setDescription("synchronized");
    // The block body hangs off the block vertex by NEXT_IN_SEQUENCE.
    walkLogic(elem.getFirstChild("body"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE);
    return vertexCurrent;
  }

  protected Vertex buildTry(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.PROTECTEDBLOCK, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.addProperty(VertexProperty.TYPE, "try");
    vertexCurrent.setDescription("try");
    // The protected body hangs off the try vertex by NEXT_IN_PROTECTED_SEQUENCE, which keeps it
    // apart from the finally code linked by NEXT_IN_SEQUENCE below.
    walkLogic(elem.getFirstChild("body"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_PROTECTED_SEQUENCE);
    // we work on catch clauses
    for (ASTElement catchElem : elem.getChildren("catch")) {
      buildCatch(catchElem, vertexCurrent, nameGenerator);
    }
    // we work on finally block
    ASTElement finallyElem = elem.getFirstChild("finally");
    if (finallyElem != null) {
      // The first child of the finally element is walked from the try vertex itself.
      walkLogic(finallyElem.getFirstChild(), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE);
    }
    return vertexCurrent;
  }

  protected Vertex buildSwitch(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.addProperty(VertexProperty.TYPE, "switch");
    ASTElement condition = elem.getFirstChild("condition");
    if (condition != null) {
      vertexCurrent.setXMLDescription("logic-model", this.getLocalLogicXMLAndAssignRelations(condition, vertexCurrent));
      vertexCurrent.setXMLDescription("display-text", getGuardCondition(elem.getName(), condition.getFirstChild()));
    }
    // Each case element is passed to buildCase together with the switch vertex.
    for (ASTElement catchElem : elem.getChildren("case")) {
      buildCase(catchElem, vertexCurrent, nameGenerator);
    }
    return vertexCurrent;
  }

  protected Vertex buildIf(ASTElement elem, VertexNameGenerator nameGenerator, OntProperty prop, Vertex vertexPrev0)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex vertexPrev = vertexPrev0;
    String name = nameGenerator.getNextID(elem.getName());
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, name, elem.getNearestTrace());
    vertexCurrent.addProperty(VertexProperty.TYPE, "if");
    ASTElement condition = elem.getFirstChild("condition");
    if (condition != null) {
      vertexCurrent.setXMLDescription("logic-model", this.getLocalLogicXMLAndAssignRelations(condition, vertexCurrent));
      vertexCurrent.setXMLDescription("display-text", getGuardCondition(elem.getName(), condition.getFirstChild()));
    }
    // The if links itself to the previous vertex using the caller's property, such as
    // NEXT_IN_SEQUENCE or a branch property of an enclosing if.
    vertexPrev.addTracedRel(prop, vertexCurrent, elem.getNearestTrace());
    // we connect using IF to the vertex we just made
    walkLogic(elem.getFirstChild("then"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
    vertexPrev = vertexCurrent;
    // Else-if chains are built from the if outwards. Example: if C, else-if E1, else-if E2, else:
    // E1 hangs off C and E2 off E1 by IF_FALSE, and the else branch hangs off E2; the caller
    // continues after C, which is what this returns.
    for (ASTElement elseIf : elem.getChildren("else-if")) {
      vertexPrev = buildElseIf(elseIf, nameGenerator, prop, vertexPrev);
    }
    walkLogic(elem.getFirstChild("else"), vertexPrev, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE);
    return vertexCurrent;
  }

  protected Vertex buildElseIf(ASTElement elem, VertexNameGenerator nameGenerator, OntProperty prop, Vertex vertexPrev)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, nameGenerator.getNextID(elem.getName()));
    ASTElement condition = elem.getFirstChild("condition");
    vertexCurrent.addProperty(VertexProperty.TYPE, "else-if");
    vertexPrev.addTracedRel(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vertexCurrent, elem.getNearestTrace());
    // Unlike buildIf, the condition child is required here; without it condition.getFirstChild()
    // throws NullPointerException.
    condition = elem.getFirstChild("condition");
    vertexCurrent.setXMLDescription("logic-model", this.getLocalLogicXMLAndAssignRelations(condition, vertexCurrent));
    vertexCurrent.setXMLDescription("display-text", getGuardCondition(elem.getName(), condition.getFirstChild()));
    walkLogic(elem.getFirstChild("then"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
    return vertexCurrent;
  }

  protected Vertex buildWhileLoop(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, nameGenerator.getNextID(elem.getName()),
        elem.getNearestTrace());
    vertexCurrent.addProperty(VertexProperty.TYPE, "while");
    ASTElement condition = elem.getFirstChild("condition");
    if (condition != null) {
      vertexCurrent.setXMLDescription("logic-model", this.getLocalLogicXMLAndAssignRelations(condition, vertexCurrent));
      vertexCurrent.setXMLDescription("display-text", getGuardCondition(elem.getName(), condition.getFirstChild()));
    }
    // The loop body is taken from the then child and hangs off the loop vertex by IF_TRUE, the
    // same convention as an if branch.
    walkLogic(elem.getFirstChild("then"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
    return vertexCurrent;
  }

  protected Vertex buildForLoop(ASTElement elem, VertexNameGenerator nameGenerator, OntProperty prop, Vertex vertexPrevous)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.LOOP, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.addProperty(VertexProperty.TYPE, elem.getName());
    // The for header is the left-parens child; when it is missing the loop vertex is still
    // returned but has no body, variable or increment.
    ASTElement body = elem.getFirstChild("left-parens");
    if (body != null) {
      vertexCurrent.setXMLDescription("display-text", "for " + getDisplayText(body));
      Vertex variable = null;
      ASTElement initailizer = body.getFirstChild("initializer");
      if (initailizer != null) {
        // The initialiser's assignment becomes the loop variable, which is the target of the
        // increment directive; without an initialiser the increment is built without a target.
        variable = this.buildAssignmentVertex(initailizer.getFirstChild("eq-assign"), nameGenerator);
        if (variable != null) {
          vertexCurrent.addTracedRel(OntProperty.DEFINES_VARIABLE, variable, elem.getNearestTrace());
        }
      }
      Vertex increment = buildComputationalDirective(body.getFirstChild("increment"), variable, nameGenerator);
      if (increment != null) {
        // The increment is linked by USES rather than by a sequence edge, so it stays out of the
        // body's flow.
        vertexCurrent.addTracedRel(OntProperty.USES, increment, body.getFirstChild("increment").getNearestTrace());
      }
      walkLogic(elem.getFirstChild("body"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
    } else {
      CoreLogger.uniqueInfo("buildForLoop/No body statement found for for loop : " + elem.getID(), this.errorMessages);
    }
    return vertexCurrent;
  }

  protected Vertex buildDoLoop(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException, IOException,
      ParserConfigurationException, SAXException {
    // Built like a for loop without a header: only the body, hung off the loop vertex by IF_TRUE.
    Vertex vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.LOOP, nameGenerator.getNextID(elem.getName()));
    vertexCurrent.addProperty(VertexProperty.TYPE, elem.getName());
    walkLogic(elem.getFirstChild("body"), vertexCurrent, nameGenerator, OntProperty.NEXT_IN_SEQUENCE_IF_TRUE);
    return vertexCurrent;
  }

  protected void buildCase(ASTElement catchElem, Vertex vertexCurrent, VertexNameGenerator nameGenerator) {
  }

  protected void buildCatch(ASTElement catchElem, Vertex vertexTry, VertexNameGenerator nameGenerator)
      throws ClassNotFoundException, IOException, ParserConfigurationException, SAXException {
    Vertex vertexCatch = getLocalGraph().findOrCreateVertex(OntClass.EXCEPTIONBLOCK, nameGenerator.getNextID(catchElem.getName()));
    // The handler hangs off its try vertex by CALLS_ON_ERROR, one edge per catch clause.
    vertexTry.addTracedRel(OntProperty.CALLS_ON_ERROR, vertexCatch, catchElem.getNearestTrace());
    vertexCatch.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(catchElem, vertexCatch));
    vertexCatch.setXMLDescription("display-text", getDisplayText(catchElem.getFirstChild()));
    for (ASTElement elem : catchElem.getChildren("parameter")) {
      ASTElement typeElem = elem.getFirstChild();
      if (typeElem != null) {
        // Each catch parameter is a type element followed by its variable name; types that cannot
        // be found get an unresolved placeholder so the variable always has a data type.
        ASTElement varElem = typeElem.getNext();
        String name = varElem.getAttribute("text");
        Vertex vertexVar = getLocalGraph().findOrCreateVertex(OntClass.VARIABLE, nameGenerator.getNextID(name));
        vertexVar.addProperty(VertexProperty.VARIABLE_NAME, name);
        vertexCatch.addTracedRel(OntProperty.DEFINES_VARIABLE, vertexVar, varElem.getNearestTrace());
        // The display text is the part of the generated name after its last colon.
        vertexVar.setXMLDescription("display-text", StringUtilities.substringAfterLast(vertexVar.getBaseName(), ":"));
        Vertex vertexType = findTypeReference(typeElem);
        if (vertexType == null) {
          vertexType = addUnresolvedType(typeElem);
        }
        vertexType.addProperty(VertexProperty.MODIFIER, "predefined");
        vertexVar.addTracedRel(OntProperty.DATA_TYPE_DEFINED_BY, vertexType, typeElem.getNearestTrace());
      }
    }
    walkLogic(catchElem.getFirstChild("body"), vertexCatch, nameGenerator, OntProperty.NEXT_IN_SEQUENCE);
  }

  /**
   * A computational directive is the lowest evel binary-tree construct. These elemetns do not
   * have a method call as a parent.
   */
  protected boolean isComputionalDirective(ASTElement elem) {
    boolean result = false;
    // An identifier counts only with exactly one child that is ++ or --, as in index++; the other
    // listed element names always count.
    if (elem.testName("identifier") && elem.getChildren().size() == 1) {
      // we need to allow index++
      if (elem.getFirstChild("plus-plus") != null) {
        result = true;
      } else if (elem.getFirstChild("minus-minus") != null) {
        result = true;
      }
    } else {
      result = elem.testName("dot", "executable-identifier", "plus",
          "plus-equals", "number", "slash", "asterisk", "caret",
          "new-class", "single-quoted-string");
    }
    return result;
  }

  protected Vertex buildAssignmentVertex(ASTElement elem, VertexNameGenerator nameGenerator) throws ClassNotFoundException,
      IOException, ParserConfigurationException, SAXException {
    Vertex vertexCurrent = null;
    if (elem != null) {
      ASTElement lhs = elem.getFirstChild("lhs");
      if (lhs != null) {
        // Assignment targets may be a simple identifier or a dotted member access.
        ASTElement elemVar = lhs.getFirstChild("identifier", "dot");
        if (elemVar != null) {
          String name = extractToNonBinaryTreeType(elemVar);
          // Only a VertexNameGeneratorImpl produces traced local variables; any other generator
          // yields field vertices that display the plain name.
          if (nameGenerator instanceof VertexNameGeneratorImpl) {
            vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.VARIABLE, nameGenerator.getNextID(name), elem.getNearestTrace());
            vertexCurrent.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elemVar, vertexCurrent));
            vertexCurrent.setXMLDescription("display-text", StringUtilities.substringAfterLast(vertexCurrent.getBaseName(), ":"));
          } else {
            vertexCurrent = getLocalGraph().findOrCreateVertex(OntClass.FIELD, nameGenerator.getNextID(name));
            vertexCurrent.setXMLDescription("display-text", name);
          }
          vertexCurrent.addProperty(VertexProperty.VARIABLE_NAME, name);
          vertexCurrent.addProperty(VertexProperty.TYPE, elem.getName());
          // A declared type adds modifiers, the number of array dimensions and the type link; a
          // template declaration then supplies the logic model.
          ASTElement elemType = lhs.getFirstChild("type-definition", "type-declaration");
          if (elemType != null) {
            vertexCurrent.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(elemType, vertexCurrent));
            addModifiers(vertexCurrent, elemType);
            this.addDimension(vertexCurrent, elemType);
            Vertex vertexType = findTypeReference(elemType);
            if (vertexType == null) {
              // undefined reference
              vertexType = addUnresolvedType(elemType);
            }
            if (elemType.getAttribute("data-type").equals("predefined")) {
              vertexType.addProperty(VertexProperty.MODIFIER, "predefined");
            }
            vertexCurrent.addTracedRel(OntProperty.DATA_TYPE_DEFINED_BY, vertexType, elemType.getNearestTrace());
            ASTElement template = elemType.getFirstChild("template-declaration");
            if (template != null) {
              vertexCurrent.setXMLDescription("logic-model", getLocalLogicXMLAndAssignRelations(template, vertexCurrent));
            }
          }
          ASTElement rhs = elem.getFirstChild("rhs");
          if (rhs != null) {
            // The rhs directive is assumed to be built; its display text is the first rhs child,
            // and an empty rhs is only logged.
            Vertex vertexCD = buildComputationalDirective(rhs, vertexCurrent, nameGenerator);
            if (rhs.getFirstChild() != null) {
              vertexCD.setXMLDescription("display-text", getDisplayText(rhs.getFirstChild()));
            } else {
              CoreLogger.uniqueInfo("RHS has no child element : " + rhs, this.errorMessages);
            }
          }
        }
      } else {
        CoreLogger.uniqueInfo(this.getClass().getName() + ".buildAssignment/Invalid eq-assigns : " + elem.getID(), this.errorMessages);
      }
    }
    return vertexCurrent;
  }

  /**
   * Serializes a copy of the element without comments and with executable identifiers renamed to methods.
   */
  @Override
  protected String getLocalLogicXMLAndAssignRelations(ASTElement elem, Vertex vertex) {
    String result = "";
    if (elem != null) {
      // clone allows us to make a copy of a document or a subsection for this process
      ASTElement clone = elem.createElement("variable_calculation");
      clone.appendChild(elem.clone(true));
      for (ASTElement var : clone.getDescendantsOrSelf()) {
        var.removeAttribute("comment");
      }
      for (ASTElement var : clone.getDescendantsOrSelf("executable-identifier")) {
        var.renameElement("method");
      }
      result = clone.serialize();
    } else {
      // A null element yields an empty variable_calculation element instead of an empty string, so
      // callers always store well-formed XML.
      result = "<variable_calculation />";
    }
    return result;
  }

  /**
   * Sets the dimension of the structure
   */
  protected void addDimension(Vertex vertex, ASTElement elem) throws ClassNotFoundException, IOException {
    // The dimension is the number of left-bracket children: two brackets give "2", none give "0".
    vertex.addProperty(VertexProperty.DIMENSION, Integer.toString(elem.getChildren("left-bracket").size()));
  }

  /**
   * Adds the modifiers of the type element to the vertex
   */
  protected void addModifiers(Vertex vertexCurrent, ASTElement elemType) throws ClassNotFoundException, IOException {
    // modifiers are from the type definition (if in source)
    // or the transfer target
    StringBuffer sb = new StringBuffer();
    // Modifier children are joined with commas, for example private,static; a type without a
    // modifier element adds no property.
    ASTElement modifiers = elemType.getFirstChild("modifier");
    if (modifiers != null) {
      List<ASTElement> modifierList = modifiers.getChildren();
      for (int p = 0; p < modifierList.size(); p++) {
        if (p != 0) {
          sb.append(",");
        }
        sb.append(modifierList.get(p).getAttribute("text"));
      }
      vertexCurrent.addProperty(VertexProperty.MODIFIER, sb.toString());
    }
  }

  protected String getGuardCondition(String prefix, ASTElement elem) {
    String text = "";
    if (elem != null) {
      // Renders the condition with the shared configuration. Example: prefix if and condition A >
      // 1 give a display-text element whose text is if (A > 1), encoded; a null condition gives if
      // ().
      text = elem.resolveBinaryTree(trc);
    }
    return "<display-text text=\"" + prefix + " (" + StringUtilities.internalEncode(text) + ")\" />";
  }

  protected Vertex addSateliteRepository(Vertex vertex) {
    Graph localGraph = vertex.getVertexField();
    Vertex vertexExternal = null;
    // The repository vertex is created in the same graph as the vertex and shares its name; the
    // mirrored DETAILS_AT edge carries a detail trace whose path is the main graph's field ID, a
    // dot and that name.
    vertexExternal = localGraph.findOrCreateVertex(OntClass.SATTELITEREPOSITORY, vertex.getName());
    String path = getMainGraph().getFieldID().concat(".").concat(vertex.getName());
    vertex.addMirroredTracedRel(OntProperty.DETAILS_AT, vertexExternal, new VertexTraceImpl(VertexProtocol.DETAIL, path));
    return vertexExternal;
  }
  
  public Vertex getRootVertex() {
    return getRootClassVertex();
  }

  /**
   * Implemented by derived classes
   */
  protected abstract Vertex defineDataMethodVertex(String name, Vertex vertex, String typeName, int size);

  /**
   * Registers a predefined, resolved classifier
   */
  protected void addResolvedClassifiers(String name) {
    // findOrCreateVertex makes repeat registrations of a name reuse one vertex.
    Vertex vertexType1 = this.getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, name);
    vertexType1.addProperty(VertexProperty.MODIFIER, "predefined");
    vertexType1.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
  }
}
