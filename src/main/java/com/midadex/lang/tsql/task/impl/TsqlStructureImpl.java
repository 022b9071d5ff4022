/*
 * Reads a T-SQL token tree from the task source, reshapes it step by step into nested statements,
 * clauses, items and operator groups, and reports suspect constructs to the support's training
 * set. execute applies a long fixed sequence of tree rewrites to one element list, filtering it
 * with retain at each step, and later steps rely on the shapes earlier ones leave, so the order of
 * steps matters. buildMarkers then numbers each select, delete and update statement with dotted
 * markers and records them as graph vertices joined by CALLS edges. It writes that graph as
 * GraphML to the "target-graphml" writer. captureJoinAttributes, validateNumbers and
 * clearEmptyTrailingItems are helpers that execute calls at fixed points.
 */
package com.midadex.lang.tsql.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.validation.GenericValidator;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.validation.ValidationHandler;
import com.midadex.lang.tsql.PossibleSyntaxErrors;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs as a standalone task; isRunOnce and isAlwaysExecute both return false.
 */
public class TsqlStructureImpl implements IStandaloneTask, CoreConstants {

    /**
     * Shared rendering config, used only to turn the expression after TOP into program text when
     * it is folded into the select's text.
     */
    private final static TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

    @SuppressWarnings("unchecked")
    @Override
    public TaskStatus execute(@SuppressWarnings("rawtypes") final ITaskSupport support)
            throws IOException, ClassNotFoundException, Exception {

        // Every training-set entry made in this method uses DETAIL reporting.
        final ReportingMode reportingMode = ReportingMode.DETAIL;
        final ASTDocument ast = new ASTDocument(support.getSource().getStream());
        final ASTList initialList = ast.getElementList();
        // The validator and the syntax-error checker are both built on the list before any
        // rewriting; their checks run later at fixed points between the rewrites and at the end.
        final GenericValidator validator = new GenericValidator(initialList);
        final PossibleSyntaxErrors possibleSyntaxErrors = new PossibleSyntaxErrors(initialList);
        final Graph graph = support.getGraphLocalCall();
        // This writer receives the GraphML that buildMarkers writes once all markers exist.
        final PrintWriter out = support.getSupplementalPrintWriter("target-graphml");

        // The header element is added to initialList so that the later retain("header") calls can
        // find it; it gathers the tokens that come before the first create and, in the loop below,
        // the following siblings.
        initialList.add(ast.getDocumentElement().createAndAppendAsFirstChild("header"));

        // ****************************************************************************************************
        // Extract in-line comments
        // ****************************************************************************************************
        initialList.retain("inline-comment").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // Each inline comment is reported first and then detached, so no later step treats
                // it as a token.
                support.addCurrentToTrainingSet("inline-comment", elem, reportingMode);
                elem.detachFromParent();
            }
        });

        // ****************************************************************************************************
        // Rename some key SQL words that have slightly different usage depending on context.
        // ****************************************************************************************************
        initialList.retain("header").adoptFollowingSiblingsToStoppersOrInstruction("create");

        // If 'eq', 'le', etc.. have student-assigned names, rename to 'identifier'
        initialList.retain("eq", "ne", "le", "lt", "ge", "gt").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // The rename happens only when the token's text equals its element name, ignoring
                // case: an "le" element whose text is "LE" becomes an identifier, while one whose
                // text differs from "le" stays an operator.
                if (elem.getName().equalsIgnoreCase(elem.getAttribute("text"))) {
                    elem.renameElement("identifier");
                }
            }
        });

        // Strings should already have quotes extracted by the parser but remove them if they are present.
        initialList.retain("single-quoted-string").removeSingleQuotes();
        initialList.retain("double-quoted-string").removeDoubleQuotes();

        // Whitespace, line ends, tabs, multiline comments, unknown characters and go tokens are
        // detached before any grouping, so the structural steps below see only significant tokens.
        initialList.retain("blank-character", "eol", "tab", "multiline-comment", "unknown-character", "go")
                .detachFromParent();

        possibleSyntaxErrors.plusPlus();
        // Runs before the combining chain below, so modifiers such as left and outer that stand
        // directly before a join are merged into the join's text first.
        captureJoinAttributes(initialList);

        // The loop has no body: its condition repeats the header adoption and the detaching of a
        // trailing comma, and stops after the first pass in which no comma is detached.
        while (!initialList.retain("header").adoptFollowingSiblingsToInstruction().getParent().getLastChild()
                .retain("comma").detachFromParent().isEmpty()) {
        }

        // Joins a number, dot, number run into a single number token, so a decimal is not later
        // handled by the dot steps.
        initialList.combineToSingleToken("number", "dot", "number");

        // The parenthesis groups are kept so that the not-adoption step further down can reach the
        // token before each group after other steps have run.
        final ASTList parensList = initialList.balanceInstruction("left-parens", "right-parens");
        initialList.balanceInstruction("left-bracket", "right-bracket");

        // Each call returns the list, so the merges apply in this order; "is not" becomes ne, "gt
        // eq" becomes ge, "lt eq" becomes le, "and where" becomes where, and "right outer" and
        // "left inner" collapse to right and left.
        initialList.combineToSingleToken("cross-apply", "cross", "apply")
                .combineToSingleToken("create-procedure", "create", "procedure")
                .combineToSingleToken("primary-key", "primary", "key")
                .combineToSingleToken("where", "and", "where")
                .combineToSingleToken("begin-catch", "begin", "catch")
                .combineToSingleToken("end-catch", "end", "catch")
                .combineToSingleToken("begin-try", "begin", "try").combineToSingleToken("end-try", "end", "try")
                .combineToSingleToken("begin-tran", "begin", "tran").combineToSingleToken("ne", "is", "not")
                .combineToSingleToken("ge", "gt", "eq").combineToSingleToken("le", "lt", "eq")
                .combineToSingleToken("partition-by", "partition", "by")
                .combineToSingleToken("group-by", "group", "by").combineToSingleToken("order-by", "order", "by")
                .combineToSingleToken("not-exists", "not", "exists").combineToSingleToken("not-in", "not", "in")
                .combineToSingleToken("not-like", "not", "like")
                .combineToSingleToken("not-between", "not", "between")
                .combineToSingleToken("right", "right", "outer").combineToSingleToken("left", "left", "inner");

        possibleSyntaxErrors.andAnd();

        // Try and catch blocks are paired before the generic begin/end pass, while their begin
        // tokens are already merged and so are not renamed below.
        initialList.balanceInstruction("begin-catch", "end-catch");
        initialList.balanceInstruction("begin-try", "end-try");

        // A 'begin' token that isn't a combined instruction begins either a block or a case statement.
        initialList.retain("begin", "case").renameElement("block-open");
        initialList.balanceInstruction("block-open", "end");
        // Once block matching has been established then restore the tokens to their original case statement.
        initialList.retain("block-open").restoreFromOriginalName();

        // Each when, then and else adopts the following tokens up to the next when, then or else,
        // so a CASE arm becomes one subtree.
        initialList.retain("when", "then", "else").adoptFollowingSiblingsToStopper("when", "then", "else");
        // An ELSE with a BEGIN block keeps only that block.
        initialList.retain("else").reverseBalanceToEndOrInstruction("else", "begin", "begin");

        initialList.retain("if", "while").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // The header of an IF or WHILE runs to the next instruction; it is wrapped as a
                // condition only when that is a BEGIN, which is then adopted as the block.
                if (elem.adoptFollowingSiblingsToStoppersOrInstruction().hasNextElement("begin")) {
                    elem.adoptFollowingSiblingsToStoppers("begin");
                    elem.wrapAllChildren("condition").getFirstAncestorOrSelf("if", "while")
                            .adoptFollowingSibling();
                }
            }
        });

        // A not that stands directly before a parenthesis group adopts that group, making the
        // negation a single node.
        parensList.getFirstPrevious().retain("not").adoptFollowingSibling();

        // ****************************************************************************************************
        // Fold negative numbers and process minus operator.
        // Is this too aggressive? Will students ever write "x - 4" where "4" is a number with no operator?
        // ****************************************************************************************************
        validateNumbers(initialList);

        // Only a dot that directly follows another dot is processed; an implied "dbo" identifier
        // is inserted before it, so "db..t" becomes "db . dbo . t".
        initialList.retain("dot").getNext().retain("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                final ASTElement db = elem.createElement("identifier");
                db.setAttribute("text", "dbo");
                db.setAttribute("type", "implied");
                db.insertBefore(elem);
            }
        });

        // These tokens are marked as instructions; the semicolon pass below stops its backward
        // search at the first element for which isInstruction is true.
        initialList.retain("cross-apply", "create-procedure", "order-by", "group-by", "begin-tran").setInstruction();
        initialList.retain("create-procedure").adoptFollowingSiblingsToStopper("create-procedure");
        // Within each procedure, a new "parameters" element is placed first and the following
        // siblings up to AS are adopted, keeping the parameter list apart from the body.
        initialList.retain("create-procedure").appendAsFirstChild("parameters").adoptFollowingSiblingsToStopper("as");

        initialList.retain("not").getNext().retain("executable-identifier").adoptByPreviousSibling();

        // Deal with special characters used in temp table naming.
        initialList.retain("hash", "at-sign").getNext().adoptPreviousSibling();

        // ****************************************************************************************************
        // Create instruction units by adopting semicolon stoppers.
        // ****************************************************************************************************

        initialList.retain("semicolon").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // Walks backwards from the semicolon to the nearest instruction sibling, which
                // adopts everything up to the semicolon; the semicolon is then dropped. If no
                // instruction precedes it, the semicolon stays where it is.
                ASTElement prev = elem.getPrevious();
                while (prev != null) {
                    if (prev.isInstruction()) {
                        prev.adoptFollowingSiblingsToElement(elem);
                        elem.detachFromParent();
                        break;
                    }
                    prev = prev.getPrevious();
                }
            }
        });

        // Runs after the semicolon pass, so each clause keyword adopts its following tokens only
        // inside the statement that already holds it.
        initialList.retain("delete", "fetch", "from", "group-by", "having", "insert", "into", "join", "open",
                "order-by", "select", "set", "update", "where", "exec", "declare", "pivot")
                .adoptFollowingSiblingsToStoppersOrInstruction();

        // A name of these kinds directly before a parenthesis becomes an executable-identifier
        // that adopts the parenthesis group, so "count ( x )" turns into one call node.
        initialList.retain("left-parens").getFirstPrevious().retain("identifier", "exists", "not-exists", "max", "min",
                "avg", "raiserror", "count", "with", "left", "right", "convert", "cross-apply", "print", "openquery",
                "decimal", "coalesce", "negative").renameElement("executable-identifier").adoptFollowingSibling();

        possibleSyntaxErrors.missingWhere();

        // Insert 'host' identifier if a chain of object references are specified.
        initialList.retain("dot").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // A dot with no previous sibling has nothing on its left, so an implied "host"
                // identifier is inserted to fill that place.
                if (!elem.hasPrevious()) {
                    final ASTElement host = elem.createElement("identifier");
                    host.setAttribute("text", "host");
                    host.setAttribute("type", "implied");
                    host.insertBefore(elem);
                }
            }
        });

        // This step must become last on all identifier processing.
        initialList.retain("dot").groupOperators();

        // DISTINCT and TOP that sit directly under a select are folded into the select's text and
        // removed; "select top 10" gives text "select top 10". A TOP with no following element is
        // left in place.
        initialList.retain("select").getChildren("distinct", "top").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                final ASTElement select = elem.getParent();
                if (elem.testName("distinct")) {
                    // When both DISTINCT and TOP are present, each appends to the text in the
                    // order the children are processed.
                    select.setAttribute("text", select.getAttribute("text") + " distinct");
                    elem.detachFromParent();
                } else {
                    if (elem.testName("top")) {
                        final ASTElement count = elem.getNext();
                        if (count != null) {
                            select.setAttribute("text",
                                    select.getAttribute("text") + " top " + count.resolveBinaryTree(trc));
                            count.detachFromParent();
                            elem.detachFromParent();
                        }
                    }
                }
            }
        });

        initialList.retain("on").adoptFollowingSiblingsToStoppersOrInstruction();
        // Commas split their parents' contents into item elements.
        initialList.isolateByDelimiter("comma", "item");
        // A FROM without commas holds one table and its alias, so it becomes one item, as a JOIN's
        // table does.
        initialList.retain("from").getFirstChild().excludeTag("item").wrap("item").adoptFollowingSiblings();

        // For update and delete only the first child, the target, is wrapped as an item.
        initialList.retain("select", "from", "into").ensureChildWrapping("item");
        initialList.retain("update", "delete").getFirstChild().wrap("item");

        // An asterisk under a dot, as in "t.*", is a wildcard; a bare asterisk is handled after
        // operator grouping further down.
        initialList.retain("dot").getChildren("asterisk").renameElement("wildcard");

        initialList.retain("minus").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // A minus with no previous sibling has no left operand, so it becomes a unary
                // negative; this runs before the binary grouping below, so that minus is not
                // grouped as an operator.
                if (!elem.hasPrevious()) {
                    elem.renameElement("negative");
                    elem.setAttribute("text", "-");
                }
            }
        });

        // Binary operators are grouped only after dot grouping, so "a.b = c.d" compares two dot
        // groups.
        initialList
                .retain("in", "not-in", "eq", "ne", "le", "lt", "ge", "gt", "is", "like", "not-like", "as", "plus",
                        "minus", "slash", "asterisk", "plus-equals", "minus-equals")
                .groupOperators();

        possibleSyntaxErrors.thenPlusString();

        // The and that follows between takes the bounds on either side, and between then takes the
        // value before it plus that and as children: "x between 1 and 5" becomes between(x, and(1,
        // 5)). This runs before the and/or grouping below, so that and is not grouped as a logical
        // operator.
        final ASTList between = initialList.retain("between", "not-between");
        between.process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                final ASTElement and = elem.getNext("and");
                if (and != null) {
                    and.adoptPreviousSibling();
                    and.adoptFollowingSibling();
                    elem.adoptPreviousSibling();
                    elem.appendChild(and);
                }
            }
        });

        initialList.retain("not").getNext().retain("eq", "ne", "le", "lt", "ge", "gt", "is", "in", "between",
                "not-between", "like", "not-like").adoptByPreviousSibling();
        // and/or are grouped last, so the comparisons already grouped become their operands.
        initialList.retain("or", "and").groupOperators();

        // The table after a join is wrapped as an item that runs up to ON, as the FROM table is
        // wrapped above.
        initialList.retain("join").getFirstChild().wrap("item").adoptFollowingSiblingsToStopper("on");

        // The new selection wrappers are added to initialList because clearEmptyTrailingItems
        // looks them up by the name "selection".
        initialList.addAll(initialList.retain("select").wrapAllChildren("selection"));
        // The statement keywords adopt their following clauses, so each statement ends up as one
        // subtree.
        initialList.retain("select", "delete", "update").adoptFollowingSiblings("from", "set", "into", "where",
                "join", "group-by", "order-by", "having", "pivot", "for");

        // ****************************************************************************************************
        // Change any 'exists' instructions into where conditions when the instruction is stacked in the from block.
        // A statement such as "select x from dept inner join emp on dept.deptno = emp.deptno and exists (select..."
        // is semantically insignificant for this identification, execution etc. Effectively it is a where condition.
        // ****************************************************************************************************
        initialList.retain("item").getChildren("executable-identifier")
                .retainWithAttributesIgnoreCase("text", "exists", "not-exists").process(new ASTCustomProcessor() {
                    // An EXISTS or NOT EXISTS call found inside an item is moved under the nearest
                    // statement ancestor and wrapped in a where. If there is no such ancestor it
                    // stays where it is.
                    @Override
                    public void process(final ASTElement elem) {
                        final ASTElement item = elem.getFirstAncestor("insert", "select", "update", "delete");
                        if (item != null) {
                            elem.detachFromParent();
                            item.appendChild(elem);
                            elem.wrap("where");
                        }
                    }
                });

        // ****************************************************************************************************
        // Any wildcard that wasn't preceded by an identifier node is actually an 'all' semantic.
        // "select * from HumanResources.Department" instead of "select HumanResources.Department.*"
        // ****************************************************************************************************
        initialList.retain("asterisk").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                // An asterisk left without children was not grouped as a multiplication, so it is
                // a select-all wildcard.
                if (!elem.hasChild()) {
                    elem.renameElement("wildcard");
                }
            }
        });

        // ****************************************************************************************************
        // Eliminate the baggage associated with stored procedures.
        // ****************************************************************************************************
        initialList.retain("create-procedure").getFirstChild("as").removeElementPreserveChildren();

        // Empty trailing items get an "empty" placeholder before the validations, so
        // validateHasChild does not report them as empty-item.
        clearEmptyTrailingItems(initialList);
        buildMarkers(support, initialList, graph, out);

        // ****************************************************************************************************
        // Validations
        // ****************************************************************************************************
        validator.validateSingleChild(new ValidationHandler() {
            @Override
            public void reportViolation(final ASTElement elem) {
                support.addCurrentToTrainingSet("non-binary-expression", elem, reportingMode);
            }
        }, "where");

        validator.validateHasChild(new ValidationHandler() {
            @Override
            public void reportViolation(final ASTElement elem) {
                support.addCurrentToTrainingSet("empty-item", elem, reportingMode);
            }
        }, "item");

        // Each listed operator whose structure fails validateBinaryOperator is reported as
        // invalid-structure.
        validator.validateBinaryOperator(new ValidationHandler() {
            @Override
            public void reportViolation(final ASTElement elem) {
                support.addCurrentToTrainingSet("invalid-structure", elem, reportingMode);
            }
        }, "between", "not-between", "like", "not-like", "and", "or", "eq", "ne", "le", "lt", "ge", "gt", "dot",
                "plus", "minus", "slash", "asterisk");

        // The reshaped tree becomes the task target, and the training set is saved only after
        // every report above has been added.
        support.getTarget().setStream(ast);
        support.saveTrainingSet();

        return new TaskStatus();
    }

    /**
     * Top statements get markers "01", "02" and so on, and a statement nested under marker m gets
     * "m.1", "m.2", so two subqueries of the first statement get "01.1" and "01.2". The module
     * vertex CALLS each top marker vertex, and each parent marker vertex CALLS its child marker
     * vertex.
     */
    public void buildMarkers(@SuppressWarnings("rawtypes") final ITaskSupport support,
                             @SuppressWarnings("rawtypes") final ASTList initialList, final Graph graph, final PrintWriter out)
            throws ClassNotFoundException {

        // One set for the whole call keeps every marker unique within it; it starts empty on each
        // call.
        final Set<String> setPositions = new HashSet<>();
        final Vertex vModule = graph.findOrCreateVertex(OntClass.MODULE, support.getFileName());

        initialList.retain("select", "delete", "update").getLastAncestor("select", "delete", "update")
                .process(new ASTCustomProcessor() {
                    @Override
                    public void process(final ASTElement elem) {
                        // The set records the unpadded number while the attribute and vertex use
                        // the padded form: "1" becomes "01" and "12" stays "12". Nested markers
                        // therefore start from "01".
                        final String markerTop = StringUtils.leftPad(getNextMarker("", setPositions), 2, "0");
                        final Vertex vMarkerTop = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,
                                markerTop);

                        vModule.addEdge(OntProperty.CALLS, vMarkerTop);
                        elem.setAttribute("marker", markerTop);

                        elem.getDescendants("select", "delete", "update").process(new ASTCustomProcessor() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void process(final ASTElement elem) {
                                final ASTList ancestor = elem.getAncestors("select", "delete", "update");
                                // The base is the marker of the first element returned by
                                // getAncestors; the vertex found for it here is the one created
                                // earlier under the same marker text.
                                final String level = ancestor.get(0).getAttribute("marker");
                                final String nextMarker = getNextMarker(level, setPositions);

                                final Vertex vMarkerPrev = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,
                                        level);
                                final Vertex vMarker = graph.findOrCreateVertex(OntClass.TRANSFERTARGET,
                                        nextMarker);

                                vMarkerPrev.addEdge(OntProperty.CALLS, vMarker);
                                elem.setAttribute("marker", nextMarker);
                            }
                        });
                    }

                    // Tries positions from 1 upwards until a marker is not yet in the set, then
                    // records and returns it. With "01.1" already taken and base "01", it returns
                    // "01.2".
                    final String getNextMarker(final String baseMarker, final Set<String> setPositions) {
                        int pos = 1;
                        String marker = getMarker(baseMarker, pos);
                        while (setPositions.contains(getMarker(baseMarker, pos))) {
                            pos++;
                            marker = getMarker(baseMarker, pos);
                        }
                        setPositions.add(marker);
                        return marker;
                    }

                    public String getMarker(final String baseMarker, final int pos) {
                        // An empty base gives the bare position number, which is how top-level
                        // markers are made.
                        if (baseMarker.isEmpty()) {
                            return "" + pos;
                        }
                        return baseMarker + "." + pos;
                    }
                });

        // The whole graph, not only the markers, is written to out using base-name view mode.
        final GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
    }

    /**
     * Where the last child of a set, parenthesis, from, selection, join or header is an item with
     * no children, an "empty" element is appended to it.
     */
    @SuppressWarnings("unchecked")
    public void clearEmptyTrailingItems(@SuppressWarnings("rawtypes") final ASTList initialList) {
        initialList.retain("set", "left-parens", "from", "selection", "join", "header").getLastChild()
                .retain("item").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                if (!elem.hasChild()) {
                    elem.createAndAppend("empty");
                }
            }
        });
    }

    /**
     * From each join, walks backwards through the adjacent modifier tokens, prefixing each one's
     * text and detaching it; "left outer join" first becomes "outer join", then "left outer join".
     */
    @SuppressWarnings("unchecked")
    public void captureJoinAttributes(@SuppressWarnings("rawtypes") final ASTList initialList) {
        initialList.retain("join").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                ASTElement prev = elem.getPrevious();
                while (prev != null
                        && prev.testName("full", "cross", "right", "left", "outer", "inner", "hash", "merge")) {
                    // The previous sibling is read before the detach, because once prev is
                    // detached it no longer links to its neighbours.
                    final ASTElement nextPrev = prev.getPrevious();
                    if (elem.hasAttribute("join")) {
                        elem.setAttribute("text", prev.getAttribute("text") + " " + elem.getAttribute("text"));
                    } else {
                        elem.setAttribute("text", prev.getAttribute("text") + " " + elem.getAttribute("text"));
                    }
                    prev.detachFromParent();
                    prev = nextPrev;
                }
            }
        });

    }

    /**
     * A signed number is split into a sign operator and an unsigned number only when the token
     * before it is a left parenthesis, an identifier or a number: "x -4" becomes x, minus, 4.
     * Otherwise the sign stays part of the literal.
     */
    public void validateNumbers(@SuppressWarnings("rawtypes") final ASTList initialList) {
        initialList.retain("number").process(new ASTCustomProcessor() {
            @Override
            public void process(final ASTElement elem) {
                final String text = elem.getAttribute("text");
                if (text.startsWith("-")) {
                    if (!elem.asList().getFirstPrevious().retain("left-parens", "identifier", "number")
                            .isEmpty()) {
                        elem.setAttribute("text", text.substring(1));
                        final ASTElement minus = elem.createElement("minus");
                        minus.setAttribute("text", "-");
                        minus.insertBefore(elem);
                        // New sign elements are added to initialList so that the later minus and
                        // plus steps and the operator grouping can find them.
                        initialList.add(minus);
                    }
                } else if (text.startsWith("+")) {
                    if (!elem.asList().getFirstPrevious().retain("left-parens", "identifier", "number")
                            .isEmpty()) {
                        elem.setAttribute("text", text.substring(1));
                        final ASTElement plus = elem.createElement("plus");
                        plus.setAttribute("text", "+");
                        plus.insertBefore(elem);
                        initialList.add(plus);
                    }
                }
            }
        });
    }

    @Override
    public boolean isRunOnce() {
        return false;
    }

    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
