/*
 * Turns the source of one program into a structured syntax tree and writes the results from it.
 * The source is filtered, parsed into a flat element list, and then reshaped by a fixed sequence
 * of passes over that one shared list. The passes fold keyword pairs together, balance brackets
 * and blocks, and group SQL clauses and operators into nested form. Later passes find elements by
 * names that earlier passes created or renamed, so the order of the steps matters. Before the
 * condition and assignment passes run, form fields are exported to CSV. At the end the tree is
 * validated, handed to the result generator, and printed serialized.
 */
package com.midadex.lang.egl.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.ASTValidator;
import com.midadex.framework.ast.TokenMutator;
import com.midadex.framework.ast.TokenSet;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ValidationMode;
import com.midadex.framework.file.SingletonWriter;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.task.TaskErrorState;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.egl.constants.EglConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

public class EglStructureImpl
extends VertexTask
implements IStandaloneTask, EglConstants {
    /**
     * Element name given to the combined "to" + "transaction" pair.
     */
    private final static String   TO_TRANSACTION       = "to-transaction";
    private final static String   TO_PROGRAM           = "to-program";
    /**
     * Static, so every instance shares one config; it is passed to generateLogicResults when the
     * task ends.
     */
    static private final TreeResolverConfig treeResolverConfig = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

    @Override
    public TaskStatus execute(ITaskSupport support)
    throws Exception {
        // The timer's printElapsedTime calls mark progress after the parse and after the bracket
        // passes.
        TimingUtilities timer = new TimingUtilities(true);

        // The names added below make up the token set the mutator works with; the mutator filters
        // the raw stream before any tree exists.
        TokenMutator tokenMutator = new TokenMutator(new TokenSet() {
            @Override
            public void nameSet(Set<String> set) {
                set.add("eol");
                set.add("lf");
                set.add("tab");
                set.add("no-operation");
                set.add("line-number");
                set.add("blank-character");
                set.add("eject");
                set.add("skip1");
                set.add("skip2");
                set.add("skip3");
                set.add("trace-id");
            }
        });
        // The parser below reads only this filtered stream, never the raw source.
        InputStream filteredStream = tokenMutator.filter(support.getSource().getStream());

        TaskStatus result = new TaskStatus();

        timer.printElapsedTime("start");

        // Generate the syntax tree from raw source
        ASTDocument ast = new ASTDocument(filteredStream);
        timer.printElapsedTime("ASTDocument");

        // Every later pass reshapes this list in place, so each step sees the results of the steps
        // before it.
        ASTList initialList = ast.getElementList();

        // Combine TO PROGRAM, EXIT PROGRAM and TO TRANSACTION into single elements.
        initialList
                .combineToSingleToken("to-program", "to", "program")
                .combineToSingleToken("exit-program", "exit", "program")
                .combineToSingleToken(TO_TRANSACTION, "to", "transaction");

        // Balance the bracketing pairs
        initialList.balanceInstruction("body", "end-body");
        // Brackets are balanced before the subscript pass below, which needs a left-bracket that
        // already holds its contents.
        initialList.balanceInstruction("left-bracket", "right-bracket");
        initialList.balanceInstruction("left-parens", "right-parens");
        // Parentheses must be balanced before any pass that adopts or renames a left-parens, such
        // as the condition, call and case passes.
        timer.printElapsedTime("left-parens");

        // Attach a subscript bracket to the identifier in front of it.
        initialList.retain(
                "left-bracket")
        .getFirstPrevious()
        .retain(
                "identifier")
        .adoptFollowingSibling();
        // For example, for items[3] the identifier items takes the bracket as a child.
        timer.printElapsedTime("left-bracket");

        // Group dotted names.
        initialList.retain("dot").groupOperator();

        // Each name here opens a block that a plain "end" closes.
        Set<String>blockStart = new HashSet<String>();
        blockStart.add("case");
        blockStart.add("dataitem");
        blockStart.add("form");
        blockStart.add("formgroup");
        blockStart.add("function");
        blockStart.add("if");
        blockStart.add("program");
        blockStart.add("record");
        blockStart.add("try");
        blockStart.add("while");

        // One call balances every opener in the set against the same "end", so nested blocks such
        // as an if inside a function pair inner to outer. The record renaming below needs this,
        // because a record has descendants only after balancing.
        initialList.balanceInstruction(blockStart, "end");
        initialList
        .retain("record")
        .getDescendants()
        .process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // For example, an identifier element under a record becomes record-identifier.
                elem.renameElement("record-" + elem.getName());
            }
        });

        // The statement wrappers made here are used by the form export and the if passes, and are
        // removed again at the statement-unwrapping pass.
        initialList.isolateStatements("semicolon");                                     // So elements act like rows.
        initialList.retain("is").renameElement("eq");                                   // Mechanism to make eq-assign. Or eq-compare.
        initialList.retain("colon").getNext().retain("identifier").adoptPreviousSibling();  // Use for named attributes.
        // An asterisk right before a body is renamed here, before the arithmetic grouping pass, so
        // it is not grouped as a multiplication.
        initialList.retain("body").getFirstPrevious().retain("asterisk").renameElement("constant");

        // Rename the words inside embedded SQL bodies to sql-prefixed elements.
        initialList
        .retain("sql-namespace")
        .getNext()
        .retain("body")
        .process(new ASTCustomProcessor() {

            // Each matched body is the sibling right after an sql-namespace, and that sibling
            // takes the body as its child first.
            @Override
            public void process(ASTElement elem) {
                elem.getPrevious().adoptFollowingSibling();

                elem.getDescendants().process(new ASTCustomProcessor() {
                    @Override
                    public void process(ASTElement elem) {
                        // Matching uses the lowercased text, so WHERE and where both become
                        // sql-where.
                        switch (elem.getAttribute("text").toLowerCase()) {
                            case "insert":
                                elem.renameElement("sql-insert");
                                break;

                            case "select":
                                elem.renameElement("sql-select");
                                break;

                            case "update":
                                elem.renameElement("sql-update");
                                break;

                            case "delete":
                                elem.renameElement("sql-delete");
                                break;

                            case "from":
                                elem.renameElement("sql-from");
                                break;

                            case "into":
                                elem.renameElement("sql-into");
                                break;

                            case "of":
                                elem.renameElement("sql-of");
                                break;

                            case "where":
                                elem.renameElement("sql-where");
                                break;

                            case "and":
                                elem.renameElement("sql-and");
                                break;

                            case "or":
                                elem.renameElement("sql-or");
                                break;

                            case "order":
                                // "order" is renamed only when the next element's text is "by" in
                                // any case. The "by" element is then detached, so ORDER BY becomes
                                // one sql-order-by. An "order" with no "by" after it keeps its
                                // name, because this case never falls through to the default.
                                if (elem.hasNextElement() && !elem.asList().getNext().retainWithAttributesIgnoreCase("text", "by").isEmpty()) {
                                    elem.renameElement("sql-order-by");
                                    elem.getNext().detachFromParent();;
                                }
                                break;

                            default:
                                // Any other word keeps its kind behind a prefix; for example
                                // identifier becomes sql-identifier.
                                elem.renameElement("sql-" + elem.getName());
                                break;
                        }
                    }

                });
            }
        });

        // Give open, with, into, set and call statements the rest of their instruction as children.
        initialList
        .retain("open", "with", "into", "set", "call")
        .adoptFollowingSiblingsToInstruction();

        // Post structure for sql dialects. Use stopper so SQL functions work.
        initialList
        .retain(new String[] {"sql-insert", "sql-select", "sql-update", "sql-declare"})
        .adoptFollowingSiblingsToStopper(new String[] {"sql-from", "sql-into", "sql-where", "sql-order-by", "sql-set"});

        // Post structure.
        initialList
        .retain(new String[] {"sql-from", "sql-into"})
        .adoptFollowingSiblingsToStopper(new String[] { "sql-where", "sql-order-by", "sql-set"});

        // Post structure.
        initialList
        .retain(new String[] {"sql-where"})
        .adoptFollowingSiblingsToStopper(new String[] { "sql-order-by" });

        // NOW do the bodies.
        initialList
        .retain(new String[] {"sql-insert", "sql-select", "sql-update", "sql-delete"})
        .adoptFollowingSiblings();

        // Make sub-expressions.
        initialList
        .retain(new String[] { "plus", "minus", "slash", "asterisk" })
        .groupOperator();

        // Make sub-conditions.

        initialList
        .retain(new String[] { "eq", "ne", "lt", "le", "gt", "ge", "in", "from", "not" })
        .groupOperator();

        // Arithmetic is grouped first, then comparisons, then or/and, so tighter operators nest
        // deeper. For a + b = c and d the result is and[eq[plus[a, b], c], d].
        initialList
        .retain(new String[] { "or", "and" })
        .groupOperator();

        //
        // Now, at least at top level, we have elements with a predictable form
        // that can be programmatically isolated. This
        // will make the rest of the parser simpler.
        //

        // Isolate the arguments (non-optional)
        initialList.isolateByDelimiter("comma", "parameter");

        // Isolate the then (optional)
        initialList
        .retain(new String[] {"if"})
        .retainChildless()
        .adoptFollowingSibling()
        .getFirstAncestorOrSelf(new String[] {"if"})
        .process(new ASTCustomProcessor() {
            // Only ifs that reach here get a then element. It is appended as the if's last child
            // and takes the siblings after it.
            @Override
            public void process(ASTElement elem) {
                ASTElement then = elem.createElement("then");
                elem.appendChild(then);
                then.adoptFollowingSiblings();
            }
        });

        // Detach the condition from the if or while and make it explicit.
        initialList
            .retain(new String[] {"if", "while"})
            .getFirstDescendant(new String[] { "left-parens" })
            .renameElement("condition")
            .removeAttribute("text")
            .process(new ASTCustomProcessor() {
            // For example, if (x == 1) ends up with condition[...] as the if's first child. The
            // text attribute of the parenthesis was already dropped before this runs.
            @Override
            public void process(ASTElement elem) {
                ASTElement elemIf = elem.getFirstAncestor(new String[] {"if", "while"});
                elem.detachFromParent();
                elemIf.appendAsFirstChild(elem);
            }});

        // A when takes the parenthesised value after it as its condition.
        initialList
            .retain("when")
            .adoptFollowingSibling("left-parens")
            .renameElement("condition")
            .removeAttribute("text");

        // Remove empty statements.
        initialList
        .retain("statement")
        .removeEmptyElement();

        // The ifs are visited from the last to the first. An if whose then is still empty takes
        // the element that follows the if as its body.
        initialList
        .retain("if")
        .reverseOrder()
        .getFirstChild("then")
        .retainChildless()
        .process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {

                // Try to scoop up the next statement.
                ASTElement next = elem.getParent("if").getNext();
                if (next != null) {
                    elem.appendChild(next);
                }
            }
        });

        // After the rename these elements no longer match "set"; they take the rest of their
        // siblings as children.
        initialList
        .retain(new String[] { "set" })
        .renameElement("no-operation")
        .process(new ASTCustomProcessor(){
            @Override
            public void process(ASTElement elem) {
                elem.adoptFollowingSiblings();
            }
        });

        // A move is recast as an assignment with rhs and lhs children.
        initialList
            .retain(new String[] { "move" })
            .renameElement("eq-assign")
            .process(new ASTCustomProcessor(){
                @Override
                public void process(ASTElement elem) {

                    elem.adoptFollowingSiblingsToInstruction();

                    // For example, move a to b byName gives the children [a, to, b, byName], four
                    // in all. a is wrapped as rhs, "to" becomes lhs and adopts b, and byName's
                    // locator is stored in the attributes attribute before the element is
                    // detached. A move with no "to", or with two children or fewer, keeps its
                    // children unwrapped.
                    if (elem.getChildren().size() > 2 && elem.hasChild("to")) {

                        elem.getFirstChild().wrap("rhs");

                        ASTElement lhs = elem.getFirstChild("to").renameElement("lhs");
                        lhs.adoptFollowingSibling();
                        while (lhs.hasNextElement()) {
                            ASTElement next = lhs.getNext();
                            elem.addAttribute("attributes", next.getElementLocator());
                            next.detachFromParent();
                        }
                    }
                }

            });
        // The export looks up each validator through a parent named "eq" and each form field
        // through a "statement" element. The renaming of eq below and the unwrapping of statements
        // would both break that lookup.
        exportFormsSummary(support, initialList);  // before conditions!

        // An eq inside a condition is a comparison. This must run before the next pass, which
        // turns every remaining eq into an assignment.
        initialList
        .retain("condition")
        .getDescendants("eq")
        .renameElement("eq-compare");

        initialList
        .getDescendants("eq")
        .renameElement("eq-assign")
        .process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {
                // For example, x = 5 becomes eq-assign[lhs[x], rhs[5]]. An assignment already
                // given lhs/rhs by the move pass is left as it is, and so is one whose child count
                // is not exactly two.
                if (elem.getChildren().size() == 2 && !elem.hasChild("rhs") && !elem.hasChild("lhs")) {
                    elem.getFirstChild().wrap("lhs");
                    elem.getLastChild().wrap("rhs");
                }
            }
        });

        // After this, statement children sit directly in their parent; the then and else passes
        // below rely on that.
        initialList
        .retain("statement")
        .removeElementPreserveChildren();

        initialList
        .retain("if")
        .getChildren("condition")
        .process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {

                // A condition followed by anything other than a then gets a new then right after
                // it. That then takes the siblings up to an else, which stays for the else pass to
                // pick up.
                if (elem.hasNextElement() && !elem.hasNextElement("then")) {
                    elem.createElement("then")
                    .insertAfter(elem)
                    .adoptFollowingSiblingsToStopper(new String[] {"else"});
                }
            }
        });

        // Else: once the statement wrappers are gone, the else takes the statements after it in its if.
        initialList
            .retain(new String []{ "else" })
            .adoptFollowingSiblings();

        // This pass covers both the move-made assignments and those renamed from eq.
        initialList.retain("eq-assign").setInstruction();

        initialList.retain(new String[] { "double-quoted-string" } ).internalDecode();
        // An identifier directly followed by parentheses takes them as a child, and the result of
        // that adoption is renamed body.
        initialList
        .retain("left-parens")
        .getFirstPrevious()
        .retain("identifier")
        .adoptFollowingSibling()
        .renameElement("body");
        // A dotted name followed by parentheses gives them to its last name, as a call's parens.
        initialList
        .retain("left-parens")
        .getFirstPrevious()
        .retain("dot")
        .process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                // For example, in a.b(x) the dot group's last name b receives the parens, giving
                // dot[a, b[parens[x]]].
                elem.getLastChild().appendChild(elem.getNext().renameElement("parens"));
            }});

        // A case is a select: its whens and otherwise take the statements up to the next one, and the subject of a
        // case (subject) is compared with the value of each when.
        initialList
            .retain("when", "otherwise")
            .adoptFollowingSiblingsToStopper("when", "otherwise");
        // For example, case (x) when (1) becomes a select whose when holds condition[eq-compare[x,
        // 1]]. The subject's children are cloned deeply for each when, because one subject is
        // copied into several comparisons. Walking them in reverse with appendAsFirstChild keeps
        // their order and puts them before the when's own value. After that the subject
        // parenthesis is detached.
        initialList
            .retain("case")
            .renameElement("select")
            .getFirstChild("left-parens")
            .process(new ASTCustomProcessor() {
            @Override
            public void process(ASTElement elem) {
                for (ASTElement condition : elem.getParent().getChildren("when").getFirstChild("condition")) {
                    ASTElement compare = condition.wrapAllChildren("eq-compare").setAttribute("text", "==");
                    for (ASTElement operand : elem.getChildren().reverseOrder())
                        compare.appendAsFirstChild(operand.clone(true));
                }
                elem.detachFromParent();
            }});

        initialList
        .retain("function")
        .process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elem) {
                // When a function holds more than one body, the identifiers owning those bodies
                // are all renamed executable-identifier. Then the first one in the list is renamed
                // back to identifier, so only the others keep the new name.
                if (elem.getDescendants("body").size() > 1) {
                    (elem.getDescendants("body").getFirstAncestor("identifier").renameElement("executable-identifier").get(0)).renameElement("identifier");
                }}});

        // The validator collects its findings in errorState rather than stopping the run here.
        TaskErrorState errorState = new TaskErrorState();
        ASTValidator validator = new ASTValidator(initialList, ValidationMode.VALIDATING, errorState);
        validator.validate(ast.getDocumentElement(), new HashSet<String>());

        AstVertexMap astVertexMap = new AstVertexMap();
        // The named targets select the output writers for the graph, RDF and pseudo-code results,
        // in full and reduced forms.
        support.generateLogicResults(support,
                ast,
                treeResolverConfig,
                "target-graphml-1",
                "target-rdf-1",
                "target-pseudo-code",
                "target-graphml-2",
                "target-rdf-2",
                "target-pseudo-code-reduced",
                astVertexMap,
                null);

        // The serialized tree goes to the task's main writer, and the returned status is the one
        // created at the start.
        support.getPrintWriter().print(ast.serialize(true));

        return result;
    }

    // Writes one CSV row per form field, with the name of its validator function if it has one.
    public void exportFormsSummary(ITaskSupport support, ASTList initialList)
        throws IOException {

        // Rows go through a writer shared by every task instance, which this call points at this
        // file's target-csv-1 writer.
        PrintWriter out = support.getSupplementalPrintWriter("target-csv-1");
        SingletonWriter outCsv = SingletonWriter.getInstance();
        // The header is written only when the shared writer is not open yet, so a run over many
        // files writes it only once.
        if (!outCsv.isOpen()) {
            outCsv.setSupplementalPrintWriter(support, "target-csv-2");
            outCsv.println("File Name,Form Group Name,Form Name,Field Name,Validator Function Name");
        }
        outCsv.setSingleWriter(out);

        initialList.retain("formgroup").process(new ASTCustomProcessor() {

            @Override
            public void process(ASTElement elemFormGroup) {
                elemFormGroup.getChildren("form").process(new ASTCustomProcessor() {

                    @Override
                    public void process(ASTElement elemForm ) {
                        elemForm.getChildren("statement").process(new ASTCustomProcessor(){

                            @Override
                            public void process(ASTElement elem) {
                                // A form field is the first child of each statement directly
                                // inside a form, which is inside a formgroup.
                                ASTElement field = elem.getFirstChild();
                                if ( field != null) {
                                    String fileName = support.getFileName();
                                    String formGroupName = elemFormGroup.getFirstChildText();
                                    // The form name is the trimmed text of the first child of the
                                    // form's first child.
                                    String formName = elemForm.getFirstChild().getFirstChildText().trim();
                                    String fieldName = field.getAttribute("text");
                                    // Empty field names and "*" are skipped, so those statements
                                    // write no row.
                                    if (!fieldName.isEmpty() && !fieldName.equals("*")) {
                                        outCsv.print(fileName); outCsv.print(",");
                                        outCsv.print(formGroupName); outCsv.print(",");
                                        outCsv.print(formName); outCsv.print(",");
                                        outCsv.print(fieldName); outCsv.print(",");
                                        // The validator name is the last child of the eq holding validatorFunction
                                        elem.asList().getFirstChild("body")
                                        .getDescendants("identifier")
                                        .retainWithAttributesIgnoreCase("text", "validatorFunction")
                                        .getParent("eq").getLastChild().process(new ASTCustomProcessor() {
                                            @Override
                                            public void process(ASTElement elemValidator) {
                                                String validatorName = elemValidator.getAttribute("text");
                                                outCsv.print(validatorName);
                                            }
                                        });
                                        outCsv.println();
                                    }
                                }}});
                    }});
            }});
        // Flushed after each file, so rows are written even if the shared writer is never closed.
        outCsv.flush();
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
