/*
 * Rewrites a parsed COBOL syntax tree, in place, into a Java-shaped logic tree and serializes it
 * back to a stream. structureDocument loads the tree and calls processCobolObjects, which runs a
 * fixed chain of passes; each pass finds elements of one name and renames, wraps, moves or
 * replaces them, so later passes depend on shapes built by earlier ones. Field types come from
 * _mapTypes and _mapRedefines, filled from the data description entries first. A separate call
 * graph, _loopGraph, steers the loop passes that wrap call cycles in do-while loops and turn the
 * remaining graph calls into LoopTarget enum dispatches.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ExceptionContent;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.CustomNamingBehaviour;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ProcessorMode;
import com.midadex.framework.enumeration.VertexWalkerStatus;
import com.midadex.framework.helper.NamingFrameworkDef;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.model.ModelProgramLogicBase;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.GraphTrace;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.impl.VertexTripleTrace;
import com.midadex.framework.vertex.support.Hackgate;
import com.midadex.framework.vertex.walker.AbstractVertexWalkSelector;
import com.midadex.framework.vertex.walker.VertexWalker;
import com.midadex.framework.vertex.walker.WalkerContent;
import com.midadex.lang.cobol.core.VTSMethod;
import com.midadex.lang.cobol.core.VTSMethods;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates a logic model from an existing COBOL AST.
 * Optionally adds trace instrumentation to the processed instructions.
 */
public class ModelProgramLogic extends ModelProgramLogicBase
{

	/**
	 * Render setting for resolveBinaryTree in instrumentAssign, so a right-hand side that is not
	 * simple is logged as program text.
	 */
	private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
	
    // Internal constants
    private static final String MULTIPLY = "multiply";
    private static final String CLEAR = "clear";
  
    /**
     * Method texts that addStackCounter puts at the start and end of each method body.
     */
    private static final String DECREMENT_CALL_STACK = "decrement-call-stack";
    private static final String INCREMENT_CALL_STACK = "increment-call-stack";
    private static final String ADD_METHOD = "add-method";
    
    /**
     * The document every pass reads and changes; it is set only by structureDocument, so no pass
     * can run before that call has parsed the input.
     */
    private ASTDocument _ast = null;
    TimingUtilities _tu = new TimingUtilities(false);
    /**
     * Pending try blocks: processAtEnd and processWrite push an entry holding the statement where
     * the try starts and its prepared catch, and processExceptions pops the entries in last-in,
     * first-out order and builds the try elements.
     */
    private Stack<ExceptionContent> _exceptionStack = new Stack<ExceptionContent>();
    /**
     * Supplies the application path and the class name filtering used when declaring and creating
     * instance variables for called programs.
     */
    private final NamingFrameworkDef _customCodeNaming;
    /**
     * Lookup table for call targets; processCall turns a target found here into a direct boolean
     * method call instead of a call on an instance.
     */
    private final VTSMethods vtsMethods = new VTSMethods();
    /**
     * Call graph of transfer targets and clusters, handed in by structureDocument; extendGraph
     * adds vertices to it, and buildComplexLoops and resolveRemainingLoops read it and deactivate
     * vertices in it.
     */
    private Graph _loopGraph = null;
    /**
     * Counter behind the temp-var names made by processDivide; getNextID increments it before
     * returning it, so the first name is temp-var1, and it keeps counting across every divide in
     * the document.
     */
    private int _varCount = 0;
    /**
     * Written to the root element as instrumentation-level; any value above zero also makes
     * processCobolObjects insert trace-log calls.
     */
    int instrumentaionLevel = -1;
    private String loggingFileName = "";
    /**
     * Field name to data description entry. Entries without field-type are stored as a clone
     * carrying field-type string, so the parsed entry itself stays unchanged.
     */
    private ConcurrentHashMap<String, ASTElement> _mapTypes = new ConcurrentHashMap<String, ASTElement>();
    /**
     * Name of a redefined field to the entry whose redefines clause names it; a later redefinition
     * of the same name replaces the earlier one.
     */
    private ConcurrentHashMap<String, ASTElement> _mapRedefines = new ConcurrentHashMap<String, ASTElement>();
    private final Hackgate _hackgate;
    /**
     * Selects the loop strategy: the complex loop pass runs only in the two full optimization
     * modes, and FULL_OPTIMIZATION skips the LoopTarget enum rewriting.
     */
    private final ProcessorMode _mode;
    /**
     * Project graph searched for MODULE vertices when addClassInstaceVariable works out which
     * class an instance variable is created from.
     */
    private final Graph _graph;
    /**
     * Element names that checkIsSimple accepts as simple expressions, with further checks for
     * identifier and dot.
     */
    public static String strarrSimpleTypes[] = { "string","number","double","boolean","byte","char","identifier","dot" };

    /**
     * Expanded name to original short name, filled from the item list by buildNameMaps, pruned by
     * validateNameMaps and applied to every text attribute by restoreOriginalNames.
     */
    private final ConcurrentHashMap<String, String> mapExpandedName = new ConcurrentHashMap<String, String>();
    /**
     * Reverse of mapExpandedName (original name to expanded name); validateNameMaps uses it to
     * find which expanded name to drop when an original name is also a transfer target.
     */
    private final ConcurrentHashMap<String, String> mapOriginalName = new ConcurrentHashMap<String, String>();

    // ****************************** Helper *************************************
    private boolean ADD_STACK_TRACE = false;
    
    /**
     * Create a new logic model processor.
     * @param validation - validate the data division
     * @param level - instrumentation level
     * @param logFileName
     * @param hackgate
     * @param graph 
     * @param mode 
     * @param customNamingClass 
     */
    public ModelProgramLogic(boolean validation, int level, String logFileName, Hackgate hackgate, Graph graph, ProcessorMode mode, NamingFrameworkDef customNamingClass)
    {
        // The validation flag is read back through isValidating in processDataDivision to decide
        // whether the data division is checked against its schema.
        super(null,validation);
        _graph = graph;
        loggingFileName = logFileName;
        instrumentaionLevel = level;
        _hackgate = hackgate;
        _mode = mode;
        _customCodeNaming = customNamingClass;
    }

    /**
     * pre-formats the document
     * @param inputStream
     * @return the restructured document
     * @throws Exception
     */
    public InputStream structureDocument(InputStream inputStream, final String fileName, String entryMethodMatch, Graph loopGraph) throws Exception
    {
        // The file name also serves as the generated class name in addConstructor and
        // addMainMethod, and as the key for the execution stack setting.
        this._fileName = fileName;
        _tu.printElapsedTime("build Logic Model");
        
        // Registers seven module names as shared resources; addClassInstaceVariable compares each
        // upper-cased instance name with this set and obtains matching instances from the shared
        // class factory instead of creating them with new.
        _sharedResources.add("UPKTZUG");
        _sharedResources.add("UPZD001");
        _sharedResources.add("UPZDHV1");
        _sharedResources.add("UPZDPH1");
        _sharedResources.add("UPAANS2");
        _sharedResources.add("UPKUPR1");
        _sharedResources.add("UPKKUE1");
        
        _loopGraph = loopGraph;
        _fileName = fileName;
        // Parses the whole input; everything after this works on _ast, and the input stream itself
        // is not read again.
        _ast = new ASTDocument(inputStream);
        // **************************** Add instrumentation level attribute to root element
        _ast.getDocumentElement().setAttribute("instrumentation-level", instrumentaionLevel);
        // Strips every clone-source attribute from the document before any pass runs, so none of
        // them reaches the output.
        _ast.removeAllAttributes(new String[] { "clone-source" });
        // **************************** Process the different object types
        processCobolObjects();
        _tu.printElapsedTime("removeCobolObjects");
        // Serializes the changed tree into a fresh stream; the caller receives the rewritten
        // document, not the input stream.
        return _ast.toInputStream();
    }

    
    /**
     * Check all the different cobol object types
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private void processCobolObjects() throws ClassNotFoundException, IOException
    {
        // ****************************** Add trace information
        if (instrumentaionLevel > 0)
        {
            // Runs before processEntryAndLabel and the statement passes, because addTraceId starts
            // from label elements and walkAndLogTrace matches statements by their COBOL names such
            // as move and add, which later passes rename.
            addTraceId();
        }
        // Must precede typeVariables, getFieldLength and the conversion passes, which all look
        // fields up in _mapTypes and _mapRedefines.
        buildTypeArray();
        // Sets the type attributes that processZero, isTextCompare, processTypeConversions and
        // validateOperands later read.
        typeVariables();
        // Template items become parameters here because every remaining item element is unwrapped
        // later in this method.
        processItems();
        processDataDivision();
        // Built after the data division pass and before the renaming passes, so validateNameMaps
        // can still see the transfer target names it compares against.
        buildOriginalNameMap();

        // Moves for loops out of calls and marks their headers with left-parens, which
        // convertForToWhile relies on near the end.
        proceessLoops();
        processEnumerations();
        // ****************************** Process conditions
        processCondition();
        // ****************************** Process allowed global cobol functions
        processGlobalFunctions();
        // ****************************** Process zeros
        processZero();
        // ****************************** Process spaces
        processSpace();
        // ****************************** Process strings
        processString();
        // ****************************** Promote entry elements to attributes
        processEntryAndLabel();
        // ****************************** Process current date
        processCurrentDate();
        // ****************************** Process console acceptable
        processAccept();
        // ****************************** Stop and Stop-Run
        processStop();
        // ****************************** Process Search instruction
        processSearch();
        // ****************************** Process all statements
        processAllStatements();
        // ****************************** Process Arrays for COBOL usage
        processArrays();
        // ****************************** Process console output
        processDisplay();
        // ****************************** Process inspectString statements
        processExamineAndInspect();
        // ****************************** Process negativeConditions
        processNegative();
        // ****************************** Process the Call functions
        processCall();
        // ****************************** Process the exits
        processExit();
        // ****************************** Process move instructions
        processMove();
        // ******************************* Process special goto instruction form
        processGoto();
        // **************************** Process system graph extension - add required info
        extendGraph();
        // ****************************** Process the open statements
        processOpen();
        // ****************************** Process the close statements
        processClose();
        // ****************************** Process Adds
        processAdd();
        // ****************************** Process Computes
        processCompute();
        //************************************* Process subtract */
        processSubtract();
        // ******************************** Process transformation function
        processTransform();
        // ****************************** Process the Then in an If statement
        processThen();
        // ****************************** Process Ifs
        processIf();
        // ********************************* Process Multiply
        processMultiply();
        // ******************************** Process Divide
        processDivide();
        // ****************************** Process the go to depending on
        processGo();
        // ****************************** Remove empty transfer target bodies
        processTransferTarget();
        // ****************************** Process empty Body elements
        processLeftCurly();
        // ****************************** Process exceptions
        processExceptions();
        // ********************************** Merge TransferTargets
        mergeTransferTargets();
        // ********************************** Eliminate ITEMS
        _ast.removeAllElementsPreserveChildren("item");
        // ********************************** HighValues etc in conditions
        processHighLowValues();
        // ****************************** Process the read statements
        processRead();
        // ****************************** Process the write statements
        processWrite();
        // **************************** Add the required main method
        addMainMethod();
        // **************************** Add default constructor
        addGeneralConstructor();
        // **************************** Add complex loop logic
        if (_mode == ProcessorMode.FULL_OPTIMIZATION_OFF || _mode == ProcessorMode.FULL_OPTIMIZATION)
        {
             // Cuts call cycles in isolated clusters into do-while loops before
             // resolveRemainingLoops deals with the graph calls that remain.
             buildComplexLoops();
        }
        //**************************************** Process Remaining Loops
        resolveRemainingLoops();
        // ********************************** Exponentiation
        processExponentiation();
        // ********************************** StringComparison
        processStringComparison();
        // ********************************** Type conversions
        processTypeConversions();
        // ********************************** Remove any exits
        removeExits();
        // ********************************* Process Rounded
        processRounded();
        // ********************************** Convert For To Whiles
        convertForToWhile();
        // Applies the short names only after all passes that match elements by their expanded
        // names have run.
        restoreShortNames();

        // Turns the loop-stack name strings inserted by addComplexLoop into DoWhile enum constants
        // and declares that enum.
        enumerateLoopStack();
        renameEnumes();
        
        // ********************************** Process empty elements
        processEmptyElements(_ast);
        validateTransferTargets(_ast.getDocumentElement());
        if(ADD_STACK_TRACE)
        {
            // Runs last, so the counter calls frame every statement added by the earlier passes,
            // including the constructors and main method.
            addStackCounter();
        }
    }

    
    /**
     * Rewrites MULTIPLY A BY B as B = A * B: the by clause becomes rhs holding mult(A, B), and the
     * lhs wrapper made around A receives a clone of B once A is detached. Without an operand after
     * by, the lhs keeps A and the product has only A.
     */
    private void processMultiply()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf(MULTIPLY))
        {
            ASTElement rhs = elem.getFirstChild("by");
            ASTElement operand = elem.getFirstChild();

            if ((rhs != null) && (operand != null))
            {
                // Reads the operand after by only after the rename, so operand2 is the first child
                // of the new rhs, the B of the example.
                rhs.renameElement("rhs");
                ASTElement operand2 = rhs.getFirstChild();

                ASTElement mult = rhs.wrapAllChildren("mult");
                // A clone of A goes first so the product reads A * B while the original A node is
                // still needed as the lhs anchor.
                mult.appendAsFirstChild(operand.clone(true));
                ASTElement lhs = operand.wrap("lhs");

                if (operand2 != null)
                {
                    operand.detachFromParent();
                    lhs.appendChild(operand2.clone(true));
                }
                elem.renameElement("eq-assign");
            }
        }
    }
    
    /**
     * A for that sits under a call (a perform varying form) is moved in front of that call, and
     * the call becomes the only statement of a new body inside the for. The loop header children
     * are wrapped in left-parens, the marker convertForToWhile later looks for.
     */
    private void proceessLoops()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("for"))
        {
            ASTElement parent = elem.getParent("executable-identifier");

            if (parent != null)
            {
                elem.wrapAllChildren("left-parens");
                ASTElement body = elem.createAndAppend("body");
                elem.detachFromParent();
                // Inserting in the grandparent before the call keeps the loop at the call's
                // position; the call must have a parent or this step fails.
                parent.getParent().insertBefore(elem, parent);
                parent.detachFromParent();
                body.appendChild(parent);
            }
        }
    }
    
    
    /**
     * Turns each marked for into a while: the initializer statement moves in front of the loop so
     * it runs once, and the increment moves to the end of the body, renamed then, so it runs after
     * every pass. Example: for(i = 1; cond; i++) { P } becomes i = 1 followed by while(cond) { P;
     * i = i + 1 }.
     */
    private void convertForToWhile()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("for"))
        {
            ASTElement parens = elem.getFirstChild("left-parens");
            
            if (parens != null)
            {
                // Unwrapping the header makes initializer, increment, condition and body direct
                // children so they can be found by name.
                parens.removeElementPreserveChildren();
                ASTElement initalizer = elem.getFirstChild("initializer");
                ASTElement increment = elem.getFirstChild("increment");
                elem.renameElement("while");
                
                if(initalizer != null)
                {
                    ASTElement assign = initalizer.getFirstChild();

                    if(assign != null)
                    {
                        initalizer.detachFromParent();
                        assign.detachFromParent();
                        elem.getParent().insertBefore(assign, elem);
                    }
                }
                
                if(increment != null)
                {
                    ASTElement incr = increment.getFirstChild();
                    
                    if(incr != null)
                    {
                        ASTElement body= elem.getFirstChild("body");
                        
                        if(body != null)
                        {
                            body.renameElement("then");
                            increment.detachFromParent();
                            incr.detachFromParent();
                            body.appendChild(incr);
                            
                            // When the increment holds a plus-plus child, that child is removed
                            // and the increment is re-wrapped, so the next check sees a plus-plus
                            // node.
                            if(incr.getFirstChild("plus-plus") != null)
                            {
                                incr.getFirstChild("plus-plus").detachFromParent();
                                incr = incr.wrap("plus-plus");
                            }
                            
                            // A plus-plus form is replaced by an explicit assignment: the var
                            // below it is wrapped as lhs, and the rhs is plus(clone of var, 1).
                            if(incr.testName("plus-plus"))
                            {
                                ASTElement var = incr.getFirstChild();
                                
                                if(var != null)
                                {
                                    // Removes the plus-plus wrapper first, so the var is a direct
                                    // statement of the body before it is wrapped into the
                                    // assignment.
                                    incr.removeElementPreserveChildren();
                                    ASTElement assign = var.wrap("lhs").wrap("eq-assign");
                                    ASTElement plus = assign.createAndAppend("rhs").createAndAppend("plus");
                                    plus.appendAsFirstChild(var.clone(true));
                                    ASTElement number = plus.createAndAppend("number");
                                    number.setAttribute("text", "1");
                                }
                            }
                        }
                    }
                }
            }

        }
    }
    
    
    /**
     * Frames each non-static method body that has no throw with increment-call-stack as first
     * statement and decrement-call-stack as last. A body whose first statement is a super call
     * keeps super first, as Java requires for a constructor; empty bodies get nothing.
     */
    private void addStackCounter()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
        {
            // The modifier attribute can hold several values, main gets public and static, so a
            // contains test is used rather than equality.
            if(!elem.getAttribute("modifier").contains("static"))
            {
                ASTElement body = elem.getFirstChild("body");
                if(body != null && body.getFirstChild("throw") == null)
                {
                    ASTElement method1 = body.createElement("executable-identifier");
                    ASTElement firstChild = body.getFirstChild();
                    
                    if(firstChild != null)
                    {
                        if(firstChild.getAttribute("text").equals("super"))
                        {
                            firstChild = firstChild.getNext();
                        }
                        
                        body.insertBefore(method1, firstChild);
                        ASTElement method2 = body.createAndAppend("executable-identifier");
                        method1.setAttribute("text",INCREMENT_CALL_STACK);
                        method2.setAttribute("text",DECREMENT_CALL_STACK);
                    }
                }
            }
        }
    }
    
    private void renameEnumes()
    {
        ConcurrentHashMap<String,ASTElement> addMap = new ConcurrentHashMap<String,ASTElement>();
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
        {
            if(elem.getAttribute("text").equals(ADD_METHOD))
            {
            }
        }
    }
    
    /**
     * Converts each loop-stack.method("NAME") call into
     * loop-stack.method(DoWhile.NAME_WITH_UNDERSCORES), then appends to the procedure division an
     * enum DoWhile with one item per distinct name, in the order first seen. Example: "PARA-A"
     * becomes DoWhile.PARA_A and one item PARA_A. The enum is appended even when no name was
     * found.
     */
    private void enumerateLoopStack()
    {
        Vector<String> names = new Vector<String>();
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("dot"))
        {
            ASTElement identifier = elem.getFirstChild("identifier");
            ASTElement method = elem.getFirstChild("executable-identifier");
            
            if(method != null && identifier != null && identifier.getAttribute("text").equals("loop-stack"))
            {
                ASTElement parameter = method.getFirstChild("parameter");
                
                if(parameter != null)
                {
                    ASTElement string = parameter.getFirstChild("string");
                    
                    if(string != null)
                    {
                        String name = string.getAttribute("text");
                        
                        // Names are kept with dashes and are compared before conversion, so a name
                        // appearing in both clear and is-active calls yields only one enum item.
                        if(!names.contains(name))
                        {
                            names.add(name);
                        }
                        
                        string.renameElement("identifier");
                        string.setAttribute("text", string.getAttribute("text").replace("-", "_"));
                        string.setAttribute("data-type", "literal");
                        // The identifier is wrapped in a dot whose first child is the DoWhile
                        // classifier, giving the qualified constant DoWhile.NAME.
                        ASTElement dot = string.wrap("dot");
                        ASTElement enumElem = dot.createElement("identifier");
                        dot.appendAsFirstChild(enumElem);
                        enumElem.setAttribute("text","DoWhile");
                        enumElem.setAttribute("type","DoWhile");
                        enumElem.setAttribute("data-type", "resolved-classifier");
                    }
                }
            }
        }
        
        ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
        if(procDiv != null)
        {
            ASTElement enumElem = procDiv.createAndAppend("enum");
            enumElem.setAttribute("text", "DoWhile");
            ASTElement interfaceElem = enumElem.createAndAppend("extends").createAndAppend("interface");
            interfaceElem.setAttribute("data-type", "resolved-classifier");
            interfaceElem.setAttribute("text", "at.vaeb.hausprg.common.base.AbstractLoopTarget");
            interfaceElem.setAttribute("type", "at.vaeb.hausprg.common.base.AbstractLoopTarget");
            
            for(String name : names)
            {
                ASTElement item = enumElem.createAndAppend("item");
                item.setAttribute("text", name.replace("-", "_"));
            }
        }
    }
      

    /**
     * Detaches every call named exit, in any letter case, including the ones processExit built; it
     * runs after the loop passes have finished reading the method bodies.
     */
    private void removeExits()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
        {
            if(elem.getAttribute("text").equalsIgnoreCase("exit"))
            {
                elem.detachFromParent();
            }
        }
    }
    
    
    /**
     * builds loop support logic for processors
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void buildComplexLoops() throws ClassNotFoundException, IOException
    {
        // Selects top-level clusters that are isolated, maps transfer target names to their
        // elements, then runs four steps over all of those clusters in order: wrap each cluster's
        // method in a loop, cut cycles rooted at entry points, cut the remaining cycles, and
        // deactivate the clusters. Each cut deactivates its call vertex, so a cycle cut in the
        // entry step is not found again in the all-paths step.
        Iterator<Vertex> iter;
        Vertex vertex;
        Vector<Vertex> topLevelClusters = new Vector<Vertex>();
        ConcurrentHashMap<String, ASTElement> methods = new ConcurrentHashMap<String, ASTElement>();
       
        // **************************** Build list of top level clusters
        iter = _loopGraph.getIterator(OntClass.CLUSTER);

        while (iter.hasNext())
        {
            vertex = iter.next();

            // Only clusters not assigned to another cluster count as top level, and they must also
            // pass isIsolatedCluster.
            if ((vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER) == null) && isIsolatedCluster(vertex))
            {
                topLevelClusters.add(vertex);
            }
        }
        // **************************** Build method mapping
        for (ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
        {
            // If two transfer targets share a text, the one visited later replaces the earlier one
            // in the map.
            methods.put(elem.getAttribute("text"), elem);
        }
        // **************************** Apply basic looping structure to methods
        for (Vertex vertex2 : topLevelClusters)
        {
            buildComplexLoop(vertex2, methods);
        }
        // **************************** Cut loops starting at entry points
        for (Vertex vertex2 : topLevelClusters)
        {
            buildComplexReturns(vertex2, methods, ProcessorMode.PROCESS_ENTRY_ONLY);
        }
        // **************************** Cut loops on all paths
        for (Vertex vertex2 : topLevelClusters)
        {
            buildComplexReturns(vertex2, methods, ProcessorMode.PROCESS_ALL_PATHS);
        }
        // **************************** Deactivate the processed clusters
        for (Vertex vertex2 : topLevelClusters)
        {
            clearModifiedClusters(vertex2);
        }
    }

    /**
     * check if the cluster is only called from within itself and only calls into itself
     * @param vertexCluster
     * @return true if the cluster is isolated
     */
    private boolean isIsolatedCluster(Vertex vertexCluster)
    {
        boolean result = false;
        Vertex transfetTarget =  vertexCluster.getVertexField().findVertex(OntClass.TRANSFERTARGET, vertexCluster.getBaseName());
        
        if(transfetTarget != null)
        {
            result = true;
            
            // ******************************* Check if it is called outside of the cluster
            for(Edge edge : transfetTarget.getEdges(OntProperty.CALLED_BY))
            {
                Vertex transferPoint =  edge.getTargetVertex();
                
                // Callers are compared at top-level cluster level, so a call from a nested
                // sub-cluster of the same root still counts as internal.
                if(getTopLevelCluster(transferPoint) != vertexCluster)
                {
                    result = false;
                    break;
                }
            }
            
            if(result)
            {
                // **************************** No external calls check if there are calls going outside the cluster
                VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
                    @Override
                    public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
                        return VertexWalkerStatus.CONTINUE;
                    }
                   
                    @Override
                    public Edge[] getRelatonships(Vertex vertexCurrent) throws ClassNotFoundException, IOException
                    {
                        return vertexCurrent.getEdgeList(OntProperty.USES, OntProperty.CALLS);
                    }                    
                    @Override
                    public void setStack(WalkerContent stackWrapper){}
                }, transfetTarget);

                // The walk follows uses and calls outwards from the transfer target; one vertex
                // whose top-level cluster differs is enough to reject the cluster.
                for(Vertex vertex : walker.getVertices())
                {
                    if(getTopLevelCluster(vertex) != vertexCluster)
                    {
                        result = false;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * wrap the element into a loop stack activation call
     * @param elem
     */
    private void addStackCall(ASTElement elem)
    {
        elem.renameElement("string");
        ASTElement setState = elem.wrap("parameter").wrap("executable-identifier");
        ASTElement dot = setState.wrap("dot");
        ASTElement var = setState.createElement("identifier");
        setState.setAttribute("text", "set-active");
        var.setAttribute("text", "loop-stack");
        var.setAttribute("type", "at.vaeb.hausprg.common.base.loop-stack");
        dot.appendAsFirstChild(var);
        dot.setAttribute("comment", elem.getAttribute("comment"));
    }

    /**
     * get the root of the parent hirarchy
     * @param vertex
     * @return the top level cluster
     */
    private Vertex getTopLevelCluster(Vertex vertex)
    {
        Vertex result = vertex;
        
        while(result.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER) != null)
        {
            result = result.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
        }
        
        return result;
    }
    
    /**
     * clear the graph to keep local vertices from influencing other loop definitions
     * @param vertexTopCluster
     */
    private void clearModifiedClusters(Vertex vertexTopCluster)
    {
        // Deactivates every vertex reached over cluster containment from the top cluster, which
        // may include the top cluster itself as the walk's start.
        for(Vertex vertex : getContainedVertex(vertexTopCluster))
        {
            vertex.deactivate();
        }
    }

    
    /**
     * apply basic top level looping structure
     * @param vertexTopCluster
     * @param methods
     */
    private void buildComplexLoop(Vertex vertexTopCluster,ConcurrentHashMap<String, ASTElement> methods)
    {
        String loopName = vertexTopCluster.getBaseName();

        ASTElement method = methods.get(vertexTopCluster.getBaseName());
        
        if(method != null)
        {
            if(method.getFirstNamedDescendantOrSelf("do-while", "comment", loopName) == null)
            {
                addComplexLoop(method);
                
            }
            else
            {
                CoreLogger.debug("Method already has loop : " + loopName);
            }
        }
        else
        {
            CoreLogger.warning("Method Not Found : " + loopName);
        }
    }

    /**
     * find the end of the loop and inject the recursive stop logic
     * @param vertexTopCluster
     * @param methods
     * @param mode
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void buildComplexReturns(Vertex vertexTopCluster, ConcurrentHashMap<String, ASTElement> methods, ProcessorMode mode) throws ClassNotFoundException, IOException
    {
        Vector<VertexTripleTrace> list;
        
        // ************************* Add loop table entries
        do
        {
            list = getLoopList(vertexTopCluster, mode);
            boolean handled = false;
            
            for(VertexTripleTrace triple : list)
            {
                Vertex vertexCall = triple.getSourceVertex();
                Vertex vertexTarget = triple.getTargetVertex();
                // The method is the vertex that uses the call site; its base name is the key into
                // the transfer target map.
                Vertex vertexMethod = vertexCall.getFirstVertex(OntProperty.USED_BY);
                String callerName = vertexMethod.getBaseName();
                ASTElement callerMethod = methods.get(callerName);

                // ****************************** Add calls
                if(callerMethod != null)
                {
                    handled = true;
                    // The first call in the caller whose text equals the target's base name is
                    // taken as the call site to convert.
                    ASTElement call = callerMethod.getFirstNamedDescendantOrSelf("executable-identifier", "text", vertexTarget.getBaseName());
                    
                    if(call != null)
                    {
                        convertToLoopSignal(call);
                        CoreLogger.debug("Cutting at : " + triple);
                        vertexCall.deactivate();
                    }
                    else
                    {
                        CoreLogger.error("buildComplexReturns/Unable to find method : " + vertexTarget.getBaseName());
                        CoreLogger.error("buildComplexReturns/Unable to find method \n: " + callerMethod.serialize(true));
                        // Clearing the list stops the do-while, since a call that cannot be
                        // located would otherwise be chosen again on every round.
                        list.clear();
                    }
                    // Only one cut is made per round; later entries in the list may already be out
                    // of date after this one.
                    break;
                }
            }
            
            if(!handled)
            {
                // When no triple has a known caller, no cut is possible, so the loop ends instead
                // of recomputing the same list forever.
                list.clear();
            }
        }
        while(list.size() > 0);
    }
    
    /**
     * get the list of call cuts to be applied to the call graph
     * @param vertexTopCluster
     * @param mode
     * @return the sorted list of cuts
     */
    private Vector<VertexTripleTrace> getLoopList(Vertex vertexTopCluster, ProcessorMode mode)
    {
        Vertex[] associatedClusters = getAssociatedClusters(vertexTopCluster);
        Vector<VertexTripleTrace> list  = new Vector<VertexTripleTrace>();
        CoreLogger.debug("+++++");
        CoreLogger.debug(vertexTopCluster.getName() + " : " + mode);
        CoreLogger.debug("");
        
        // *************************** Add recusive calls for all cluster members
        for(Vertex associatedCluster : associatedClusters)
        {
            Vertex vertexLoopRoot = _loopGraph.findVertex(OntClass.TRANSFERTARGET, associatedCluster.getBaseName());

            if(mode == ProcessorMode.PROCESS_ENTRY_ONLY)
            {
                // isCalledExternalToCluster returns false when some caller lies outside the root's
                // top-level cluster, so its negation selects entry roots reached from outside.
                if(vertexLoopRoot.testProperty(VertexProperty.MARKED,"entry") && !isCalledExternalToCluster(vertexLoopRoot))
                {
                    walkAndFindLoops(vertexLoopRoot, vertexLoopRoot, new Stack<Vertex>(), list);
                }
            }
            else if(mode == ProcessorMode.PROCESS_ALL_PATHS)
            {
                walkAndFindLoops(vertexLoopRoot, vertexLoopRoot, new Stack<Vertex>(), list);
            }
            else
            {
                CoreLogger.fatal("UNKNOWN Processing mode : " + mode);
            }
        }
        
        // ******************************* Sort list to process
        Collections.sort(list, new Comparator<VertexTripleTrace>()
        {
            // Sorts shorter traces first, ties going to targets marked entry. Length contributes
            // plus or minus 100 and the entry flag plus or minus 1, so the flag can never outweigh
            // a length difference: lengths 2 and 3 give -100 plus at most 1, still negative.
            public int compare(VertexTripleTrace o1, VertexTripleTrace o2)
            {
                int l1 = o1.getLength();
                int l2 = o2.getLength();

                boolean target1 = o1.getTargetVertex().testProperty(VertexProperty.MARKED, "entry");
                boolean target2 = o2.getTargetVertex().testProperty(VertexProperty.MARKED, "entry");
                
                int result1 = 0;

                if(target1 == target2)
                {
                    result1 = 0;
                }
                else if(target1 && !target2)
                {
                    result1 = -1;
                }
                else
                {
                    result1 = 1;
                }
                
                int result = 0;
                
                if (l1 > l2)
                {
                    result = 100;
                }
                else if (l1 < l2)
                {
                    result = -100;
                }
                
                return result +  result1;
            }
        });

        return list;
    }

    /**
     * check if the transfer point is called outside the cluster
     * @param vertexLoopRoot
     * @return false if a caller is outside the cluster
     */
    private boolean isCalledExternalToCluster(Vertex vertexLoopRoot)
    {
        // Returns true when every caller of the loop root lies in the root's own top-level
        // cluster, and false as soon as one caller lies outside it.
        boolean result = true;
        Vertex vertexTopCluster = getTopLevelCluster(vertexLoopRoot);
        
        for(Edge edge : vertexLoopRoot.getEdges(OntProperty.CALLED_BY))
        {
            Vertex vertexCall = edge.getTargetVertex();
            if(getTopLevelCluster(vertexCall) != vertexTopCluster)
            {
                result = false;
                break;
            }
        }
        
        return result;
    }

    
    /**
     * get array of all clustered elements
     */   
    private Vertex[] getAssociatedClusters(Vertex vertexTopCluster)
    {
        Vector<Vertex> list = new Vector<Vertex>();
        
        // **************************** Walk all connected vertices
        VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
            @Override
            public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
                return VertexWalkerStatus.CONTINUE;
            }

            @Override
            public Edge[] getRelatonships(Vertex vertexCurrent) throws ClassNotFoundException, IOException
            {
                return vertexCurrent.getEdgeList(OntProperty.CALLS, OntProperty.CALLED_BY, OntProperty.USES, OntProperty.USED_BY, OntProperty.ASSIGNED_TO_CLUSTER, OntProperty.CLUSTER_CONTAINS);
            }
            
            @Override
            public void setStack(WalkerContent stackWrapper){}
        }, vertexTopCluster);

        for(Vertex vertex : walker.getVertices())
        {
            if(vertex.getType() == OntClass.CLUSTER)
            {
                // ******************************* Add Cluster instances
                if(vertex.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER) == null)
                {
                    if(!list.contains(vertex))
                    {
                        list.add(vertex);
                    }
                }
            }
        }
        
        return list.toArray(new Vertex[0]);
    }

    /**
     * Depth-first search for call sites that close a cycle: from each active call site used by the
     * current vertex, each active call target equal to the root records a triple of call site,
     * call edge and current stack size as its length. Other targets not yet on the stack are
     * pushed and searched from; they are not popped again, so within one walk each vertex is
     * expanded at most once and the search ends.
     */
    private void walkAndFindLoops(Vertex vertexLoopRoot, Vertex vertexCurrent, Stack<Vertex> stack, Vector<VertexTripleTrace> list)
    {
        Vertex vertexUses;
        Vertex vertexTraget;
        
        for(Edge relUses : vertexCurrent.getEdges(OntProperty.USES))
        {
            vertexUses = relUses.getTargetVertex();
            
            if(vertexUses.isActive())
            {
                for(Edge relCalls : vertexUses.getEdges(OntProperty.CALLS))
                {
                    vertexTraget = relCalls.getTargetVertex();
                    
                    if(vertexTraget.isActive())
                    {
                        if(vertexTraget == vertexLoopRoot)
                        {
                            showStack(stack, vertexLoopRoot);
                            list.add(new VertexTripleTrace(vertexUses, relCalls, stack.size()));
                        }
                        else if(!stack.contains(vertexTraget))
                        {
                            stack.push(vertexTraget);
                            walkAndFindLoops(vertexLoopRoot, vertexTraget, stack, list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the loop root and the current stack to the debug log, one vertex name per line.
     */
    private void showStack(Stack<Vertex> stack, Vertex vertexLoopRoot)
    {
        CoreLogger.debug("---- Trace Path ------");
        CoreLogger.debug(vertexLoopRoot.getName());
        CoreLogger.debug("Stack :");
        
        for(Vertex vertex : stack)
        {
            CoreLogger.debug(vertex.getName());
        }
    }

    /**
     * Wraps the whole method body in do-while(loop-stack.is-active("NAME")) {
     * loop-stack.clear("NAME"); original statements }, where NAME is the method text. The clear
     * call is inserted first and then wrapped together with the body, so it runs at the start of
     * every pass. enumerateLoopStack later replaces both "NAME" strings with a DoWhile constant.
     */
    private void addComplexLoop(ASTElement elem)
    {
        ASTElement dot;
        ASTElement loop;
        ASTElement add;
        ASTElement condition;
        ASTElement conditionString;
        ASTElement conditionVar;
        ASTElement dot1;
        ASTElement var;
        ASTElement parameter;
        ASTElement string;
        String name = elem.getAttribute("text");
        
        dot = elem.createElement("dot");
        var = dot.createAndAppend("identifier");
        add = dot.createAndAppend("executable-identifier");
        elem.appendAsFirstChild(dot);
        
        parameter = add.createAndAppend("parameter");
        string = parameter.createAndAppend("string");
        add.setAttribute("text", CLEAR);
        string.setAttribute("text", name );
        var.setAttribute("text", "loop-stack");
        var.setAttribute("type", "at.vaeb.hausprg.common.base.loop-stack");
        
        
        // Every child of the method is wrapped, including the clear call just inserted; the then
        // wrapper keeps body and condition apart.
        loop = elem.wrapAllChildren("do-while");
        loop.wrapAllChildren("then");
        condition = loop.createElement("condition");
        loop.appendAsFirstChild(condition);
        dot1 = condition.createAndAppend("dot");
        // A clone is needed because var is already the first child of the clear call's dot.
        dot1.appendChild(var.clone(true));
        conditionVar = dot1.createAndAppend("executable-identifier");
        conditionVar.setAttribute("text", "is-active");
        conditionVar.setAttribute("type", "boolean");
        conditionString = conditionVar.createAndAppend("parameter").createAndAppend("string");
        conditionString.setAttribute("text", name);
    }

    
  /**
     * get the list of contained vertex
     * @param vertexTopCluster
     * @return the vertices reachable over cluster containment
     */
    private Vertex[] getContainedVertex(Vertex vertexTopCluster)
    {
        // **************************** Walk the cluster containment
        VertexWalker walker = new VertexWalker(new AbstractVertexWalkSelector() {
            @Override
            public VertexWalkerStatus setWalkerStatus(Vertex vertex) {
                return VertexWalkerStatus.CONTINUE;
            }
           
            @Override
            public Edge[] getRelatonships(Vertex vertexCurrent) throws ClassNotFoundException, IOException
            {
                return vertexCurrent.getEdges(OntProperty.CLUSTER_CONTAINS);
            }
            @Override
            public void setStack(WalkerContent stackWrapper){}
        }, vertexTopCluster);

        return walker.getVertices();
    }

    /**
     * Starts a trace walk at each label; it runs before labels are renamed to transfer targets, so
     * statements outside labelled sections are not traced.
     */
    private void addTraceId()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("label"))
        {
            walkAndLogTrace(elem);
        }
    }

    /**
     * Puts a trace-log("source:anchor") call in front of each move, if, call, add, sub, compute,
     * exit or divide statement, using the nearest trace of the statement, and then descends into
     * its children. Subtrees under a condition, compute or dot ancestor are skipped entirely, so
     * no log call is placed inside an expression. A statement without a trace gets no log call.
     */
    private void walkAndLogTrace(ASTElement elem)
    {
        GraphTrace trace;
        
        if (elem.getFirstAncestor("condition", "compute", "dot") == null)
        {
            if (elem.testName(new String[] { "move", "if", "executable-identifier", "add", "sub", "compute", "exit", "divide"}))
            {
                ASTElement log = elem.createElement("executable-identifier");
                log.setAttribute("text", "trace-log");
                ASTElement string = log.createAndAppend("parameter").createAndAppend("string");
                trace = elem.getNearestTrace();
                
                if(trace != null)
                {
                    string.setAttribute("text", trace.getSource() + ":" + trace.getAnchor());
                    // Inserting before the statement places the log call as a sibling; the
                    // statement's own children, walked next, are unchanged by it.
                    elem.getParent().insertBefore(log, elem);
                }
            }

            for (ASTElement child : elem.getChildren())
            {
                walkAndLogTrace(child);
            }
        }
    }

    private void processEnumerations()
    {
        // An advancing-page clause is kept as a plain identifier, its name passed through as a
        // constant reference.
        for (ASTElement elem : _ast.getDescendantsOrSelf("advancing-page"))
        {
            elem.renameElement("identifier");
        }
    }
    
    /**
     * Adds conversions where an assignment's target and source types differ. A String target gets
     * get-Content(source) when isDataEdge is false for it, otherwise convert-to-string(source,
     * length) with the source's data-length when the source is a known field. An int target with a
     * String source gets value(source, target length) only when both fields are known and the
     * target's length is smaller: lengths 3 and 5 give value(source, 3).
     */
    private void processTypeConversions()
    {
        ASTElement lhs;
        ASTElement rhs;
        ASTElement lhsChild;
        ASTElement rhsChild;
        ASTElement convert;
        ASTElement parameter;
        String name;
        ASTElement typeElem;
        ASTElement size;
        int lhsLength;
        int rhsLength;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("eq-assign"))
        {
            lhs = elem.getFirstChild("lhs");
            rhs = elem.getFirstChild("rhs");
            
            if ((lhs != null) && (rhs != null))
            {
                lhsChild = lhs.getFirstChild();
                rhsChild = rhs.getFirstChild();

                if (lhsChild != null && rhsChild != null)
                {
                    if (lhsChild.getAttribute("type").equals("java.lang.String"))
                    {
                        if (!rhsChild.getAttribute("type").equals("java.lang.String"))
                        {
                            // isDataEdge returns false when the next data entry is at a deeper
                            // level, that is when the target is a group field, and then its
                            // content is taken instead of a converted string.
                            if(!isDataEdge(lhsChild))
                            {
                                parameter = rhsChild.wrap("parameter");
                                convert = parameter.wrap("executable-identifier");
                                parameter.setAttribute("type", "by-reference");
                                convert.setAttribute("text", "get-Content");
                                convert.setAttribute("type", "java.lang.String");
                            }
                            else
                            {
                                parameter = rhsChild.wrap("parameter");
                                convert = parameter.wrap("executable-identifier");
                                parameter.setAttribute("type", "by-reference");
                                convert.setAttribute("text", "convert-to-string");
                                convert.setAttribute("type", "java.lang.String");
                                
                                name = rhsChild.getAttribute("text");
                                typeElem = _mapTypes.get(name);
                                
                                if(typeElem != null)
                                {
                                    parameter = convert.createAndAppend("parameter");
                                    size = parameter.createAndAppend("number");
                                    size.setAttribute("text", typeElem.getAttribute("data-length"));
                                }
                            }
                        }
                    }
                    else if (lhsChild.getAttribute("type").equals("int"))
                    {
                        if (!rhsChild.getAttribute("type").equals("int"))
                        {
                            if (rhsChild.getAttribute("type").equals("java.lang.String"))
                            {
                                String lhsName = lhsChild.getAttribute("text");
                                String rhsName = rhsChild.getAttribute("text");
                                ASTElement lhsData = _mapTypes.get(lhsName);
                                ASTElement rhsData = _mapTypes.get(rhsName);
                                
                                if(lhsData != null && rhsData != null)
                                {
                                    lhsLength =  getFieldLength(lhsData);
                                    rhsLength =  getFieldLength(rhsData);
                                                
                                    // Equal or larger targets are left alone; only the narrowing
                                    // case receives the length argument.
                                    if(lhsLength < rhsLength)
                                    {
                                        parameter = rhsChild.wrap("parameter");
                                        convert = parameter.wrap("executable-identifier");
                                        convert.setAttribute("text", "value");
                                        convert.setAttribute("type", "int");
                                        size = convert.createAndAppend("parameter").createAndAppend("number");
                                        size.setAttribute("text", lhsData.getAttribute("physical-field-length"));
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
     * Returns the physical-field-length of the entry; for a length of 0 it returns the length of
     * the next entry if that entry is one level deeper, recursing downwards. Example: 05 GRP with
     * length 0 followed by 10 A with length 4 gives 4. When there is no deeper next entry, 0 is
     * returned.
     */
    private int getFieldLength(ASTElement elem0)
    {
        ASTElement elem = elem0;
        int levelElem;
        int levelNext;
        int length = elem.getIntegerAttribute("physical-field-length");
        
        if(length == 0)
        {
            ASTElement next = elem.getNext();
            
            // An entry taken from _mapTypes may be the clone made in buildTypeArray, which has no
            // next sibling, so the entry is looked up again in the document by field-name.
            if(next == null)
            {
                elem = _ast.getFirstNamedDescendant("data-description-entry", "field-name", elem.getAttribute("field-name"));
                
                next = elem.getNext();
            }

            if(next != null)
            {
                levelElem = elem.getIntegerAttribute("field-level");
                levelNext = next.getIntegerAttribute("field-level");
                
                if(levelNext > levelElem)
                {
                    length = getFieldLength(next);
                }
            }
        }
            
        return length;
    }
    
    /**
     * Returns true for an elementary field, when the next data entry is not deeper than this one,
     * and false for a group. A field redefined by an entry followed by a deeper level also counts
     * as a group: 05 A, 05 B REDEFINES A, 10 B1 compares level 5 with 10 and gives false. Names
     * without a data entry stay true.
     */
    private boolean isDataEdge(ASTElement elem)
    {
        boolean result = true;
        int levelElem;
        int levelNext;
        String name = elem.getAttribute("text");
        ASTElement dde = _mapTypes.get(name);
        
        if(dde != null)
        {
            ASTElement nextDde = dde.getNext();
            
            if(nextDde != null)
            {
                levelElem = dde.getIntegerAttribute("field-level");
                levelNext = nextDde.getIntegerAttribute("field-level");
                // The comparison uses the numeric field-level values; an equal level means a
                // sibling field, so the field has no subordinates.
                result = levelElem >= levelNext;
            }
        }
        
        if(result)
        {
            ASTElement def = _mapRedefines.get(name);
            
            if(def != null)
            {
                ASTElement nextDde = def.getNext();
                
                if(nextDde != null)
                {
                    levelElem = dde.getIntegerAttribute("field-level");
                    levelNext = nextDde.getIntegerAttribute("field-level");
                    result = levelElem >= levelNext;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Puts a type on every identifier that names a data field, taken from its field-type with
     * string mapped to java.lang.String and any other value copied unchanged. Every string literal
     * becomes java.lang.String, and a number is double when its text contains a dot and int
     * otherwise: 1.5 is double, 15 is int, and 1,5 is also int.
     */
    private void typeVariables()
    {
        String name;
        String type;
        ASTElement dde;
  
        for (ASTElement elem : _ast.getDescendantsOrSelf("identifier"))
        {
            name = elem.getAttribute("text");
            dde = _mapTypes.get(name);
            
            if(dde != null)
            {
                // ****************************** Map String Type
                type = dde.getAttribute("field-type");

                if(type.equals("string"))
                {
                    type ="java.lang.String";
                }
                
                elem.setAttribute("type", type);                
            }
        }
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("string"))
        {
            elem.setAttribute("type", "java.lang.String");
        }
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("number"))
        {
            if(elem.getAttribute("text").contains("."))
            {
                elem.setAttribute("type", "double");
            }
            else
            {
                elem.setAttribute("type", "int");
            }
        }
    }

    /**
     * Fills the two lookup maps from all data description entries. Each entry with a redefines
     * clause maps the redefined name to itself. An entry without field-type is stored as a clone
     * typed string and always replaces an earlier entry of the same name, while a typed entry is
     * stored only if the name is still absent: a typed first entry followed by an untyped one of
     * the same name ends up as the untyped clone.
     */
    private void buildTypeArray()
    {
        String name;
        ASTElement clone;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("data-description-entry"))
        {
            ASTElement redefines = elem.getFirstDescendantOrSelf("redefines");
            
            if(redefines != null)
            {
                ASTElement identifier = redefines.getFirstChild();
                
                if(identifier != null)
                {
                    name = identifier.getAttribute("text");
                    _mapRedefines.put(name, elem);
                }
            }
           
            name = elem.getAttribute("field-name");
            
            if(!elem.hasAttribute("field-type"))
            {
                // A shallow clone carries the default type without changing the document or
                // copying the child elements.
                clone = elem.clone(false);
                clone.setAttribute("field-type", "string");
                _mapTypes.put(name, clone);    
            }
            else if(_mapTypes.get(name) == null)
            {
                _mapTypes.put(name, elem);    
            }
        }
    }
    
    /**
     * Items under a template declaration become parameters, keeping them out of the later removal
     * of all item elements.
     */
    private void processItems()
    {
        ASTElement parent;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("item"))
        {
             parent = elem.getParent("template-declaration");

             if(parent != null)
             {
                 elem.renameElement("parameter");
             }
        }        
    }
    
    /**
     * Each relational comparison against a numeric zero becomes a zero test call; every other
     * comparison that involves text becomes a compare-to call. Equal and not-equal comparisons
     * never take the zero path, and comparisons with no text operand stay as they are.
     */
    private void processStringComparison()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] { "eq-compare", "ne", "gt", "ge", "lt", "le" }))
        {
            if(elem.testName(new String[] { "gt", "ge", "lt", "le" }) && isNumericZeroCompare(elem))
            {
                changeToCompareFunction(elem);
            }
            else if(isTextCompare(elem))
            {
                changeToComparedTo(elem);
            }
        }        
    }
    
    /**
     * Removes the zero operand, either a get-zero-field call or a number, wraps what remains in
     * one by-reference parameter and turns the comparison into a boolean call named after it:
     * gt(X, 0) becomes gt-zero(X).
     */
    private void changeToCompareFunction(ASTElement elem)
    {
        ASTElement child = elem.getFirstNamedChild("text", "get-zero-field", "executable-identifier");     
       
        if(child != null)
        {
            child.detachFromParent();
        }
        else
        {
            ASTElement number = elem.getFirstChild("number");
            
            if(number != null)
            {
                number.detachFromParent();
            }
        }
        
        ASTElement parameter = elem.wrapAllChildren("parameter");
        parameter.setAttribute("type", "by-reference");
        // The new text is read from the element name before the rename on the next line replaces
        // that name.
        elem.setAttribute("text", elem.getName() + "-zero");
        elem.renameElement("executable-identifier");
        elem.setAttribute("type", "boolean");
    }

    /**
     * True when the first number child parses as zero, or, without a number child, when the first
     * call child is get-zero-field; only those first children are examined.
     */
    private boolean isNumericZeroCompare(ASTElement elem)
    {
        boolean result = false;
        
        ASTElement number = elem.getFirstChild("number");
        
        ASTElement converter = elem.getFirstChild("executable-identifier");
        
        if(number != null)
        {
            if(isZero(number.getAttribute("text")))
            {
                result = true;
            }
        }
        else if(converter != null)
        {
            if(converter.getAttribute("text").equals("get-zero-field"))
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Turns op(a, b) into op(compare-to(a, b), 0): the comparison is wrapped in a new element of
     * the same name, the inner one becomes an int compare-to call with each operand in a
     * parameter, and a 0 literal is appended to the outer one. Non-String operands are then
     * converted by validateOperands.
     */
    private void changeToComparedTo(ASTElement elem)
    {
         ASTElement compare = elem.wrap(elem.getName());
         elem.renameElement("executable-identifier");
         elem.setAttribute("text", "compare-to");
         elem.setAttribute("type", "int");
         elem.wrapEachChild("parameter");
         ASTElement number = compare.createAndAppend("number");
         number.setAttribute("text", "0");
         validateOperands(elem, "java.lang.String");
    }

    /**
     * For each parameter of the call: an operand whose type differs from the wanted one is wrapped
     * in convert-to-string, with the field's data-length as a second argument when the name is a
     * known field; an untyped number is wrapped without a length; an untyped string literal just
     * receives the type. Operands already of the wanted type stay unchanged.
     */
    private void validateOperands(ASTElement elem, String type)
    {
        ASTElement child;
        ASTElement converter;
        String name;
        ASTElement elemType;
        ASTElement parameter;
        ASTElement size;
        
        for(ASTElement operand : elem.getChildren("parameter"))
        {
            child = operand.getFirstChild();
           
            if(child != null)
            {
                if(child.hasAttribute("type"))
                {
                    if(!child.getAttribute("type").equals(type))
                    {
                        parameter = child.wrap("parameter");
                        converter = parameter.wrap("executable-identifier");
                        converter.setAttribute("text", "convert-to-string");
                        converter.setAttribute("type", "java.lang.String");
                        name = child.getAttribute("text");
                        elemType = _mapTypes.get(name);
                        
                        if(elemType != null)
                        {
                            size = converter.createAndAppend("number");
                            size.setAttribute("text", elemType.getAttribute("data-length"));
                            size.setAttribute("type", "int");
                            size.wrap("parameter");
                            // The by-reference flag is set only when a length was added, so the
                            // known-field form passes the field itself rather than a value.
                            parameter.setAttribute("type", "by-reference");
                        }
                    }
                }
                else if(child.testName("number"))
                {
                    converter = child.wrap("parameter").wrap("executable-identifier");
                    converter.setAttribute("text", "convert-to-string");
                    converter.setAttribute("type", "java.lang.String");
                }
                else if(child.testName("string"))
                {
                    child.setAttribute("type", "java.lang.String");
                }
            }
        }
    }

    /**
     * True when a direct child is a string literal, a space constant or a call typed String, or
     * failing those, when the element itself or any descendant carries type java.lang.String. A
     * comparison of an int identifier with a number gives false.
     */
    private boolean isTextCompare(ASTElement elem)
    {
        boolean result = false;
        
        if(elem.getFirstChild("string") != null)
        {
            result = true;
        }
        else if(elem.getFirstChild(new String[] { "space", "spaces" }) != null)
        {
            result = true;        
        }
        // ********************************* Check for String Variable references
        else if(elem.getFirstNamedChild("type", "java.lang.String", "executable-identifier") != null)
        {
            result = true;        
        }
        else
        {
            // ********************************************** No pre-determined comparison type
            for(ASTElement child : elem.getDescendantsOrSelf())
            {
                if(child.getAttribute("type").equals("java.lang.String"))
                {
                    result = true; 
                    break;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * extend the graph to allow for traversal over stack based calls
     */
    private void extendGraph()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
        {
            if(ProjectEnvironmentSettings.getRunTime().useExecutionStack(_fileName))
            {
                if(isStackBasedPerform(elem))
                {
                    _loopGraph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                }
                
                ASTElement prev = elem.getPrevious();
                
                if(prev != null && prev.testName("executable-identifier") && isStackBasedPerform(prev))
                {
                    _loopGraph.findOrCreateVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                }
            }
        }
    }
    
    /**
     * Wraps each stack based perform call in try { call } catch (PerformThruExit e) { } with an
     * empty catch body, so that exception ends the perform without leaving the calling method.
     */
    private void processPerformThru()
    {
        ASTElement tryElem;
        ASTElement parent;
        ASTElement tryBlock;
        ASTElement catchElem;
        ASTElement catchItem;
        ASTElement catchType;
        ASTElement catchIdentifier;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
        {
            if(isStackBasedPerform(elem))
            {
                tryElem = elem.createElement("try");
                parent = elem.getParent();
                parent.insertBefore(tryElem, elem);
                elem.detachFromParent();
                tryBlock = tryElem.createAndAppend("body");
                tryBlock.appendChild(elem);
                catchElem = elem.createElement("catch");
                catchItem = catchElem.createAndAppend("parameter");
                catchType = catchItem.createAndAppend("type-definition");
                catchIdentifier = catchItem.createAndAppend("identifier");
                catchElem.createAndAppend("body");
             
                catchType.setAttribute("text", "at.vaeb.hausprg.common.base.PerformThruExit");
                catchType.setAttribute("type", "at.vaeb.hausprg.common.base.PerformThruExit");
                catchType.setAttribute("data-type", "resolved-classifier");
                catchIdentifier.setAttribute("text", "e");
                tryElem.appendChild(catchElem);
            }
        }
    }

    
    /**
     * Turns each search into a call whose first child is the searched table as parameter, dropping
     * an all marker. When the search has an if, that if is moved to the search's place and the
     * search call is detached; if the if has an else, the call becomes the else branch's first
     * statement.
     */
    private void processSearch()
    {
        ASTElement identifier;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("search"))
        {
            elem.renameElement("executable-identifier");
            
            if(elem.getFirstChild("all") != null)
            {
                elem.getFirstChild("all").detachFromParent();
            }
            
            ASTElement child = elem.getFirstChild();
            
            if(child != null)
            {
                child.renameElement("parameter");
            }
            
            ASTElement test = elem.getFirstChild("if");

            if(test != null)
            {
                // The if is taken out before the search is detached, so it can be placed where the
                // search was and carry the search call forward.
                test.detachFromParent();
                elem.getParent().insertBefore(test, elem);
                elem.detachFromParent();
                ASTElement search = elem;
                elem = test;
                
                if (elem.getFirstChild("else") != null)
                {
                    elem.getFirstChild("else").appendAsFirstChild(search);
                }

                elem = elem.wrap("then");
                elem = elem.wrap("while");
                ASTElement condition = elem.createElement("condition");
                elem.appendAsFirstChild(condition);
                identifier = condition.createAndAppend("executable-identifier");
                identifier.setAttribute("text", "add-test-condition-here");
            }
        }
    }
    
    /**
     * Rewrites sign tests on the preceding operand: X NEGATIVE becomes lt(X, 0) and X NOT NEGATIVE
     * becomes ge(X, 0) with the not removed. The operand is the previous sibling, read again after
     * the not is gone; without one the element is only logged and left unchanged.
     */
    private void processNegative()
    {
        ASTElement prev;
        ASTElement zero;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("negative"))
        {
            prev = elem.getPrevious();
            
            if(prev == null)
            {
                CoreLogger.info("processNegative/Expecting identifier : " + elem);
            }
            else if(prev.testName("not"))
            {
                prev.detachFromParent();
                elem.renameElement("ge");
                prev = elem.getPrevious();
            }
            else
            {
                elem.renameElement("lt");
            }
            
            if(prev != null)
            {
                prev.detachFromParent();
                elem.appendChild(prev);
                zero = elem.createAndAppend("number");
                zero.setAttribute("text", 0);
            }
        }
    }

    /**
     * For each rounded call, marks its argument as double and, inside an assignment, the target
     * and its identifier too. When the target field has a print format, that format is appended as
     * a second string argument, giving rounded(value, format).
     */
    private void processRounded()
    {
        ASTElement parameter;
        ASTElement assign;
        ASTElement lhs;
        ASTElement identifier;
        ASTElement field;
        ASTElement string;
        ASTElement parameter2;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
        {
            if(elem.getAttribute("text").equalsIgnoreCase("rounded"))
            {
                // ************************* Set a double argument
                parameter = elem.getFirstChild("parameter");
                
                if(parameter != null)
                {
                    parameter.setAttribute("type", "double");    
                }
                
                // ********************************** look for field format
                assign = elem.getFirstAncestor("eq-assign");
                
                if(assign != null)
                {
                    lhs = assign.getFirstChild("lhs");
                    lhs.setAttribute("type", "double");   
                    
                    identifier = lhs.getFirstChild("identifier");
                    identifier.setAttribute("type", "double");     
                                    
                    field = _ast.getFirstNamedDescendant("data-description-entry", "field-name", identifier.getAttribute("text"));
                    
                    if(field != null && field.hasAttribute("field-print-format"))
                    {
                        parameter2 = elem.createAndAppend("parameter");
                        string = parameter2.createAndAppend("string");
                        string.setAttribute("text", field.getAttribute("field-print-format"));
                        string.setAttribute("type", "java.lang.String");
                    }
                }
            }
        }
    }
    
    
    /**
     * Adds a new "debug" dot instrumentation element before or after the given element.
     * 
     * @param elem
     * @param depth
     * @param bInsertBefore
     * @param comment
     * @param newCommentOfElem
     * @param methodTextAttribute
     * @param numberOfParameters
     * @param parametersTypes
     * @param parametersTextValues
     * @param parametersObjects
     */
    private void addIntrumentationASTElement(ASTElement elem,
	    int depth,
	    boolean bInsertBefore,
	    String comment,
	    String newCommentOfElem,
	    String methodTextAttribute,
	    int numberOfParameters,
	    String[] parametersTypes,
	    String[] parametersTextValues,
	    ASTElement[] parametersObjects) {

	// Builds debug.method(arguments) as a dot and puts it before the element, after it, or at the
	// end of the parent when the element is last. Each argument is a string or number literal
	// built from parametersTextValues or, for any other type name, the matching element from
	// parametersObjects; all three arrays need at least numberOfParameters entries. The element's
	// own comment is always replaced by newCommentOfElem.
	ASTElement instrumentation = elem.createElement("dot");
	ASTElement[] parameter = new ASTElement[numberOfParameters];

	// DOT Insertion Point
	if (bInsertBefore) {
	    elem.getParent().insertBefore(instrumentation, elem);
	} else {
	    if (elem.getNext() != null) {
		elem.getParent().insertBefore(instrumentation,
			elem.getNext());
	    } else {
		elem.getParent().appendChild(instrumentation);
	    }
	}

	// DOT Comment
	if (comment != null) {
	    instrumentation.setAttribute("comment", comment);
	}

	// Element Comment of original instruction
	elem.setAttribute("comment", newCommentOfElem);

	ASTElement identifier = instrumentation.createAndAppend("identifier");
	identifier.setAttribute("text", "debug");

	ASTElement method = instrumentation.createAndAppend("executable-identifier");
	method.setAttribute("text", methodTextAttribute);

	for (int i = 0; i < numberOfParameters; i++) {
	    parameter[i] = method.createAndAppend("parameter");
	    if (parametersTypes[i].equals("string")) {
		ASTElement param = parameter[i].createAndAppend("string");
		param.setAttribute("text",
			parametersTextValues[i]);
	    } else if (parametersTypes[i].equals("number")) {
		ASTElement param = parameter[i].createAndAppend("number");
		param.setAttribute("text",
			parametersTextValues[i]);
	    } else // "body";
	    {
		// Any type other than string or number takes the prepared element, so that element must
		// not be null.
		parameter[i].appendChild(parametersObjects[i]);
	    }
	}
    }

    /**
     * Checks whether the element is a simple expression for logging
     * 
     * @param elem ASTElement
     * @return true if simple
     */
    private boolean checkIsSimple(ASTElement elem) {
	// True for null and for simple leaf names such as string or number. An identifier is simple
	// when it has no subscripts or every subscript's first child is simple; a dot is followed
	// through its second child until that child is an identifier or missing (true) or something
	// else (false). Example: dot(a, dot(b, c)) is simple, while dot(a, call) is not. Any other
	// element name gives false.
	List<ASTElement> children;
	Iterator<ASTElement> iterator;
	boolean bResult = false;

	// if no elem or type elem is one of primitives return true
	if (elem == null || elem.testName(strarrSimpleTypes)) {
	    if (elem != null && elem.testName("identifier")) {
		// if IDENTIFIER is simple if no dimensions
		List<ASTElement> allDimensions = elem.getChildren("left-bracket");
		if (allDimensions != null && allDimensions.size() != 0) {
		    iterator = allDimensions.iterator();
		    while (iterator.hasNext()) {
			ASTElement dimension = iterator.next();
			bResult = checkIsSimple(dimension.getFirstChild());
			// if simple assign to result
			if (!bResult) {
			    break;
			}
		    }
		} else {
		    bResult = true;
		}
	    } else if (elem != null && elem.testName("dot")) {

		ASTElement dotElement = elem;
		children = null;
		while (true) {
		    children = dotElement.getChildren();

		    if (children == null || children.size() < 2) {
			bResult = true;
			break;
		    } else {
			if (children.get(1).testName("identifier")) {
			    bResult = true;
			    break;
			} else if (children.get(1).testName("dot")) {
			    dotElement = children.get(1);
			} else {
			    bResult = false;
			    break;
			}
		    }
		}
	    } else {
		bResult = true;
	    }
	}
	return bResult;
    }

    /**
     * Simplifies the construction of logging in processInstrumentation
     * 
     * @param elem ASTElement
     * @return String
     */
    private String assembleFullIdentifierName(ASTElement elem) {
	List<ASTElement> children;
	Iterator<ASTElement> iterator;
	String result = "";
	boolean bSimple;
	ASTElement dimension;

	if (elem != null) {
	    result = elem.getAttribute("text");
	    children = elem.getChildren("left-bracket");
	    if (children != null) {
		iterator = children.iterator();
		while (iterator.hasNext()) {
		    dimension = iterator.next();
		    bSimple = this.checkIsSimple(dimension.getFirstChild());
		    if (bSimple) {
			result = result + "[";
			try {
			    result = result
				    + assembleFullIdentifierName(dimension.getFirstChild());
			    result = result + "]";
			} catch (Exception e) {
			    result = null;
			    break;
			}
		    } else {
			result = null;
			break;
		    }
		}
	    }
	}
	return result;
    }

    /**
     * Simplifies the construction of logging Variable assignment in processInstrumentation
     * 
     * @param elem ASTElement
     */
    void instrumentAssign(ASTElement elem, int depth) {
	// Surrounds an assignment with two debug calls: log-variable-assignment before it, with depth,
	// enclosing method path, target name, target clone and source text, and log-variable-new-value
	// after it, without the source. A source that is not simple is rendered as program text, a
	// simple one by its name, and a missing one as empty. Nothing is added without an lhs child.
	ASTElement rhsFirstChild;
	String varNameSource;
	ASTElement lhs = elem.getFirstChild("lhs");
	ASTElement var;
	ASTElement rhs = elem.getFirstChild("rhs");
	if (lhs != null) {

	    var = lhs.getFirstChild();
	    if (var != null) {
		varNameSource = "";
		if (rhs != null) {
		    rhsFirstChild = rhs.getFirstChild();
		    if (rhsFirstChild != null
			    && !this.checkIsSimple(rhsFirstChild)) {
			varNameSource = rhs.resolveBinaryTree(trc);
		    } else if (rhsFirstChild != null) {
			varNameSource = assembleFullIdentifierName(rhsFirstChild);
		    } else {
			varNameSource = "";
		    }
		}

		addIntrumentationASTElement(elem,
			depth,
			true,
			null,
			"/",
			"log-variable-assignment",
			5,
			new String[] { "number", "string", "string", "body",
			"string" },
			new String[] {
			Integer.valueOf(depth).toString(),
			findParentTransferTarget(elem),
			assembleFullIdentifierName(var),
			null,
			varNameSource },
			new ASTElement[] { null,
				null,
				null,
				var.clone(true),
				null });

		addIntrumentationASTElement(elem,
			depth,
			false,
			null,
			"/",
			"log-variable-new-value",
			4,
			new String[] { "number", "string", "string", "body" },
			new String[] {
			Integer.valueOf(depth).toString(),
			findParentTransferTarget(elem),
			assembleFullIdentifierName(var), null },
			new ASTElement[] { null, null, null, var.clone(true) });

	    }
	}
    }

    /**
     * Builds the dot separated name of the enclosing transfer targets
     * 
     * @param elem ASTElement
     * @return String
     */
    String findParentTransferTarget(ASTElement elem) {
	// Returns the text of a transfer target itself, or joins the texts of the transfer targets
	// returned by getAncestorsOrSelf, each prefixed with its dot, so one enclosing target T gives
	// "T." with a trailing dot and two targets A then B give "B.A.". Null gives an empty string.
	String result = "";
	List<ASTElement> transferTargetAncestors;

	if (elem != null) {
	    if (elem.testName("transfer-target")) {
		result = elem.getAttribute("text");
	    } else {
		transferTargetAncestors = elem.getAncestorsOrSelf("transfer-target");
		if (transferTargetAncestors != null) {
		    for (ASTElement transferTargetAncestor : transferTargetAncestors) {
			result = transferTargetAncestor.getAttribute("text")
				+ ".".concat(result);
		    }
		}
	    }
	}
	return result;
    }

    /**
     * This converts an expoentiation block into a java.lang.Math.pow() call
     */
    private void processExponentiation()
    {
        // Wraps each operand of an exponentiation in a parameter, in source order, and turns the
        // element into a call of java.lang.Math.pow, so base ** exponent becomes pow(base,
        // exponent).
        for (ASTElement elem : _ast.getDescendantsOrSelf("exponentiation"))
        {
            elem.renameElement("executable-identifier");
            
            for(ASTElement child : elem.getChildren())
            {
                child.wrap("parameter");
            }
            
            elem.setAttribute("text", "java.lang.Math.pow");
            elem.setAttribute("type", "java.lang.Math.pow");
            elem.setAttribute("data-type", "resolved-classifier");
        }
    }

    /**
     * build the remaining loops from the remaining elements
     */
    private void resolveRemainingLoops()
    {
        ASTElement enumElem;
        ASTElement parent;
        Vertex vertex = null;
        ASTElement item;
        ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
        
        if(_mode != ProcessorMode.FULL_OPTIMIZATION)
        {
            if(procDiv != null)
            {
                // ******************************** Build Enum Values
                enumElem = procDiv.createElement("enum");
                enumElem.setAttribute("text", "LoopTarget");
                ASTElement enumSuper = enumElem.createAndAppend("extends").createAndAppend("interface");
                enumSuper.setAttribute("text", "at.vaeb.hausprg.common.base.AbstractLoopTarget");
                enumSuper.setAttribute("type", "at.vaeb.hausprg.common.base.AbstractLoopTarget");
                enumSuper.setAttribute("data-type", "resolved-classifier");
                // Placed as first child of the procedure division, ahead of the methods that use
                // it.
                procDiv.appendAsFirstChild(enumElem);
                Iterator<Vertex> iter = _loopGraph.getIterator(OntClass.TRANSFERTARGET);
                
                while(iter.hasNext())
                {
                    vertex = iter.next();
                    item = enumElem.createAndAppend("item");
                    // Item names use the same upper-case, dash-to-underscore form as
                    // buildEnumParameter, so PARA-1 becomes PARA_1 and matches every
                    // LoopTarget.PARA_1 reference.
                    item.setAttribute("text",getEnumMethodName(vertex.getBaseName()));
                }
                    
                // ******************************** Modify Method signatures
                for(ASTElement elem : procDiv.getChildren("transfer-target"))
                {
                    if(_loopGraph.findVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text")) != null)
                    {
                        modifyMethodSignature(elem);
                    }
                }
                    
                // ******************************* Modify Method Calls
                for (ASTElement elem : _ast.getDescendantsOrSelf("executable-identifier"))
                {
                    vertex = _loopGraph.findVertex(OntClass.TRANSFERTARGET, elem.getAttribute("text"));
                        
                    if(vertex != null)
                    {
                        parent = elem.getFirstAncestor("transfer-target");
                        
                        if(parent != null)
                        {
                            // ******************************* Check if it's a called method
                            if(_loopGraph.findVertex(OntClass.TRANSFERTARGET, parent.getAttribute("text")) != null)
                            {
                                // ****************************** Check for nested branch call
                                if(elem.getFirstAncestor("while", "for", "eq-assign") != null)
                                {
                                    // ********************************** Nested Loop Condition
                                    modifyLoopCalls(elem);
                                }
                                else if(elem.getAttribute("original-type").equals("goto"))
                                {
                                    convertCallToPseudoLoop(elem);
                                }
                                else if(isLastInstruction(elem))
                                {
                                    convertCallToPseudoLoop(elem);
                                }
                                else if(isStackBasedPerform(elem))
                                {
                                    modifyMethodCallsOnBoundry(elem);
                                }
                                else
                                {
                                    modifyMethodCallsOnBoundry(elem);
                                }
                            }
                            else
                            {
                                modifyMethodCallsOnBoundry(elem);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            buildStackAlerts();
        }
    }


    private void buildStackAlerts()
    {
    }

    
    /**
     * Turns a call to P into execute-loop(LoopTarget.P); the enum name is worked out from the old
     * text before that text is overwritten.
     */
    private void modifyLoopCalls(ASTElement elem)
    {
        if(_mode != ProcessorMode.FULL_OPTIMIZATION)
        {
            String enumName = getEnumMethodName(elem.getAttribute("text"));
            elem.setAttribute("text","execute-loop");
            ASTElement parameter = elem.createAndAppend("parameter");
            
            buildEnumParameter(parameter, enumName);
        }
    }


    /**
     * True when neither the call nor any ancestor up to its transfer target has a following
     * sibling, ignoring siblings of then and else ancestors. Example: in if(cond, then(call),
     * else(...)) at the end of a method, the else after then is ignored and the call counts as
     * last; any statement after the if gives false.
     */
    private boolean isLastInstruction(ASTElement elem0)
    {
        ASTElement elem = elem0;
        boolean result = false;
        
        if(elem.getNext() == null)
        {
            // *************************** Walk up to the enclosing transfer target
            while(elem != null)
            {
                if(elem.testName("transfer-target"))
                {
                    result = true;
                    break;
                }
                else if(!elem.testName("then", "else"))
                {
                    if(elem.getNext() != null)
                    {
                        break;
                    }
                }
                
                elem = elem.getParent();
            }
        }
        
        return result;
    }


    /**
     * Appends nested-loop-status as an extra argument to the call.
     */
    private void modifyPerformMethodCalls(ASTElement elem)
    {
        ASTElement parameter;
        ASTElement identifier;
        
        parameter = elem.createAndAppend("parameter");
        identifier = parameter.createAndAppend("identifier");
        identifier.setAttribute("text", "nested-loop-status");
        identifier.setAttribute("type", "nested-loop-status");
    }


    /**
     * A stack based perform becomes set-loop(nested-loop-status, LoopTarget.FROM,
     * LoopTarget.THRU), where THRU is taken from the next call sibling, which is then removed, or
     * is null when there is none. Any other call becomes execute-loop(LoopTarget.NAME) unless the
     * mode is FULL_OPTIMIZATION. Example: perform A followed by call B gives
     * set-loop(nested-loop-status, LoopTarget.A, LoopTarget.B).
     */
    private void modifyMethodCallsOnBoundry(ASTElement elem)
    {
        ASTElement parameter;
        ASTElement elem1;
        
        String enumName = getEnumMethodName(elem.getAttribute("text"));
       
        if(isStackBasedPerform(elem))
        {
            elem.setAttribute("text","set-loop");
            elem1 = elem.createAndAppend("parameter");
            elem1 = elem1.createAndAppend("identifier");
            elem1.setAttribute("text", "nested-loop-status");
            elem1.setAttribute("type", "nested-loop-status");
            
            parameter = elem.createAndAppend("parameter");
            buildEnumParameter(parameter, enumName);
            ASTElement next = elem.getNext("executable-identifier");
            parameter = elem.createAndAppend("parameter");
            
            if(next != null)
            {
                enumName = getEnumMethodName(next.getAttribute("text"));
                buildEnumParameter(parameter, enumName);
                next.detachFromParent();
            }
            else
            {
                elem1 = parameter.createAndAppend("identifier");
                elem1.setAttribute("text", "null");
            }
        }
        else if(_mode != ProcessorMode.FULL_OPTIMIZATION)
        {
            elem.setAttribute("text","execute-loop");
            parameter = elem.createAndAppend("parameter");
            buildEnumParameter(parameter, enumName);
        }
    }

    
    /**
     * True only when the execution stack is on for this file, the enclosing transfer target was
     * not an entry, and the call's original-type is perform or perform-thru. The enclosing
     * transfer target is read unchecked, so the element is expected to lie inside one.
     */
    private boolean isStackBasedPerform(ASTElement elem)
    {
        boolean result = true;
                
        if(!ProjectEnvironmentSettings.getRunTime().useExecutionStack(_fileName))
        {
            result = false;
        }
        else if(elem.getFirstAncestor("transfer-target").getAttribute("original-type").equals("entry"))
        {
            result = false;
        }
        else if(!elem.getAttribute("original-type").equals("perform") &&
                !elem.getAttribute("original-type").equals("perform-thru"))
        {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Appends a LoopTarget.NAME reference to the parameter as a dot of the enum classifier and a
     * literal identifier; the name is printed at debug level 10.
     */
    private void buildEnumParameter(ASTElement parameter, String enumName)
    {
        ASTElement dot2;
        ASTElement enumType;
        ASTElement enumValue;
        if(ProjectEnvironmentSettings.getRunTime().isDebug(10))
        {
            CoreLogger.println(enumName);
        }
        
        dot2 = parameter.createAndAppend("dot");
        enumType = dot2.createAndAppend("identifier");
        enumValue = dot2.createAndAppend("identifier");
        dot2.setAttribute("data-type", "predefined");
        enumType.setAttribute("text","LoopTarget");
        enumType.setAttribute("type","LoopTarget");
        enumType.setAttribute("data-type", "resolved-classifier");
        enumValue.setAttribute("text", enumName);
        enumValue.setAttribute("data-type", "literal");
    }
    
    /**
     * modify the signature to support nested calls
     * @param method
     */
    private void modifyMethodSignature(ASTElement method)
    {
        if(method != null)
        {
            if(_mode != ProcessorMode.FULL_OPTIMIZATION)
            {
                ASTElement parameter = method.createElement("parameter");
                method.appendAsFirstChild(parameter);    
                ASTElement typeDecl = parameter.createAndAppend("type-definition");
                ASTElement ident = parameter.createAndAppend("identifier");
                typeDecl.setAttribute("text", "at.vaeb.hausprg.common.base.NestedLoopStatus");
                typeDecl.setAttribute("type", "at.vaeb.hausprg.common.base.NestedLoopStatus");
                typeDecl.setAttribute("data-type", "resolved-classifier");
                ident.setAttribute("text", "nested-loop-status");
                ident.setAttribute("type", "nested-loop-status");
                
                ASTElement dot = method.createAndAppend("dot");
                method.appendAsFirstChild(dot);
                //  ******************** Creates a unique dot setup with status clearing operation
                dot.renameElement("dot");
                // Clears any children so the dot holds exactly the variable and the clear call.
                dot.removeChildElements();
                ASTElement varName = dot.createAndAppend("identifier");
                ASTElement status = dot.createAndAppend("executable-identifier");
                varName.setAttribute("text", "nested-loop-status");
                status.setAttribute("text", "clear-selected-paths");
            }
        }   
    }
    
    /**
     * Upper-cases the name and replaces dashes with underscores: para-1 becomes PARA_1.
     */
    private String getEnumMethodName(String name)
    {
        return name.toUpperCase().replace("-", "_");
    }
    
    
    /**
     * build the loop logic for a single methods
     * @param vertexMethod
     */
    private void buildMethodLogic(Vertex vertexMethod)
    {
        ASTElement loopMethod;
        ASTElement procDiv = _ast.getFirstDescendantOrSelf("procedure-division");
        ASTElement parameter;
        ASTElement typeDecl;
        ASTElement ident;
        ASTElement dot;
        ASTElement varName;
        ASTElement status;
    
        if(procDiv != null)
        {
            ASTElement method = procDiv.getFirstNamedChild("transfer-target", "text", vertexMethod.getBaseName());
            
            if(method != null)
            {
                String name = method.getAttribute("text");
                
                parameter = method.createElement("parameter");
                method.appendAsFirstChild(parameter);    
                typeDecl = parameter.createAndAppend("type-definition");
                ident = parameter.createAndAppend("identifier");
                typeDecl.setAttribute("text", "at.vaeb.hausprg.common.base.NestedLoopStatus");
                typeDecl.setAttribute("type", "at.vaeb.hausprg.common.base.NestedLoopStatus");
                typeDecl.setAttribute("data-type", "resolved-classifier");
                ident.setAttribute("text", "nested-loop-status");
                ident.setAttribute("type", "nested-loop-status");
                
                dot = method.createAndAppend("dot");
                method.appendAsFirstChild(dot);
                //  ******************** Creates a unique dot setup with status clearing operation
                dot.renameElement("dot");
                dot.removeChildElements();
                varName = dot.createAndAppend("identifier");
                status = dot.createAndAppend("executable-identifier");
                varName.setAttribute("text", "nested-loop-status");
                status.setAttribute("text", "clear-selected-paths");
                
                if(vertexMethod.getProperty(VertexProperty.EXECUTABLE) != null) 
                {
                    loopMethod = procDiv.createAndAppend("transfer-target");
                    loopMethod.setAttribute("text", name);
                    buildLoopLogic(method, loopMethod, vertexMethod);
                }
                else
                {
                    // ****************************************** Process Perform calls
                    processNestedLoopCalls(vertexMethod.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER), method);
                }
            }
        }
    }


    /**
     * build the nested loop status handling for a loop method
     * @param origMethod
     * @param loopMethod
     * @param vertexMethod
     */
    private void buildLoopLogic(ASTElement origMethod, ASTElement loopMethod, Vertex vertexMethod)
    {
        ASTElement eqAssign;
        ASTElement lhs;
        ASTElement typeDef;
        ASTElement rhs;
        ASTElement newClass;
        ASTElement parameter;
        ASTElement varName;
        ASTElement dot;
        ASTElement status;
        ASTElement then;
        ASTElement whileElem;
        ASTElement condition;
        
        eqAssign = loopMethod.createAndAppend("eq-assign");
        lhs = eqAssign.createAndAppend("lhs");
        typeDef = lhs.createAndAppend("type-declaration");
        varName = lhs.createAndAppend("identifier");
        
        typeDef.setAttribute("text", "at.vaeb.hausprg.common.base.NestedLoopStatus");
        typeDef.setAttribute("type", "at.vaeb.hausprg.common.base.NestedLoopStatus");
        varName.setAttribute("text", "nested-loop-status");
        varName.setAttribute("type", "nested-loop-status");
        
        rhs =  eqAssign.createAndAppend("rhs");
        newClass = rhs.createAndAppend("new-class");
        newClass.setAttribute("text", "at.vaeb.hausprg.common.base.NestedLoopStatus");
        newClass.setAttribute("type", "at.vaeb.hausprg.common.base.NestedLoopStatus");
        newClass.setAttribute("data-type", "resolved-classifier");
        parameter = newClass.createAndAppend("parameter");
        buildEnumParameter(parameter, getEnumMethodName(vertexMethod.getBaseName()));
        
        whileElem = loopMethod.createAndAppend("while");
        condition = whileElem.createAndAppend("condition");
        dot = condition.createAndAppend("dot");
        varName = dot.createAndAppend("identifier");
        status = dot.createAndAppend("executable-identifier");
        varName.setAttribute("text", "nested-loop-status");
        status.setAttribute("text", "is-active");
        then = whileElem.createAndAppend("then");
    
        walkAndBuildLoopLogic(origMethod, then, vertexMethod);
    }

    /**
     * add a path selection test for every transfer target of the cluster
     * @param origMethod
     * @param parentElem
     * @param vertexMethod
     */
    private void walkAndBuildLoopLogic(ASTElement origMethod, ASTElement parentElem, Vertex vertexMethod)
    {
        ASTElement dot;
        ASTElement varName;
        ASTElement status;
        ASTElement method;
        ASTElement then;
        ASTElement ifElem;
        
        Vertex vertexCluster = vertexMethod.getFirstVertex(OntProperty.ASSIGNED_TO_CLUSTER);
        
        if(vertexCluster != null)
        {
            for(Edge edge : vertexCluster.getEdges(OntProperty.CLUSTER_CONTAINS, OntClass.TRANSFERTARGET))
            {
                Vertex vertex = edge.getTargetVertex();
                ifElem = parentElem.createAndAppend("if");
                ASTElement condition = ifElem.createAndAppend("condition");
                then = ifElem.createAndAppend("then");
                dot = condition.createAndAppend("dot");
                varName = dot.createAndAppend("identifier");
                status = dot.createAndAppend("executable-identifier");
                ASTElement parameter = status.createAndAppend("parameter");
                
                buildEnumParameter(parameter, getEnumMethodName(vertex.getBaseName()));
                varName.setAttribute("text", "nested-loop-status");
                varName.setAttribute("type", "nested-loop-status");
                status.setAttribute("text", "is-path-selected");
                method =  then.createAndAppend("executable-identifier");
                method.setAttribute("text", vertex.getBaseName());
                ASTElement parameter1 = method.createAndAppend("parameter");
                ASTElement varName1 = parameter1.createAndAppend("identifier");
                varName1.setAttribute("text", "nested-loop-status");
                varName1.setAttribute("type", "nested-loop-status");
            }
            
            processNestedLoopCalls(vertexCluster, origMethod);
        }
    }


    /**
     * expand any nested loop calls
     * @param vertexCluster
     * @param origMethod
     */
    private void processNestedLoopCalls(Vertex vertexCluster, ASTElement origMethod)
    {
        ArrayList<String> list = new ArrayList<String>();
        
        for(Edge edge : vertexCluster.getEdges(OntProperty.CLUSTER_CONTAINS, OntClass.TRANSFERTARGET))
        {
            Vertex vertex = edge.getTargetVertex();
            list.add(vertex.getBaseName());
        }
        
        String targetNames[] = list.toArray(new String[0]);
        
        for(ASTElement elem : origMethod.getDescendantsOrSelf("executable-identifier"))
        {
            String name = elem.getAttribute("text");
        
            if(StringUtilities.matchByName(name, targetNames))
            {
                convertCallToPseudoLoop(elem);
            }
        }
    }


    /**
     * convert call into emulated loop handler
     * @param elem
     */
    private void convertCallToPseudoLoop(ASTElement elem)
    {
        if(_mode != ProcessorMode.FULL_OPTIMIZATION)
        {
            ASTElement dot;
            ASTElement method;
            ASTElement parameter;
            
            // The target name is read before the text is overwritten; it is the one the enum
            // argument is built from.
            String name = elem.getAttribute("text");
            
            // **********************************  Add Dot call
            if(hasFollowingInstruction(elem))
            {
                elem.setAttribute("text", "execute-loop");
                method =  elem;
            }
            else
            {
                elem.setAttribute("text", "nested-loop-status");
                elem.renameElement("identifier");
                dot = elem.wrap("dot");
                
                if(elem.hasAttribute("comment"))
                {
                    dot.setAttribute("comment",elem.getAttribute("comment"));
                    elem.removeAttribute("comment");
                }
                
                method =  dot.createAndAppend("executable-identifier");
                method.setAttribute("text", "set-selected-path");                    
            }
    
            parameter = method.createAndAppend("parameter");
            
            buildEnumParameter(parameter, getEnumMethodName(name));
        }
    }

    /**
     * True when the call has a next sibling, or when, walking upwards, some ancestor has a next
     * sibling that is not else or continue. The walk stops once the element's parent is a transfer
     * target. Example: a call that ends a then branch followed only by an else keeps looking
     * upwards past that else.
     */
    private boolean hasFollowingInstruction(ASTElement elem0)
    {
        ASTElement elem = elem0;
        ASTElement next;
        
        boolean result = elem.getNext() != null;
        
        if(!result)
        {
            // *************************** Walk up to the enclosing transfer target
            while(elem != null)
            {
                if(elem.getParent("transfer-target") != null)
                {
                    break;
                }
                
                elem = elem.getParent();
                next = elem.getNext();
                
                if(next != null)
                {
                    if(!next.testName("else", "continue"))
                    {
                        if(next != null)
                        {
                            result = true;
                            CoreLogger.debug("SWITCHING TO EXECUTE_LOOP \n" +  elem.serialize(true));
                            break;
                        }
                    }
                }
            }
        }
        
        return result;
    }

    /**
     * Turns time-of-day identifiers, in any case, into String-typed calls.
     */
    private void processGlobalFunctions()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("identifier"))
        {
            if(StringUtilities.matchByNameIgnoreCase(elem.getAttribute("text"), new String[] { "time-of-day" }))
            {
                elem.renameElement("executable-identifier");
                elem.setAttribute("type", "java.lang.String");
            }
        }
    }
    
    /**
     * Adds two constructors in front of the first transfer target, the map form first and the
     * session form second. addMainMethod has run earlier, so that first transfer target is main
     * and both constructors end up before it.
     */
    private void addGeneralConstructor()
    {
        ASTElement elem;
        
        // ******************************** Add constructors
        elem = _ast.getFirstDescendantOrSelf("transfer-target");
        
        if(elem != null)
        {
            addConstructor(elem, true);
            addConstructor(elem, false);
        }
    }


    /**
     * Builds a public constructor named after the file: super call, then one variable per file
     * assignment set from get-Env-Variable, then initialize(), then activate-call-stack() when the
     * execution stack is on, then creation of the called-program instances. The map form takes
     * Map<String, String> map and passes it to super; the session form takes String
     * current-session-id and stores it in session-id.
     */
    private void addConstructor(ASTElement elem, boolean isStaticInstance)
    {
        ASTElement super1;
        ASTElement parm1;
        ASTElement type1;
        ASTElement name1;
        
        final ASTElement constructor1 = elem.createElement("transfer-target");
        // Inserting before the same element each time puts constructors in call order in front of
        // it.
        elem.getParent().insertBefore(constructor1, elem);
        constructor1.setAttribute("text", this._fileName);
        constructor1.addAttribute("modifier", "public");
        super1 = constructor1.createAndAppend("executable-identifier");
        super1.setAttribute("text", "super");
    
        if(isStaticInstance)
        {
            parm1 = constructor1.createAndAppend("parameter");
            type1 = parm1.createAndAppend("type-definition");
            name1 = parm1.createAndAppend("identifier");
            type1.setAttribute("text","java.util.Map");
            type1.setAttribute("type","java.util.Map");
            type1.setAttribute("data-type", "resolved-classifier");
            ASTElement template = type1.createAndAppend("template-declaration");
            
            // Two String type arguments give the parameter type Map<String, String>.
            for(int p=0;p < 2;p++)
            {
                ASTElement param = template.createAndAppend("parameter");
                ASTElement clazz1 = param.createAndAppend("type-definition");
                clazz1.setAttribute("text","java.lang.String");
                clazz1.setAttribute("type","java.lang.String");
                clazz1.setAttribute("data-type", "resolved-classifier");
            }

            name1.setAttribute("text","map");
            parm1.setAttribute("type","predefined");
        }
        else
        {
            parm1 = constructor1.createAndAppend("parameter");
            type1 = parm1.createAndAppend("type-definition");
            name1 = parm1.createAndAppend("identifier");
            name1.setAttribute("text","current-session-id");
            name1.setAttribute("data-type","internal");
            type1.setAttribute("text","java.lang.String");
            type1.setAttribute("type","java.lang.String");
            type1.setAttribute("data-type", "resolved-classifier");
        }

        if(isStaticInstance)
        {
	        // super parameter
	        parm1 = super1.createAndAppend("parameter");
	        ASTElement ident1 = parm1.createAndAppend("identifier");
	        ident1.setAttribute("text","map");
	        parm1.setAttribute("type","predefined");
        }
        
        // Add constructor options
        ASTElement envDiv = _ast.getFirstDescendantOrSelf("environment-division");
        
        if(envDiv != null)
        {
            ASTElement assign2;
            ASTElement lhs;
            String assignToText;
            
            for(ASTElement assign : envDiv.getDescendantsOrSelf("file-assignment"))
            {
                ASTElement select = assign.getFirstChild("select");
                ASTElement assignTo = assign.getFirstChild("assign-to");
                
                if(select != null && assignTo != null)
                {
                    select = select.getFirstChild("identifier");
                    assignTo = assignTo.getFirstChild("identifier");
                    
                    if(select != null && assignTo != null)
                    {
                        assign2 = constructor1.createAndAppend("eq-assign");
                        lhs = assign2.createAndAppend("identifier");
                        
                        ASTElement classIdentifier = assign2.createAndAppend("string");
                        // *********************************** Take last dash section
                        String name = assignTo.getAttribute("text");
                        // The variable's value is a dash token of the assign-to name: with exactly
                        // five tokens the last one is used, otherwise the first. A-B-C-D-E gives
                        // E, SYS-FILE gives SYS, FILE gives FILE; an empty name has no token, and
                        // nextToken throws.
                        StringTokenizer tokenizer = new StringTokenizer(name,"-");
                        int count = tokenizer.countTokens();
                        assignToText = null;
                        if(count == 5)
                        {
                            while(tokenizer.hasMoreTokens())
                            {
                                assignToText = tokenizer.nextToken();
                            }
                        }
                        else
                        {
                            assignToText = tokenizer.nextToken();
                        }
                        // **********************************  Add Variable
                        lhs.setAttribute("text", select.getAttribute("text"));
                    
                        classIdentifier.setAttribute("text", assignToText);
                        classIdentifier.setAttribute("type", "java.lang.String");
                    
                        // ****************************** Wrap into lhs
                        lhs.wrap("lhs");
                        // The string becomes the sole argument of get-Env-Variable, and that call
                        // is wrapped as the rhs of the assignment to the select name.
                        classIdentifier = classIdentifier.wrap("parameter");
                        // **********************************************  Add Method call
                       	ASTElement methodName = classIdentifier.wrap("executable-identifier");
                       	methodName.setAttribute("text", "get-Env-Variable");
                       	methodName.setAttribute("type", "IDataObject");
                        methodName.wrap("rhs");
                    }
                }
            }
        }
      
        ASTElement method = constructor1.createAndAppend("executable-identifier");
        method.setAttribute("text", "initialize");
        
        if(ProjectEnvironmentSettings.getRunTime().useExecutionStack(_fileName))
        {
	        method = constructor1.createAndAppend("executable-identifier");
	        method.setAttribute("text", "activate-call-stack");
        }
        
        if(!isStaticInstance)
        {
        	//	Add assignment of session Id
	        ASTElement assignment = constructor1.createAndAppend("eq-assign");
	        ASTElement lhs = assignment.createAndAppend("lhs");
	        ASTElement rhs = assignment.createAndAppend("rhs");
	        
	        ASTElement idLeft = lhs.createAndAppend("identifier");
	        ASTElement idRight = rhs.createAndAppend("identifier");
	        idRight.setAttribute("text", "current-session-id");
	        idRight.setAttribute("data-type", "internal");
	        idLeft.setAttribute("text", "session-id");
	        idLeft.setAttribute("data-type", "internal");
        }
        
        // Relies on processCall, which ran earlier, having recorded every called program in
        // _instanceClasses.
        addClassInstaceVariable(constructor1);
    }


    /**
     * Inserts public static void main(String[] args) before the first transfer target, creating F
     * F = new F("") and calling F.F(null), where F is the file name used as class and method name.
     */
    private void addMainMethod()
    {
        ASTElement elem;
        ASTElement parameter;
        ASTElement mainMethod;
        ASTElement type;
        ASTElement identifier;
        
        // ******************************** Add main method
        elem = _ast.getFirstDescendantOrSelf("transfer-target");
        
        if(elem != null)
        {
            mainMethod = elem.createElement("transfer-target");
            elem.getParent().insertBefore(mainMethod, elem);
            mainMethod.setAttribute("text", "main");
            mainMethod.addAttribute("modifier", "public");
            mainMethod.addAttribute("modifier", "static");
            mainMethod.addAttribute("type", "void");
    
            parameter = mainMethod.createAndAppend("parameter");
            type = parameter.createAndAppend("type-definition");
            identifier = parameter.createAndAppend("identifier");
            type.setAttribute("text", "java.lang.String");
            type.setAttribute("type", "java.lang.String");
            type.setAttribute("data-type", "resolved-classifier");
            type.createAndAppend("left-bracket");
            identifier.setAttribute("text", "args");
            
            // ************************* Add new
            ASTElement assignment = mainMethod.createAndAppend("eq-assign");
            ASTElement lhs = assignment.createAndAppend("lhs");
            ASTElement typeDef = lhs.createAndAppend("type-declaration");
            ASTElement varName = lhs.createAndAppend("identifier");
            
            typeDef.setAttribute("text", this._fileName);
            typeDef.setAttribute("type", this._fileName);
            varName.setAttribute("text", this._fileName);
            ASTElement rhs =  assignment.createAndAppend("rhs");
            ASTElement newClass = rhs.createAndAppend("new-class");
            newClass.setAttribute("text", this._fileName);
            newClass.setAttribute("type", this._fileName);
            
            ASTElement parameter1a = newClass.createAndAppend("parameter");
            ASTElement string = parameter1a.createAndAppend("string");
            string.setAttribute("text", "");
            string.setAttribute("type", "java.lang.String");
            // ************************* Add Method
            ASTElement dot = mainMethod.createAndAppend("dot");
            varName = dot.createAndAppend("identifier");
            ASTElement method1 = dot.createAndAppend("executable-identifier");
            ASTElement parameter1 = method1.createAndAppend("parameter");
            ASTElement nullValue = parameter1.createAndAppend("identifier");
           
            varName.setAttribute("text", this._fileName);
            method1.setAttribute("text", this._fileName);
            method1.setAttribute("type", this._fileName);
            nullValue.setAttribute("text", "null");
        }
    }


    /**
     * Merges transfer targets sharing a text and parameter count into the first one seen: the
     * later one's children are appended to the first, and the later one is removed. The key is
     * text plus count, so PARA-1 with no parameters has key PARA-10.
     */
    private void mergeTransferTargets()
    {
        ASTElement duplicate;
        
        // ***************************** Move all entries to one target of the same name
        HashMap<String,ASTElement> map = new HashMap<String,ASTElement>();
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
        {
            duplicate = map.get(elem.getAttribute("text") + elem.getChildren("parameter").size());
            
            if(duplicate != null)
            {
                for(ASTElement child : elem.getChildren())
                {
                    child.detachFromParent();
                    duplicate.appendChild(child);
                }
                
                elem.detachFromParent();
            }
            else
            {
                map.put(elem.getAttribute("text") + elem.getChildren("parameter").size(), elem);
            }
        }
    }


    /**
     * Turns stop and stop-run into calls named after the original element, with all children
     * gathered into one parameter; single-quoted strings among them become string literals.
     */
    private void processStop()
    {
        String name;
        ASTElement param;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] { "stop", "stop-run" }))
        {
            // The name is kept before the rename, since afterwards the element is called
            // executable-identifier.
            name = elem.getName();
            elem.renameElement("executable-identifier");
            
            if(elem.getFirstChild() != null)
            {
                param = elem.createElement("parameter");
                
                for(ASTElement child : elem.getChildren())
                {
                    child.detachFromParent();
                    param.appendChild(child);
                    
                    if(child.testName("single-quoted-string"))
                    {
                        child.renameElement("string");
                        child.setAttribute("type", "java.lang.String");
                    }
                }
                
                elem.appendChild(param);
            }
            
            elem.setAttribute("text", name);
        }
    }



    /**
     * Turns each go into a parameter wrapped in a call named unknown_function_go.
     */
    private void processGo()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("go"))
        {
            elem.renameElement("parameter");
            ASTElement elemGo = elem.wrap("executable-identifier");
            elemGo.setAttribute("text", "unknown_function_go");
        }
    }


    /**
     * Forces the arithmetic of each compute to double by wrapping non-double operands in
     * real-value, marks the rhs double, copies a non-empty comment to the first child, and removes
     * the compute wrapper, keeping its children where it was.
     */
    private void processCompute()
    {
        ASTElement rhs;
        String comment;
        ASTElement child;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("compute"))
        {
            rhs = elem.getFirstDescendantOrSelf("rhs");
            
            if (rhs != null)
            {
                wrapDescendantsWithRealValue(rhs.getFirstChild());
                rhs.setAttribute("type", "double");
            }
            
            comment = elem.getAttribute("comment");
            
            if(comment.length() != 0)
            {
                child = elem.getFirstChild();
                
                if(child != null)
                {
                    child.setAttribute("comment", comment);
                }
            }
            
            // Unwrapping moves the children up one level; the comment was copied first because it
            // would be lost with the wrapper.
            elem.removeElementPreserveChildren();
        }
    }


    /**
     * Walks bottom-up, children first, and wraps each element that sits directly under plus,
     * minus, mult or divide, is not typed double, is not a number and is not itself an operator or
     * parenthesis, in real-value(...) typed double. Example: plus(A, 1) with A int becomes
     * plus(real-value(A), 1). Subscripts are not entered, so array indexes keep their integer
     * form.
     */
    private void wrapDescendantsWithRealValue(ASTElement elem)
    {
        ASTElement method;
        
        for (ASTElement child : elem.getChildren())
        {
            if (!child.testName("left-bracket"))
            {
                wrapDescendantsWithRealValue(child);
            }
        }

        if (!elem.getAttribute("type").equals("double")
                && !elem.testName("number")
                && (elem.getParent(new String[] { "plus", "minus", "mult", "divide" }) != null)
                && !elem.testName(new String[] { "plus", "minus", "mult", "divide", "left-parens" }))
        {
            method = elem.wrap("parameter").wrap("executable-identifier");
            method.setAttribute("text", "real-value");
            method.setAttribute("type", "double");
        }
    }


    /**
     * DIVIDE A BY B GIVING C and DIVIDE B INTO A GIVING C both become double temp1 = A; double
     * temp2 = B; C = temp1 / temp2, with R = temp1 % temp2 placed before the division when there
     * is a remainder clause. The divide element itself becomes the final assignment. A divide
     * without giving is left alone, and is logged unless it has exactly two children.
     */
    private void processDivide()
    {
        String varName1;
        String varName2;
        ASTElement lhs;
        ASTElement rhs;
        ASTElement tempEq1;
        ASTElement lhsEq1;
        ASTElement rhsEq1;
        ASTElement tempEq2;
        ASTElement lhsEq2;
        ASTElement rhsEq2;
        ASTElement typeEq1;
        ASTElement typeEq2;
        ASTElement verEq1;
        ASTElement verEq2;
        ASTElement div;
        ASTElement mod;
        ASTElement eq2;
        ASTElement rhs2;
        ASTElement lhs2;
 
        for (ASTElement elem : _ast.getDescendantsOrSelf("divide-instruction"))
        {
            ASTElement var = elem.getFirstChild();
            ASTElement byElem = elem.getFirstChild("by");
            ASTElement into = elem.getFirstChild("into");
            ASTElement numerator = null;
            ASTElement denominator = null;

            // BY divides the first operand by the by operand, while INTO divides the into operand
            // by the first one, so the roles are swapped here.
            if (byElem != null)
            {
                denominator = byElem.getFirstChild();
                numerator = var;
            }
            else if (into != null)
            {
                numerator = into.getFirstChild();
                denominator = var;
            }

            ASTElement giving = elem.getFirstChild("giving");

            if(giving != null)
            {
                giving = giving.getFirstChild();
            }
            
            ASTElement remainder = elem.getFirstChild("remainder");
            
            if(remainder != null)
            {
                remainder = remainder.getFirstChild();    
            }
            
            if ((numerator != null) && (denominator != null) && (giving != null))
            {
                // ************************ Add temp vars and giving = temp1 / temp2
                varName1 = "temp-var" + getNextID();
                varName2 = "temp-var" + getNextID();
                // ************************** Var1
                tempEq1 = elem.createElement("eq-assign");
                lhsEq1 = tempEq1.createAndAppend("lhs");
                rhsEq1 = tempEq1.createAndAppend("rhs");
                // ************************** Var2
                tempEq2 = elem.createElement("eq-assign");
                lhsEq2 = tempEq2.createAndAppend("lhs");
                rhsEq2 = tempEq2.createAndAppend("rhs");
                // ************************** Add elements
                elem.getParent().insertBefore(tempEq1, elem);
                elem.getParent().insertBefore(tempEq2, elem);
                typeEq1 = lhsEq1.createAndAppend("type-declaration");
                typeEq2 = lhsEq2.createAndAppend("type-declaration");
                verEq1 = lhsEq1.createAndAppend("identifier");
                verEq2 = lhsEq2.createAndAppend("identifier");
                typeEq1.setAttribute("text", "double");
                typeEq2.setAttribute("text", "double");
                typeEq1.setAttribute("type", "double");
                typeEq2.setAttribute("type", "double");
                verEq1.setAttribute("text", varName1);
                verEq2.setAttribute("text", varName2);
                verEq1.setAttribute("data-type", "internal");
                verEq2.setAttribute("data-type", "internal");
                rhsEq1.appendChild(numerator.clone(true));
                rhsEq2.appendChild(denominator.clone(true));
                // ******************************** Add divide modify existing
                elem.renameElement("eq-assign");
                elem.removeChildElements();
                lhs = elem.createAndAppend("lhs");
                rhs = elem.createAndAppend("rhs");
                numerator.detachFromParent();
                
                if(remainder != null)
                {
                    // A shallow clone keeps the divide's attributes without its children; dropping
                    // the comment leaves it on the division alone.
                    eq2 = elem.clone(false);
                    eq2.removeAttribute("comment");
                    elem.getParent().insertBefore(eq2, elem);
                    lhs2 = eq2.createAndAppend("lhs");
                    lhs2.appendChild(remainder);
                    rhs2 = eq2.createAndAppend("rhs");
                    mod = rhs2.createAndAppend("modulus");
                    mod.appendChild(verEq1.clone(true));
                    mod.appendChild(verEq2.clone(true));
                }
                
                
                denominator.detachFromParent();
                div = rhs.createAndAppend("divide");
                div.appendChild(verEq1.clone(true));
                div.appendChild(verEq2.clone(true));
                lhs.appendChild(giving);
            }
            else if(elem.getChildren().size() != 2)
            {
                CoreLogger.info("processDivide/Invalid Divide Structiure : \n" + elem.serialize(true));
            }
        }
    }
    
    /**
     * Increments before returning, so the first id is 1.
     */
    private int getNextID()
    {
        _varCount++;
        
        return _varCount;    
    }

    /**
     * Checks the data division against its schema only when validation was requested in the
     * constructor.
     */
    private void processDataDivision()
    {
        ASTElement dataDivision = _ast.getFirstDescendantOrSelf("data-division");
        
        if(dataDivision != null)
        {
            if(this.isValidating())
            {
                dataDivision.validateDescendants("/Library/xsd/cobol/data-division.xsd");
            }
        }
    }
    

    /**
     * Gives each empty body a no-operation child so the block is still written out.
     */
    private void processLeftCurly()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("body"))
        {
            if(elem.getFirstChild() == null)
            {
                elem.createAndAppend("no-operation");
            }
        }
    }


    /**
     * Drops empty bodies directly under a transfer target; it runs before processLeftCurly, so
     * those bodies are removed rather than filled.
     */
    private void processTransferTarget()
    {
        ASTElement curly;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
        {
            curly = elem.getFirstChild("body");
            
            if ((curly != null) && (curly.getFirstChild() == null))
            {
                curly.detachFromParent();
            }
        }
    }


    /**
     * Moves a then that does not have exactly one element before it to directly after the if's
     * first child, the condition: if(cond, stmt, then) becomes if(cond, then, stmt).
     */
    private void processThen()
    {
        ASTElement elemIf;
        ASTElement condition;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("then"))
        {
            if(elem.getPreviousElements().size() != 1)
            {
                elemIf = elem.getParent();
                elem.detachFromParent();
                condition = elemIf.getFirstChild();
                
                if (condition != null)
                {
                    ASTElement next = condition.getNext();
                    elemIf.insertBefore(elem, next);
                }
                else
                {
                    CoreLogger.info("processThen/Condition expected : " + elemIf);
                }
            }
        }
    }


    /**
     * Strips the single quotes from each single-quoted string and makes it a String literal.
     */
    private void processString()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("single-quoted-string"))
        {
            elem.setAttribute("text", StringUtilities.removeSingleQuotes(elem.getAttribute("text")));
            elem.renameElement("string");
            elem.setAttribute("type", "java.lang.String");
        }
    }


    /**
     * Renames eq to eq-compare only inside conditions, the name later passes look for; eq
     * elsewhere keeps its name.
     */
    private void processCondition()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("condition"))
        {
            for (ASTElement child : elem.getDescendantsOrSelf("eq"))
            {
                child.renameElement("eq-compare");
            }
        }
    }


    /**
     * Places else elements under their if. An else directly under an if or else-if moves to the
     * end only when a then or else-if follows it. An else elsewhere moves to the nearest if or
     * else-if ancestor that has no else yet, with a warning, and stays where it is when there is
     * none.
     */
    private void processIf()
    {
        ASTElement parent;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("else"))
        {
            parent = elem.getParent();
            
            if (parent.testName("if", "else-if"))
            {
                if(elem.getNext(new String[] { "then", "else-if" }) != null)
                {
                    elem.detachFromParent();
                    parent.appendChild(elem);
                }
            }
            else
            {
                ASTElement elemIf = elem.getFirstAncestor("if", "else-if");
                
                while(elemIf != null)
                {
                    if(elemIf.getFirstChild("else") == null)
                    {
                        elem.detachFromParent();
                        elemIf.appendChild(elem);
                        CoreLogger.warning("processIf/Moved else statement " + elem + " to " +  elemIf);
                        break;
                    }
                    
                    elemIf = elemIf.getFirstAncestor("if", "else-if");
                }
            }
        }
    }


    /**
     * Turns entry and label children of the procedure division into transfer targets, recording
     * the old name in original-type, which isStackBasedPerform reads. Entries first receive their
     * parameter handling.
     */
    private void processEntryAndLabel()
    {
        ASTElement elemProcDiv = _ast.getFirstDescendantOrSelf("procedure-division");
        
        if(elemProcDiv != null)
        {
            for(ASTElement elem : elemProcDiv.getChildren(new String[] { "entry", "label" }))
            {
                elem.setAttribute("original-type", elem.getName());
                
                if(elem.testName("entry"))
                {
                    addParameterListDefinition(elem);
                }
                
                elem.renameElement("transfer-target");
            }
        }
        else
        {
            CoreLogger.info("processEntry/Proceedure Division Expected");
        }
    }


    /**
     * Gives the entry a first parameter TransferObject[] Transfer-Object. Each item of its
     * parameter list becomes a by-reference parameter whose name is prefixed with an underscore,
     * while the original names are collected. A read-External-Content call is placed after the
     * first parameter and a write-External-Content call at the end; with more than three children
     * the statements after the read go into a try with MethodExit and PerformThruExit catches, the
     * latter calling execute-from-call-stack.
     */
    private void addParameterListDefinition(ASTElement elem)
    {
        ASTElement methodParameter;
        ASTElement typeDef;
        ASTElement ident;
        
        methodParameter = elem.createElement("parameter");
        typeDef = methodParameter.createAndAppend("type-definition");
        typeDef.createAndAppend("left-bracket");
        ident = methodParameter.createAndAppend("identifier");
        typeDef.setAttribute("text", "at.vaeb.hausprg.common.base.TransferObject");
        typeDef.setAttribute("type", "at.vaeb.hausprg.common.base.TransferObject");
        typeDef.setAttribute("data-type", "resolved-classifier");
        ident.setAttribute("text", "Transfer-Object");
        elem.appendAsFirstChild(methodParameter);
    
        ASTElement pList = elem.getFirstChild("parameter-list");
    
        if (pList != null)
        {
            ArrayList<String> params = new ArrayList<String>();
            ASTElement var;
            
            for (ASTElement child : pList.getChildren())
            {
                child.renameElement("parameter");
                child.setAttribute("type", "by-reference");
                
                var = child.getFirstChild("identifier");
                
                if(var != null)
                {
                    params.add(var.getAttribute("text"));
                    // The underscore keeps the incoming parameter apart from the field of the same
                    // name that the read call fills.
                    var.setAttribute("text", "_" + var.getAttribute("text"));
                }
            }
    
            // *****************************add read external data
            ASTElement methodEntry = generateTransferMethod(elem, params, "read-External-Content");
            ASTElement methodExit = generateTransferMethod(elem, params, "write-External-Content");
            
            // *************************** Insert statements
            elem.insertBefore(methodEntry, methodParameter.getNext());
            pList.detachFromParent();
            
            // Counts the entry's children after the parameter list is removed; the parameter and
            // the two transfer calls account for three of them.
            if (elem.getChildren().size() > 3)
            {
                ASTElement tryElem = elem.createElement("try");
                ASTElement next = methodEntry.getNext();
                
                elem.insertBefore(tryElem, next);
                ASTElement tryBlock = tryElem.createAndAppend("body");
                
                while (next != null)
                {
                    ASTElement next2 = next.getNext();
                    next.detachFromParent();
                    tryBlock.appendChild(next);
                    next = next2;
                }
    
                addCatch(elem, tryElem, methodExit, "at.vaeb.hausprg.common.base.MethodExit");
                ASTElement catchElem;
                catchElem = addCatch(elem, tryElem, methodExit, "at.vaeb.hausprg.common.base.PerformThruExit");
                ASTElement body = catchElem.getFirstChild("body");
                ASTElement call = body.createAndAppend("executable-identifier");
                call.setAttribute("text", "execute-from-call-stack");
            }
        }
    }


    /**
     * Builds catch (type e) { } and appends it to the try; each call also appends the write call
     * to the entry, placing it after the try.
     */
    private ASTElement addCatch(ASTElement elem, ASTElement tryElem, ASTElement methodExit, String exceptionType)
    {
        ASTElement catchElem;
        ASTElement catchItem;
        ASTElement catchType;
        ASTElement catchIdentifier;
        
        catchElem = elem.createElement("catch");
        catchItem = catchElem.createAndAppend("parameter");
        catchType = catchItem.createAndAppend("type-definition");
        catchIdentifier = catchItem.createAndAppend("identifier");
        catchElem.createAndAppend("body");
        catchType.setAttribute("text", exceptionType);
        catchType.setAttribute("type", exceptionType);
        catchType.setAttribute("data-type", "resolved-classifier");
        catchIdentifier.setAttribute("text", "e");
        tryElem.appendChild(catchElem);
        elem.appendChild(methodExit);
        
        return catchElem;
    }


    /**
     * Appends methodName(Transfer-Object, new TransferObject[] { p1, p2, ... }) to the element and
     * returns it, listing the collected original names in order.
     */
    private ASTElement generateTransferMethod(ASTElement elem, ArrayList<String> params, String methodName)
    {
        ASTElement externalParameter;
        ASTElement initializer;
        ASTElement parameter;
        
        ASTElement result = elem.createAndAppend("executable-identifier");
        result.setAttribute("text", methodName);
        externalParameter = result.createAndAppend("identifier");
        externalParameter.setAttribute("text", "Transfer-Object");
        externalParameter.wrap("parameter");
        initializer = result.createAndAppend("initializer");
        parameter = initializer.wrap("new-class");
        parameter.createAndAppend("left-bracket");
        parameter.setAttribute("text", "at.vaeb.hausprg.common.base.TransferObject");
        parameter.setAttribute("type", "at.vaeb.hausprg.common.base.TransferObject");
        parameter.setAttribute("data-type", "resolved-classifier");
        parameter.setAttribute("dimension","1");
        parameter.wrap("parameter");
    
        for (String param : params.toArray(new String[0]))
        {
            parameter = initializer.createAndAppend("identifier");
            parameter.setAttribute("text", param);
            parameter.wrap("parameter");
        }
        
        return result;
    }


    /**
     * Pops each pending entry and wraps its start statement and every following sibling in a try
     * placed where that statement was, then attaches the prepared catches. Entries are handled
     * last-in, first-out.
     */
    private void processExceptions()
    {
        ASTElement tryElem;
        ASTElement elem;
        ASTElement next;
        ASTElement tryBlock;
        
        while (!_exceptionStack.isEmpty())
        {
            ExceptionContent exceptionContent = _exceptionStack.pop();
            elem = exceptionContent.getBodyStart();
    
            if (elem != null)
            {
                tryElem = elem.createElement("try");
                elem.getParent().insertBefore(tryElem, elem);
                tryBlock = tryElem.createAndAppend("body");
    
                // Every later sibling is moved too, so the try covers the rest of the block, not
                // only the statement that had the clause.
                while (elem != null)
                {
                    next = elem.getNext();
                    elem.detachFromParent();
                    tryBlock.appendChild(elem);
                    elem = next;
                }
    
                for (ASTElement catchElem : exceptionContent.getCatchList())
                {
                    tryElem.appendChild(catchElem);
                }
            }
        }
    }


    /**
     * Handles zero constants and number literals equal to zero through one path, so each is made
     * to match the type of the field it is used with.
     */
    private void processZero()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] { "zero", "zeros" }))
        {
            processZero(elem);
        }
        
        // *********************************** Look for zeros
        for (ASTElement elem : _ast.getDescendantsOrSelf("number"))
        {
            if(isZero(elem.getAttribute("text")))
            {
                processZero(elem);
            }
        }
    }

    /**
     * Parses the text with a comma read as a decimal point: 0,00 is zero, 1,5 is not, and text
     * that does not parse gives false.
     */
    private boolean isZero(String string)
    {
        boolean result = false;
        
        try
        {
            double d = Double.parseDouble(string.replace(",", "."));
            result = (d == 0);
        }
        catch(Exception e){}
        
        return result;
    }
    
    /**
     * The field type decides the form: double gives 0.0, int or long gives 0, and anything else
     * becomes get-zero-field(field). When no field can be found for that call, the zero becomes an
     * int 0.
     */
    private void processZero(ASTElement elem)
    {
        ASTElement operand = getOperand(elem);
        String type = "";
        
        if(operand != null)
        {
            type = operand.getAttribute("type");
        }
        
        if(type.equals("double"))
        {
            elem.renameElement("number");
            elem.setAttribute("text", "0.0");
     
        }
        else if(type.equals("int") || type.equals("long"))
        {
            elem.renameElement("number");
            elem.setAttribute("text", "0");
        }
        else
        {
            if(!replaceWithStringFunction(elem, "get-zero-field"))
            {
                // *********************************** No ref use integer conversion
                elem.renameElement("number");
                elem.setAttribute("text", "0");
                elem.setAttribute("type", "int");    
            }
        }
    }

    /**
     * In an assignment's rhs the target is the first identifier in its lhs; elsewhere it is the
     * first identifier beside the zero under the same parent.
     */
    private ASTElement getOperand(ASTElement elem)
    {
        ASTElement result = null;
        
        if(elem.getParent("rhs") != null)
        {
            ASTElement assign = elem.getParent("rhs").getParent(); 
            
            if(assign != null)
            {
                result = assign.getFirstChild("lhs").getFirstChild("identifier");  
            }
        }
        else
        {
            result = elem.getParent().getFirstChild("identifier");
        }
        
        return result;
    }


    /**
     * get reference var for replacement statement of the form var = 0 becomes var = string-function(var)
     * @param elem
     * @param function
     * @return true if replaced
     */
    private boolean replaceWithStringFunction(ASTElement elem, String function)
    {
        boolean result = false;
        ASTElement parent = elem.getParent();
        
        if(parent.testName("rhs"))
        {
            ASTElement lhs = parent.getParent().getFirstChild("lhs");
            ASTElement ident = lhs.getFirstChild("identifier");
            result = replaceWithStringFunction(ident, elem, function);
        }
        else if(isTextCompare(parent))
        {
            ASTElement ident = parent.getFirstChild("identifier");
            result = replaceWithStringFunction(ident, elem, function);
        }

        return result;
    }

    /**
     * get reference var for replacement statement
     * @param reference
     * @param elem
     * @param function
     * @return true if replaced
     */
    private boolean replaceWithStringFunction(ASTElement reference, ASTElement elem, String function)
    {
        ASTElement converter;
        ASTElement parameter;
        boolean result = false; 

        if(reference != null)
        {
            elem.appendAsFirstChild(reference.clone(true));
            parameter = elem.wrap("parameter");
            converter = parameter.wrap("executable-identifier");
            parameter.setAttribute("type", "by-reference");
            converter.setAttribute("text", function);
            converter.setAttribute("type", "java.lang.String");
            // Unwrapping removes the zero element, keeping the cloned reference inside the
            // parameter.
            elem.removeElementPreserveChildren();
            result = true;
        }
        else
        {
            CoreLogger.error("Reference Expected : " + elem);
        }
        return result;
    }
    

    /**
     * Convert a call into a VTS method call or into a dot call on an instance
     * with the parameters passed as transfer object array.
     */
    private void processCall()
    {
        // A call to a program in the VTS table becomes a direct boolean call of that name whose
        // using items are by-reference parameters. Any other call becomes NAME.NAME(new
        // TransferObject[] { args }) on an instance variable declared in the procedure division
        // and recorded for the constructors. Quotes around the target name are stripped first.
        for (ASTElement elem : _ast.getDescendantsOrSelf("call"))
        {
            ASTElement clazz = elem.getFirstChild();
            
            if(clazz != null)
            {
                ASTElement parameter;
                ASTElement newClazz;
  
                if(clazz.testName("double-quoted-string"))
                {
                	clazz.setAttribute("text", StringUtilities.removeDoubleQuotes(clazz.getAttribute("text")));
                }
                else if(clazz.testName("single-quoted-string"))
                {
                	clazz.setAttribute("text", StringUtilities.removeSingleQuotes(clazz.getAttribute("text")));
                }
 
                String name = clazz.getAttribute("text");
               
                VTSMethod vtsMethod = vtsMethods.getVTSMethod(clazz.getAttribute("text"));
                
                if(vtsMethod != null)
                {
                	elem.renameElement("executable-identifier");
                	elem.setAttribute("text", name);
                	elem.setAttribute("type", "boolean");
                	
                	//  ******** Process using parameter list
                	ASTElement using = clazz.getFirstChild("using");
                	
                	if(using != null)
                	{
                		for(ASTElement item : using.getChildren())
                		{
                			parameter = item.wrap("parameter");
                			parameter.setAttribute("type", "by-reference");
                		}
                	
                		using.removeElementPreserveChildren();
                	}
                	// Unwraps the target so the parameters end up directly under the call.
                	clazz.removeElementPreserveChildren();
                  
                }
                else
                {
                	elem.renameElement("dot");
                	clazz.renameElement("identifier");
                	clazz.setAttribute("text", name);
                	// ********************************** Add method call
                	ASTElement method = clazz.clone(false);
                	method.renameElement("executable-identifier");
                	method.setAttribute("text", name);
                	elem.appendChild(method);
                	elem.setAttribute("type", "boolean");
                	method.setAttribute("type", "boolean");
              	   
                	addDefineInstaceVariable(clazz);
                	
                	//  ******** Process using parameter list
                	ASTElement using = clazz.getFirstChild("using");
                	
                	if(using != null)
                	{
	                	for(ASTElement parm : using.getChildren())
	                	{
	                		parm.detachFromParent();
	                		method.appendChild(parm);
	                		parm.wrap("parameter");
	                	}
                	 
                		using.detachFromParent();
                 	}
              	  
                	// Wraps all arguments in one initializer of a one-dimensional TransferObject
                	// array, which becomes the only parameter.
                	parameter = method.wrapAllChildren("initializer");
	             	newClazz = parameter.wrap("new-class");
	             	newClazz.createAndAppend("left-bracket");
	             	newClazz.setAttribute("text", "at.vaeb.hausprg.common.base.TransferObject");
	             	newClazz.setAttribute("type", "at.vaeb.hausprg.common.base.TransferObject");
	             	newClazz.setAttribute("data-type", "resolved-classifier");
	             	newClazz.setAttribute("dimension","1");
	             	newClazz.wrap("parameter");
            	}
            	
            }
            else
            {
                CoreLogger.info("processCall/expecting child element : " + elem);
            }
        }
    }

    /**
     * Prepends to the procedure division a declaration of type path.NAME with variable NAME set to
     * null, where path comes from the naming helper, and records NAME for addClassInstaceVariable.
     */
    private void addDefineInstaceVariable(ASTElement elem)
    {
    	ASTElement eqAssign;
    	ASTElement lhs;
    	ASTElement type;
    	ASTElement rhs;
    	
    	ASTElement procDiv =  elem.getFirstAncestor("procedure-division");
    	
    	if(procDiv != null)
    	{
	        String name = elem.getAttribute("text");
			eqAssign = procDiv.createElement("eq-assign");
			procDiv.appendAsFirstChild(eqAssign);
			lhs = eqAssign.createAndAppend("lhs");
			type = lhs.createAndAppend("type-declaration");
			ASTElement var = lhs.createAndAppend("identifier");
			String typeName = _customCodeNaming.getApplicationPath(name) + "." + name;
			type.setAttribute("text",typeName);
			type.setAttribute("type",typeName);
			type.setAttribute("data-type", "predefined");
			var.setAttribute("text",  name);
			rhs = eqAssign.createAndAppend("rhs");
			ASTElement value = rhs.createAndAppend("identifier");
			value.setAttribute("text", "null");
			value.setAttribute("type", "java.lang.Object");
	        value.setAttribute("data-type", "predefined");
			_instanceClasses.add(name);
    	}
    }
    
    
    /**
     * Appends one assignment per recorded instance class to the constructor, skipping names whose
     * class type was already assigned in this constructor. A name found as a module defined by
     * another module uses that definer's name instead. Shared resources are fetched from the
     * shared class factory with the session id and the class literal; all others are created with
     * new Type(session-id).
     */
    private void addClassInstaceVariable(ASTElement parent)
    {
    	ASTElement eqAssign;
    	ASTElement lhs;
    	ASTElement rhs;
    	
    	ArrayList<String> definedInstances = new ArrayList<String>();
	        
    	for(String name : _instanceClasses)
    	{
    		// ************************* Check if it is a predefined macro
    		Vertex vertex = _graph.findVertex(OntClass.MODULE, name);
    		// *************************** Check the defined by macro
    		if(vertex != null)
    		{
    		    Vertex vertexDefiner = vertex.getFirstVertex(OntProperty.DEFINED_BY);
    		    
    		    if(vertexDefiner != null)
    		    {
    		        name = vertexDefiner.getBaseName();
    		    }
    		}
    		
    	    String typeName = _customCodeNaming.getApplicationPath(name) + "." + _customCodeNaming.filterClassName(null, name, null, CustomNamingBehaviour.USE_GIVEN_NAME, null);
    		
    	    // **************************** Process only if not defined entry
    		if(!definedInstances.contains(typeName))
    		{
    		    definedInstances.add(typeName);
    		    eqAssign = parent.createAndAppend("eq-assign");
    			lhs = eqAssign.createAndAppend("lhs");
    			ASTElement var = lhs.createAndAppend("identifier");
    			var.setAttribute("text",  name);
    			var.setAttribute("data-type", "internal");
    			rhs = eqAssign.createAndAppend("rhs");

    			// ******************************* Test for shared class
    			
    		    if(_sharedResources.contains(name.toUpperCase()))
    		    {
    		        ASTElement ident1 = rhs.createAndAppend("identifier");
    		        ASTElement dot1 = ident1.wrap("dot");
    		        ASTElement method1 = dot1.createAndAppend("executable-identifier");

    		        // The cast to the target type is put into the classifier text, so the factory
    		        // result is cast when the code is written out.
    		        ident1.setAttribute("text", "(" + typeName + ")at.vaeb.hausprg.common.base.SharedClassFactory");    
    		        ident1.setAttribute("type", "(" + typeName + ")at.vaeb.hausprg.common.base.SharedClassFactory");
    		        ident1.setAttribute("data-type", "resolved-classifier");
    		        method1.setAttribute("text", "get-instance");
    		        method1.setAttribute("type", "class");
    		        method1.setAttribute("data-type", "predefined");
    		        ASTElement dot2 = dot1.wrap("dot");
    		        ASTElement method2 = dot2.createAndAppend("executable-identifier");
    		        method2.setAttribute("text", "get-object-instance");
    		        method2.setAttribute("type", "class");
    		        method2.setAttribute("data-type", "predefined");
    		        dot2.setAttribute("data-type", "predefined");
    		        dot2.setAttribute("type","class");
    		        
    		        // ************************** Add parameters
    		        ASTElement parm1 = method2.createAndAppend("parameter");
    		        ASTElement parm2 = method2.createAndAppend("parameter");
    		        
    		        ASTElement name1 = parm1.createAndAppend("identifier");
    		        ASTElement name2 = parm2.createAndAppend("identifier");
    		        
    		        name1.setAttribute("text","session-id");
    		        name1.setAttribute("data-type","internal");
    		        name2.setAttribute("text",typeName.concat(".class"));
    		        name2.setAttribute("type", typeName.concat(".class"));
    		        name2.setAttribute("data-type", "resolved-classifier");
    		    }
    			else
    			{
        			ASTElement newClass = rhs.createAndAppend("new-class");
        			newClass.setAttribute("text", typeName);
            		newClass.setAttribute("type", typeName);
            		ASTElement parm1 = newClass.createAndAppend("parameter");
                    ASTElement name1 = parm1.createAndAppend("identifier");
                    name1.setAttribute("text","session-id");
                    name1.setAttribute("data-type","internal");
    			}
    		}
    	}
    }

    /**
     * converts ALL statements into fill method calls
     */
    private void  processAllStatements()
    {
        boolean match;
        ASTElement var;
        ASTElement rhs;
        ASTElement lhs;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("all"))
        {
            match = false;
            rhs =  elem.getParent("rhs");
            
            if(rhs != null)
            {
                lhs = rhs.getParent().getFirstChild("lhs");
            
                if(lhs != null)
                {
                    var = lhs.getFirstChild();
            
                    if(var != null)
                    {
                        match = generateFillMethod(elem, var, "fill-field-with");
                    }
                }
            }
            
            // **************************** Check if ELEMS either previous or next are available
            if(!match)
            {
                if(elem.getFirstAncestor("condition") != null)
                {
                    var = elem.getPrevious();
             
                    if(var == null)
                    {
                        var = elem.getNext();
                    }
                
                    if(var != null)
                    {
                        match = generateFillMethod(elem, var, "get-filled-field-test");
                    }
                }
            }
            
            if(!match)
            {
                CoreLogger.info("processAllStatements/RHS expected : \n" + elem.serialize(true));
            }
        }
    }
    
    /**
     * replace the element by a fill method call on the given variable
     * @param elem
     * @param var
     * @param methodName
     * @return true if replaced
     */
    private boolean generateFillMethod(ASTElement elem, ASTElement var, String methodName)
    {
        boolean result = false;
        ASTElement parameter1;
        ASTElement parameter2;
        ASTElement source = elem.getFirstChild();
       
        // ********************* Build method call
        if(source != null)
        {
            source.detachFromParent();
            elem.renameElement("executable-identifier");
            elem.setAttribute("text", methodName);
        
            elem.setAttribute("type", "java.lang.String");
            parameter1 = elem.createAndAppend("parameter");
            parameter1.appendChild(var.clone(true));
            parameter1.setAttribute("type", "by-reference");
            parameter2 = elem.createAndAppend("parameter");
            parameter2.appendChild(source);
            result = true;
        }
        
        return result;
    }

    /**
     * Turns each transform into a call whose first child is a by-reference argument; its from and
     * to clauses become the next arguments, once both are present.
     */
    private void processTransform()
    {
        ASTElement parameter;
        ASTElement from;
        ASTElement to;

        for (ASTElement elem : _ast.getDescendantsOrSelf("transform"))
        {
            elem.renameElement("executable-identifier");
            ASTElement identifier = elem.getFirstChild();
           
            if(identifier != null)
            {
                parameter = identifier.wrap("parameter");
                parameter.setAttribute("type", "by-reference");
                from = elem.getFirstChild("from");
                to = elem.getFirstChild("to");
                
                if(from != null && to != null)
                {
                    from.renameElement("parameter");
                    to.renameElement("parameter");
                    validateTransformField(from);
                    validateTransformField(to);
                }
            }
        }
    }

    /**
     * High and low values in a from or to clause become get-<text>(1) calls typed String; other
     * values only have empty text replaced by a space.
     */
    private void validateTransformField(ASTElement fromTo)
    {
        ASTElement firstChild = fromTo.getFirstChild();
        
        if(firstChild.testName(new String[] { "high-value", "low-value" }))
        {
            firstChild.renameElement("executable-identifier");
            firstChild.setAttribute("text", "get-" + firstChild.getAttribute("text"));
            firstChild.setAttribute("type", "java.lang.String");
            ASTElement number = firstChild.createAndAppend("parameter").createAndAppend("number");
            number.setAttribute("text", "1");
            number.setAttribute("type","int");
        }
        else
        {
            validateTextField(firstChild);
        }
    }

    /**
     * Empty text becomes a single space; any other text stays.
     */
    private void validateTextField(ASTElement elem)
    {
        String text = elem.getAttribute("text");
        
        if(text.length() == 0)
        {
            elem.setAttribute("text", " ");
        }
    }

    //************************************* Process subtracts */
    private void processSubtract()
    {
        ASTElement rhs;
        ASTElement lhs;
        ASTElement child;

        for (ASTElement elem : _ast.getDescendantsOrSelf("subtract"))
        {
            elem.renameElement("eq-assign");
            rhs = elem.getFirstDescendantOrSelf("rhs");
            lhs = elem.getFirstDescendantOrSelf("lhs");
            
            if ((rhs != null) && (lhs != null))
            {
                child = lhs.getFirstChild();

                if (child != null)
                {
                    rhs.appendAsFirstChild(child.clone(true));
                    ASTElement minus = rhs.wrapAllChildren("minus");
                    minus.setAttribute("type", "long");
                }
            }
            
            moveAllDescendantCommentsTo(elem);
        }
    }

    /**
     * Concatenates the comments of the element and all its descendants in traversal order, removes
     * each one, and puts the joined text on the element, so a statement broken into parts keeps
     * one comment.
     */
    private void moveAllDescendantCommentsTo(ASTElement elem)
    {
        StringBuffer sb = new StringBuffer();
        
        for (ASTElement item : elem.getDescendantsOrSelf())
        {
            sb.append(item.getAttribute("comment"));
            item.removeAttribute("comment");
        }
        
        elem.addAttribute("comment",sb.toString());
    }

    // ******************************* Process the add-functions */
    private void processAdd()
    {
        ASTElement rhs;
        ASTElement lhs;
        ASTElement child;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("add"))
        {
            elem.renameElement("eq-assign");
            rhs = elem.getFirstDescendantOrSelf("rhs");
            lhs = elem.getFirstDescendantOrSelf("lhs");
            
            if ((rhs != null) && (lhs != null))
            {
                child = lhs.getFirstChild();
                
                if (child != null)
                {
                    rhs.appendAsFirstChild(child.clone(true));
                    rhs.wrapAllChildren("plus");
                    rhs.detachFromParent();
                    elem.appendChild(rhs);
                    elem.renameElement("eq-assign");
                }
            }
            
            moveAllDescendantCommentsTo(elem);
        }
    }


    /**
     * A goto becomes a call of its target, with original-type goto kept so resolveRemainingLoops
     * can treat it as a pseudo loop signal; the target child is dropped once its text is copied.
     */
    private void processGoto()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("goto"))
        {
            elem.setAttribute("original-type", elem.getName());
            elem.renameElement("executable-identifier");
            ASTElement child = elem.getFirstChild();

            if (child != null)
            {
                elem.setAttribute("text", child.getAttribute("text"));
                child.detachFromParent();
            }
        }
    }

    /**
     * Turns open into a call whose input and output clauses become parameters, several files
     * becoming an array. Input and output together give open-Vsam-IO, output alone
     * open-Vsam-Output, and input alone or neither open-Vsam-Input.
     */
    private void processOpen()
    {
        ASTElement input;
        ASTElement output;

        for (ASTElement elem : _ast.getDescendantsOrSelf("open"))
        {
            elem.renameElement("executable-identifier");
            input = elem.getFirstChild("input");
            
            if(input != null)
            {
                input.renameElement("parameter");
                checkForArray(input);
            }
            
            output = elem.getFirstChild("output");
            
            if (output != null)
            {
                output.renameElement("parameter");
                checkForArray(output);
            }
           
            if((input != null) && (output != null))
            {
                elem.setAttribute("text", "open-Vsam-IO");
            }
            else if(output != null)
            {
                elem.setAttribute("text", "open-Vsam-Output");
            }
            else
            {
                elem.setAttribute("text", "open-Vsam-Input");
            }
        }
    }
    
    /**
     * Turns each exit into a call named exit, its identifier becoming a parameter, plus a
     * nested-loop-status argument when the execution stack is on; removeExits later detaches every
     * call named exit.
     */
    private void processExit()
    {
        ASTElement input;
    
        for (ASTElement elem : _ast.getDescendantsOrSelf("exit"))
        {
            elem.renameElement("executable-identifier");
            input = elem.getFirstChild("identifier");
            
            if(input != null)
            {
                input.renameElement("parameter");
                checkForArray(input);
            }
            
            elem.setAttribute("text", "exit");
            
            if(ProjectEnvironmentSettings.getRunTime().useExecutionStack(_fileName))
            {
                ASTElement parameter = elem.createAndAppend("parameter");
                ASTElement ident = parameter.createAndAppend("identifier");
                ident.setAttribute("text","nested-loop-status");
                ident.setAttribute("type","nested-loop-status");
            }
        }
    }
    
    
    /**
     * Turns close into close-Vsam with all children in one parameter, several files forming an
     * array; a close without children is logged and still renamed.
     */
    private void processClose()
    {
        ASTElement parameters = null;
        for (ASTElement elem : _ast.getDescendantsOrSelf("close"))
        {
            if (elem.getFirstChild() != null)
            {
                parameters = elem.wrapAllChildren("parameter");
                checkForArray(parameters);
            }
            else
            {
                CoreLogger.error("processClose/Parameter Expected : " + elem);
            }

            elem.renameElement("executable-identifier");
            elem.setAttribute("text", "close-Vsam");
        }
    }
    
    /**
     * Only with more than one child are the children moved into new Object[] { ... }, each in a
     * by-reference parameter, which then becomes the only child: parameter(F1, F2) becomes
     * parameter(new Object[] { F1, F2 }).
     */
    private void checkForArray(ASTElement elem)
    {
        ASTElement newArray;
        ASTElement initializer;

        if((elem != null) && (elem.getChildren().size() > 1))
        {
            newArray = elem.createElement("new-class");
            newArray.setAttribute("text", "Object");
            newArray.setAttribute("type", "java.lang.Object");
            newArray.setAttribute("data-type", "resolved-classifier");
            newArray.setAttribute("dimension","1");
            newArray.createAndAppend("left-bracket");
            initializer = newArray.createAndAppend("initializer");
            
            for(ASTElement child : elem.getChildren())
            {
                child.detachFromParent();
                initializer.appendChild(child);
                ASTElement parameter = child.wrap("parameter");
                parameter.setAttribute("type", "by-reference");
            }
            
            elem.appendChild(newArray);
        }
    }
    

    /**
     * Turns read into read-external-data(file, into), both by reference, the file identifier
     * placed first and the into clause last, and then handles an at end clause.
     */
    private void processRead()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("read"))
        {
            elem.renameElement("executable-identifier");
            elem.setAttribute("text", "read-external-data");
            ASTElement identifier = elem.getFirstChild("identifier");
           
            if(identifier != null)
            {
                identifier.detachFromParent();
                elem.appendAsFirstChild(identifier);
                ASTElement parameter = identifier.wrap("parameter");
                parameter.setAttribute("type", "by-reference");
            }
            
            ASTElement into = elem.getFirstChild("into");
           
            if(into != null)
            {
                into.detachFromParent();
                elem.appendChild(into);
                into.renameElement("parameter");
                into.setAttribute("type", "by-reference");
            }
      
            processAtEnd(elem);
        }
    }

    /**
     * An at end or end clause becomes catch (EndReadException e) { clause statements }, and the
     * read is queued as the start of a try. An empty clause is logged and the catch gets a
     * no-operation so its body is not empty.
     */
    private void processAtEnd(ASTElement elem)
    {
        ASTElement catchElem;
        ASTElement catchItem;
        ASTElement catchType;
        ASTElement catchIdentifier;
        ASTElement catchBlock;
        
        ASTElement atEnd = elem.getFirstChild("at-end");
        
        if(atEnd == null)
        {
            atEnd = elem.getFirstChild("end");
        }
        
        if(atEnd != null)
        {
            catchElem = elem.createElement("catch");
            catchItem = catchElem.createAndAppend("parameter");
            catchType = catchItem.createAndAppend("type-definition");
            catchIdentifier = catchItem.createAndAppend("identifier");
            catchBlock = catchElem.createAndAppend("body");
            catchType.setAttribute("text", "at.vaeb.hausprg.common.base.EndReadException");
            catchType.setAttribute("type", "at.vaeb.hausprg.common.base.EndReadException");
            catchType.setAttribute("data-type", "resolved-classifier");
            catchIdentifier.setAttribute("text", "e");
            ExceptionContent exceptionContent = new ExceptionContent();
            _exceptionStack.push(exceptionContent);
            exceptionContent.addBodyStart(elem);
            exceptionContent.addCatch(catchElem);
            atEnd.detachFromParent();
            
            if(atEnd.getFirstChild() != null)
            {
                for(ASTElement child : atEnd.getChildren())
                {
                    child.detachFromParent();
                    catchBlock.appendChild(child);
                }
            }
            else
            {
                CoreLogger.error("processRead/Expecting Target : \n" + atEnd.serialize(true));
            }
            
            if(catchBlock.getFirstChild() == null)
            {
                catchBlock.createAndAppend("no-operation");
            }
        }
    }


    /**
     * Turns write into write-external-data(record, file), both by reference. WRITE R FROM S first
     * puts R = S in front of the call. The file is found by getDataIdentifier; an after or
     * after-positioning clause is added last, and an invalid key clause becomes a queued catch for
     * InvalidKeyException.
     */
    private void processWrite()
    {
        ASTElement parameter1;
        ASTElement parameter2;
        ASTElement dataIdent;
        String dataIdentifier;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("write"))
        {
            ASTElement identifier = elem.getFirstChild("identifier");

            elem.renameElement("executable-identifier");
            elem.setAttribute("text", "write-external-data");
            
            if(identifier != null)
            {
                ASTElement from = elem.getFirstChild("from");
               
                if(from != null)
                {
                    from.detachFromParent();
                    elem.appendChild(from);
                    from.renameElement("rhs");
                    // The clone is wrapped first, then its wrapper, so the assignment is built
                    // apart from the call and inserted in front of it as a whole.
                    ASTElement lhs = identifier.clone(true).wrap("lhs");
                    ASTElement eqAssign = lhs.wrap("eq-assign");
                    eqAssign.appendChild(from);
                    elem.getParent().insertBefore(eqAssign,elem);
                    moveAllDescendantCommentsTo(eqAssign);
                }
                
                identifier.detachFromParent();
                dataIdent = elem.createAndAppend("identifier");
                dataIdentifier = getDataIdentifier(identifier.getAttribute("text"));
                
                if(dataIdentifier != null)
                {
                    dataIdent.setAttribute("text", dataIdentifier);
                }
                else
                {
                    CoreLogger.warning("processWrite/No Data Identifier found, using name " + identifier.getAttribute("text"));
                    dataIdent.setAttribute("text", identifier.getAttribute("text"));
                }
                
                elem.appendAsFirstChild(identifier);
                parameter1 = identifier.wrap("parameter");
                parameter1.setAttribute("type", "by-reference");
                parameter2 = dataIdent.wrap("parameter");
                parameter2.setAttribute("type", "by-reference");
            }
            
            ASTElement after = elem.getFirstChild(new String[] { "after", "after-positioning" });
            
            if(after != null)
            {
                after.detachFromParent();
                elem.appendChild(after);
                after.renameElement("parameter");
                after.setAttribute("type", "by-reference");
            }
            
            ASTElement atEnd = elem.getFirstChild("invalid-key");
            
            if(atEnd != null)
            {
                ASTElement catchElem;
                ASTElement catchItem;
                ASTElement catchType;
                ASTElement catchIdentifier;
                ASTElement catchBlock;
                
                catchElem = elem.createElement("catch");
                catchItem = catchElem.createAndAppend("parameter");
                catchType = catchItem.createAndAppend("type-definition");
                catchIdentifier = catchItem.createAndAppend("identifier");
                catchBlock = catchElem.createAndAppend("body");
                catchType.setAttribute("text", "at.vaeb.hausprg.common.base.InvalidKeyException");
                catchType.setAttribute("type", "at.vaeb.hausprg.common.base.InvalidKeyException");
                catchType.setAttribute("data-type", "resolved-classifier");
                catchIdentifier.setAttribute("text", "e");
                ExceptionContent exceptionContent = new ExceptionContent();
                _exceptionStack.push(exceptionContent);
                exceptionContent.addBodyStart(elem);
                exceptionContent.addCatch(catchElem);
                atEnd.detachFromParent();
                
                if(atEnd.getFirstChild() != null)
                {
                    for(ASTElement child : atEnd.getChildren())
                    {
                        child.detachFromParent();
                        catchBlock.appendChild(child);
                    }
                }
                else
                {
                    CoreLogger.error("processRead/Expecting Target : \n" + atEnd.serialize(true));
                }
                
                if(catchBlock.getFirstChild() == null)
                {
                    catchBlock.createAndAppend("no-operation");
                }
            }
        }
    }


    /**
     * Returns the file-name of the first file description whose data-record equals the name, or
     * the name itself when none matches.
     */
    private String getDataIdentifier(String name)
    {
        String result = name;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("file-and-sort-description-entry"))
        {
            ASTElement dataRecord = elem.getFirstChild("data-record");
            
            if((dataRecord != null) && dataRecord.getAttribute("text").equals(name))
            {
                ASTElement dataName = elem.getFirstChild("file-name");
                
                if(dataName != null)
                {
                    result = dataName.getAttribute("text");
                    break;
                }
            }
        }
        
        return result;
    }


    // ******************************** Process the Move functions
    private void processMove()
    {
        ASTElement rhs;
        ASTElement lhs;
        ASTElement child;

        for (ASTElement elem : _ast.getDescendantsOrSelf("move"))
        {
            rhs = elem.getFirstDescendantOrSelf("rhs");
            lhs = elem.getFirstDescendantOrSelf("lhs");
            
            if ((rhs != null) && (lhs != null))
            {
                child = rhs.getFirstChild();

                if (child != null)
                {
                    if(child.testName("zero", "zeros") || child.getAttribute("data-type").equals("zero"))
                    {
                        elem.renameElement("executable-identifier");
                        elem.setAttribute("text", "get-zero-field");
                        lhs.renameElement("parameter");
                        lhs.setAttribute("type", "by-reference");
                    }
                    else if(child.testName("space", "spaces"))
                    {
                        elem.renameElement("executable-identifier");
                        elem.setAttribute("text", "get-space-field");
                        lhs.renameElement("parameter");
                        lhs.setAttribute("type", "by-reference");
                        elem.detachFromParent();
                    }
                    else
                    {
                        if(elem.getFirstChild("to") != null)
                        {
                            elem.removeElementPreserveChildren();
                        }
                        
                        rhs.detachFromParent();
                        elem.appendChild(rhs);
                        elem.renameElement("eq-assign");
                        moveAllDescendantCommentsTo(elem);
                    }
                }
            }
        }
    }


    /**
     * convert to string return function
     */
    private void processSpace()
    {
        // Each space constant becomes get-space-field(reference) by the same rule as zero; a space
        // with no usable reference is logged and left unchanged.
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[]{ "space", "spaces" }))
        {
            if(!replaceWithStringFunction(elem, "get-space-field"))
            {
                CoreLogger.error("Unable to retype space : " + elem);
            }
        }
    }

    /**
     * Parentheses under an identifier are subscripts, so they become brackets.
     */
    private void processArrays()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("left-parens"))
        {
            if(elem.getParent("identifier") != null)
            {
                elem.renameElement("left-bracket");
            }
        }
    }


    /**
     * A high or low value in an equality or ordering test is removed, and the test becomes
     * is-<value>(operands), wrapped in not for ne, gt and lt. In an assignment source it becomes
     * get-<value>(target by reference) typed String. As a call argument it becomes
     * get-<value>(previous argument), with a trailing s dropped: get-high-values becomes
     * get-high-value. Other places are logged.
     */
    private void processHighLowValues()
    {
        ASTElement other;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[]{ "high-value", "high-values", "low-value", "low-values" }))
        {
            ASTElement parent = elem.getParent();
            
            if(parent.testName("eq", "ne", "eq-compare", "gt", "lt"))
            {
                elem.detachFromParent();

                // Tested before the rename on the next line, while the comparison still has its
                // original name.
                if(parent.testName("ne", "gt", "lt"))
                {
                    parent.wrap("not");
                }
     
                parent.renameElement("executable-identifier");
                parent.setAttribute("text", "is-" + elem.getAttribute("text"));
                parent.wrapAllChildren("parameter");
            }
            else if(parent.testName("rhs"))
            {
                ASTElement assignment = parent.getParent();
            
                if(assignment != null)
                {
                    other = parent;
                    ASTElement lhs = assignment.getFirstChild("lhs");
                
                    if(lhs != null)
                    {
                        elem.detachFromParent();
                        ASTElement param = lhs.clone(true);
                        param.renameElement("parameter");
                        param.setAttribute("type", "by-reference");    
                        other.appendChild(param);
                        parent =  param.wrap("executable-identifier");
                        parent.setAttribute("text", "get-" + elem.getAttribute("text"));
                        parent.setAttribute("type", "java.lang.String");
                    }
                }
                else
                {
                    CoreLogger.info("processHighLowValues/Unknown usage of system parameter : " + elem);
                }
            }
            else if(parent.testName("parameter"))
            {
                ASTElement assignment = parent.getParent();
               
                if(assignment != null)
                {
                	ASTElement var = parent.getPrevious("parameter");
                    
                    if(var != null)
                    {
                        elem.renameElement("executable-identifier");
                        String name = "get-" + elem.getAttribute("text");
                        
                        if(name.toLowerCase().endsWith("s"))
                        {
                            name = name.substring(0, name.length() - 1);
                        }
                        
                        elem.setAttribute("text", name);
                        ASTElement param = var.clone(true);
                        param.setAttribute("type", "by-reference");
                        elem.appendChild(param);
                        elem.setAttribute("type", "java.lang.String");
                    }
                }
                else
                {
                	CoreLogger.info("processHighLowValues/Unknown usage of system parameter : " + elem);
                }
            }
            else
            {
            	CoreLogger.info("processHighLowValues/Unknown usage of system parameter : " + elem);
            }
        }
    }


    /**
     * Turns current-date into a String-typed call.
     */
    private void processCurrentDate()
    {
        for (ASTElement elem : _ast.getDescendantsOrSelf("current-date"))
        {
            elem.renameElement("executable-identifier");
            elem.setAttribute("type", "java.lang.String");
        }
    }

    
    /**
     * Turns examine and inspect into an assignment TARGET = call(...): the element becomes a call,
     * is wrapped in an rhs, and a clone of the target identifier is prepended as lhs. The call is
     * tried as a replace, as a special replacing-all, and as a tally, in that order; a tally makes
     * the result int.
     */
    private void processExamineAndInspect()
    {
        ASTElement identifier;

        for (ASTElement elem : _ast.getDescendantsOrSelf(new String[] { "examine", "inspect" }))
        {
            elem.renameElement("executable-identifier");
            identifier = getTargetIdentifier(elem);
            
            if (identifier != null)
            {
                ASTElement rhs = elem.wrap("rhs");
                
                if (!processReplacing(elem))
                {
                    if (!processReplacingSpecialValue(elem))
                    {
                        if (processTally(elem))
                        {
                            rhs.setAttribute("type", "int");
                            elem.setAttribute("type", "int");
                        }
                    }
                }

                ASTElement assign = rhs.wrap("eq-assign");
                ASTElement lhs = assign.createElement("lhs");
                lhs.appendChild(identifier.clone(true));
                assign.appendAsFirstChild(lhs);
                elem = assign;
                moveAllDescendantCommentsTo(elem);
            }
         }
    }

    /**
     * The target is the first identifier child, or the identifier in the tallying clause when
     * there is one.
     */
    private ASTElement getTargetIdentifier(ASTElement elem)
    {
        ASTElement result = elem.getFirstChild("identifier");
        ASTElement tallying = elem.getFirstChild("tallying");
        
        if(tallying != null)
        {
            result = tallying.getFirstChild("identifier");
        }
        
        return result;
    }


    /**
     * Turns a tallying clause into tally-all(counter, field, pattern): the clause's first child as
     * counter clone, the element's first child as field, and the pattern from getRegEx as a String
     * argument. Without both children it returns false.
     */
    private boolean processTally(ASTElement elem)
    {
        String sourceRegEx;
        ASTElement parm3;
        ASTElement string2;
        ASTElement identifier1;
        ASTElement identifier2;
        boolean result = false;

        ASTElement tallying = elem.getFirstChild("tallying");
        
        if(tallying != null)
        {
            elem.setAttribute("text", "tally-all");
            elem.setAttribute("type", "java.lang.String");
            // ************************************* Get the pattern for the RegEx parameter
            sourceRegEx = getRegEx(tallying);
            // ************************************* Add identifier
            identifier1 = tallying.getFirstChild();
            identifier2 = elem.getFirstChild();
            
            if((identifier1 != null) && (identifier2 != null))
            {
                identifier1 = identifier1.clone(true);
                elem.appendAsFirstChild(identifier1);
                identifier1.wrap("parameter");
                identifier2.wrap("parameter");
                // ************************************* Add RegEx String as last parameter
                parm3 = elem.createAndAppend("parameter");
                string2 = parm3.createAndAppend("string");
                string2.setAttribute("text", sourceRegEx);
                string2.setAttribute("type", "java.lang.String");
                result = true;
            }
        }
        
        return result;
    }

    /**
     * Handles a replacing-all child still present on the element: the call becomes
     * replacing-all(identifier, "by") with each dollar sign in the replacement escaped for regular
     * expression use, and the comments are gathered onto the enclosing assignment.
     */
    private boolean processReplacingSpecialValue(ASTElement elem0)
    {
        String targetString;
        boolean result = false;
        ASTElement elem = elem0;
        
        ASTElement replacing = elem.getFirstChild("replacing-all");
        
        if(replacing != null)
        {
            elem.setAttribute("text", "replacing-all");
            ASTElement identifier = elem.getFirstChild();
            
            if(identifier != null)
            {
                elem.getParent().renameElement("eq-assign");
                targetString = getStringExpession(elem.getFirstChild("by"));
                ASTElement identifier2 = elem.getFirstChild();
            
                if(identifier != null)
                {
                    identifier2.wrap("parameter");
                    
                    ASTElement parm3 = elem.createAndAppend("parameter");
                    ASTElement string3 = parm3.createAndAppend("string");
                    // ******************************** Escape replacement references
                    string3.setAttribute("text", targetString.replace("$", "\\\\$"));
                    string3.setAttribute("type", "java.lang.String");
                   
                    replacing.detachFromParent();
                    result = true;
                }
                
                elem = elem.getParent();
                moveAllDescendantCommentsTo(elem);
            }
        }
        
        return result;
    }

    /**
     * Picks the first replacing, replacing-all, replacing-leading or tallying-all clause and names
     * the call from it: replace, replace-all, replace-leading or tally-all. The arguments are the
     * field by reference, the source (a number made into a string literal) and, except for tally
     * forms, the replacement string. INSPECT X REPLACING ALL "A" BY "B" thus becomes
     * replace-all(X, "A", "B").
     */
    private boolean processReplacing(ASTElement elem)
    {
        String targetString;
        boolean result = false;

        ASTElement replacing = elem.getFirstChild(new String[] { "replacing", "replacing-all", "replacing-leading", "tallying-all" });
        
        if(replacing != null)
        {
            replacing.detachFromParent();
            elem.setAttribute("text", replacing.getName().replace("replacing", "replace").replace("tallying", "tally"));
            elem.setAttribute("type", "java.lang.String");
            ASTElement identifier = elem.getFirstChild();
            
            if(identifier != null)
            {
                ASTElement source = identifier.getNext();
                
                if(source.testName("number"))
                {
                    source.renameElement("string");
                    source.setAttribute("type", "java.lang.String");
                }
                
                source.detachFromParent();
                // Reading the by clause also detaches it, so it does not stay as a stray child of
                // the call.
                targetString = getStringExpession(elem.getFirstChild("by"));
                ASTElement parm1 = identifier.wrap("parameter");
                parm1.setAttribute("type", "by-reference");
                ASTElement parm2 = elem.createAndAppend("parameter");
                
                if(source.testName("string"))
                {
                    ASTElement string2 = parm2.createAndAppend("string");
                    string2.setAttribute("text", validateString(source.getAttribute("text")));
                    string2.setAttribute("type", "java.lang.String");
                }
                else
                {
                    ASTElement identifier2 = parm2.createAndAppend("identifier");
                    identifier2.setAttribute("text", validateString(source.getAttribute("text")));
                }
               
                if(!elem.getAttribute("text").startsWith("tally"))
                {
                    ASTElement parm3 = elem.createAndAppend("parameter");
                    ASTElement string3 = parm3.createAndAppend("string");
                    string3.setAttribute("text", validateString(targetString));
                    string3.setAttribute("type", "java.lang.String");
                }
                
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Replaces an empty value with one space; any other value is returned unchanged.
     */
    private String validateString(String value0)
    {
        String value = value0;
        
        if(value.length() == 0)
        {
            value = " ";
        }
        
        return value;
    }


    /**
     * Detaches the clause and returns its first child's text, a space constant giving one space. A
     * null clause or one with no child gives an empty string.
     */
    private String getStringExpession(ASTElement elem0)
    {
        String result = "";
        ASTElement elem = elem0;
        
        if(elem != null)
        {
            elem.detachFromParent();
            elem = elem.getFirstChild();
        
            if(elem != null)
            {
                if(elem.testName("space"))
                {
                    result = " ";
                }
                else
                {
                    result = elem.getAttribute("text");
                }
            }
        }
        
        return result;
    }


    /**
     * Detaches the tallying clause and returns its pattern: the constant after for-all, a lone
     * double quote being widened to the double quote, single quote, backtick and acute accent
     * characters, or the text under a leading all. Other shapes are logged and give an empty
     * string.
     */
    private String getRegEx(ASTElement elem)
    {
        String result = "";
        
        if(elem != null)
        {
            elem.detachFromParent();
            ASTElement firstElement = elem.getFirstChild();
            ASTElement forAll = elem.getFirstChild("for-all");
            
            if(forAll != null)
            {
                ASTElement replace = forAll.getNext();
                
                if(replace != null)
                {
                    result = replace.getAttribute("text");
                    
                    if(result.equals("\""))
                    {
                        result = "\"'`\u00b4";
                    }
                }
                else
                {
                    CoreLogger.info("getRegEx/expected constant : \n" + elem.serialize(true));
                }
            }
            else if(firstElement != null)
            {
                if(firstElement.testName("all"))
                {
                    ASTElement child = firstElement.getFirstChild();
                    if(child.testName("string"))
                    {
                        result = child.getAttribute("text");
                    }
                    else
                    {
                        result = child.getAttribute("text");    
                    }
                }
                else
                {
                    CoreLogger.info("getRegEx/unexpected pattern : \n" + elem.serialize(true));
                }
            }
            else
            {
                CoreLogger.info("getRegEx/unexpected pattern : \n" + elem.serialize(true));
            }
        }
        
        return result;
    }


    // ******************************** Process the Accept functions
    private void processAccept()
    {
        ASTElement paramList;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("accept"))
        {
            elem.renameElement("executable-identifier");
            ASTElement directive = elem.getFirstChild("from-console");
            
            if (directive != null)
            {
                directive.detachFromParent();
                elem.setAttribute("target", directive.getName());
            }
            else
            {
                elem.setAttribute("text", "accept-from-sysin");
            }
    
            paramList = elem.wrapAllChildren("parameter");
            paramList.setAttribute("type", "by-reference");
            checkForArray(paramList);
            elem.appendChild(paramList);
        }
    }

    
    // ****************************** Change display */
    private void processDisplay()
    {
        ASTElement paramList;
        
        for (ASTElement elem : _ast.getDescendantsOrSelf("display"))
        {
            elem.renameElement("executable-identifier");
            ASTElement directive = elem.getFirstChild("upon-console");
    
            if (directive != null)
            {
                directive.detachFromParent();
                elem.setAttribute("text", "display-on-console");
            }
            else
            {
                elem.setAttribute("text", "display-on-syslst");
            }
            
            paramList = elem.wrapAllChildren("parameter");
            checkForArray(paramList);
            elem.appendChild(paramList);
       }
    }

    /**
     * Pruning right after building leaves transfer target names out of the later restoring step.
     */
    private void buildOriginalNameMap()
    {
        buildNameMaps(mapExpandedName, mapOriginalName);
        validateNameMaps(mapExpandedName, mapOriginalName);
    }
    
    /**
     * After the texts are mapped back, the original-name attributes are removed from the whole
     * document.
     */
    private void restoreShortNames()
    {
        // **************** Restore original names
        restoreOriginalNames();
        _ast.removeAllAttributes(new String[] { "original-name" });
    }
    
    

    /**
     * remap back to original name where possible
     */
    private void restoreOriginalNames()
    {
        // Visits every element and swaps an expanded text for its original name when the map has
        // one; other texts stay unchanged.
        for(ASTElement elem : _ast.getDescendantsOrSelf())
        {
            restoreOriginalName(elem, "text");
        }
    }

    private void restoreOriginalName(ASTElement elem, String name)
    {
        if(elem.hasAttribute(name))
        {
            String original = mapExpandedName.get(elem.getAttribute(name));
            
            if(original != null)
            {
                elem.setAttribute(name,original);
            }
        }
    }
    
    /**
     * remove mappings for existing transfer targets
     * @param mapExpandedName
     * @param mapOriginalName
     */
    private void validateNameMaps(ConcurrentHashMap<String, String> mapExpandedName,
            ConcurrentHashMap<String, String> mapOriginalName)
    {
        String targetID;
        String expandedName;
        
        // ************************* Adjust maps to limit real transfer targets used
        for(ASTElement elem : _ast.getDescendantsOrSelf("transfer-target"))
        {
            targetID = elem.getAttribute("text");
            
            if(mapOriginalName.get(targetID) != null)
            {
                expandedName = mapOriginalName.get(targetID);
                mapExpandedName.remove(expandedName);
                mapOriginalName.remove(targetID);
            }
        }
    }

    /**
     * refresh the name maps with latest values
     * @param mapExpandedName
     * @param mapOriginalName
     */
    private void buildNameMaps(ConcurrentHashMap<String,String>mapExpandedName, ConcurrentHashMap<String,String>mapOriginalName)
    {
        String originalName;
        String targetID;
        
        // Only an item-list directly under the root is read, and only list items carrying both
        // name and original-name are used; a repeated original name keeps the last expanded name
        // in the reverse map.
        ASTElement nameList = _ast.getDocumentElement().getFirstChild("item-list");
        
        if(nameList != null)
        {
            for(ASTElement elem : nameList.getChildren("list-item"))
            {
                if(elem.hasAttribute("original-name") && elem.hasAttribute("name"))
                {
                    originalName = elem.getAttribute("original-name");
                    targetID = elem.getAttribute("name");
                    mapExpandedName.put(targetID, originalName);
                    mapOriginalName.put(originalName, targetID);
                }
            }
        }
    }
}
