/*
 * Builds graph vertices for data classes generated from a record schema held in _xsd, where fields
 * are read and written by position inside one StringBuffer field named content rather than through
 * separate variables. addDataClass creates the class vertex and, on request, a constructor calling
 * setters for initial values, set/get/ref accessors per field, and xml- methods that render the
 * record as tagged text. processAccessors rewrites field identifiers in parsed logic into calls of
 * those accessors on the record's top element. Method bodies are serialized ASTElement trees
 * stored as logic-model descriptions on directive vertices chained by NEXT_IN_SEQUENCE edges; each
 * walker returns the last vertex it linked so its caller can extend the chain.
 */
package com.midadex.lang.cobol.core.populate.compression;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GenerationType;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.tracing.VertexNameGenerator;
import com.midadex.framework.vertex.tracing.VertexNameGeneratorImpl;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * content population to populate calls of "abstract" getters and setters in
 * the abstract cobol data object instead of the calls to redefines and pointers
 * used in the data section of the first representations.
 */
public class ContentPopulationDataObjects extends AbstractContentPopulation {

    /**
     * Hands every argument unchanged to the base population; this class adds no state of its own.
     */
    public ContentPopulationDataObjects(Graph mainGraph, Graph localGraph,
            ASTDocument doc, ASTDocument xsd, boolean useNewDataStructures,
            NamingFrameworkDef customNaming) throws Exception {
        super(mainGraph, localGraph, doc, xsd, useNewDataStructures, customNaming);
    }


    /**
     * Creates the two-level method entry used for generated members: an abstract target named
     * exactly abstractMethodName under the classifier, and below it a transfer target whose name
     * carries the Java signature from getParmList. The transfer target is returned so callers can
     * hang parameters, return vertices and statement sequences on it.
     */
    @Override
    protected Vertex defineDataMethodVertex(final String abstractMethodName,
            final Vertex classifier, final String type, final int dimension) {

        // Stays null when no classifier is given; the only other effect in that case is the info
        // log below.
        Vertex vertexMethod = null;
        if (classifier != null) {
            // the "empty" method target
            final Vertex vertexAbstractMethod = getLocalGraph()
                    .findOrCreateVertex(OntClass.ABSTRACTTARGET,
                            abstractMethodName);
            vertexAbstractMethod.addProperty(VertexProperty.MODIFIER, "public");
            // The classifier defines the abstract target and the abstract target defines the
            // concrete method, giving a classifier, abstract target, method path.
            classifier.addEdge(OntProperty.DEFINES, vertexAbstractMethod);
            //
            // attation! The naming used must be identical to the jre naming, otherwise
            // another method will be created !
            //
            // the "empty" java method
            vertexMethod = getLocalGraph().findOrCreateVertex(
                    OntClass.TRANSFERTARGET,                    
                    abstractMethodName + "(" + getParmList(dimension,abstractMethodName) + ")");
            // The method vertex is named by method name plus parenthesised signature, e.g.
            // set-NAME with dimension 1 becomes set-NAME(String,int) and get-NAME with dimension 0
            // becomes get-NAME().
            vertexMethod.addProperty(VertexProperty.MODIFIER, "public");
            vertexAbstractMethod.addEdge(OntProperty.DEFINES, vertexMethod);
            /**
             * result
             */
            if (type != null) {
                // A non-null type gets a classifier vertex marked predefined and
                // resolved-classifier and becomes the return type; passing null, as addConstructor
                // does, leaves the method without a return type.
                final Vertex vertexReturnType = getLocalGraph()
                        .findOrCreateVertex(OntClass.CLASSIFIER, type);
                vertexReturnType.addProperty(VertexProperty.MODIFIER,
                        "predefined");
                vertexReturnType.addProperty(VertexProperty.MODIFIER,
                        "resolved-classifier");
                vertexMethod.addEdge(OntProperty.HAS_RETURN_TYPE,
                        vertexReturnType);
            }
        } else {
            CoreLogger.info("defineDataMethod/Classifier is NULL");
        }
        return vertexMethod;
    }

    /**
     * build the parameter list as string
     * 
     * @param dimension
     * @param abstractMethodName
     */
    private String getParmList(int dimension,String abstractMethodName) {
        // Builds the comma-separated parameter type list: a leading String for names starting with
        // set, then one int per array dimension. Trace for set-X with dimension 2: "String " then
        // "int", "," and "int" give "String int,int".
        final StringBuffer sb = new StringBuffer();
        if(abstractMethodName.startsWith("set")) {
            sb.append("String ");
        }
        for (int p = 0; p < dimension; p++) {
            if (p != 0) {
                sb.append(",");
            }
            sb.append("int");
        }
        // Trimming drops the trailing blank of a lone "String " so a setter with dimension 0
        // yields "String", and the remaining blank after String becomes a separator, turning
        // "String int,int" into "String,int,int".
        return sb.toString().trim().replace(" ", ",");
    }

    @Override
    protected void addDataInterfaces(ASTElement elem, Vertex clazz) {
        // Only element nodes get accessors here, and without implementation, so the classifier
        // receives method signatures but no positional content code.
        if (elem.testName(new String[] { "element" })) {

            addAccessMethods(clazz, elem,false);


        } else {
            CoreLogger.info("addDataInterfaces/element expected :" + elem);
        }
    }

    @SuppressWarnings("unused")
    private Vertex addInterface(final ASTElement elem, final Vertex clazz) {
        Vertex result = null;
        // The interface name is the class base name plus ".I" plus the element name, e.g. class
        // p.Rec and element CUST give p.Rec.ICUST.
        final String name = clazz.getBaseName().concat(".I")
                .concat(elem.getAttribute("name"));
        result = getLocalGraph().findOrCreateVertex(OntClass.INTERFACE, name);

        result.addProperty(VertexProperty.MODIFIER, "public");
        addAccessMethods(result, elem,false);
        // The root class imports the interface; its accessors are bodiless because
        // addImplementation is false.
        getRootClassVertex().addEdge(OntProperty.IMPORTS, result);

        return result;
    }

    @Override
    protected Vertex addDataClass(String name, ASTElement elem,
            boolean generateMethods,GenerationType generationType) {
        Vertex result = null;

        // Elements scoped local or typed filler get no class, and the method then returns null.
        if (!elem.getAttribute("vi:data-scope").equals("local")
                && !elem.getAttribute("vi:field-type").equals("filler")) {

            result = getLocalGraph()
                    .findOrCreateVertex(OntClass.CLASSIFIER, name);

            // Each data class created here extends the shared base class vertex from
            // getBaseClassVertex.
            result.addEdge(OntProperty.EXTENDS, getBaseClassVertex());

            result.addProperty(VertexProperty.MODIFIER, "public");

            // The package is everything before the last dot of the class base name, e.g. a.b.Rec
            // lives in package a.b; a name without a dot is used whole, as substringBeforeLast
            // returns its input when the separator is absent.
            final Vertex packageVertex = getLocalGraph().findOrCreateVertex(
                    OntClass.PACKAGE,
                    StringUtils.substringBeforeLast(result.getBaseName(), "."));
            packageVertex.addEdge(OntProperty.CONTAINS, result);
            result.addProperty(VertexProperty.MODIFIER, "public");

            // Only NORMAL generation wires the class into the root class: an import, a local field
            // holding an instance, and a directive that creates that instance.
            if(generationType == GenerationType.NORMAL) {
                getRootClassVertex().addEdge(OntProperty.IMPORTS, result);
                final String localName = StringUtilities.substringAfterLast(name, ".");
                final Vertex localField = addLocalField(localName, name);
    
                // The directive is named by the class base name and is linked as the calculation
                // of the local field's value.
                final Vertex cdVertex = getLocalGraph().findOrCreateVertex(
                        OntClass.COMPUTATIONALDIRECTIVE,
                        result.getBaseName());
    
                localField.addEdge(OntProperty.VALUE_CALCULATED_BY, cdVertex);
    
                // bauen
                final ASTElement elemNew = elem.createElement("new-class");
                // The new-class node carries the local name as text and the qualified class as
                // type; getLocalLogicXMLAndAssignRelations turns it, together with the local
                // field, into the directive's logic model.
                elemNew.setAttribute("text", localName);
                elemNew.setAttribute("type", name);
    
                cdVertex.setXMLDescription("logic-model",
                        getLocalLogicXMLAndAssignRelations(elemNew, localField));
           
            }


            // Method bodies are only produced when generateMethods is set: constructor first, then
            // accessors with implementation, then xml- methods. The name generator made here is
            // only passed to addConstructor; addXMLMethods makes its own for the same classifier.
            if (generateMethods) {
                final VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(
                        result);
                addConstructor(result, elem, nameGenerator);
                addAccessMethods(result, elem,true);
                addXMLMethods(result, elem);
            }
        }
        return result;
    }

    /**
     * recursive scan to build the XML-Methods
     * 
     * @param vertexClassifier
     * @param elem
     */
    private void addXMLMethods(Vertex vertexClassifier, ASTElement elem) {
        // A separate generator over the same classifier supplies the IDs for the directives of all
        // xml- methods.
        final VertexNameGenerator nameGenerator = new VertexNameGeneratorImpl(
                vertexClassifier);
        walkAndBuildXmlMethods(vertexClassifier, elem, nameGenerator);

    }

    /**
     * Walks the schema below elem and gives each qualifying element its own xml-NAME method
     * returning a string. Qualifying means an element node without vi:field-occurs and not typed
     * filler; nodes that fail the test still have their children walked.
     */
    private void walkAndBuildXmlMethods(Vertex vertexClassifier,
            ASTElement elem, VertexNameGenerator nameGenerator) {

        if (elem.testName(new String[] { "element" })
                && !elem.hasAttribute("vi:field-occurs")
                && !elem.getAttribute("vi:field-type").equals("filler")) {
            final String name = elem.getAttribute("name");
            // Dimension 0 means no index parameters, so the signature is xml-NAME(), and the
            // return type is the string classifier.
            final Vertex method = defineDataMethodVertex("xml-" + name,
                    vertexClassifier, "string", 0);
            // as "topdown directive, get the implementation
            if (elem.getFirstChild(new String[] { "complexType" }) != null) {
                // Elements with a complexType child build their text in a StringBuffer:
                // buildChildSum chains the declaration and appends behind the method and returns
                // the last append, after which the return takes sb.to-string.
                final Vertex lastVertex = buildChildSum(elem, nameGenerator,
                        method);
                final Vertex ret = getLocalGraph().findOrCreateVertex(
                        OntClass.RETURN, method.getBaseName());
                lastVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);
                ret.addEdge(OntProperty.VALUE_CALCULATED_BY,
                        getStringBufferToString(nameGenerator));
            } else { 
                // a leaf: name, value
                // reached the bottom, nothing inside
                // so build a leaf
                final Vertex ret = getLocalGraph().findOrCreateVertex(
                        OntClass.RETURN, method.getBaseName());
                // A leaf returns one expression directly, so its return follows the method with no
                // statements in between.
                method.addEdge(OntProperty.NEXT_IN_SEQUENCE, ret);
                ret.addEdge(OntProperty.VALUE_CALCULATED_BY,
                        buildChildLeaf(elem, nameGenerator));

            }
        }
        // Children are walked whether or not this node qualified, so nested elements get their own
        // xml- methods too; children marked vi:choice-mode dynamic are skipped along with
        // everything below them.
        for (final ASTElement child : elem.getChildren(new String[0])) {
            // if the data is at a choice start,ignore the choice element itself
            // and
            // the dynamic children. Only process the choice children. This code is
            // obviously incomplete, because only one of often more choices are selected
            // without any decision. This is ok for the first prototypes, because we do
            // not schedule to have a runtime tree object. The incompletness has to be
            // extended when we like to use the tree objects in JAVA.
            if (!child.getAttribute("vi:choice-mode").equals("dynamic")) {
                walkAndBuildXmlMethods(vertexClassifier, child, nameGenerator);
            }
        }
    }

    /**
     * simple method call of the stringbuffer to convert the stringbuffer in a normal
     * string.
     */
    private Vertex getStringBufferToString(VertexNameGenerator nameGenerator) {
        // Builds the expression sb.to-string on a StringBuffer identifier named sb, matching the
        // variable declared in buildChildSum; the directive ID comes from the generator with
        // prefix sb-to-string.
        final Vertex directive = getLocalGraph().findOrCreateVertex(
                OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("sb-to-string"));
        final ASTElement elem = _ast.createElement("variable_calculation");
        final ASTElement assignSb = elem.createAndAppend("dot");
        final ASTElement elemVarSb = assignSb.createAndAppend("identifier");
        final ASTElement method = assignSb.createAndAppend("method");
        elemVarSb.setAttribute("text", "sb");
        elemVarSb.setAttribute("type", "java.lang.StringBuffer");
        method.setAttribute("text", "to-string");
        directive.setXMLDescription("logic-model", elem.serialize());
        return directive;
    }

    /**
     * Builds the leaf expression "<name>" + get-xml-value(content, col, length) + "</name>", where
     * col is vi:alignment-col and length is vi:physical-field-length, so the value is cut from the
     * content buffer by position.
     */
    private Vertex buildChildLeaf(ASTElement xsElement,
            VertexNameGenerator nameGenerator) {

        // The tag name is the element name passed through filterMethodName and lower-cased; unlike
        // walkAndBuildChldSum, underscores are not turned into dashes here.
        final String nameSql = _customDatabaseNaming.filterMethodName(null,
                xsElement.getAttribute("name")).toLowerCase();
        final Vertex directive = getLocalGraph().findOrCreateVertex(
                OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
        final ASTElement elem = xsElement.createElement("variable_calculation");

        final ASTElement rhs = elem.createAndAppend("rhs");
        final ASTElement tagOpen = rhs.createAndAppend("string");
        tagOpen.setAttribute("text", "<" + nameSql + ">");
        // Wrapping the open-tag string in plus and appending the call makes the first sum;
        // wrapping that sum again in plus and appending the close tag gives (open + value) +
        // close.
        ASTElement plus = tagOpen.wrap("plus");
        final ASTElement method = plus.createAndAppend("method");
        method.setAttribute("text", "get-xml-value");
        final ASTElement parameter1 = method.createAndAppend("parameter");
        final ASTElement parameter2 = method.createAndAppend("parameter");
        final ASTElement parameter3 = method.createAndAppend("parameter");
        final ASTElement identifier = parameter1.createAndAppend("identifier");
        identifier.setAttribute("text", "content");
        final ASTElement start = parameter2.createAndAppend("number");
        start.setAttribute("text", xsElement.getAttribute("vi:alignment-col"));
        final ASTElement length = parameter3.createAndAppend("number");
        length.setAttribute("text",
                xsElement.getAttribute("vi:physical-field-length"));
        plus = plus.wrap("plus");
        final ASTElement tagClose = plus.createAndAppend("string");
        tagClose.setAttribute("text", "</" + nameSql + ">");
        directive.setXMLDescription("logic-model", elem.serialize());
        return directive;
    }

    /**
     * Emits the declaration java.lang.StringBuffer sb = new java.lang.StringBuffer() as an
     * instance-variable vertex after prevVertex, then one append per nested tag and leaf. Returns
     * the last vertex of that chain, or null when addInstanceVariable yields no vertex, in which
     * case nothing is linked to prevVertex.
     */
    private Vertex buildChildSum(ASTElement xsElement,
            VertexNameGenerator nameGenerator, Vertex prevVertex) {

        final ASTElement elem = xsElement.createElement("eq-assign");
        final ASTElement lhsSb = elem.createAndAppend("lhs");
        final ASTElement rhsSb = elem.createAndAppend("rhs");
        final ASTElement elemTypeSb = lhsSb.createAndAppend("type-declaration");
        elemTypeSb.setAttribute("text", "java.lang.StringBuffer");
        elemTypeSb.setAttribute("type", "java.lang.StringBuffer");
        final ASTElement elemVarSb = lhsSb.createAndAppend("identifier");
        elemVarSb.setAttribute("text", "sb");
        elemVarSb.setAttribute("type", "java.lang.StringBuffer");
        final ASTElement elemSb = rhsSb.createAndAppend("new-class");
        elemSb.setAttribute("text", "java.lang.StringBuffer");
        elemSb.setAttribute("type", "java.lang.StringBuffer");
        elemSb.setAttribute("data-type", "resolved-classifier");
        Vertex lastVertex = null;
        final Vertex vertexVar = addInstanceVariable(elem, OntClass.VARIABLE,
                nameGenerator);
        if (vertexVar != null) {
            prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexVar);

            // buildModel turns the right-hand side into the variable's value model before the
            // append chain starts with an empty indent.
            buildModel(rhsSb, vertexVar, nameGenerator);
            lastVertex = walkAndBuildChldSum(xsElement, elemVarSb,
                    nameGenerator, vertexVar, "");
        }
        return lastVertex;
    }

    /**
     * Use the ast-version of the computational directive. Getting the
     * string-values not depending of the workspace position, but use the
     * parameters instead
     * 
     * @param xsElement
     * @param elemVarSb
     * @param nameGenerator
     * @param prevVertex
     * @param indent
     */
    private Vertex walkAndBuildChldSum(ASTElement xsElement,
            ASTElement elemVarSb, VertexNameGenerator nameGenerator,
            Vertex prevVertex, String indent) {

        // Each call threads the statement chain: it links new directives after prevVertex and
        // returns the last one linked, or prevVertex itself when nothing was emitted, so siblings
        // follow one another in document order.
        Vertex result = prevVertex;

        // Only element nodes without vi:field-occurs and not typed filler produce tags; other
        // nodes except choice, including occurs or filler elements and structural nodes such as
        // complexType, go to the last branch and only have their children walked.
        if (xsElement.testName(new String[] { "element" })
                && !xsElement.hasAttribute("vi:field-occurs")
                && !xsElement.getAttribute("vi:field-type").equals("filler")) {
            // a Tag
            final String nameSql = _customDatabaseNaming.filterMethodName(null,
                    xsElement.getAttribute("name")).toLowerCase().replace("_",
                            "-");
            // check if it is a leaf vertex
            if (xsElement.getFirstChild(new String[] { "complexType" }) != null) {
                // A complex element emits an open-tag append, its children's output indented by
                // three more spaces, and a close-tag append, so for tag t at indent "" the chain
                // is sb.append("<t>&nl;"), the nested lines, then sb.append("</t>&nl;").
                ASTElement elem = xsElement.createElement("variable_calculation");
                // start-tag
                final Vertex directive1 = getLocalGraph().findOrCreateVertex(
                        OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
                prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive1);
                final ASTElement appendSb = elem.createAndAppend("dot");
                // A deep copy of the sb identifier goes into each append, leaving the original
                // node in the declaration built by buildChildSum where it is.
                appendSb.appendChild(elemVarSb.clone(true));
                final ASTElement methodSb = appendSb.createAndAppend("method");
                methodSb.setAttribute("text", "append");
                final ASTElement methodSbParameter = methodSb.createAndAppend("string");
                methodSbParameter.setAttribute("text", indent + "<" + nameSql + ">&nl;");
                methodSbParameter.wrap("parameter");
                directive1.setXMLDescription("logic-model", elem.serialize());

                result = directive1;

                // result moves to each child's last vertex, so the next child and finally the
                // close tag attach behind whatever the previous child emitted.
                for (final ASTElement xsDescendant : xsElement.getChildren(new String[0])) {
                    
                     if(!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic")) {                    
                          result =  walkAndBuildChldSum(xsDescendant, elemVarSb,
                                nameGenerator, result, indent.concat("   "));
                     }
                }
                ASTElement elem1 = xsElement.createElement("variable_calculation");
                // end tag
                final Vertex directive2 = getLocalGraph().findOrCreateVertex(
                        OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
                // The close tag hangs on result rather than prevVertex, so it follows the last
                // statement of the whole subtree.
                result.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive2);
                final ASTElement appendSb2 = elem1.createAndAppend("dot");
                appendSb2.appendChild(elemVarSb.clone(true));
                final ASTElement methodSb2 = appendSb2.createAndAppend("method");
                methodSb2.setAttribute("text", "append");
                final ASTElement methodSbParameter2 = methodSb2.createAndAppend("string");
                methodSbParameter2.setAttribute("text", indent + "</" + nameSql + ">&nl;");
                methodSbParameter2.wrap("parameter");
                directive2.setXMLDescription("logic-model", elem1.serialize());
                result = directive2;
            } else {
                //---------------------------
                // leaf-method call xml-field
                //---------------------------
                ASTElement elem = xsElement.createElement("variable_calculation");
                // start-tag
                final Vertex directive1 = getLocalGraph().findOrCreateVertex(
                        OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(nameSql));
                // A leaf emits one append linked directly after prevVertex; its value calls the
                // field's own xml- method, which walkAndBuildXmlMethods creates for a leaf passing
                // the same test.
                prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive1);
                final ASTElement appendSb = elem.createAndAppend("dot");
                appendSb.appendChild(elemVarSb.clone(true));
                final ASTElement methodSb = appendSb.createAndAppend("method");
                methodSb.setAttribute("text", "append");
                final ASTElement methodSbParameter = methodSb.createAndAppend("string");
                methodSbParameter.setAttribute("text", indent);
        
                methodSbParameter.wrap("parameter");              
                // A leaf produces one append of the indent, the call to the field's "xml-"
                // method, which emits its own tags, and a line end joined by plus.
                ASTElement plus = methodSbParameter.wrap("plus");
                ASTElement call = plus.createAndAppend("executable-identifier");
                plus = call.wrap("plus");
                ASTElement string  = plus.createAndAppend("string");
                call.setAttribute("text","xml-"+xsElement.getAttribute("name"));
                string.setAttribute("text", "&nl;");
                directive1.setXMLDescription("logic-model", elem.serialize());
                result = directive1;
            }
        } else if(xsElement.testName(new String[] { "choice" })) {
            // on a Choice element, do not process the choice itself
            // just continue with the separate parts. This is just a hack to let
            // the json creation working
            // Current state: With a tag "<choice>" in the xml file. Later: To much manual
            // interaction is needed to place the runtime object id
            final ASTElement elem = xsElement.createElement("variable_calculation");
            // choice
            final Vertex directive = getLocalGraph().findOrCreateVertex(
                    OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("choice"));
            result = directive;
            // connect choice, with the next element after the complete sequence 
            // started on this choice xml element
            prevVertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive);
            final ASTElement appendSb = elem.createAndAppend("dot");
            appendSb.appendChild(elemVarSb.clone(true));
            final ASTElement methodSb = appendSb.createAndAppend("method");
            methodSb.setAttribute("text", "append");
            final ASTElement methodSbParameter = methodSb.createAndAppend("string");
            methodSbParameter.setAttribute("text", "<choice>&nl;");
            methodSbParameter.wrap("parameter");
            directive.setXMLDescription("logic-model", elem.serialize());
            
            for (final ASTElement xsDescendant : xsElement.getChildren(new String[0])) {
                // if the data is at a choice start,ignore the choice element itself and
                // the dynamic children. Only process the choice children. This code is
                // obviously incomplete, because only one of often more choices are selected
                // without any decision. This is ok for the first prototypes, because we do
                // not schedule to have a runtime tree object. The incompletness has to be
                // extended when we like to use the tree objects in JAVA.
                if(!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic")) {                    
                    result = walkAndBuildChldSum(xsDescendant, elemVarSb,nameGenerator, result, indent.concat("   "));
                }
            }            
            // end choice
            final ASTElement elem1 = xsElement.createElement("variable_calculation");
            final Vertex directive1 = getLocalGraph().findOrCreateVertex(
                    OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("choice"));
            result.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive1);
            final ASTElement appendSb2 = elem1.createAndAppend("dot");
            appendSb2.appendChild(elemVarSb.clone(true));
            final ASTElement methodSb2 = appendSb2.createAndAppend("method");
            methodSb2.setAttribute("text", "append");
            final ASTElement methodSbParameter2 = methodSb2.createAndAppend("string");
            methodSbParameter2.setAttribute("text","</choice>&nl;");
            methodSbParameter2.wrap("parameter");
            directive1.setXMLDescription("logic-model", elem1.serialize());
            result = directive1;

        } else {     
            // Structural nodes and skipped elements add nothing themselves; their children
            // continue the chain at unchanged indent.
            for (final ASTElement xsDescendant : xsElement.getChildren(new String[0])) {
                // if the data is at a choice start,ignore the choice element itself and
                // the dynamic children. Only process the choice children. This code is
                // obviously incomplete, because only one of often more choices are selected
                // without any decision. This is ok for the first prototypes, because we do
                // not schedule to have a runtime tree object. The incompletness has to be
                // extended when we like to use the tree objects in JAVA.
                if(!xsDescendant.getAttribute("vi:choice-mode").equals("dynamic")) {                    
                    result = walkAndBuildChldSum(xsDescendant, elemVarSb,nameGenerator, result, indent);
                }
            }
         }
        // The returned tail is what the caller links its next statement or its return to.
        return result;
    }

    /**
     * static content method to initialize the methods with the valued, which
     * were specified in the initial values (often spaces for alpha and zeros for
     * digits)
     * 
     * @param vertexClassifier
     */
    protected Vertex addConstructor(final Vertex vertexClassifier,
            final ASTElement elem, final VertexNameGenerator nameGenerator) {

        // local constructor called on instanciation
        final Vertex vertexConstructor = defineDataMethodVertex(
                vertexClassifier.getBaseName(), vertexClassifier, null, 0);

        // The constructor is a method named after the classifier's base name with no return type,
        // registered as called on construction; its body is the chain of setter calls built by the
        // walk.
        vertexClassifier.addEdge(OntProperty.CALLS_ON_CONSTRUCTION,
                vertexConstructor);
        // Returns the last setter-call vertex, or the constructor itself when no field has an
        // initial value.
        return walkAndAddConstructorMethodCalls(elem, vertexConstructor, nameGenerator);


    }

    /**
     * Walks the schema depth-first and, for each element carrying vi:initial-value, appends a call
     * set-NAME(value) to the chain after vertexPrev. Elements typed filler or whose name ends in
     * -ORIG are not initialized, though their children are still visited.
     */
    private Vertex walkAndAddConstructorMethodCalls(ASTElement xsElement,
            Vertex vertexPrev0, VertexNameGenerator nameGenerator) {

        Vertex vertexPrev = vertexPrev0;

        if (xsElement.testName(new String[] { "element" })
                & !xsElement.getAttribute("vi:field-type").equals("filler")
                && !xsElement.getAttribute("name").endsWith("-ORIG")
                && xsElement.hasAttribute("vi:initial-value")) {
            // The call is built on a fresh variable_calculation node from _ast, with its single
            // parameter filled below according to the form of the value.
            final ASTElement assignment = _ast
                    .createElement("variable_calculation");
            final ASTElement method = assignment.createAndAppend("method");
            final ASTElement paramter = method.createAndAppend("parameter");
            final String varName = xsElement.getAttribute("name");
            method.setAttribute("text", "set-"+varName);
            String initialValue = xsElement.getAttribute("vi:initial-value");
            // The spellings lowvalue and highvalue, in any letter case, are normalized to
            // low-value and high-value so the checks below match them.
            if (initialValue.toLowerCase().equals("lowvalue")) {
                initialValue = "low-value";
            } else if (initialValue.toLowerCase().equals("highvalue")) {
                initialValue = "high-value";
            }
            // Values over 100 characters are not passed as one literal; they are built up in a
            // StringBuffer named sb-NAME and the setter receives sb-NAME.to-string.
            if (initialValue.length() > 100) {
                // The buffer declaration and its appends are linked into the chain here, before
                // the setter directive is created, so they come ahead of the setter that reads the
                // buffer.
                vertexPrev = chunkVertexString(initialValue, vertexPrev,
                        varName, nameGenerator);
                final ASTElement dot = paramter.createAndAppend("dot");
                final ASTElement identifier = dot
                        .createAndAppend("identifier");
                final ASTElement methodSb = dot.createAndAppend("method");
                identifier.setAttribute("text", "sb-"+varName);
                methodSb.setAttribute("text", "to-string");

            } else if (initialValue.equals("high-value") || initialValue.equals("low-value")) {
                // low-value and high-value become a call get-low-value or get-high-value with the
                // field's physical length, e.g. a field of length 10 gets
                // set-NAME(get-low-value(10)).
                final ASTElement method1 = paramter
                        .createAndAppend("method");
                method1.setAttribute("text", "get-"+initialValue);
                final ASTElement paramter1 = method1.createAndAppend("parameter");
                final ASTElement identifier1 = paramter1
                        .createAndAppend("number");
                identifier1.setAttribute("text", xsElement.getAttribute("vi:physical-field-length"));
            } else {
                // Fields typed int, long or double receive the value as a number node; any other
                // type receives a string node with the raw initial value.
                ASTElement value = null;
                if (xsElement.getAttribute("vi:field-type").equals(
                		"int")) {
                    value = paramter.createAndAppend("number");
                } else if (xsElement.getAttribute("vi:field-type").equals(
                		"long")) {
                    value = paramter.createAndAppend("number");
                } else if (xsElement.getAttribute("vi:field-type").equals(
                		"double")) {
                    value = paramter.createAndAppend("number");
                } else {
                    value = paramter.createAndAppend("string");
                }
                value.setAttribute("text", initialValue);
            }
            // The directive gets a fresh ID derived from the setter text. A second field with the
            // same name gets its own vertex.
            final Vertex cdVertex = getLocalGraph().findOrCreateVertex(
                    OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID(method.getAttribute("text")));
            // The logic model is produced from the call node by getLocalLogicXMLAndAssignRelations
            // together with the directive vertex.
            cdVertex.setXMLDescription("logic-model",
                    getLocalLogicXMLAndAssignRelations(assignment, cdVertex));

            // add it to the vertexList
            vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, cdVertex);
            // vertexPrev moves to the new call so the next initialized field follows it in schema
            // order.
            vertexPrev = cdVertex;
        }
        // Children are visited even when this element was initialized itself, so a group value and
        // its subordinate values both produce setter calls, the group's first.
        for (final ASTElement child : xsElement.getChildren(new String[0])) {
            // remove dynamic offsets from the walkers, because it is not
            // supported
            // TODO: A big exception are dynamic fields in a fixed size record,
            // in the current state,
            // the fields will be mapped to the maximum data size, which could
            // be wrong.
            // this could lead to wrong initialized data
            // should be done with offsets
            if(!child.getAttribute("vi:choice-mode").equals("dynamic")) {
                vertexPrev = walkAndAddConstructorMethodCalls(child,
                        vertexPrev, nameGenerator);
            }
        }
        return vertexPrev;

    }

	/**
	 * Splits the value into 100-character pieces appended to sb-NAME. Trace for 250 characters:
	 * rows is 2, pieces [0,100) and [100,200) are appended, then the tail [200,250). A length that
	 * is an exact multiple of 100, such as 200, ends with an empty tail append.
	 */
	private Vertex chunkVertexString(String initialValue, Vertex vertexPrev0,
            String varName, VertexNameGenerator nameGenerator) {
        Vertex vertexPrev = vertexPrev0;

        vertexPrev = addStringBufferInitializer(vertexPrev, varName,
                nameGenerator);
        int rows = initialValue.length() / 100;
        for (int row = 0; row < rows; row++) {
            String text = initialValue.substring(row * 100, (row + 1) * 100);
            vertexPrev = addInitialValueConcatVertex(row, text, vertexPrev,
                    varName, nameGenerator);
        }
        String text = initialValue.substring(rows * 100);
        vertexPrev = addInitialValueConcatVertex(rows + 1, text, vertexPrev,
                varName, nameGenerator);
        return vertexPrev;
    }

    /**
     * Declares java.lang.StringBuffer sb-NAME = new java.lang.StringBuffer() as an instance
     * variable and links it after vertexPrev; if addInstanceVariable returns null, nothing is
     * linked and vertexPrev comes back unchanged.
     */
    private Vertex addStringBufferInitializer(Vertex vertexPrev0,
            String varName, VertexNameGenerator nameGenerator) {
            Vertex vertexPrev = vertexPrev0;
            final ASTElement elem = _ast.createElement("eq-assign");
            final ASTElement lhsSb = elem.createAndAppend("lhs");
            final ASTElement rhsSb = elem.createAndAppend("rhs");
            final ASTElement elemTypeSb = lhsSb.createAndAppend("type-declaration");
            elemTypeSb.setAttribute("text", "java.lang.StringBuffer");
            elemTypeSb.setAttribute("type", "java.lang.StringBuffer");
            final ASTElement elemVarSb = lhsSb.createAndAppend("identifier");
            elemVarSb.setAttribute("text", "sb-"+varName);
            elemVarSb.setAttribute("type", "java.lang.StringBuffer");
            final ASTElement elemSb = rhsSb.createAndAppend("new-class");
            elemSb.setAttribute("text", "java.lang.StringBuffer");
            elemSb.setAttribute("type", "java.lang.StringBuffer");
            elemSb.setAttribute("data-type", "resolved-classifier");
            final Vertex vertexVar = addInstanceVariable(elem, OntClass.VARIABLE,
                    nameGenerator);
            if (vertexVar != null) {
                vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexVar);
                buildModel(rhsSb, vertexVar, nameGenerator);
                vertexPrev = vertexVar;
            }
            return vertexPrev;

    }

    /**
     * Adds one statement sb-NAME.append("text") after vertexPrev and returns it as the new chain
     * tail. The directive ID is derived from "sb" plus the variable name, without the dash used in
     * the buffer identifier.
     */
    private Vertex addInitialValueConcatVertex(int row, String text,
            Vertex vertexPrev0, String varName,
            VertexNameGenerator nameGenerator) {
        Vertex vertexPrev = vertexPrev0;
        
        final Vertex directive = getLocalGraph().findOrCreateVertex(
                OntClass.COMPUTATIONALDIRECTIVE, nameGenerator.getNextID("sb"+varName));
        vertexPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, directive);
        final ASTElement elem = _ast.createElement("variable_calculation");

        final ASTElement dot = elem.createAndAppend("dot");
        final ASTElement elemVarSb = dot.createAndAppend("identifier");
        final ASTElement method = dot.createAndAppend("method");
        elemVarSb.setAttribute("text", "sb-"+varName);
        method.setAttribute("text", "append");
        final ASTElement paranmeter = method.createAndAppend("parameter");
        final ASTElement string = paranmeter.createAndAppend("string");
        string.setAttribute("text",text);
        // checkForParameter runs on the append call before the model is serialized, so anything it
        // changes is part of the stored text.
        checkForParameter(method, varName);
        directive.setXMLDescription("logic-model", elem.serialize());
        vertexPrev = directive;
        return directive;
    }

    /**
     * With addImplementation the classifier gets its content field: a java.lang.StringBuffer named
     * content whose initializer directive calls initialize-Field with the record's
     * vi:physical-total-size. Accessors are then created for each schema element whose
     * vi:top-element equals the name of xsStart.
     */
    private void addAccessMethods(final Vertex classifier,
            final ASTElement xsStart,final boolean addImplementation) {

        if(addImplementation) {
            Vertex field = getLocalGraph().findOrCreateVertex(
                    OntClass.FIELD,classifier.getBaseName()+".content");
            field.addProperty(VertexProperty.VARIABLE_NAME,"content");
            Vertex buffer = getLocalGraph().findOrCreateVertex(
                    OntClass.CLASSIFIER,"java.lang.StringBuffer");
            buffer.addProperty(VertexProperty.MODIFIER,"predefined");
            buffer.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
            field.addEdge(OntProperty.DATA_TYPE_DEFINED_BY,buffer);
            field.addEdge(OntProperty.VARIABLE_DEFINED_BY,classifier);
            // add a cd initializer with the size
            Vertex cdInit = getLocalGraph().findOrCreateVertex(
                    OntClass.COMPUTATIONALDIRECTIVE,field.getBaseName());
            field.addEdge(OntProperty.VALUE_CALCULATED_BY,cdInit);
            cdInit.setXMLDescription("logic-model",
                    getStringInitializer(xsStart.getAttribute("vi:physical-total-size")));
            
        }
        final String top = xsStart.getAttribute("name");
        // The scan covers the whole schema document, not only the subtree under xsStart, and
        // matches by top-element name, so fields at any depth are found in one flat pass.
        for (final ASTElement xsDescendant : _xsd.getDocumentElement()
                .getDescendantsOrSelf(new String[] { "element" })) {
            if (xsDescendant.getAttribute("vi:top-element").equals(top)) {
                // Each matching element is handed a new, empty accessor list.
                addAccessMethods(xsDescendant, classifier,addImplementation,new ArrayList<String>());
            }
        }
    }

    /**
     * create field access methods (set, get and ref)
     * 
     * @param xsElement
     * @param classifier
     */
    private void addAccessMethods(final ASTElement xsElement,
            final Vertex classifier,boolean addImplementation,final ArrayList<String> accessorList) {

        // Only named element nodes not typed filler get accessors; the dimension is the number of
        // vi:field-occurs levels on the element and its element ancestors, and becomes the number
        // of int index parameters.
        if (xsElement.testName(new String[] { "element" })
                && xsElement.hasAttribute("name")
                && !xsElement.getAttribute("vi:field-type")
                        .equals("filler")) {

            final ASTElement[] xsFields = getAncestorFields(xsElement);
            final int dimension = xsFields.length;

            String baseName = xsElement.getAttribute("name");
            // An -ORIG suffix is stripped, so AMOUNT-ORIG gets the same accessor names as AMOUNT.
            if (baseName.endsWith("-ORIG")) {
                baseName = StringUtils.substringBeforeLast(baseName, "-ORIG");
            }
            
            // do not create accessors twice !
            if(!accessorList.contains(baseName+dimension)) {
                // The key joins base name and dimension, e.g. AMOUNT at one occurs level gives
                // AMOUNT1; a key already in accessorList suppresses the accessors.
                accessorList.add(baseName+dimension);
            
                // The schema field type selects both the setter's data parameter type and the
                // getter's return type.
                final String type = getJavaTypeFromSchema(xsElement);
    
                // The setter returns void and gets one parameter named data, registered under the
                // setter's base name plus ".data" and typed by the Java type; its index ints come
                // from the signature built in getParmList.
                final Vertex setter = defineDataMethodVertex("set-" + baseName, classifier, "void", dimension);
                if (setter != null) {
                    final Vertex parameter = getLocalGraph().findOrCreateVertex(OntClass.PARAMETER, setter.getBaseName() + ".data");
                    final Vertex vertexType = getLocalGraph().findOrCreateVertex(OntClass.CLASSIFIER, type);
                    vertexType.addProperty(VertexProperty.MODIFIER, "resolved-classifier");
                    parameter.addEdge(OntProperty.DATA_TYPE_DEFINED_BY,vertexType);
                    parameter.addProperty(VertexProperty.MODIFIER, "predefined");
                    parameter.addProperty(VertexProperty.VARIABLE_NAME, "data");
                    setter.addEdge(OntProperty.NEXT_PARAMETER, parameter);
    
                    // standard-getter
                        Vertex getter = null;
                        Vertex ref = null;
                        getter = defineDataMethodVertex("get-"+baseName,classifier, type, dimension);
                        // The ref- accessor returns the transfer-object class and, like the
                        // getter, is defined with the same dimension.
                        ref = defineDataMethodVertex("ref-"+baseName,classifier, "at.vaeb.hausprg.common.base.TransferObject", dimension);
                        addParameterList(ref,dimension);
                        addParameterList(getter,dimension);
                    addParameterList(setter,dimension);
                    // With implementation, ref and get each get a return whose value is a
                    // positional content call, and the setter's statement sequence continues with
                    // a write call.
                    if(addImplementation) {   
                        if(ref != null) {
                            final Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN, ref.getBaseName());
                            ref.addEdge(OntProperty.NEXT_IN_SEQUENCE,ret);
                            // ref returns get-transfer-object over the element's position; its
                            // directive is named by and held by the return vertex.
                            final Vertex cdRef = addPositionalContentAccessVertex(ret, "get-transfer-object", xsElement, xsFields);
                            ret.addEdge(OntProperty.VALUE_CALCULATED_BY, cdRef);
                        }
                        if(getter != null) {
                            final Vertex ret = getLocalGraph().findOrCreateVertex(OntClass.RETURN, getter.getBaseName());
                            getter.addEdge(OntProperty.NEXT_IN_SEQUENCE,ret);
                            // The getter's read directive is named by and held by the getter
                            // vertex itself, and is then linked as the calculation of the return
                            // value.
                            final Vertex cdGetter = addPositionalContentAccessVertex(getter, "read-positional-content", xsElement, xsFields);
                            ret.addEdge(OntProperty.VALUE_CALCULATED_BY, cdGetter);
                        }
                        // The setter has no return; its write directive directly follows it in the
                        // sequence.
                        final Vertex cdSetter = addPositionalContentAccessVertex(setter, "write-positional-content", xsElement, xsFields);
                        setter.addEdge(OntProperty.NEXT_IN_SEQUENCE,cdSetter);            
                    }
                } else {
                    CoreLogger.info("addAccessMethods/setter returned null : " + xsElement);
                }
            }
        }
    }

    /**
     * The directive takes the base name of the vertex that holds it, and its logic model is the
     * positional call built by getVsamAccessor for methodName.
     */
    private Vertex addPositionalContentAccessVertex(Vertex vertex,String methodName,final ASTElement xsElement,final ASTElement[] xsFields) {
        final Vertex cdAccessor = getLocalGraph().findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE,vertex.getBaseName());
        cdAccessor.setXMLDescription("logic-model", getVsamAccessor(xsElement,methodName,xsFields));
        cdAccessor.addEdge(OntProperty.HELD_BY, vertex);
        return cdAccessor;
    }


    /**
     * Maps vi:field-type int, double, long, IDataObject and Transfer-Object to Java types; any
     * other value maps to java.lang.String.
     */
    private String getJavaTypeFromSchema(final ASTElement xsElement) {
        String type = "java.lang.String";
        if (xsElement.getAttribute("vi:field-type").equals("int")) {
            type = "int";
        } else if (xsElement.getAttribute("vi:field-type").equals("double")) {
            type = "double";
        } else if (xsElement.getAttribute("vi:field-type").equals("long")) {
            type = "long";
        } else if (xsElement.getAttribute("vi:field-type").equals("IDataObject")) {
            type = "at.vaeb.hausprg.common.base.IDataObject";
        } else if (xsElement.getAttribute("vi:field-type").equals("Transfer-Object")) {
            type = "at.vaeb.hausprg.common.base.TransferObject";
        }
        return type;
    }



    /**
     * Returns the root of a new document holding the single call initialize-Field(size).
     */
    private ASTElement getStringInitializer(final String size) {
        final ASTDocument dom = new ASTDocument("variable_calculation");
        final ASTElement elem = dom.getDocumentElement();
        final ASTElement method = elem.createAndAppend("method");
        method.setAttribute("text", "initialize-Field");
        final ASTElement param2 = method.createAndAppend("parameter");
        final ASTElement start = param2.createAndAppend("number");
        start.setAttribute("text", size);
        return elem;
    }


    /**
     * Generate the XML from the sample DataObject schemas for the calls to the
     * content. Result like this "write-positional-content( this.content, 0,
     * 168, index1,index2,index3)"
     * 
     * @param xsElement
     * @param name
     * @param xsFields
     */
    private ASTElement getVsamAccessor(final ASTElement xsElement,
            final String name, final ASTElement[] xsFields) {
        // TODO bei array-zugriffen sind zusätzliche techn. offsets notwendig,
        // für die zweite Dimension und zwar um den ersten feldindex ergänzt
        // osets sind "offset statt strings"

        final ASTDocument dom = new ASTDocument("variable_calculation");
        // Builds name(content, [data], [format], col, size or length, [index array, stride array],
        // [usage], [visible-decimal flag]); the optional parts depend on the method name, the
        // field type and the occurs depth. A plain alphanumeric read outside any table gives
        // read-positional-content(content, col, total size).
        final ASTElement elem = dom.getDocumentElement();
        final ASTElement method = elem.createAndAppend("method");
        method.setAttribute("text", name);
        ASTElement param0 = method.createAndAppend("parameter");
        param0 = param0.createAndAppend("identifier");
        param0.setAttribute("text", "content");
        ASTElement identifier = null;
        ASTElement parmVisibleDecimal = null;
        // Only the write call carries the value, as the identifier data, which is the setter's
        // parameter name.
        if (name.equals("write-positional-content")) {
            final ASTElement param1 = method.createAndAppend("parameter");
            identifier = param1.createAndAppend("identifier");
            identifier.setAttribute("text", "data");
        }

        // For int and long, reads are wrapped in a conversion call, and writes add the print
        // format unless the element has vi:data-usage.
        if (xsElement.getAttribute("vi:field-type").equals("int")
                || xsElement.getAttribute("vi:field-type").equals("long")) {
            if (name.equals("read-positional-content")) {
                // Wrapping makes the read call the sole parameter of an outer value or long-value
                // call typed with the field type; method still points to the inner read call, so
                // later parameters go to it, e.g. value(read-positional-content(content, col,
                // size)).
                ASTElement method2 = method.wrap("parameter");
                method2 = method2.wrap("method");
                if(xsElement.getAttribute("vi:field-type").equals("long")) {
                    method2.setAttribute("text", "long-value");
                } else {
                    method2.setAttribute("text", "value");
                }
                method2.setAttribute("type", xsElement.getAttribute("vi:field-type"));
            } else if (name.equals("write-positional-content")) {
                // do not process the write access for transfer fields. They 
                // don't have a @vi:data-usage attribute and only as  parameter
                // contain the infos for positions and sizes for treating the
                // data in the embedded transferobjects.
                if(!xsElement.hasAttribute("vi:data-usage")) {
                    ASTElement parm2 = method.createAndAppend("parameter");
                    ASTElement format = parm2.createAndAppend("string");
                    format.setAttribute("text",
                            xsElement.getAttribute("vi:field-print-format"));
                }
            }
        } else if (xsElement.getAttribute("vi:field-type").equals(
                "double")) {
            // visible comma is only set, if the comma is really used
            // otherwise, the default value will be used by the implementation
            if (!xsElement.getAttribute("vi:original-format").contains("V")) {
                // The flag true is created when vi:original-format has no V, but it is appended
                // only at the very end so it lands after the usage parameter.
                parmVisibleDecimal = method.createElement("parameter");
                ASTElement identifierVD = parmVisibleDecimal
                        .createAndAppend("identifier");
                identifierVD.setAttribute("text", "true");
            }
            if (name.equals("read-positional-content")) {
                // A double read becomes real-value(read-positional-content(...)) and additionally
                // passes a number of decimal places.
                ASTElement method2 = method.wrap("parameter");
                method2 = method2.wrap("method");
                method2.setAttribute("text", "real-value");
                method2.setAttribute("type", "double");
                // add number of decimals
                final ASTElement parm2 = method
                        .createAndAppend("parameter");
                final ASTElement format = parm2
                        .createAndAppend("number");
                final String formatText = xsElement.getAttribute(
                        "vi:field-print-format").replace(",", ".");
                // len counts the characters that StringUtilities.substringAfterLast returns after
                // the last point, once commas are turned into points; a format without either
                // separator leaves it at 0.
                int len = 0;
                if (formatText.contains(".")) {
                    len = StringUtilities.substringAfterLast(formatText, ".")
                            .length();
                }

                format.setAttribute("text", len);
            } else if (name.equals("write-positional-content")) {
                ASTElement parm2 = method.createAndAppend("parameter");
                ASTElement format = parm2.createAndAppend("string");
                format.setAttribute("text",
                        xsElement.getAttribute("vi:field-print-format"));
            }

        }
        // The start column is appended in every case, after the type-specific parameters.
        final ASTElement param2 = method.createAndAppend("parameter");
        final ASTElement start = param2.createAndAppend("number");
        start.setAttribute("text", xsElement.getAttribute("vi:alignment-col"));
        // Fields outside any table pass their total size; table fields instead pass the single
        // element length plus the index and stride arrays built below.
        if (xsFields.length == 0) {
            final ASTElement param3 = method.createAndAppend("parameter");
            final ASTElement size = param3.createAndAppend("number");
            size.setAttribute("text",
                    xsElement.getAttribute("vi:physical-total-size"));
        }

        // TODO: cover multi-dimensional arrays
        if (xsFields.length != 0) {
            final ASTElement size = method.createAndAppend("parameter").createAndAppend(
                    "number");
            size.setAttribute("text",
                    xsElement.getAttribute("vi:physical-field-length"));
            //int-array
            final ASTElement initializerIndex = getInitializerAndAppendParameter(method,"int",1);
            // int array 
            final ASTElement initializerStride = getInitializerAndAppendParameter(method,"int",1);
            // xsFields runs from the element outward, so iterating backwards fills both arrays
            // outermost first. Trace for two occurs levels: p=1 adds index p1 with the outer
            // length, p=0 adds p2 with the inner length, giving int arrays {p1,p2} and
            // {outer,inner}.
            for (int p = xsFields.length - 1; p >= 0; p--) {
                final ASTElement ident = initializerIndex.createAndAppend("identifier");
                ident.wrap("parameter");
                ident.setAttribute("text", "p" + (xsFields.length - p));
                final ASTElement length = initializerStride.createAndAppend("number");
                length.wrap("parameter");
                length.setAttribute("text", xsFields[p].getAttribute("vi:physical-field-length"));
            }
        }
        // vi:data-usage becomes a Compression enum literal parameter.
        if (xsElement.hasAttribute("vi:data-usage")) {
            final ASTElement parameter5 = method.createAndAppend("parameter");
            addDataUsage(xsElement.getAttribute("vi:data-usage"), parameter5);
        }
        // When the visible-decimal flag exists but no usage was given, Compression.NONE is
        // inserted first so the flag still comes after a usage parameter.
        if (parmVisibleDecimal != null) {
            if (!xsElement.hasAttribute("vi:data-usage")) {
                // set to no compress, if not used
                final ASTElement parameter5 = method.createAndAppend("parameter");
                addDataUsage("none", parameter5);
            }
            method.appendChild(parmVisibleDecimal);
        }
        return elem;
    }

    /**
     * Builds the expression Compression.X, where X is the usage upper-cased with dashes removed,
     * e.g. none gives NONE and ab-cd gives ABCD.
     */
    private void addDataUsage(String usage, final ASTElement parameter) {
        final ASTElement dot1 = parameter.createAndAppend("dot");
        final ASTElement enumType = dot1.createAndAppend("identifier");
        final ASTElement enumValue = dot1.createAndAppend("identifier");
        dot1.setAttribute("data-type", "predefined");
        enumType.setAttribute("text", "Compression");
        enumType.setAttribute("type", "Compression");
        enumType.setAttribute("data-type", "resolved-classifier");
        enumValue.setAttribute("text", usage.toUpperCase().replace("-",""));
        enumValue.setAttribute("data-type", "literal");
    }

    /**
     * Generate the indexes or the positions
     * @param method 
     * @param type
     * @param dimension
     */
    private ASTElement getInitializerAndAppendParameter(ASTElement method, String type,int dimension) {
        // Creates an empty initializer inside a new-class of the given type with a left-bracket
        // marker, wraps it all in a parameter of method, and returns the initializer so callers
        // append the array entries to it.
        final ASTElement paramIndexes = method.createAndAppend("initializer");
        ASTElement elem = paramIndexes.wrap("new-class");
        elem.setAttribute("text",type);
        elem.setAttribute("type",type);
        elem.createAndAppend("left-bracket");
        elem = elem.wrap("parameter");
        return paramIndexes;
    }

    /**
     * Collects the element itself and each element ancestor that has vi:field-occurs, innermost
     * first; the array length is the dimension used for signatures and index parameters, 0 for a
     * field outside any table.
     */
    private ASTElement[] getAncestorFields(ASTElement xsElement) {
        final ArrayList<ASTElement> list = new ArrayList<ASTElement>();
        ASTElement ancestor = xsElement;
        while (ancestor != null) {
            if (ancestor.hasAttribute("vi:field-occurs")) {
                list.add(ancestor);
            }
            ancestor = ancestor.getFirstAncestor(new String[] { "element" });
        }
        return list.toArray(new ASTElement[0]);
    }

    /**
     * Nicht sehr intelligent hier alles als Accessorzauf einzusetzen, auch wenn
     * es nicht in eine der vier Accessor Methoden gehört (set,ref,get-strings
     * get-data) Muss später im Abstract-Object ensprechen für die Rumpfmethoden
     * vorgesehen werden. Sobald wir wissen, wie wir manche Feldreferenzen mit
     * "Parameter" füllen, die mit 0 beginnen (oder auch nicht)
     * 
     * @param root
     */
    @Override
    protected void processAccessors(final ASTElement root) {
        // Rewrites each identifier in root that names a schema field into an accessor call on the
        // field's top element; identifiers under a type-definition, unknown to getSchemaElement,
        // typed filler, or scoped local stay as they are.
        if (root != null) {
            for (final ASTElement elem : root
                    .getDescendantsOrSelf(new String[] { "identifier" })) {
                if (elem.getParent(new String[] { "type-definition" }) != null) {
                    // no type is used at the beginning of the move/set, which
                    // has to
                    // be registered
                    continue;
                }
                final ASTElement xsElement = getSchemaElement(elem.getAttribute("text"));
                if (xsElement == null
                        || xsElement.getAttribute("vi:field-type").equals(
                                "filler")) {
                    continue;
                } else {
                    if (xsElement.getAttribute("vi:data-scope").equals("local")) {
                        continue;
                    }
                }

                // An identifier on the left side of an eq-assign turns the whole assignment into a
                // setter: X = expr becomes set-X(expr, indexes), with the former rhs as first
                // parameter and the identifier's brackets after it.
                if (elem.getParent(new String[] { "lhs" }) != null) {
                    final ASTElement lhs = elem.getParent(new String[] {
                            "lhs" });
                    if (lhs != null) {
                        final ASTElement assignment = lhs.getParent(new String[] {
                            "eq-assign" });
                        if (assignment != null) {
                            final ASTElement rhs = assignment.getFirstChild(new String[] {
                                    "rhs" });
                            if (rhs != null) {
                                // Renaming happens in place, so the assignment node itself becomes
                                // the method node and keeps its position in the surrounding tree;
                                // detaching and re-appending rhs puts it behind the lhs, and the
                                // lhs is then dropped.
                                rhs.renameElement("parameter");
                                assignment.renameElement("method");
                                assignment.setAttribute("text", "set-"
                                        + elem.getAttribute("text"));
    
                                rhs.detachFromParent();
                                assignment.appendChild(rhs);
                                lhs.detachFromParent();
                                // The brackets are still reachable through elem even though its
                                // lhs has been detached.
                                moveBracesToParameters(elem, assignment);
                                addAccessorMethod(assignment,xsElement);
                            }
                        }
                    }
                } else {
                    // wrap a dot + caller + Method
                    // pre changes the method name,so after that, the parents
                    // are changed.
                    // also move brackets to parameters
                    
                    moveBracesToParameters(elem,elem);
                    // Any other use becomes a read: brackets are moved to the end as parameters of
                    // the identifier itself, which is renamed to method get-X, or ref-X when it is
                    // an external parameter.
                    elem.renameElement("method");
                    if(isExternalParameter(elem)) {
                        elem.setAttribute("text", "ref-".concat(elem.getAttribute("text")));
                    } else {
                        elem.setAttribute("text", "get-".concat(elem.getAttribute("text")));
                    }
                    addAccessorMethod(elem,xsElement);
                }
            }
        }
    }

    /**check, if the element is an external element, called by a runtime parameter of an existing method
     * or created on the parameter by using a lambda new-class-path.
     * @param elem0
     */
    private boolean isExternalParameter(final ASTElement elem0) {
        // True when the identifier's nearest parameter is typed by-reference, or that parameter
        // sits in the initializer of a new-class of the transfer-object type; otherwise true only
        // if the call holding that parameter belongs to a dot whose text is call, in any letter
        // case.
        boolean result = false;
        ASTElement elem = elem0;
        elem = elem.getParent(new String[] {"parameter" });
        if(elem != null) {
            if(elem.getAttribute("type").equals("by-reference")) {
                // a dd-definition in the preparation phase (IDataObect)
                result = true;
            } else {
                if(elem.getParent(new String[] {"initializer" }) != null) 
                {
                    //temp-dataobjects created on the fly
                    elem = elem.getParent(new String[] {"initializer" }).getParent(new String[] {"new-class" });
                    if(elem != null)  {
                        if(elem.getAttribute("type").equals("at.vaeb.hausprg.common.base.TransferObject")) { 
                            result = true;
                        }
                    }
                }     
            }      
            if(!result) {
                //--------------------------------------
                // is there a parent  method call "call" 
                //--------------------------------------
                elem = elem.getParent(new String[] {"method","executable-identifier" });
                if(elem != null) {  
                    elem = elem.getParent(new String[] {"dot"});
                    if(elem != null) {
                        result = elem.getAttribute("text").equalsIgnoreCase("call");
                    }
                }   
            }    
        }
        return result;
    }

    private void addAccessorMethod(final ASTElement elem,final  ASTElement xsElement) {
        // The receiver is the field's vi:top-element, with the name of the topmost element
        // ancestor used when getAttribute gives null.
        String topElement = xsElement.getAttribute("vi:top-element");
        if(topElement == null) {
            final ASTElement top = xsElement.getTopAncestor(new String[]{"element"});
            if(top != null) {
                topElement =  top.getAttribute("name");
            }
        }
        // Wrapping turns the method node into dot(topElement, method), so the accessor is called
        // on the top-level record, e.g. get-X becomes REC.get-X when REC is the top element.
        final ASTElement dot = elem.wrap("dot");
        if (elem.hasAttribute("type")) {
            dot.setAttribute("type", elem.getAttribute("type"));
        }
        // A comment moves from the call to the dot so it stays on the outermost node of the
        // rewritten expression.
        if (elem.hasAttribute("comment")) {
            dot.setAttribute("comment", elem.getAttribute("comment"));
            elem.removeAttribute("comment");
        }
        if (topElement != null) {
            final ASTElement identifier = dot.createElement("identifier");
            dot.appendAsFirstChild(identifier);
            identifier.setAttribute("text", topElement);
        }
        
    }


    /**
     * Each left-bracket child of elem is renamed to parameter and moved to the end of assignment;
     * when both are the same node this only moves the index parameters behind the other children.
     */
    private void moveBracesToParameters(final ASTElement elem, final ASTElement assignment) {
        for (final ASTElement brace : elem.getChildren(new String[] { "left-bracket" })) {
            brace.renameElement("parameter");
            brace.detachFromParent();
            assignment.appendChild(brace);
        }
    }
}
