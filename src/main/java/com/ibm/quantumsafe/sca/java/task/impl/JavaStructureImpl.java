/*
 * Turns one Java source file into a nested tree and records metrics for it. The token list from
 * ASTJava is stripped of comments and blanks and used to count active lines. It is then reshaped
 * in many ordered passes: bracket balancing, generic arguments, enums, statements, control flow,
 * operator binding, assignments, imports, calls, casts and modifiers. Some passes run on
 * initialList, which is the list taken before ast.updateElementList. Others run on refreshed lists
 * or on ast directly, so moving a step can change which elements it sees. The metrics document is
 * shared by all files: it is cleared on the first file, gets one item per file and is written
 * after the last file, while each file's tree goes out on its own.
 */
package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.common.analysis.ASTJava;
import com.midadex.common.ssa.SSAGraphModelImpl;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ClassCatalog;
import com.midadex.framework.ast.PathSelectionFilter;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.analysis.Metrics;
import com.midadex.framework.utilities.analysis.MetricsItem;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

///////////////////////////////////////////////////////////////////////////////
// Builds AST nodes and metrics from the Java tokens
///////////////////////////////////////////////////////////////////////////////
public class JavaStructureImpl  extends SSAGraphModelImpl 
    implements IStandaloneTask, CoreConstants {

    
    final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
    
    public TaskStatus execute(ITaskSupport support) throws Exception {
        
        ClassCatalog classCatalog = support.getOrCreateSupplementalJsonSource("source-json-1", ClassCatalog.class); 
        // Any letter case of "true" turns detailed results on; every other value turns them off.
        boolean useDetailedResult = support.getParameterValue(PARAMETER_DETAIL_RESULTS).equalsIgnoreCase("true");
        support.showStatus("useDetailedResult",useDetailedResult);
        
        ///////////////////////////////////////////////////////////////
        // Load initial tokens
        ///////////////////////////////////////////////////////////////
        ASTJava ast = new ASTJava(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        // Comments, block comments, blank characters and tabs are detached before any counting or
        // neighbour test, so a later getNext call never lands on them.
        initialList.retain("block-comment","comment", "blank-character", "tab").detachFromParent();
        
        ///////////////////////////////////////////////////////////////
        // Initialize counts (active lines count)
        ///////////////////////////////////////////////////////////////
        @SuppressWarnings("unchecked")
        ContentContainer<Integer> ccActiveLines = new ContentContainer(0);
        // The metrics object is one shared supplemental source, so items from earlier files of the
        // same run stay in it until the last file writes it.
        Metrics metrics =support.getOrCreateSupplementalJsonSource("source-json-2", Metrics.class);
        if(support.isFirstFile()){
            // Clearing only on the first file drops any content already loaded into the source,
            // and each later file adds exactly one item.
            metrics.clear();
        }
        MetricsItem mi = metrics.addMetricsItem(support.getShortFilePath());
        
        // Each newline followed by a non-newline element adds one active line. For the tokens "x
        // eol eol y eol z", the first eol is followed by eol and is skipped, the second and third
        // are counted, and a trailing eol with no next element is not counted: 2 lines. Because
        // blanks and comments are already gone, a line with only a comment or spaces adds nothing.
        ASTList newLines = initialList.retain("eol","lf");
        newLines.process( 
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    if ( elem.hasNextElement() ){  
                        if ( !elem.getNext().testName("eol","lf")){
                            ccActiveLines.increment();
                        }
                    }
                }
            }
        ).detachFromParent();
        
        mi.setActiveLinesOfCode(ccActiveLines.getCount());
        
        ///////////////////////////////////////////////////////////////
        // Initialize body / script
        ///////////////////////////////////////////////////////////////
        initialList.balanceInstruction("body","end-body");
        // Braces, parentheses and brackets are paired here, before any pass that tests whether the
        // next element is a body or a left-parens.
        initialList.balanceInstruction("left-parens","right-parens");
        initialList.balanceInstruction("left-bracket","right-bracket");
        
        
        // Runs after bracket balancing and before enum and statement handling, so generic
        // arguments are already attached to their type before statements are isolated.
        findGeneralizations(initialList,support);
        
        
        initialList.retain("enum").process(
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    // The enum keyword takes its next two siblings before it is wrapped in an
                    // "enumeration" element.
                    elem.adoptFollowingSibling();
                    elem.adoptFollowingSibling();
                    ASTElement elemEnum = elem.wrap("enumeration");
                    ASTElement modifierElem = elemEnum.createElement("modifier");
                    // Walks backwards over the elements whose names are in modifers and moves each
                    // into the new modifier element.
                    ASTElement prev = elem.getPrevious();
                    while ( prev != null && prev.testName(modifers)){
                        // The previous element is read before the move, because after
                        // detachAndAppendAsChild the current element no longer has its old
                        // neighbours.
                        ASTElement prev2 = prev.getPrevious();
                        modifierElem.detachAndAppendAsChild(prev);
                        prev = prev2;
                    }
                }
        });
        
        // filter out throws before body confusing with identifier
        initialList.retain("throws").getNext("body","semicolon").
            getFirstPrevious("throws").
            adoptFollowingSiblingsToStopper("body","semicolon");
        
        // correct the '.class' element
        initialList.retain("dot").getNext().retain("class").renameElement("identifier");
        
        // support for class, interface and enum
        initialList.retain("class","interface","enum").adoptFollowingSiblings();
        
        // support for enumeration
        initialList.retain("body").process( 
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    // A body directly followed by an identifier gets a semicolon after it, so the
                    // statement split at the semicolon ends the statement right after that body.
                    if ( elem.hasNextElement("identifier")){
                        elem.createElement("semicolon").insertAfter(elem);
                    }
                }
        });
        
        ast.updateElementList();
        
        
        ///////////////////////////////////////////////
        // isolate statements on the refreshed list;
        // the steps below go back to the original
        // ast list
        ///////////////////////////////////////////
        ASTList initialList2 = ast.getElementList();
        // Statements are split on the refreshed list, because the semicolons added above were only
        // inserted after the list in initialList was taken.
        initialList2.isolateStatements("semicolon");

      
        initialList.retain("if","while","do-while","else","else-if").process( 
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    // branch, loops
                    elem.getParent();
                    // A branch or loop whose condition is not followed by a braced body gets a
                    // synthetic body. For "if (x) y = 1; else z = 2;", the new body is placed
                    // before "y" and takes the siblings up to the "else".
                    ASTElement condition =  elem.getNext();
                    if ( condition != null && condition.testName("left-parens")){
                        ASTElement next = condition.getNext();
                        if ( next != null && next.testName("body") == false ){
                            // if there is a next element
                            // create body
                            ASTElement body = elem.createElement("body");
                            body.insertBefore(next);
                            body.adoptFollowingSiblingsToStoppers("else","else-if");
                        }
                    }
                }
        });
        
        ast.defineCombinedTokens("end-for", "end","for");
        ast.defineCombinedTokens("end-if", "end","if");
        ast.defineCombinedTokens("else-if", "else","if");
        
        // Each keyword first takes its parentheses and then its body. The order matters, because
        // the body only follows the keyword once the parentheses are inside it.
        ast.adoptFollowingNamedSiblings("annotation", "left-parens");
        
        ast.adoptFollowingNamedSiblings("for", "left-parens");
        ast.adoptFollowingNamedSiblings("for", "body");
        
        ast.adoptFollowingNamedSiblings("while", "left-parens");
        ast.adoptFollowingNamedSiblings("while", "body");
        
        ast.adoptFollowingNamedSiblings("if", "left-parens");
        ast.adoptFollowingNamedSiblings("if", "body");
        
        ast.adoptFollowingNamedSiblings("else-if", "left-parens");
        ast.adoptFollowingNamedSiblings("else-if", "body");
        ast.adoptFollowingNamedSiblings("else", "body");
        
        // Pairs the begin/end keywords and the end-if and end-for tokens combined above, after
        // those combined tokens exist.
        ast.balanceInstruction("begin","end");
        ast.balanceInstruction("if","end-if");
        ast.balanceInstruction("for","end-for");
        
        // globally balance by then, else-if, else (one that holds its body takes no following statement)
        ast.getDescendantsOrSelf("then","else-if","else").retainChildless("then","else-if","else").balanceByStopper("then","else-if","else");
       
        ast.isolateCommaSeparatedFields();
        
        ////////////////////////////////////////////////
        // ast isolate assignments
        ////////////////////////////////////////////////
        ast.groupOperators("colon");
        // Calls, postfix ++/--, unary and index operators are attached to their identifier before
        // the binary operators are grouped. This gives them tighter binding. The binary operators
        // are then grouped from multiplicative down to logical "or", in this order, the names of
        // one call left to right.
        ast.adoptFollowingNamedSiblings("identifier", "left-parens");
        // Postfix ++ and -- are taken into the identifier before any binary grouping, so in "a +
        // i++" the plus sees "i++" as one operand.
        ast.adoptFollowingNamedSiblings("identifier", "minus-minus");
        ast.adoptFollowingNamedSiblings("identifier", "plus-plus");
        ast.adoptByFollowingSibling("pct","identifier");
        
        ast.adoptByPreviousSibling("left-bracket","identifier");
        ast.adoptFollowingNamedSiblings("not");
        ast.groupOperators("dot");
        ast.groupOperators("pointer-reference");
        
        // Multiplicative operators are grouped before additive ones, so "a + b * c" first makes "b
        // * c" one node, which then becomes the right operand of the plus.
        ast.groupOperators("mult", "div");
        ast.groupOperators("plus", "minus");
        
        ast.groupOperators("shift-left-equals");
        
        ast.groupOperators("eq-compare");
        ast.groupOperators("eq-identical");
        ast.groupOperators("ne");
        ast.groupOperators("ne-identical");
        ast.groupOperators("lt");
        ast.groupOperators("gt");
        ast.groupOperators("le");
        ast.groupOperators("ge");
        ast.groupOperators("pipe");
        ast.groupOperators("bang");
        // logical operators
        ast.groupOperators("and");
        ast.groupOperators("or");
        
        // Assignments are processed only after all operators are grouped, so the right-hand side
        // is already one nested expression.
        ast.processAssigns();
        
        // package and import declarations
        ast.adoptFollowingSiblings("package","import");
        
        // process meta block
        initialList.retain("try","catch").adoptFollowingSiblingsToStopper("catch"); // add catches to the try node
        
        // suffix type
        initialList.retain("ellipsis").renameElement("left-bracket").
                getFirstPrevious().adoptFollowingSibling();
    
      
        // method
        initialList.retain("left-parens").getParent().
           retain("identifier").renameElement("executable-identifier").getNext().
           retain("throws").adoptByPreviousSibling();
        
        
        
        /////////////////////////////////////////////////////
        // capture imports
        /////////////////////////////////////////////////////
        PathSelectionFilter pathSelectionFilter = new PathSelectionFilter();
       
        // Each import's dotted chain is replaced by one identifier whose text attribute holds the
        // string from resolveDottedExtression, and the dot's children are removed.
        initialList.retain("import").getFirstChild("dot").process(
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    String imp = elem.resolveDottedExtression();
                    elem.setAttribute("text", imp);
                    elem.removeChildElements();
                    elem.renameElement("identifier");
                }
            }
            
        );
        
        ////////////////////////////////////////////////
        // set up call structure
        ////////////////////////////////////////////////
        initialList.retain("body").getFirstPrevious().retain("executable-identifier").renameElement("method").adoptFollowingSibling();
        
        // A left-parens right before an executable-identifier is renamed "cast" and takes the
        // element after it.
        ASTList castList = initialList.retain("executable-identifier").getFirstPrevious().retain("left-parens").renameElement("cast");
        castList.adoptByFollowingSibling();
        
        // reclassify identifier as a classifier (resolved through the class catalog)
        castList.getFirstChild().process(
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    // The first child of each cast is looked up by its text in the class catalog
                    // with the shared path filter. The result is stored as resolved-path before
                    // the child is renamed classifier.
                    String name = elem.getAttribute("text");
                    String path = classCatalog.getClassPath(name,pathSelectionFilter);
                    elem.setAttribute("resolved-path", path);
                    elem.renameElement("classifier");
                }
            }
            
        );
        
        /////////////////////////////////////////////////////
        // conditions
        /////////////////////////////////////////////////////
        initialList.retain("if","else","while","do-while").getParent("statement").removeElementPreserveChildren();
        // The parentheses become "condition" and a braced body becomes "then". A following else is
        // then taken in by the branch or loop before it.
        initialList.retain("if","else-if","while","do-while").getFirstChild("left-parens").renameElement("condition");
        initialList.retain("if","while","do-while").getFirstChild("body").renameElement("then");
        initialList.retain("if","while","do-while").getNext().retain("else").adoptByPreviousSibling();
        
        ////////////////////////////////////////////////
        // adjustments
        ////////////////////////////////////////////////
        initialList.retain("increment","decrement").getFirstPrevious().adoptFollowingSibling();
      
        // return
        initialList.retain("return").adoptFollowingSiblings();
        
        
        ////////////////////////////////////////////////
        // Cleanup
        ////////////////////////////////////////////////
        ast.removeEmptyElements("statement");
        
        // collect modifiers
        initialList.retain(modifers).process( 
                new ASTCustomProcessor(){
                    @Override
                    public void process(ASTElement elem) {
                        // Adjacent modifiers merge into one wrapper. For "public static final",
                        // "public" is wrapped in a new modifier, then "static" and "final" each
                        // find that modifier just before them and are taken in. This relies on
                        // processing in source order.
                        ASTElement prev = elem.getPrevious();
                        if ( prev != null && prev.testName("modifier")){
                            prev.adoptFollowingSibling();
                        }else{
                            elem.wrap("modifier");
                        }
                    }
            });
        
        // statements holding only identifiers and modifiers become assignment targets
        initialList.retain("identifier").getParent("statement").process( 
            new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    // A statement is treated as a declaration target only when every child is an
                    // identifier or a modifier. For example, "final int x" becomes an lhs wrapped
                    // in eq-assign, while "x = 1" is left alone.
                    if ( elem.getChildren().size() == elem.getChildren("identifier","modifier").size()) {
                        elem.renameElement("lhs").wrap("eq-assign");
                    }
                   
                }
            }
        );
        
        // Chained assignments are flattened, last in the list first. For "a = b = c", the inner "b
        // = c" sits in the outer rhs. A clone of its first rhs child "c" is appended to the outer
        // rhs, and the inner assignment moves after the outer one, giving "a = c" and "b = c". The
        // clone is needed because the inner assignment keeps its own "c".
        initialList.retain("eq-assign").reverseOrder().process(
                new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {
                    if (elem.hasParent("rhs")){
                        
                        ASTElement clone = elem.getFirstChild("rhs").getFirstChild().clone(true);
                        
                        ASTElement outerRhs = elem.getParent();
                        ASTElement outerAssign = outerRhs.getParent();
                        
                        outerRhs.appendChild(clone);            
                        
                        elem.detachFromParent();
                        elem.insertAfter(outerAssign);
                        
                    }
                }
            }
        );
        
        // The list is refreshed so the collapsing steps below see the eq-assign and lhs elements
        // made above. The return-parentheses loop repeats until a pass removes nothing, once per
        // nesting level, as in "return ((x))".
        ast.updateElementList();
        
        ASTList initialList3 = ast.getElementList();
        
       
        
        // collapse modifiers
        initialList3.retain("modifier").
            getDescendants("modifier").removeElementPreserveChildren();
                    
        // collapse statements
        initialList3.retain("statement").removeElementPreserveChildren();
        
        // collapse left-parens
        while ( initialList3.retain("return").getFirstChild("left-parens").removeElementPreserveChildren().isEmpty() == false){}
        

        ////////////////////////////////////////////////
        // Assessment
        ////////////////////////////////////////////////
        
        // cleanup
        ast.removeAllAttributes("token-type");
        
        // Counts distinct identifier texts: identifiers x, y, x give 2 variables.
        List<String> identifiers = initialList3.retain("identifier").getAttribute("text");
        Set<String> variables = new HashSet<>();
        variables.addAll(identifiers);
        mi.setVariables(variables.size());
        
        // method calls        
        mi.setMethodCalls(initialList3.retain("executable-identifier").size());
        // The call count counts every executable-identifier, while the unique count uses distinct
        // texts: calls f, g, f give 3 calls and 2 unique.
        List<String> callNames = initialList3.retain("executable-identifier").getAttribute("text");
        Set<String> uniqueCalls = new HashSet<>();
        uniqueCalls.addAll(callNames);
        mi.setUniqueMethodCalls(uniqueCalls.size());
        
        // conditions
        mi.setConditionCount(initialList3.retain("condition").size());
    
        
        ////////////////////////////////////////////////
        // Results
        ////////////////////////////////////////////////
        
        // The whole shared metrics document, with every file, is written once after the last file.
        if (support.isLastFile()) {
            PrintWriter outMetrics = support.getSupplementalPrintWriter("source-json-2"); 
            outMetrics.println(GsonHelper.toJsonFormatted(metrics));
            support.flushAndClose(outMetrics);
        }
        
        
        // Unlike the metrics, the tree JSON for the current file is written on every file.
        PrintWriter outJson = support.getSupplementalPrintWriter("target-json"); 
        outJson.println(ast.getDocumentElement().toJson());
        support.flushAndClose(outJson);
        
        // The same tree is also saved through saveAstAsClassPath to target-path.
        saveAstAsClassPath(support, ast, "target-path");
        
        return new TaskStatus();
    }

    
    
    //////////////////////////////////////////////////////////////
    // This method will look for less thans and greater thans and 
    // check that there is a previous element.  If there is, 
    // all the tokens in between need to be encapsulated and 
    // assigned of a generialization construction
    //////////////////////////////////////////////////////////////
    private void findGeneralizations(ASTList initialList, ITaskSupport support) {
        
        // For each "<" that has a previous element, collects the run of following elements named
        // lt, gt, question, identifier, comma or left-bracket. The run is used only when it has as
        // many "<" as ">". For "a < b" the counts are 1 and 0, so the comparison is left alone.
        initialList.retain("lt").process( 
            new ASTCustomProcessor(){
                @SuppressWarnings("unchecked")
                @Override
                public void process(ASTElement elem) {
                    final ASTList candidates;
                    final ASTElement generalization;
                    final ASTList generalizations;
                    final ASTElement varCandidate = elem.getPrevious();
                    if (varCandidate != null){
                        candidates = elem.getNextContigousOrSelfElements("lt","gt","question","identifier","comma","left-bracket");
                        if ( candidates.retain("lt").size() == candidates.retain("gt").size()){
                            // simple check if elements are balanced
                            ContentContainer<Integer> ccBalance = new ContentContainer<Integer>(0);
                            generalizations = new ASTList();
                            // Elements are taken until the depth returns to zero. For "Map<String,
                            // List<Integer>> m", the depth goes 1 at the first "<", 2 at the
                            // second, then 1 and 0 at the two ">", so "m" is not taken.
                            for (ASTElement item : candidates){
                                if ( item.testName("lt")){
                                    ccBalance.increment();
                                }else if ( item.testName("gt")){
                                    ccBalance.decrement();
                                }
                                generalizations.add(item);
                                if ( ccBalance.getCount().intValue() == 0 ){
                                    // should be a 1 to one relationship at this point with loop 
                                    break;
                                }
                            }
                            generalizations.balanceInstruction("lt", "gt");
                            generalization = generalizations.getFirstElement();
                            // The outer "<" and every nested "<" are renamed generialization, and
                            // the whole group is moved under the element before it, such as "Map".
                            generalization.getDescendantsOrSelf("lt").renameElement("generialization");
                            varCandidate.detachAndAppendAsChild(generalization);
                        }
                    }else{
                        // A "<" that opens the list has no element to attach to and is reported as
                        // an error.
                        support.showError("Previous Variable Expected", elem.getElementLocator());
                    }
                    
                }
         });
         
    }
 
    
    @Override
    public boolean isRunOnce() {
        // Both framework flags return false for this task.
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
    
    /**
     * Names gathered by the enum pass and the modifier pass. It includes annotation and default,
     * so these are grouped with the keyword modifiers.
     */
    private final static Set<String> modifers = new HashSet<String>();
    static {
        modifers.add("annotation");
        modifers.add("public");
        modifers.add("private");
        modifers.add("protected");
        
        modifers.add("default");
        modifers.add("final");
        modifers.add("abstract");
        modifers.add("static");
        modifers.add("transient");
        modifers.add("synchronized");
        modifers.add("volatile");
    }

    private final static Set<String> methods = new HashSet<String>();
    static{
        Object obj = new String();
        for (Method method : obj.getClass().getMethods()) {
            methods.add(method.getName());
        }
    }
    
}
