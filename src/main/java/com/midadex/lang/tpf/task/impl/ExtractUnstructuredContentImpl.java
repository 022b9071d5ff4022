/*
 * Scans one assembler-style source file line by line and builds two graphs from it. The external
 * graph gets module-to-module CALLS edges. The local flow graph gets a vertex for each call, flag
 * instruction, #PERF directive and #IF condition. getLineType classifies each truncated line, the
 * switch in execute handles it, and getOperands and getComment split the text after the mnemonic.
 * During the walk, a vertex stack and an else flag are shared, and addIncomingEdge reads both to
 * label each new edge. Both graphs are written as GraphML and RDF at the end.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.GraphSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.tpf.enums.AsmLineType;
import com.midadex.lang.tpf.enums.AsmSubType;

import java.io.PrintWriter;
import java.util.SortedMap;
import java.util.Stack;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Extract unstructured desired target content from one file.
 */
public class ExtractUnstructuredContentImpl implements CoreConstants, IStandaloneTask {
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        // The external graph comes from GraphSingleton and the local "call" graph from the task
        // support; the file's module is registered in both so each graph's edges for this file
        // start from its module vertex.
        Graph graphExternal = GraphSingleton.getInstance().getGraph( "external", support);
        Graph graph = support.getLocalGraph("call");

        Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());
        Vertex vModuleExternal = graphExternal.findOrCreateVertex(OntClass.MODULE, support.getFileName());

        FileWalker fw = new FileWalker(support.getSource().getStream());
        String targetName;

        // Maps an activity name to its description, filled from the SEGMENT ACTIVATES comment
        // block; a call that appears before that block gets no bracketed description.
        SortedMap<String, String> segmentActivities = new TreeMap<String, String>();
        // Stays SEGMENT_ACTIVITIES from the block header until a comment line of dashes resets it
        // to UNKNOWN.
        AsmSubType asmSubType = AsmSubType.UNKNOWN;


        // This flag records whether the current #IF has reached its #ELSE. Each #IF saves the
        // outer value and resets the flag, and each #EIF restores the outer value.
        ContentContainer<Boolean> ccElse = new ContentContainer<Boolean>(false);
        Stack<Boolean> elseStack = new Stack<Boolean>();

        // Holds the module vertex at the bottom and one vertex per open #IF above it; each
        // statement is linked from the top entry, so statements inside a branch all hang directly
        // off their condition rather than off one another.
        Stack<Vertex> stack = new Stack<Vertex>();
        stack.push(vModule);
        while (fw.hasNext()) {
            String line0 = fw.next();
            String line = stripLineNumbers(line0);

            AsmLineType lineType = getLineType(line);

            switch (lineType) {
                case COMMENT:

                    if (line.contains("SEGMENT ACTIVATES:")) {
                        asmSubType = AsmSubType.SEGMENT_ACTIVITIES;
                        break;
                    }

                    // Process comments
                    switch (asmSubType) {
                        case SEGMENT_ACTIVITIES:
                            if (line.contains("*-----------------------------------------------------------------*") ) {
                                asmSubType = AsmSubType.UNKNOWN;
                                break;
                            }

                            // For a comment such as "*  - ABCD ENTRC - PROCESS REQUEST  *", the
                            // text between the first and last asterisk normalizes to "- ABCD ENTRC
                            // - PROCESS REQUEST", the leading dash is dropped, ABCD becomes the
                            // key and the title-cased "process request" the value; lines lacking
                            // the dash or "ENTRC -" are skipped, and a repeated name overwrites
                            // its earlier entry.
                            String part1 = StringUtils.substringAfter(line, "*");
                            String part2 = StringUtils.substringBeforeLast(part1, "*");
                            String part3 = StringUtils.normalizeSpace(part2).trim();
                            if (part3.startsWith("-")) {
                                String part4 = StringUtils.substringAfter(part3, "-").trim();
                                if (part4.contains("ENTRC -")) {
                                    String activity = StringUtils.substringBefore(part4, " ");
                                    String description = StringUtils.substringAfter(part4, "ENTRC -").trim();
                                    segmentActivities.put(activity, StringUtilities.toTitleCase(description.toLowerCase()));
                                }
                            }
                            break;
                    }
                    break;

                case CALL:
                case LINK:
                case LOAD:
                case ISPLINK:
                case ENTRC:
                    // The target ends at the first comma if the rest of the line has one anywhere,
                    // otherwise at the first space, so "LINK EP=PROGX,PARAM=Y" yields "EP=PROGX";
                    // for #ISPLINK the search for "ISPLINK" passes over the "#".
                    String part1 = StringUtils.substringAfter(line, lineType.name()).trim();
                    String target;
                    if (part1.contains(",")) {
                        target = StringUtils.substringBefore(part1, ",");
                    } else if (part1.contains(" ")) {
                        target = StringUtils.substringBefore(part1, " ");
                    } else {
                        target = part1;
                    }

                    String targetName1;
                    // The lookup uses the raw target before any "=" is removed, so "EP=ABCD" does
                    // not match key ABCD.
                    if (segmentActivities.containsKey(target)) {
                        targetName1 = target + " ["  + segmentActivities.get(target) + "]";
                    } else {
                        targetName1 = target;
                    }

                    String finalTargetName;
                    // Keeps the text after the first "=", turning "EP=PROGX" into "PROGX".
                    if( targetName1.contains("=") ) {
                        finalTargetName = StringUtils.substringAfter(targetName1, "=");
                    } else {
                        finalTargetName = targetName1;
                    }

                    // External call graph
                    Vertex vTargetExternal = graphExternal.findOrCreateVertex(OntClass.MODULE, finalTargetName);
                    vModuleExternal.addEdge(OntProperty.CALLS, vTargetExternal);

                    // Local call graph
                    Vertex vTarget = graph.findOrCreateVertex(OntClass.MODULE, finalTargetName);

                    addIncomingEdge(ccElse, stack, vTarget);
                    break;

                case OI:
                    // Directive vertices are named by the trailing comment when present, else by
                    // mnemonic plus operands: "OI FLAGS,BITA SET ACTIVE" gives the title-cased
                    // "set active", a bare "OI FLAGS,BITA" gives "OI FLAGS,BITA".
                    String operands = getOperands(line, "OI");
                    String comment = getComment(line, "OI");
                    if( !comment.isEmpty() ) {
                        targetName = StringUtilities.toTitleCase(comment.toLowerCase());
                    } else {
                        targetName = "OI " + operands;
                    }

                    Vertex vTarget1 = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, targetName);
                    addIncomingEdge(ccElse, stack, vTarget1);

                    break;

                case MVI:
                    String operands2 = getOperands(line, "MVI");
                    String comment2 = getComment(line, "MVI");
                    if( !comment2.isEmpty() ) {
                        targetName = StringUtilities.toTitleCase(comment2.toLowerCase());
                    } else {
                        targetName = "MVI " + operands2;
                    }

                    Vertex vTarget2 = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, targetName);
                    addIncomingEdge(ccElse, stack, vTarget2);
                    break;

                case NI:
                    String operands3 = getOperands(line, "NI");
                    String comment3 = getComment(line, "NI");
                    if( !comment3.isEmpty() ) {
                        targetName = StringUtilities.toTitleCase(comment3.toLowerCase());
                    } else {
                        targetName = "NI  " + operands3;
                    }

                    Vertex vTarget3 = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, targetName);
                    addIncomingEdge(ccElse, stack, vTarget3);
                    break;

                case PERF:
                    String operands4 = getOperands(line, "#PERF");
                    String comment4 = getComment(line, "#PERF");
                    if( !comment4.isEmpty() ) {
                        targetName = StringUtilities.toTitleCase(comment4.toLowerCase());
                    } else {
                        targetName = "#PERF " + operands4;
                    }

                    Vertex vTarget4 = graph.findOrCreateVertex(OntClass.COMPUTATIONALDIRECTIVE, targetName);
                    addIncomingEdge(ccElse, stack, vTarget4);
                    break;

                case IF:
                    elseStack.push(ccElse.getValue());
                    ccElse.setValue(false);

                    StringBuffer sb = new StringBuffer();
                    String operands11 = getOperands(line, "#IF");
                    String comment11 = getComment(line, "#IF");
                    appendComments(sb, operands11, comment11);

                    // Conditions continued on following lines
                    while (operands11.endsWith(",OR,") || operands11.endsWith(",AND,") || operands11.endsWith(",ANDIF,")) {
                        // A condition whose operands end in ",OR,", ",AND," or ",ANDIF," continues
                        // on the next line, which is read, truncated and parsed from the text
                        // after its first "#"; a line without "#" yields empty operands and ends
                        // the loop.
                        if( operands11.endsWith(",OR,") ) {
                            sb.append(" OR ");
                        }
                        else if( operands11.endsWith(",AND,") ) {
                            sb.append(" AND ");
                        }
                        else if( operands11.endsWith(",ANDIF,") ) {
                            sb.append(" AND ");
                        }

                        line0 = fw.next();
                        line = stripLineNumbers(line0);
                        operands11 = getOperands(line, "#");
                        comment11 = getComment(line, "#");
                        appendComments(sb, operands11, comment11);
                    }

                    // Title-casing also changes the connectives, so the replace calls put " OR "
                    // and " AND " back in capitals; parts "CARD VALID" and "AMOUNT OK" joined by
                    // ",AND," become one name with AND in capitals.
                    String condition = StringUtilities.toTitleCase(sb.toString().toLowerCase()).replace(" Or ", " OR ").replace(" And ", " AND ");
                    String conditionName;
                    if( condition.startsWith("If") ) {
                        conditionName = condition;
                    }
                    else {
                        conditionName = "If " + condition;
                    }

                    Vertex vTarget11 = graph.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, conditionName);
                    // The condition is linked from the current top before it is pushed, so it is a
                    // step of its parent and then the parent of every statement up to its #EIF.
                    addIncomingEdge(ccElse, stack, vTarget11);

                    stack.push(vTarget11);

                    break;

                case ELSE:
                    // Statements from here to #EIF are linked through IF_FALSE edges; a second
                    // #ELSE changes nothing.
                    ccElse.setValue(true);
                    break;

                case END_IF:
                    // Each #EIF must close an earlier #IF; an unmatched one pops the module
                    // vertex, and the next linked statement then finds an empty stack.
                    stack.pop();
                    if (!elseStack.isEmpty()) {
                        ccElse.setValue(elseStack.pop());
                    }
                    break;
            }
        }

        // The -1 writers take the local graph and the -2 writers the external one, each as GraphML
        // and RDF through the same default filter.
        PrintWriter outGraphml = support.getSupplementalPrintWriter("target-graphml-1");
        PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-1");

        PrintWriter outGraphmlExtenal = support.getSupplementalPrintWriter("target-graphml-2");
        PrintWriter outRdfExternal = support.getSupplementalPrintWriter("target-rdf-2");

        GraphFilter filter = new GraphFilterDefault();

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter );
        graph.toRDF(outRdf);

        GraphmlUtils.buildGraphmlForwardFromGraph(graphExternal, outGraphmlExtenal, filter );
        graphExternal.toRDF(outRdfExternal);

        support.flushAndClose(outGraphml);
        support.flushAndClose(outRdf);

        support.flushAndClose(outGraphmlExtenal);
        support.flushAndClose(outRdfExternal);

        return new TaskStatus();
    }

    /**
     * From an #IF condition on top, the edge is IF_TRUE before that #IF's #ELSE and IF_FALSE after
     * it; from the module it is plain NEXT_IN_SEQUENCE.
     */
    private void addIncomingEdge(ContentContainer<Boolean> ccElse, Stack<Vertex> stack, Vertex vTarget) {
        Vertex peek = stack.peek();

        if (peek.getType() == OntClass.COMPUTATIONALLOGIC) {
            if (ccElse.getValue()) {
                peek.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vTarget);
            } else {
                peek.addEdge(OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget);
            }
        } else {
            peek.addEdge(OntProperty.NEXT_IN_SEQUENCE, vTarget);
        }
    }

    private void appendComments(StringBuffer sb, String operands, String comment) {
        if( !comment.isEmpty() ) {
            sb.append(comment);
        }
        else {
            sb.append(operands);
        }
    }

    /**
     * Keeps only the first 68 characters, so later columns never reach classification or parsing;
     * shorter lines pass unchanged.
     */
    private String stripLineNumbers(String line0) {
        String line;
        if( line0.length() > 68 ) {
            line = line0.substring(0, 68);
        } else {
            line = line0;
        }
        return line;
    }

    /**
     * Returns the first space-free token after the first occurrence of the instruction text, e.g.
     * "FLAGS,BITA" from "OI FLAGS,BITA SET ACTIVE"; empty when nothing follows.
     */
    private String getOperands(String s, String instruction) {
        String part1 = StringUtils.substringAfter(s, instruction).trim();
        if (part1.contains(" ")) {
            return StringUtils.substringBefore(part1, " ");
        }
        return part1;
    }

    /**
     * Returns everything after that token, trimmed, e.g. "SET ACTIVE"; empty when the operands end
     * the line, which makes callers fall back to the operands.
     */
    private String getComment(String s, String instruction) {
        String part1 = StringUtils.substringAfter(s, instruction).trim();
        if (part1.contains(" ")) {
            return StringUtils.substringAfter(part1, " ").trim();
        }
        return "";
    }

    /**
     * Comments need an asterisk in column one, while other types match on the trimmed line; the
     * first matching prefix wins, and unmatched lines become INSTRUCTION, which execute ignores.
     */
    private AsmLineType getLineType(String line) {
        if( line.startsWith("*")) {
            return AsmLineType.COMMENT;
        }

        if( line.trim().startsWith("LINK")) {
            return AsmLineType.LINK;
        }

        if( line.trim().startsWith("LOAD")) {
            return AsmLineType.LOAD;
        }

        if( line.trim().startsWith("#ISPLINK")) {
            return AsmLineType.ISPLINK;
        }

        if( line.trim().startsWith("CALL")) {
            return AsmLineType.CALL;
        }

        if( line.trim().startsWith("ENTRC")) {
            return AsmLineType.ENTRC;
        }

        if( line.trim().startsWith("#IF")) {
            return AsmLineType.IF;
        }

        if( line.trim().startsWith("#ELSE")) {
            return AsmLineType.ELSE;
        }

        if( line.trim().startsWith("#EIF")) {
            return AsmLineType.END_IF;
        }

        if( line.trim().startsWith("NI")) {
            return AsmLineType.NI;
        }

        if( line.trim().startsWith("OI")) {
            return AsmLineType.OI;
        }

        if( line.trim().startsWith("MVI")) {
            return AsmLineType.MVI;
        }

        if( line.trim().startsWith("#PERF")) {
            return AsmLineType.PERF;
        }

        return AsmLineType.INSTRUCTION;
    }

    @Override
    public boolean isRunOnce() { return false; }
    @Override
    public boolean isAlwaysExecute() {
        return false;
    }
}
