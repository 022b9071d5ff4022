/*
 * Renders a tree of ASTElement nodes as indented, English-like pseudo-code on a PrintWriter. The
 * public entry point starts a recursive walk at a four-space indent. The walk switches on each
 * node's name, prints a fixed keyword or a title-cased form of the node's text, and then recurses
 * into chosen children, adding four spaces for nested blocks. The TreeResolverConfig stored by the
 * constructor is shared by the whole walk: it maps node text to business text, and SQL nodes set
 * its indent before it resolves their subtree. Statements begin on a fresh line, while expression
 * parts are printed inline, each followed by a space.
 */
package com.midadex.lang.natural;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;

import java.io.PrintWriter;

public class NaturalPseudoCodeGenerator implements CoreConstants
{
    /**
     * Used on every visit to map a node's text attribute to business text; exec-sql nodes also
     * change its indent, so the config carries state from one node to the next during a walk.
     */
    private final TreeResolverConfig trc;

    public NaturalPseudoCodeGenerator(TreeResolverConfig trc)
    {
        this.trc = trc;
    }

    /**
     * Starts the walk with four spaces of indent, so every statement line in the output is
     * indented at least that far. The walk reads the config held in the field. Because each
     * statement begins with a line break, the output opens with a line break.
     */
    public void generatePseudoCode(ASTElement elem, PrintWriter out, TreeResolverConfig trc)
    {
        walkAndBuildPseudoCode(elem, out, "    ");
    }

    /**
     * Writes one node and, depending on its name, some or all of its children. A null element
     * writes nothing, which lets the cases pass a child lookup straight through. Child indents are
     * built by appending four spaces to the caller's indent, so nesting depth equals indent length
     * divided by four.
     */
    private void walkAndBuildPseudoCode(ASTElement elem, PrintWriter out, String indent)
    {
        if (elem != null)
        {
            String name = elem.getName();
            // Computed for every node before the switch, including nodes that never use it.
            // Business text is looked up first and the result is then decoded.
            String text = StringUtilities.internalDecode(trc.getBusinessText(elem.getAttribute("text")));
            // getTitle calls toLowerCase on its argument, so the decoded business text must not be
            // null for any node that reaches this line.
            String title = getTitle(text);

            switch (name)
            {
                case "exec-sql":
                {
                    addNewLineAndIndent(out, indent);
                    // The indent must be set before resolveBinaryTree, so the resolved SQL text
                    // lines up with the statement it belongs to.
                    trc.setIndent(indent);
                    String resolveBinaryTree = elem.resolveBinaryTree(trc);
                    print(out, resolveBinaryTree);
                    // Only the first child is searched for nested statements, and only children
                    // flagged as instructions are walked. Clauses already covered by the resolved
                    // text are therefore not printed twice.
                    ASTElement select = elem.getFirstChild();
                    for (ASTElement child : select.getChildren())
                    {
                        if (child.isInstruction())
                        {
                            walkAndBuildPseudoCode(child, out, indent);
                        }
                    }
                    break;
                }
                case "sql-select":
                case "select":
                    // Only a line break is written here and the children are not visited, so a
                    // select node outside exec-sql produces an empty line.
                    addNewLineAndIndent(out, indent);
                    break;
                case "insert":
                    addNewLineAndIndent(out, indent);
                    print(out, "Insert ");
                    break;
                case "update":
                    addNewLineAndIndent(out, indent);
                    print(out, "Update ");
                    break;
                case "delete":
                    addNewLineAndIndent(out, indent);
                    print(out, "Delete ");
                    break;
                case "include":
                    addNewLineAndIndent(out, indent);
                    print(out, "INCLUDE ");
                    // The included target is printed inline after the keyword. The trailing line
                    // break ends the include on a line of its own.
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    addNewLineAndIndent(out, indent);
                    break;
                case "identifier":
                    print(out, title);
                    // With an argument list, the parenthesised part follows the name directly;
                    // without one, a space separates the name from what comes next.
                    if (elem.hasChild("left-parens"))
                    {
                        walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    }
                    else
                    {
                        print(out, " ");
                    }
                    break;
                case "left-parens":
                    // Arguments are walked at the caller's indent, and the closing parenthesis is
                    // followed by a space so the next token stays separate.
                    print(out, "(");
                    for (ASTElement item : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(item, out, indent);
                    }
                    print(out, ")");
                    print(out, " ");
                    break;
                case "asterisk":
                    // The raw decoded text is printed, not its title form, and no space follows
                    // it.
                    print(out, text);
                    break;
                case "top":
                case "control":
                case "add":
                case "user":
                case "routine":
                case "leaving":
                case "no":
                case "em":                      // edit mask
                case "zd":
                case "starting":
                case "from":
                case "comma":
                case "level":
                case "all":
                case "with":
                case "return":
                case "using":
                case "to":
                case "into":
                case "slash":
                case "name":
                case "bottom":
                case "data":
                case "action":
                case "system":
                case "sql-identifier":
                case "key":
                case "giving":
                case "position":
                case "full":
                case "of":
                case "index":
                case "translate":
                case "upper":
                case "case":
                    // All the keyword-like tokens above share this output: their title form and
                    // one space. For example, a "from" node whose business text is "FROM" prints
                    // "From " if toTitleCase capitalises the word's first letter.
                    print(out, title);
                    print(out, " ");
                    break;
                case "single-quoted-string":
                    // Literal strings keep their decoded text and case, so quoted values are not
                    // title-cased.
                    print(out, text);
                    print(out, " ");
                    break;
                case "number":
                    // Numbers print the raw attribute, skipping both the business-text lookup and
                    // decoding, and no trailing space is added.
                    print(out, elem.getAttribute("text"));
                    break;
                case "repeat":
                    addNewLineAndIndent(out, indent);
                    print(out, "Loop ");
                    for (ASTElement item : elem.getChildren())
                    {
                        // Every child of a loop is indented one level deeper than the "Loop"
                        // keyword line.
                        walkAndBuildPseudoCode(item, out, indent + "    ");
                    }
                    break;
                case "callnat":
                    addNewLineAndIndent(out, indent);
                    print(out, "Call Nat ");
                    for (ASTElement item : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(item, out, indent + "    ");
                    }
                    break;
                case "executable-identifier":
                    // Parentheses are always written, so a call without a left-parens child
                    // appears as "Name()". Unlike the identifier case, the arguments here are
                    // taken from the left-parens child by name.
                    print(out, title);
                    print(out, "(");
                    if (elem.hasChild("left-parens"))
                    {
                        for (ASTElement item : elem.getFirstChild("left-parens").getChildren())
                        {
                            walkAndBuildPseudoCode(item, out, indent);
                        }
                    }
                    print(out, ")");
                    break;
                case "none":
                    print(out, title);
                    print(out, " ");
                    // The title is printed first and then only the first child; any later children
                    // are ignored.
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "first-value":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "input":
                    addNewLineAndIndent(out, indent);
                    print(out, "Read Input ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "perform":
                    addNewLineAndIndent(out, indent);
                    print(out, "Call Method ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "eq-assign":
                    addNewLineAndIndent(out, indent);
                    print(out, "Set ");
                    // Only the children named lhs and rhs are rendered. For "A := B" the output
                    // reads "Set " then the lhs, " To " and then the rhs.
                    walkAndBuildPseudoCode(elem.getFirstChild("lhs"), out, indent);
                    print(out, " To ");
                    walkAndBuildPseudoCode(elem.getFirstChild("rhs"), out, indent);
                    break;
                case "minus":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Minus ");
                    // The binary operators below all follow this shape: first child, operator
                    // word, last child, all on the same line. Middle children of a node with more
                    // than two are not printed.
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "and":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    // The and/or connectors start a new line at the current indent, so each part
                    // of a compound condition sits on its own line.
                    addNewLineAndIndent(out, indent);
                    print(out, "And ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "or":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    addNewLineAndIndent(out, indent);
                    print(out, "Or ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "plus":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Plus ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "multiply":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Multiply ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "divide":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Divide ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "eq":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    // The equals sign is padded on both sides, unlike the word operators, which
                    // carry only a trailing space.
                    print(out, " = ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "not":
                    // "Not " prefixes every child in order, not only the first.
                    print(out, "Not ");
                    for (ASTElement child : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(child, out, indent);
                    }
                    break;
                case "ne":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Not Equal To ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "lt":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Less Than ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "le":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Less Than Or Equal ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "gt":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Greater Than ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "ge":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, "Greater Than Or Equal ");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "dot":
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    print(out, ".");
                    walkAndBuildPseudoCode(elem.getLastChild(), out, indent);
                    break;
                case "reinput":
                    addNewLineAndIndent(out, indent);
                    print(out, "Reinput ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "mark":
                    addNewLineAndIndent(out, indent);
                    print(out, "Mark ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "reset":
                    addNewLineAndIndent(out, indent);
                    print(out, "Reset ");
                    for (ASTElement child : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(child, out, indent);
                    }
                    break;
                case "compute":
                    addNewLineAndIndent(out, indent);
                    // Rendered like eq-assign, but with an equals sign between the lhs and rhs
                    // children instead of " To ".
                    print(out, "Calculate ");
                    walkAndBuildPseudoCode(elem.getFirstChild("lhs"), out, indent);
                    print(out, " = ");
                    walkAndBuildPseudoCode(elem.getFirstChild("rhs"), out, indent);
                    break;
                case "examine":
                    addNewLineAndIndent(out, indent);
                    print(out, "Search ");
                    for (ASTElement child : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(child, out, indent);
                    }
                    break;
                case "compress":
                    addNewLineAndIndent(out, indent);
                    print(out, "Concatenate ");
                    for (ASTElement child : elem.getChildren())
                    {
                        // Each concatenated operand goes on its own line at the same indent as
                        // "Concatenate".
                        addNewLineAndIndent(out, indent);
                        walkAndBuildPseudoCode(child, out, indent);
                    }
                    break;
                case "backout-transaction":
                    addNewLineAndIndent(out, indent);
                    print(out, "Roll Back Tranaction ");
                    break;
                case "release-stack":
                    addNewLineAndIndent(out, indent);
                    print(out, "Release Stack ");
                    break;
                case "release-variables":
                    addNewLineAndIndent(out, indent);
                    print(out, "Release Variables ");
                    break;
                case "end-transaction":
                    addNewLineAndIndent(out, indent);
                    print(out, "End Tranaction ");
                    break;
                case "end-norec":
                    addNewLineAndIndent(out, indent);
                    print(out, "End No Record ");
                    break;
                case "no-records-found":
                    // These three markers print inline with no preceding line break and no
                    // trailing space.
                    print(out, "No Record Found");
                    break;
                case "display":
                    print(out, "Display");
                    break;
                case "stop":
                    print(out, "Stop");
                    break;
                case "switch":
                    // a switch derived from a "for" construct branches on conditions, otherwise on a value
                    if (elem.getAttribute("original-name").equals("for"))
                    {
                        addNewLineAndIndent(out, indent);
                        print(out, "Decision based on Condition ");
                        // The for child is indented one level deeper. Each case or when branch
                        // prints "If ", then its first child as the condition, then its then child
                        // two levels deeper. The default or ignore child also goes two levels
                        // deeper.
                        walkAndBuildPseudoCode(elem.getFirstChild("for"), out, indent + "    ");

                        for (ASTElement item : elem.getChildren("case", "when"))
                        {
                            addNewLineAndIndent(out, indent + "    ");
                            print(out, "If ");
                            walkAndBuildPseudoCode(item.getFirstChild(), out, indent + "    ");
                            walkAndBuildPseudoCode(item.getFirstChild("then"), out, indent + "        ");
                        }

                        walkAndBuildPseudoCode(elem.getFirstChild("default", "ignore"), out, indent + "        ");

                    }
                    else
                    {
                        addNewLineAndIndent(out, indent);
                        print(out, "Decision based on Value of ");
                        // The switch subject is the first identifier found anywhere below the
                        // switch node, not only among its direct children.
                        walkAndBuildPseudoCode(elem.getFirstDescendant("identifier"), out, indent + "    ");
                        for (ASTElement item : elem.getChildren("case", "when"))
                        {
                            addNewLineAndIndent(out, indent + "    ");

                            // A branch counts as the none branch when its text is "none" in any
                            // case or exactly "NONE VALUE"; every other branch prints "If Value is
                            // " followed by its first child.
                            if (item.getAttribute("text").equalsIgnoreCase("none") || item.getAttribute("text").equals("NONE VALUE"))
                            {
                                print(out, "If None ");
                            }
                            else
                            {
                                print(out, "If Value is ");
                            }
                            walkAndBuildPseudoCode(item.getFirstChild(), out, indent + "    ");
                            print(out, "then ");
                            walkAndBuildPseudoCode(item.getFirstChild("then"), out, indent + "        ");
                        }

                        walkAndBuildPseudoCode(elem.getFirstChild("default", "ignore"), out, indent + "        ");
                        break;
                    }
                    break;
                case "for":
                    print(out, "FOR ");
                    for (ASTElement forelem : elem.getFirstChild().getChildren())
                    {
                        // The for header prints the business text of each child of the first child
                        // without decoding or title-casing, with a space after each one.
                        print(out, trc.getBusinessText(forelem.getAttribute("text")));
                        print(out, " ");
                    }

                    // Only the statements inside the then child are walked, each one level deeper;
                    // a for node without then prints just its header.
                    if (elem.hasChild("then"))
                    {
                        for (ASTElement child : elem.getFirstChild("then").getChildren())
                        {
                            walkAndBuildPseudoCode(child, out, indent + "    ");
                        }
                    }
                    break;
                case "histogram":
                    addNewLineAndIndent(out, indent);
                    print(out, "Histogram");
                    // The definition tokens are printed inline as titles. The loop below then
                    // walks every other child, so those tokens are printed only once.
                    for (ASTElement item : elem.getFirstChild("definition").getChildren())
                    {
                        print(out, getTitle(StringUtilities.internalDecode(item.getAttribute("text"))));
                        print(out, " ");
                    }
                    for (ASTElement child : elem.getChildren())
                    {
                        if (!"definition".equals(child.getName()))
                        {
                            walkAndBuildPseudoCode(child, out, indent + "    ");
                        }
                    }
                    break;
                case "read":
                    addNewLineAndIndent(out, indent);
                    print(out, "Read Content ");
                    // As with histogram, the definition tokens here are decoded and title-cased
                    // straight from their text attribute, without the business-text lookup used
                    // for other nodes.
                    for (ASTElement item : elem.getFirstChild("definition").getChildren())
                    {
                        print(out, getTitle(StringUtilities.internalDecode(item.getAttribute("text"))));
                        print(out, " ");
                    }
                    for (ASTElement child : elem.getChildren())
                    {
                        if (!"definition".equals(child.getName()))
                        {
                            walkAndBuildPseudoCode(child, out, indent + "    ");
                        }
                    }
                    break;
                case "method":
                    addNewLineAndIndent(out, indent);
                    // Method nodes print their raw text attribute, without business-text lookup or
                    // title-casing.
                    print(out, elem.getAttribute("text"));
                    print(out, " ");
                    break;
                case "fetch":
                    addNewLineAndIndent(out, indent);
                    print(out, "Fetch Content ");
                    print(out, " ");
                    for (ASTElement child : elem.getChildren())
                    {
                        // All children of fetch, and of replace below, are walked one level
                        // deeper, with no child skipped.
                        walkAndBuildPseudoCode(child, out, indent + "    ");
                    }
                    break;
                case "replace":
                    addNewLineAndIndent(out, indent);
                    print(out, "Replace Content ");
                    print(out, " ");
                    for (ASTElement child : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(child, out, indent + "    ");
                    }
                    break;
                case "find":
                    addNewLineAndIndent(out, indent);
                    print(out, "Find Content ");
                    // The first child's text is printed as a title. The other children are walked
                    // afterwards.
                    print(out, getTitle(elem.getFirstChildText()));
                    print(out, " ");
                    for (ASTElement child : elem.getChildren())
                    {
                        // The first child is skipped by reference comparison with getFirstChild,
                        // so it is not walked after its text has been printed.
                        if (child != elem.getFirstChild())
                        {
                            walkAndBuildPseudoCode(child, out, indent + "    ");
                        }
                    }
                    break;
                case "if":
                    addNewLineAndIndent(out, indent);
                    print(out, "If ");
                    // The condition is printed on the If line at the current indent. The then
                    // block goes one level deeper.
                    walkAndBuildPseudoCode(elem.getFirstChild("condition"), out, indent);
                    print(out, " Then ");
                    walkAndBuildPseudoCode(elem.getFirstChild("then"), out, indent + "    ");
                    if (elem.hasChild("else"))
                    {
                        // Else starts its own line at the same indent as the If, and its block is
                        // indented one level deeper.
                        addNewLineAndIndent(out, indent);
                        print(out, " Else ");
                        walkAndBuildPseudoCode(elem.getFirstChild("else"), out, indent + "    ");
                    }
                    break;
                case "escape":
                    addNewLineAndIndent(out, indent);
                    print(out, "Escape ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "release":
                    addNewLineAndIndent(out, indent);
                    print(out, "Release ");
                    walkAndBuildPseudoCode(elem.getFirstChild(), out, indent);
                    break;
                case "define-data":
                case "set-key":
                case "any":
                case "define":
                case "initial":
                case "format":
                    // Declaration-style nodes print nothing and their subtrees are not visited, so
                    // any statements inside them never appear in the output.
                    break;
                default:
                    // structural tokens are walked silently, anything else is reported as unprocessed
                    if (!elem.testName("condition", "by", "end", "left-parens", "define-subroutine", "first-action", "lhs", "rhs", "main", "lib", "of", "program", "definition", "default", "else", "then"))
                    {
                        CoreLogger.showStatus("Unprocessed Token", elem.getName());
                        addNewLineAndIndent(out, indent);
                        print(out, title);
                    }
                    // Children are walked at the same indent whether or not this node was
                    // reported, so statements inside an unrecognised wrapper are still printed.
                    for (ASTElement child : elem.getChildren())
                    {
                        walkAndBuildPseudoCode(child, out, indent);
                    }
                    break;
            }
        }
    }

    /**
     * Single funnel for inline output; every token goes out through it with no added spacing.
     */
    private void print(PrintWriter out, String s)
    {
        out.print(s);
    }

    /**
     * Lowercases the text, turns hyphens into spaces for toTitleCase, then joins any spaces in its
     * result with underscores. For example, "CUSTOMER-NAME" becomes "customer-name", then
     * "customer name" is passed to toTitleCase, and its spaces become underscores in the result.
     * The input must not be null.
     */
    public String getTitle(String text)
    {
        return StringUtilities.toTitleCase(text.toLowerCase().replace("-", " ")).replace(" ", "_");
    }

    /**
     * Ends the current line and writes the indent, so the next token starts a new statement at
     * that depth.
     */
    private void addNewLineAndIndent(PrintWriter out, String indent)
    {
        out.println();
        out.print(indent);
    }
}
