/*
 * Reads a COBOL program's syntax tree and reports each condition as a rule, together with the
 * assignments made when it holds and when it fails, using business names from a supplemental name
 * list. Before the report, WHEN OTHER branches become an explicit NOT over an OR of the sibling
 * WHEN conditions, label and section names are mapped to their elements, and each label is mapped
 * to the executable-identifier elements that name it. For each reported rule, a local graph is
 * rebuilt by walking back from the condition through enclosing labels and then/else branches to
 * their callers; that graph is then walked forward to print the chain of conditions leading to the
 * rule. Conditions are rewritten in place (merged equality tests, quoted strings, renamed
 * identifiers) before being rendered with one AND or OR per line. Outcomes inline called
 * paragraphs so their assignments are listed as well. These tree changes and label-map updates
 * persist for the rest of the run.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.common.cobol.CommonCobolUtils;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang3.StringUtils;

/**
 * A standalone task whose work is all done inside execute. The helper methods live in the
 * anonymous condition processor so they can use execute's locals: the name list, the target map,
 * the label call map, the report writer and the detail flag.
 */
public class ApplyTemplatesImpl implements IStandaloneTask, CoreConstants {

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

    /** Limit for recursive calls */
    private final int _CALL_LIMIT_ = 25;

    protected static final boolean _SHOW_STACK_TRACE_ = true;

    /**
     * A timer shared by the whole run; printElapsedTime is called once for each reported rule,
     * labelled with the rule's line.
     */
    final TimingUtilities tu = new TimingUtilities(true);

    /**
     * {@inheritDoc}
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception {
        // In detail mode the report also shows the condition under each branch, the reverse and
        // forward call paths with indentation, the local graph as RDF, and placeholders for nested
        // if/when and continue statements.
        Boolean detailMode = support.getParameterValue(PARAMETER_DETAIL_RESULTS).equalsIgnoreCase("true");

        // --------------------------------------------------------------------------
        // Load the source document into the AST
        // --------------------------------------------------------------------------
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        // --------------------------------------------------------------------------
        // Expand WHEN/OTHER logic
        // --------------------------------------------------------------------------
        ast
                .getDescendantsOrSelf("when-other")
                .process(new ASTCustomProcessor() {
                                              // Each WHEN OTHER element is rebuilt to look like an
                                              // if: a condition first, followed by a then branch.
                                              @Override
                                              public void process(ASTElement elem) {
                                                  // The then element adopts the siblings that follow
                                                  // it, so the statements of the OTHER branch become
                                                  // its body. The condition is added as first child
                                                  // afterwards, which places it ahead of then.
                                                  elem.createAndAppendAsFirstChild("then").adoptFollowingSiblings();
                                                  // otherElem is the left-parens element under the new
                                                  // NOT node; the OR chain of sibling WHEN conditions
                                                  // is built inside it.
                                                  ASTElement otherElem = elem
                                                          .createAndAppendAsFirstChild("condition")
                                                          .createAndAppend("not")
                                                          .setAttribute("text", "not".toUpperCase())
                                                          .createAndAppend("left-parens");
                                                  // Locate the enclosing switch element and add all the
                                                  // OTHER-CONDITION elements
                                                  ASTElement switchElem = elem.getParent("switch");
                                                  // Without an enclosing switch, the OTHER condition
                                                  // stays a NOT with nothing inside its parentheses.
                                                  if (switchElem != null) {
                                                      // Grab all the when conditions and roll them into a set
                                                      // of ORs
                                                      switchElem
                                                              .getChildren("when").getFirstChild("condition")
                                                              .getFirstChild(new String[] {})
                                                              .process(new ASTCustomProcessor() {
                                                                  // Runs once for the first child of the first
                                                                  // condition of each WHEN under the switch, in child
                                                                  // order.
                                                                  @Override
                                                                  public void process(ASTElement elem) {
                                                                      // The chain nests to the left: with WHEN conditions
                                                                      // c1, c2 and c3, the first pass stores c1, the
                                                                      // second wraps it as or(c1,c2), and the third gives
                                                                      // or(or(c1,c2),c3). The result reads as NOT(c1 OR c2
                                                                      // OR c3).
                                                                      if (otherElem.hasChild()) {
                                                                          otherElem
                                                                                  .getFirstChild()
                                                                                  .wrap("or")
                                                                                  .appendChild(
                                                                                          elem.clone(true));
                                                                      } else {
                                                                          // The first WHEN condition is cloned in as is;
                                                                          // wrapping starts only from the second one.
                                                                          otherElem.appendChild(
                                                                                  elem.clone(true));
                                                                      }
                                                                  }
                                                              });
                                                  }
                                              }
                                          });
        // --------------------------------------------------------------------------
        // Build working structures
        // --------------------------------------------------------------------------
        ast.updateElementList();
        // updateElementList runs first so that this flat list includes the elements added by the
        // WHEN OTHER expansion. Every later lookup by name, attribute or line searches this
        // snapshot.
        final ASTList initialList = ast.getElementList();

        // Load JSON (list) with business names
        final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);
        // Maps program names to business names. Its keys decide which conditions count as business
        // rules, and getBusinessName renames identifiers in conditions and outcomes.
        final NameValueListPairData nvpd = support.getOrCreateSupplementalJsonSource("source-json-1",
                NameValueListPairData.class);
        // Data division model; within this task it is only handed to the level-88 and literal
        // passes below.
        final DataDivisionModelList ddml = support.getOrCreateSupplementalJsonSource("source-json-2",
                DataDivisionModelList.class);
        // When "parameter-outcome" is "true", only conditions that mention at least one identifier
        // with a business name are reported; any other value reports every condition.
        final boolean filterExtraction = "true".equalsIgnoreCase(support.getParameterValue("parameter-outcome"));

        final Graph graph = support.getSource().loadAsGraph("variable",
                support.getSupplementalFileInputStream("source-rdf"));

        // Walk model list and resolve level-88 values from ast, then look for
        // literals and check for level-88 values
        // that match the literal (when value is not a number or ZERO e.g.
        // barcode)
        CommonCobolUtils.processLevel88(ddml, initialList);
        CommonCobolUtils.processLiterals(ddml, initialList);

        // Map label and section names to their elements for inlining internal calls
        final Map<String, ASTElement> mapTargets = new HashMap<String, ASTElement>();
        // Label and section names point to the elements that getOutcome clones when it inlines a
        // call; if two share a name, the later element in the list wins.
        initialList.retain("label", "section").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                mapTargets.put(elem.getAttribute("text"), elem);
            }
        });

        // Writes the tree after the WHEN OTHER expansion and the level-88 and literal passes, but
        // before the per-rule rewrites below.
        support.getPrintWriter().print(ast.serialize(true));

        final Set<String> keys = nvpd.getKeys();

        // The rule report goes to the "target-text" writer, kept apart from the serialized tree on
        // the main writer.
        final PrintWriter outText = support.getSupplementalPrintWriter("target-text");

        // Maps each label to the call sites that name it. An empty set means nothing calls the
        // label, and the reverse walk uses that to stop at such labels. getOutcome swaps entries
        // here when it inlines a call.
        final Map<ASTElement, Set<ASTElement>> mapLabelCalls = new HashMap<ASTElement, Set<ASTElement>>();
        initialList.retain("label").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elemLabel) {
                // Each label gets its set before its callers are looked up, so every label from
                // the initial list has an entry, even when it is empty.
                if (!mapLabelCalls.containsKey(elemLabel)) {
                    mapLabelCalls.put(elemLabel, new HashSet<ASTElement>());
                }
                // Call sites are the executable-identifier elements whose text equals the label's
                // text exactly.
                ASTList elems = initialList
                        .retainWithAttributes("text", elemLabel.getAttribute("text"))
                        .retain("executable-identifier");

                ASTList elemSet = new ASTList();
                elemSet.addAll(elems);
                elemSet
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                mapLabelCalls.get(elemLabel).add(elem);
                            }
                        });
            }
        });

        // Find condition elements that contain a BUSINESS ENTITY
        initialList.retain("condition").process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {

                // The line number comes from the condition's parent, the if/when/loop element that
                // owns it. The same attribute later names that branch's vertices in the local
                // graph.
                String lineCount = elem.getParent().getAttribute("line-count");

                // Collects the text of every identifier inside the condition, duplicates included.
                // After retainAll, only names that have a business name are left, so the list is
                // empty when none do.
                List<String> setNames = elem.getDescendantsOrSelf("identifier").getAttribute("text");
                // Retain only names that have business names
                setNames.retainAll(keys);

                // Conditions inside do-until, do-while or for loops are marked "for each": the
                // report wraps them in an item block, and left-bracket elements are dropped before
                // rendering.
                boolean isForEach = elem.hasAncestor("do-until", "do-until", "do-while", "for");
                // When filtering is off every condition is reported; when it is on, a condition
                // needs at least one named identifier.
                if (!filterExtraction || !setNames.isEmpty()) {
                    // Print the result
                    outText.println();
                    tu.printElapsedTime("Line : " + lineCount);
                    outText.println("+++++++++++++++ Rule Found at Line " + lineCount + " ++++++++++++");
                    // Print the resolved condition tree
                    String resolveBinaryTree = elem.getFirstChild().resolveBinaryTree(trc);

                    // The raw tree is printed before resolveLogic changes it, so this line still
                    // shows the program's original names and operators.
                    outText.println(resolveBinaryTree);
                    ASTElement logic = elem.getParent();
                    ASTElement thenElem = logic.getFirstChild("then");
                    ASTElement elseElem = logic.getFirstChild("else");
                    // Resolved once and reused by both branches; the else branch wraps it as
                    // NOT(...). This rewrites the condition subtree in place.
                    String condition = resolveLogic(elem, nvpd, isForEach, "    ");
                    if (thenElem != null) {
                        if (thenElem.hasChild()) {
                            // getOutcome inlines calls inside the branch before collecting
                            // assignments. A branch whose outcome is blank after trimming prints
                            // nothing, not even its heading.
                            String outcome = getOutcome(trc, thenElem, isForEach);
                            if (!outcome.trim().isEmpty()) {
                                outText.println();
                                outText.println("Rule True:");

                                if (isForEach) {
                                    outText.println("Item [for each]");
                                    outText.println("(");
                                }
                                if (detailMode) {

                                    outText.println(condition);
                                }
                                if (isForEach) {
                                    outText.println(")");
                                }

                                // Prints the call path, then the condition again, so the rule's
                                // context comes before its outcome.
                                showStackTrace(graph, outText, elem, support, detailMode, condition, mapLabelCalls);

                                outText.println();
                                outText.println("Outcome:");
                                outText.println(outcome);
                            }
                        }
                    }
                    if (elseElem != null) {
                        if (elseElem.hasChild()) {
                            String outcome = getOutcome(trc, elseElem, isForEach);
                            if (!outcome.trim().isEmpty()) {
                                outText.println();
                                outText.println("Rule False:");
                                if (isForEach) {
                                    outText.println("Item [for each]");
                                    outText.println("(");
                                }
                                if (detailMode) {

                                    // The false branch reuses the resolved true condition, negated
                                    // as text rather than re-derived from the tree.
                                    outText.println("NOT(" + condition + ")");
                                }
                                if (isForEach) {
                                    outText.println(")");
                                }

                                showStackTrace(graph, outText, elem, support, detailMode, "NOT(" + condition + ")",
                                        mapLabelCalls);

                                outText.println();
                                outText.println("Outcome:");
                                outText.println(outcome);
                            }
                        }
                    }
                }
            }

            // Builds a fresh local graph for this rule. The reverse walk links each enclosing
            // branch and label to its callers; the forward walk starts from each chain end and
            // prints every then/else step as a parenthesised condition followed by AND.
            public void showStackTrace(final Graph graph,
                    final PrintWriter outText,
                    ASTElement elem,
                    ITaskSupport support,
                    Boolean detailMode,
                    String condition,
                    Map<ASTElement, Set<ASTElement>> mapLabelCalls) {

                final Graph graphLocal = support.getGraphLocalCall();
                // The local graph comes from the task support and is reused for every rule, so it
                // is cleared first to keep vertices from earlier rules out of this path.
                graphLocal.reset();

                if (detailMode) {
                    outText.println();
                    outText.println("Reverse Call Path:");
                }
                if (elem != null) {
                    {
                        // These containers are shared by the whole reverse recursion: depth sets
                        // the indentation, ccVertex holds the vertex the next one links from,
                        // ccLabel holds the element whose callers are walked next, and ccCount
                        // counts steps against the call limit.
                        ContentContainer<Integer> depth = new ContentContainer<Integer>(0);
                        ContentContainer<Vertex> ccVertex = new ContentContainer<Vertex>(null);
                        ContentContainer<ASTElement> ccLabel = new ContentContainer<ASTElement>(null);
                        ContentContainer<Integer> ccCount = new ContentContainer<Integer>(null);
                        walkAndShowReverseCallStack(depth, outText, new Stack<ASTElement>(),
                                graphLocal, elem, detailMode, ccVertex, mapLabelCalls, ccLabel, ccCount);
                        if (detailMode) {
                            outText.println();
                            outText.println("Forward Call Path:");
                        }
                    }
                    // Construct the forward looking path
                    {
                        // Forward walks start only at transfer-target (label) vertices that have
                        // no PREVIOUS_IN_SEQUENCE edge, meaning no later link was added from them
                        // during the reverse walk.
                        for (Vertex vLocal : graphLocal.getVertexList(OntClass.TRANSFERTARGET)) {
                            if (!vLocal.hasEdge(OntProperty.PREVIOUS_IN_SEQUENCE)) {
                                ContentContainer<Integer> depth = new ContentContainer<Integer>(0);
                                ContentContainer<Integer> ccCount = new ContentContainer<Integer>(null);
                                // Each start gets its own visited stack and counter, so the call
                                // limit applies to each forward walk separately.
                                walkAndShowForwardCallStack(vLocal, depth, outText, initialList, new Stack<Edge>(),
                                        detailMode, ccCount);
                            }
                        }
                    }
                }
                // Printed in every mode. Outside detail mode this is the last line of the
                // "(condition) AND" chain built by the forward walk.
                outText.println(condition);
                outText.flush();
                if (detailMode) {
                    outText.println();
                    outText.println("Graph:");
                    graphLocal.toRDF(outText);
                }
            }

            // Prints one vertex and then recurses along its NEXT_IN_SEQUENCE edges, one indent
            // level deeper per step. Then/else vertices print their resolved condition; label
            // vertices print only in detail mode.
            private void walkAndShowForwardCallStack(Vertex v,
                    ContentContainer<Integer> depth,
                    PrintWriter outText,
                    ASTList initialList,
                    Stack<Edge> visited,
                    Boolean detailMode,
                    ContentContainer<Integer> ccCount) {

                StringBuffer sb = new StringBuffer();
                for (int p = 0; p < depth.getCount(); p++) {
                    sb.append("    ");
                }
                String indent = sb.toString();

                String baseName = v.getBaseName();
                String type;
                String lineCount;
                // Vertex names follow the scheme used by the reverse walk: a then/else vertex is
                // named like "else.line.340", giving type "else" and line "340". A name with no
                // dot is taken as a label.
                if (baseName.contains(".")) {
                    type = StringUtils.substringBefore(baseName, ".");
                    lineCount = StringUtils.substringAfterLast(baseName, ".");
                } else {
                    type = "label";
                    lineCount = null;
                }
                switch (type) {
                    case "then":
                    case "else":
                        // Finds the first if, when, when-other, do-while or for element on that
                        // line and takes the first element of its condition child. That element is
                        // what resolveLogic received when the rule itself was reported.
                        ASTElement elem = initialList.retainWithAttributes("line-count",
                                lineCount)
                                .retain("if", "when", "when-other", "do-while", "for")
                                .getFirstChild("condition").getFirstElement();
                        if (elem != null) {
                            if (detailMode) {
                                outText.print(indent);
                                outText.println("System Y: Line " + elem.getParent().getAttribute("line-count"));
                            }

                            String condition;
                            // An else vertex means the path went through the false branch, so its
                            // condition is negated.
                            if (type.equals("else")) {
                                condition = "NOT(" + resolveLogic(elem, nvpd, false, indent) + ")";
                            } else {
                                condition = resolveLogic(elem, nvpd, false, indent);
                            }
                            if (detailMode) {
                                outText.print(indent);
                            }
                            // The condition and the AND that follows it are printed in every mode;
                            // only the indentation depends on detail mode.
                            outText.println("(" + condition + ")");
                            if (detailMode) {
                                outText.print(indent);
                            }
                            outText.println("AND");
                            outText.flush();
                        } else {
                            CoreLogger.showError("Element Not Found", baseName);
                        }
                        break;
                    case "label":
                        if (detailMode) {
                            outText.print(indent);
                            outText.println(v.getBaseName());
                            outText.flush();
                        }
                        break;
                }

                // Depth rises before the children are walked and falls afterwards, so each child
                // prints one level (four spaces) deeper than its parent.
                depth.increment();
                // Walk the path looking for more break points
                for (Edge e : v.getEdgeList(OntProperty.NEXT_IN_SEQUENCE)) {
                    // Visited edges are never popped, so within one forward walk each edge is
                    // followed at most once, even when it can be reached by more than one path.
                    if (!visited.contains(e)) {
                        visited.add(e);
                        ccCount.increment();
                        // The counter rises once for each edge taken. With a limit of 25, the 26th
                        // edge ends the loop at this vertex, and further edges elsewhere keep
                        // failing the same check.
                        if (ccCount.getCount() > _CALL_LIMIT_) {
                            CoreLogger.showStatus("Forwrd Recursion Brake", ccCount.getCount());
                            break;
                        }

                        walkAndShowForwardCallStack(e.getTargetVertex(),
                                depth,
                                outText,
                                initialList,
                                visited,
                                detailMode, ccCount);
                    }
                }
                depth.decrement();
            }

            // Walks from an element up through its enclosing labels and then/else branches, adding
            // a vertex for each and linking it from the vertex before it. It then recurses into
            // each call site of the last label reached, so the graph grows outward from the rule
            // toward its callers.
            private void walkAndShowReverseCallStack(ContentContainer<Integer> depth,
                    PrintWriter outText,
                    Stack<ASTElement> visited,
                    Graph graphLocal,
                    ASTElement elem,
                    Boolean detailMode,
                    ContentContainer<Vertex> ccVertex,
                    Map<ASTElement, Set<ASTElement>> mapLabelCalls,
                    ContentContainer<ASTElement> ccLabel,
                    ContentContainer<Integer> ccCount) {

                // Once the shared counter has reached the limit, a further call adds nothing to
                // the graph.
                if (ccCount.getCount() < _CALL_LIMIT_) {
                    // The enclosing label, then and else elements are handled in the order
                    // getAncestors returns them; all other ancestors are ignored.
                    elem.getAncestors("label", "else", "then")
                            .process(new ASTCustomProcessor() {
                                @Override
                                public void process(ASTElement elem) {
                                    String name = elem.getName();
                                    Vertex vNode;
                                    switch (name) {
                                        case "label":
                                            String label = elem.getAttribute("text");
                                            // Transfer-target vertices are named by the label
                                            // text, so a label reached from several paths maps to
                                            // a single vertex.
                                            vNode = graphLocal.findOrCreateVertex(OntClass.TRANSFERTARGET, label);
                                            // If there is a prior node,
                                            // attach this to the network
                                            // and set the value for NEXT
                                            // time
                                            if (ccVertex.getValue() != null) {
                                                // The link runs from the vertex handled before
                                                // (nearer the rule) to this one. A vertex that never
                                                // gains such an edge ends a chain and becomes a
                                                // forward-walk start.
                                                ccVertex
                                                        .getValue()
                                                        .addEdge(OntProperty.PREVIOUS_IN_SEQUENCE, vNode);
                                            }
                                            // CCLABEL is designed to filter
                                            // out labels like "1200-exit" that
                                            // are at the end of a sequence of
                                            // labels
                                            // These don't represent a direct
                                            // call context
                                            if (mapLabelCalls.get(elem).isEmpty()) {
                                                ccLabel.setValue(null);
                                                ccVertex.setValue(null);
                                            } else {
                                                // Only a label with callers becomes the element
                                                // whose callers are walked, and the vertex that the
                                                // next one links from.
                                                ccLabel.setValue(elem);
                                                ccVertex.setValue(vNode);
                                            }
                                            if (detailMode) {
                                                showIndentedPath(depth, outText, vNode);
                                            }
                                            break;
                                        case "then":
                                        case "else":
                                            // Branch vertices are named from the branch name and
                                            // the owning statement's line, for example
                                            // "then.line.120"; the forward walk splits that name
                                            // again to find the statement.
                                            String lineNumber = elem
                                                    .getParent()
                                                    .getAttribute("line-count");
                                            String targetID = name
                                                    + ".line."
                                                    + lineNumber;
                                            // Branch vertices are always kept as the current link
                                            // and label. Their call-site lookup finds nothing,
                                            // since the call map is keyed by labels only.
                                            vNode = graphLocal.findOrCreateVertex(OntClass.COMPUTATIONALLOGIC, targetID);
                                            if (ccVertex.getValue() != null) {
                                                ccVertex
                                                        .getValue()
                                                        .addEdge(OntProperty.PREVIOUS_IN_SEQUENCE, vNode);
                                            }
                                            if (detailMode) {
                                                showIndentedPath(depth, outText, vNode);
                                            }
                                            ccLabel.setValue(elem);
                                            ccVertex.setValue(vNode);
                                            break;
                                        default:
                                            vNode = null;
                                            break;
                                    }
                                }
                            });

                    // The check is repeated because counting happens only in the caller loop
                    // below.
                    if (ccCount.getCount() < _CALL_LIMIT_) {
                        depth.increment();
                        // This holds whatever the ancestor pass left last: a called label, a
                        // branch, or null when the last ancestor was an uncalled label. Recursion
                        // goes on only for a called label.
                        ASTElement value = ccLabel.getValue();

                        if (value != null) {
                            // Walk the path looking for all callers
                            Set<ASTElement> calls = mapLabelCalls.get(value);
                            if (calls != null) {
                                for (ASTElement item : calls) {
                                    // visited holds the call sites on the current path and is
                                    // popped afterwards. A cycle is stopped, but the same call
                                    // site can still be walked again from a different branch.
                                    if (!visited.contains(item)) {
                                        visited.push(item);
                                        ccCount.increment();
                                        if (ccCount.getCount() > _CALL_LIMIT_) {
                                            CoreLogger.showStatus("Reverse Recursion Brake", ccCount.getCount());
                                            break;
                                        }
                                        // ccVertex and ccLabel are shared, so when this call
                                        // returns they hold what the deeper walk left; the next
                                        // caller in the loop links from there.
                                        walkAndShowReverseCallStack(depth,
                                                outText,
                                                visited,
                                                graphLocal,
                                                item,
                                                detailMode,
                                                ccVertex,
                                                mapLabelCalls,
                                                ccLabel, ccCount);
                                        visited.pop();
                                    }
                                }
                            }
                        }
                        depth.decrement();
                    } else {
                        CoreLogger.showStatus("Reverse Recursion Brake", ccCount.getCount());
                    }
                }

            }

            // Prints a vertex name with four spaces per depth level, building the indented reverse
            // call path in detail mode.
            public void showIndentedPath(ContentContainer<Integer> depth, PrintWriter outText, Vertex value) {
                for (int p = 0; p < depth.getCount(); p++) {
                    outText.print("    ");
                }
                outText.println(value.getBaseName());
                outText.flush();
            }

            // Rewrites the condition subtree in place and then renders it. Equality tests on one
            // identifier joined by OR are merged into a value group, strings are quoted,
            // identifiers get business or camel-case names, and repeated values in a group are
            // dropped.
            private String resolveLogic(ASTElement elemLogic,
                    NameValueListPairData nvpd,
                    boolean isForEach,
                    String indent) {
                // Condense numerous EQUAL conditions
                // Define condident conditions -- has single VARIBLE and ONE
                // or several
                // VALUES
                // Use a following-sibling to locate a following
                // EQ-CONDITION that shares the same value
                elemLogic
                        .getDescendantsOrSelf("eq-compare")
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                // Inside loops, left-bracket elements under each equality test are
                                // removed before merging or rendering.
                                if (isForEach) {
                                    elem.getDescendants("left-bracket").detachFromParent();
                                }
                                // Only equality tests still in the tree with exactly two children
                                // (an identifier and a value) are merged.
                                if (elem.hasParent() && elem.getChildren().size() == 2) {
                                    while (true) {
                                        // A merge removes the OR above the test, so the loop goes
                                        // on with the next OR up. For A='X' OR A='Y' OR A='Z',
                                        // nested as or(or(e1,e2),e3), the first pass gives
                                        // group('X','Y') and removes the inner OR, the second adds
                                        // 'Z' and removes the outer OR, and the third stops
                                        // because the parent is no longer an OR.
                                        ASTElement next = elem.getNext("eq-compare");
                                        if (elem.hasParent("or") && next != null
                                                && elem.hasChild("identifier") && elem.hasChild("single-quoted-string", "group")
                                                && next.hasChild("identifier")
                                                && next.hasChild("single-quoted-string", "group")) {
                                            String name1 = elem.getFirstChild("identifier").getAttribute(
                                                    "text");
                                            String name2 = next.getFirstChild("identifier").getAttribute(
                                                    "text");
                                            // Only tests on the same identifier name are merged;
                                            // the first mismatch ends merging for this test.
                                            if (name1.equals(name2)) {
                                                final ASTElement group;
                                                if (elem.hasChild("group")) {
                                                    group = elem
                                                            .getFirstChild("group");
                                                } else {
                                                    // A single value is wrapped in a group the first
                                                    // time, so later values have a container to join.
                                                    group = elem
                                                            .getFirstChild("single-quoted-string").wrap(
                                                                    "group");
                                                }
                                                // If the next test already holds a group from an
                                                // earlier merge, its values move over one by one, so
                                                // groups never nest.
                                                if (next.hasChild("group")) {
                                                    // Child is a group,
                                                    // unnest the group
                                                    // and transfer its
                                                    // children to the
                                                    // parent group
                                                    next.getFirstChild("group").getChildren()
                                                            .process(new ASTCustomProcessor() {
                                                                @Override
                                                                public void process(ASTElement elem) {
                                                                    group.appendChild(elem);
                                                                }
                                                            });
                                                } else {
                                                    // The child is
                                                    // expected to be
                                                    // a
                                                    // SINGLE-QUOTED-STRING
                                                    // Append child to
                                                    // the parent group
                                                    ASTElement elemString = next
                                                            .getFirstChild("single-quoted-string");
                                                    group.appendChild(elemString);
                                                }
                                                next.detachFromParent();
                                                // The OR that held both tests is unwrapped, and the
                                                // merged test takes its place among the OR's
                                                // siblings.
                                                elem.getParent().removeElementPreserveChildren();
                                            } else {
                                                return;
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                }
                            }
                        });
                // Add single quotes to any strings lacking them
                elemLogic.getDescendantsOrSelf("single-quoted-string")
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                String value = elem.getAttribute("text");
                                // Any value not starting with a quote is wrapped in single quotes,
                                // so abc becomes 'abc'; a value that already starts with a quote
                                // is left alone.
                                if (!value.startsWith("'")) {
                                    elem.setAttribute("text", "'"
                                            + value
                                            + "'");
                                }
                            }
                        });
                // Apply NVP query to each identifier
                elemLogic.getDescendantsOrSelf("identifier")
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                String name = elem.getAttribute("text");
                                // Original value
                                String businessName = nvpd.getBusinessName(name);
                                // Business Value / or Camel Cased Name
                                elem.setAttribute("original-text", name);
                                // The original name is kept in "original-text". The text becomes
                                // the business name when the list has one, and the camel-case form
                                // of the program name otherwise.
                                if (!businessName.equals(name)) {
                                    elem.setAttribute("text", businessName);
                                } else {
                                    // Adjust to camel case
                                    elem.setAttribute("text", StringUtilities.getCamelCase(name));
                                }
                            }
                        });
                elemLogic.getDescendants("group").process(new ASTCustomProcessor() {
                    @Override
                    public void process(ASTElement elem) {
                        // Merging can bring the same literal in twice, for example
                        // group('X','X','Y'); the second 'X' is removed and the first occurrence
                        // stays.
                        final Set<String> used = new HashSet<String>();
                        // handle case where value is already used
                        elem.getChildren("single-quoted-string").process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                String text = elem.getAttribute("text");
                                if (used.contains(text)) {
                                    elem.detachFromParent();
                                } else {
                                    used.add(text);
                                }
                            }
                        });
                    }
                });
                // The condition's own text attribute is removed before rendering so that only its
                // rewritten children are resolved.
                elemLogic.removeAttribute("text");
                return formatLogic(trc, elemLogic, indent, detailMode);
            }

            // Renders the tree and then swaps program words and operators for readable ones by
            // plain text replacement, in order. Each AND, and then each OR, is split onto its own
            // line.
            public String formatLogic(TreeResolverConfig trc, ASTElement elemLogic, String indent, Boolean detailMode) {
                // Order matters: "== ZEROS" runs before "== ZERO", or "A == ZEROS" would become "A
                // = 0S"; "SPACES" runs before "SPACE" for the same reason; "==" runs last so the
                // longer "==" patterns still match. For example, "A == ZEROS && B == SPACES"
                // becomes "A = 0 AND B is NULL".
                String text = elemLogic
                        .resolveBinaryTree(trc)
                        .replace("== (", "in (")
                        .replace("== ZEROS", "= 0")
                        .replace("== ZERO", "= 0")
                        .replace("ZEROES()", "0")
                        .replace("ZEROES", "0")
                        .replace("> ZEROES()", "> 0")
                        .replace("> ZEROS", "> 0")
                        .replace("> ZERO", "> 0")
                        .replace("< ZERO", "< 0")
                        .replace("!= ZEROS", "!= 0")
                        .replace("> NULL", "is not NULL")
                        .replace("== spaces", "is NULL")
                        .replace("== SPACES", "is NULL")
                        .replace("SPACES", "NULL")
                        .replace("SPACE", "NULL")
                        .replace("&&", "AND")
                        .replace("==", "=");
                // Walk item looking for AND and OR
                for (String term : new String[] { "AND", "OR" }) {
                    // Each term gets a new buffer and the output becomes the input for the next
                    // term, so the AND lines are then scanned for OR.
                    StringBuffer sb = new StringBuffer();
                    walkAndFormat(text, indent, sb, term, detailMode);
                    text = sb.toString();
                }
                return text;
            }

            // Returns the branch's assignments, one per line, as "name op value" with business or
            // camel-case names; nested if/when and continue show as placeholders only in detail
            // mode.
            public String getOutcome(TreeResolverConfig trc,
                    ASTElement elem,
                    boolean isForEach) {

                // Called paragraphs are inlined first so their assignments appear as direct
                // children of the branch. This changes the tree and the label call map for the
                // rest of the run.
                inlineInternalCalls(mapTargets, elem);
                final StringBuffer sb = new StringBuffer();
                elem.getChildren()
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(ASTElement elem) {
                                if (isForEach) {
                                    elem.getDescendants("left-bracket").detachFromParent();
                                }
                                // Nested logic is not expanded here; it is either dropped or shown
                                // as a marker with its line, because the nested condition is
                                // reported as its own rule.
                                if (elem.testName("if", "when")) {
                                    if (detailMode) {
                                        sb.append("<<nested "
                                                + elem.getName()
                                                + " from line "
                                                + elem.getAttribute("line-count")
                                                + ">>");
                                        sb.append("\n");
                                    }
                                } else if (elem.testName("continue")) {
                                    if (detailMode) {
                                        sb.append("<<continue>>");
                                        sb.append("\n");
                                    }
                                } else if (elem.testName("eq-assign",
                                        "plus-equals",
                                        "minus-equals")) {
                                    // Unquoted string literals on either side get single quotes
                                    // before the sides are rendered.
                                    elem
                                            .getDescendantsOrSelf("single-quoted-string")
                                            .process(new ASTCustomProcessor() {
                                                @Override
                                                public void process(ASTElement elem) {
                                                    String value = elem.getAttribute("text");
                                                    if (!value.startsWith("'")) {
                                                        elem
                                                                .setAttribute("text", "'"
                                                                        + value
                                                                        + "'");
                                                    }
                                                }
                                            });
                                    ASTElement lhs = elem.getFirstChild("lhs");
                                    ASTElement rhs = elem.getFirstChild("rhs");
                                    // Each side is rendered as one text and then looked up as a
                                    // whole, so a compound expression only gets a business name if
                                    // the list holds that exact text.
                                    String lhsName = lhs.resolveBinaryTree(trc);
                                    String rhsName = rhs.resolveBinaryTree(trc);

                                    String lhsBusinessName = nvpd.getBusinessName(lhsName);
                                    String rhsBusinessName = nvpd.getBusinessName(rhsName);

                                    // LHS - Adjust to camel case
                                    if (!lhsBusinessName.equals(lhsName)) {
                                        sb.append(lhsBusinessName);
                                    } else {
                                        sb.append(StringUtilities.getCamelCase(lhsName));
                                    }

                                    // The operator comes from the element's name; for example,
                                    // plus-equals with lhs count and rhs 1 gives "count += 1",
                                    // which formatOutcome shortens to "count++".
                                    switch (elem.getName()) {
                                        case "eq-assign":
                                            sb.append(" = ");
                                            break;
                                        case "plus-equals":
                                            sb.append(" += ");
                                            break;
                                        case "minus-equals":
                                            sb.append(" -= ");
                                            break;
                                    }

                                    // RHS - Adjust to camel case
                                    if (!rhsBusinessName.equals(rhsName)) {
                                        sb.append(rhsBusinessName);
                                    } else {
                                        sb.append(StringUtilities.getCamelCase(rhsName));
                                    }
                                    sb.append("\n");
                                }
                            }

                        });
                // Returns an empty string when the branch has no assignments and detail mode is
                // off, and the caller then skips the branch.
                return formatOutcome(sb);
            }

            // Trimming removes the trailing newline after the last assignment, so the result is
            // empty when nothing was written.
            public String formatOutcome(final StringBuffer sb) {
                // The replacements run in order. " += 1" and " -= 1" are rewritten only when the
                // literal is exactly 1, so a longer literal such as " += 10" is kept. "= zeros" is
                // handled before "= zero", and "= spaces" before "= space".
                return sb.toString()
                        .replaceAll(" \\+= 1(?=\\n|$)", "++").replaceAll(" -= 1(?=\\n|$)", "--")
                        .replace("= zeros", "= 0").replace("= zero", "= 0")
                        .replace("= 'SPACE'", "is NULL")
                        .replace("= spaces", "is NULL").replace("= space", "is NULL")
                        .trim();
            }

            // Replaces each call to a known label or section with a deep clone of its body,
            // spliced in where the call was.
            public void inlineInternalCalls(final Map<String, ASTElement> mapTargets, ASTElement elem) {
                elem
                        .getDescendants("executable-identifier")
                        .retainWithAttributes("text", mapTargets.keySet())
                        .process(new ASTCustomProcessor() {
                            @Override
                            public void process(final ASTElement elem) {
                                // Only calls whose text is a key of the target map get here, so
                                // the lookup always finds an element.
                                ASTElement clone = mapTargets.get(elem
                                        .getAttribute("text"))
                                        .clone(true);
                                // The clone goes in before the call so the inlined statements keep
                                // the call's position among its siblings.
                                clone.insertBefore(elem);
                                // Keep the recorded call site attached so its callers can still be traced
                                ASTElement site = clone.hasChild() ? clone.getFirstChild() : elem.getParent();
                                for (Set<ASTElement> calls : mapLabelCalls.values()) {
                                    if (calls.remove(elem)) {
                                        calls.add(site);
                                    }
                                }
                                // The call is detached only after its call-map entries are moved
                                // to the new site, so the reverse walk can still find a caller.
                                elem.detachFromParent();
                                // Merge the clone with the rest of the tree
                                clone.removeElementPreserveChildren();
                            }
                        });
            }
        });
        // Returns a status built with no arguments, whatever was reported.
        return new TaskStatus();
    }

    // Breaks the text onto separate lines around each occurrence of the given term
    public void walkAndFormat(String text, String indent, StringBuffer sb, String term, Boolean detailMode) {
        // Copies the text one character at a time until the first " TERM " (the term with a space
        // on each side). It then writes a line break, the term and another line break, and
        // recurses on the rest. For example, "a = 1 AND b = 2" gives "a = 1", "AND" and "b = 2" on
        // three lines, with indentation added only in detail mode.
        int p = 0;
        while (p < text.length()) {
            String part = text.substring(p);
            String sub = " " + term + " ";
            // The spaces on both sides keep words that only contain the term, such as ANDERSON,
            // from being split.
            if (part.startsWith(sub)) {
                sb.append("\n");
                if (detailMode) {
                    sb.append(indent);
                }
                sb.append(term);
                sb.append("\n");
                if (detailMode) {
                    sb.append(indent);
                }
                // The remainder is trimmed so the next line starts without leading spaces. Each
                // further occurrence adds one level of recursion.
                String result = StringUtils.substringAfter(part, sub).trim();
                walkAndFormat(result, indent, sb, term, detailMode);
                // The recursive call has written the rest of the text, so the loop stops here to
                // avoid copying it twice.
                break;
            }
            sb.append(text.charAt(p));
            p++;
        }
    }

}
