/*
 * Emits a GraphML control-flow graph for one COBOL program from its parsed AST. execute opens the
 * graph and adds an oval node for the program name. It then collects every name that a transfer in
 * the procedure division targets, emits a subgraph for each label whose text is in that set, and
 * finally walks the entry element. walkAndBuildTestGraph recurses through the tree: calls and
 * gotos go to processCall, labels go to processLabel, and if/case go to processIf/processCase,
 * which add diamond nodes and walk their branches. One counter is shared by all these walks and
 * numbers the if, case, then and else nodes.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.CallGraph;
import com.midadex.framework.graphml.GraphmlHelper;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Set;
import java.util.TreeSet;

public class GraphMLLogicTestGenerator implements IFrameworkGraphene, CoreConstants {

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskStatus result = new TaskStatus();
        PrintWriter out = target.getPrintWriter();
        CallGraph callGraph = new CallGraph();
        callGraph.openGraphML(out);
        String start = source.getFileName();
        // Only the text before the underscore is kept and trimmed, so a file named like ABC_X
        // gives the start node ABC.
        if(start.contains("_")){
            start = StringUtilities.substringBefore(start,"_").trim();        
        }
        callGraph.addOvalNode(out, start,ViewMode.SHORT_NAME,GraphmlHelper.getColorAlternate(OntClass.MODULE));
        // Starts at 0 and is never reset, so numbers keep rising across every label walk and the
        // entry walk. That keeps condition node names distinct within one output.
        ContentContainer<Integer>set = new ContentContainer<Integer>(0);
        ASTDocument ast = new ASTDocument(source.getStream());
        ASTElement procDiv = ast.getFirstDescendantOrSelf("procedure-division");
        if(procDiv!=null){
            // The TreeSet drops names that are targeted more than once and keeps them sorted for
            // the log below.
            Set<String> labels = new TreeSet<String>();
            // The first query passes both element names, and the second passes only goto. Both
            // feed the same set, so a name found twice is still stored once.
            for(ASTElement transfer : procDiv.getDescendantsOrSelf("executable-identifier","goto")){
                addToLabelSet(labels, transfer);
            }
            for(ASTElement transfer : procDiv.getDescendantsOrSelf("goto")){
                addToLabelSet(labels, transfer);
            }
            for(String name : labels){
                CoreLogger.println("LABELS : " + name);
            }
            
            // Labels that no transfer names are skipped here. A label nested under entry is still
            // emitted by the entry walk.
            for(ASTElement label : procDiv.getDescendantsOrSelf("label")){
                if(labels.contains(label.getAttribute("text"))){
                    processLabel(out, callGraph, set, label);
                }
            }
            // Runs after all label subgraphs, with the program name as the parent of top-level
            // calls. If there is no procedure division, the output holds only the start node.
            buildTestGraph(source, out, procDiv.getFirstChild("entry"), callGraph, start, set);
        }
        callGraph.closeGraphML(out);
        return result;
    }

    private void addToLabelSet(Set<String> labels, ASTElement transfer) {
        String name = transfer.getAttribute("text").trim();
        // Blank or whitespace-only target text is not a label name and is left out.
        if(!name.isEmpty()){
            labels.add(name);
        }
    }

    private void buildTestGraph(IAdapterInput source, PrintWriter out, ASTElement elem, CallGraph callGraph, String start, ContentContainer<Integer> set) 
        throws UnsupportedEncodingException, IOException {
        // a program without an ENTRY statement has no entry flow
        if(elem!=null){
            walkAndBuildTestGraph(out, elem, callGraph, start, set);
        }
    }

    /**
     * Bumps the counter once per element visited, then recurses into every child not already
     * walked by processLabel, processIf or processCase.
     */
    private void walkAndBuildTestGraph(PrintWriter out, ASTElement elem, CallGraph callGraph, String parentName, ContentContainer<Integer> set) {
        set.increment();
        // Calls found at any depth hang off the nearest label, then, else or start node, because
        // plain statements pass parentName down unchanged.
        for(ASTElement child : elem.getChildren()){
            if(child.testName("goto")){
                processCall(out, elem, callGraph, parentName,child);
            }else if(child.testName("executable-identifier")){
                processCall(out, elem, callGraph, parentName,child);
            }else if(child.testName("label")){
                processLabel(out, callGraph, set, child);
            }else if(child.testName("if")){
                processIf(out, elem, callGraph, parentName, set, child);
            }else if(child.testName("case")){
                processCase(out, elem, callGraph, parentName, set, child);
            }
            // Label, if and case subtrees are already walked by their handlers with their own
            // parent node. Recursing here as well would emit their contents a second time under
            // the wrong parent. Goto and call children are still recursed into after processCall.
            if(!child.testName("label") && !child.testName("if") && !child.testName("case")){
                walkAndBuildTestGraph(out, child, callGraph, parentName, set);
            }
        }
    }

    /**
     * Node names take the counter's current value, and the counter only moves in
     * walkAndBuildTestGraph. So the if and its then share a number, and the else gets a higher
     * one. For example, at count 7 with a then subtree of 3 elements, the nodes are
     * "7.if\r<condition>", "7.then" and "10.else". Without a condition child, only an error naming
     * the parent is logged, and nothing under the if is emitted or walked.
     */
    private void processIf(PrintWriter out, ASTElement elem, CallGraph callGraph, String parentName, ContentContainer<Integer> set, ASTElement child) {
        ASTElement condition = child.getFirstChild("condition");
        if(condition!=null){
            String resolve = GraphmlUtils.getResolvedCondition(condition);
            String childName = ""+set.getCount()+".if\r"+resolve;
            String colorAlternate = GraphmlHelper.getColorAlternate(OntClass.MODULE);
            callGraph.addDiamondNode(out, childName, ViewMode.SHORT_NAME, colorAlternate);        
            callGraph.addEdge(out,parentName,childName,"");
            ASTElement thenElem = child.getFirstChild("then");
            if(thenElem!=null){
                String thenName = ""+set.getCount()+".then";
                callGraph.addNode(out, thenName, ViewMode.SHORT_NAME, colorAlternate);         
                callGraph.addEdge(out,childName,thenName,"");
                walkAndBuildTestGraph(out, thenElem, callGraph, thenName, set);            
            }
            ASTElement elseElem = child.getFirstChild("else");
            if(elseElem!=null){
                String elseName = ""+set.getCount()+".else";
                callGraph.addNode(out, elseName, ViewMode.SHORT_NAME, colorAlternate);         
                callGraph.addEdge(out,childName,elseName,"");
                walkAndBuildTestGraph(out, elseElem, callGraph, elseName, set);            
            }
        }else{
            CoreLogger.error("CONDITION EXPECTED " + elem);
        }
    }

    /**
     * Works like processIf, but only the then branch is emitted and walked. Any else child of a
     * case gets no node.
     */
    private void processCase(PrintWriter out, ASTElement elem, CallGraph callGraph, String parentName, ContentContainer<Integer> set, ASTElement child) {
        ASTElement condition = child.getFirstChild("condition");
        if(condition!=null){
            String resolve = GraphmlUtils.getResolvedCondition(condition);
            String childName = ""+set.getCount()+".case\r"+resolve;
            String colorAlternate = GraphmlHelper.getColorAlternate(OntClass.MODULE);
            callGraph.addDiamondNode(out, childName, ViewMode.SHORT_NAME, colorAlternate);        
            callGraph.addEdge(out,parentName,childName,"");
            ASTElement thenElem = child.getFirstChild("then");
            if(thenElem!=null){
                String thenName = ""+set.getCount()+".then";
                callGraph.addNode(out, thenName, ViewMode.SHORT_NAME, colorAlternate);         
                callGraph.addEdge(out,childName,thenName,"");
                walkAndBuildTestGraph(out, thenElem, callGraph, thenName, set);            
            }
        }else{
            CoreLogger.error("CONDITION EXPECTED " + elem);
        }
    }

    
    
    private void processCall(PrintWriter out, ASTElement elem, CallGraph callGraph, String parentName, ASTElement child) {
        // The trimmed text attribute is used first. If it is empty, the first child's text is
        // used, untrimmed. If both are empty, an error is logged and no node or edge is added.
        String target = child.getAttribute("text").trim();
        if(target.isEmpty() && child.hasChild()) 
            target = child.getFirstChild().getAttribute("text");
        if(target.isEmpty()){
            CoreLogger.error("INVALID CALL : " + child);
        }else{
            // The target is drawn in the module-fragment colour, with an edge from the enclosing
            // label, branch or start node.
            callGraph.addNode(out, target, ViewMode.SHORT_NAME, GraphmlHelper.getColor(OntClass.MODULEFRAGMENT));        
            callGraph.addEdge(out,parentName,target,"");
        }
    }

    /**
     * The label node, and everything its walk emits, go to a local buffer first and are copied to
     * out in one piece when the walk ends. The label's text names both the node and the parent for
     * everything beneath it. The flush moves the PrintWriter's pending text into the StringWriter
     * before the copy; without it, the tail of the subgraph could be lost.
     */
    private void processLabel(PrintWriter out, CallGraph callGraph, ContentContainer<Integer> set, ASTElement child) {
        StringWriter sw = new StringWriter();
        PrintWriter outLocal = new PrintWriter(sw);
        String childName = child.getAttribute("text");
        callGraph.addNode(outLocal, childName, ViewMode.SHORT_NAME, GraphmlHelper.getColor(OntClass.TRANSFERTARGET));        
        walkAndBuildTestGraph(outLocal, child, callGraph, childName, set);
        outLocal.flush();
        out.print(sw.getBuffer());        
    }

}
