/*
 * Turns a parsed SQL syntax tree of ASTElement nodes into text, either as SQL-like programmatic
 * code or, for DisplayType.BUSINESS_TEXT, as business wording. In business mode identifier parts
 * are renamed through the abbreviation list and operators are worded through mapBusiness.
 * walkAndBuildCode dispatches on each node's name to a process method, and that method calls back
 * into it for the node's children, so the whole result is built by recursion from the root.
 * getUnformattedCode returns that text directly. getFormattedCode turns the '~' markers and the
 * '{' '}' groups that the process methods emit into HTML line breaks and indentation. Node names
 * that no branch handles are recorded through ITaskSupport and drop out of the output.
 */
package com.midadex.framework.jpa;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ReportingMode;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

public class RuleExtractor implements CoreConstants {

    /**
     * Length past which addlineBreaks inserts one '~' break into a group's text; its search for a
     * space falls back in steps of 5 down to half this value.
     */
    private static final int _LINE_BREAK_LENGTH_ = 40;

    /**
     * Gives the business name for each underscore-separated piece of an identifier in
     * BUSINESS_TEXT mode.
     */
    private final BusinessAbbreviationsList ba;

    /**
     * Programmatic wording looked up by element name by the case, between, like and logic operator
     * methods.
     */
    private final Map<String, String> mapProgramatic;

    /**
     * Business wording looked up by element name by the case, between, like, binary and logic
     * operator methods.
     */
    private final Map<String, String> mapBusiness;

    private final ITaskSupport support;

    /**
     * Every training-set record made by this class uses SILENT, since the field is final and set
     * here.
     */
    private final ReportingMode reportingMode = ReportingMode.SILENT;

    public RuleExtractor(ITaskSupport support, Map<String, String> mapProgramatic, Map<String, String> mapBusiness, BusinessAbbreviationsList ba) {
        super();
        this.support = support;
        this.mapProgramatic = mapProgramatic;
        this.mapBusiness = mapBusiness;
        this.ba = ba;
    }

    /**
     * Dispatches on the node name. A null node yields an empty string, so callers can pass a
     * missing child without checking. Statement keywords and clauses go to processInstruction,
     * which prints the keyword text and then its children.
     */
    private String walkAndBuildCode(ASTElement elem, DisplayType type) {
        if (elem != null) {
            String name = elem.getName();
            switch (name) {
                case "derived-table":
                    return processDervidTable(elem, type);
                case "bang":
                case "by":
                case "clustered":
                case "computational":
                case "database":
                case "goto":
                case "hash":
                case "merge":
                case "nonclustered":
                case "option":
                case "right-parens":
                case "semicolon":
                case "unpivot":
                case "add":
                case "alter":
                case "all":
                case "apply":
                case "asc":
                case "begin-tran":
                case "break":
                case "close":
                case "column":
                case "commit":
                case "condition":
                case "create":
                case "collate":
                case "constraint":
                case "cursor":
                case "cross-apply":
                case "deallocate":
                case "declare":
                case "default":
                case "definition":
                case "delete":
                case "desc":
                case "drop":
                case "else":
                case "end":
                case "exec":
                case "except":
                case "execute":
                case "fetch":
                case "from":
                case "group-by":
                case "having":
                case "header":
                case "identity":
                case "index":
                case "if":
                case "insert":
                case "into":
                case "join":
                case "negative":
                case "nullif":
                case "off":
                case "on":
                case "open":
                case "order-by":
                case "over":
                case "outer":
                case "partition-by":
                case "parameters":
                case "pct":
                case "percent":
                case "pivot":
                case "proc":
                case "primary-key":
                case "print":
                case "raiserror":
                case "read":
                case "result":
                case "return":
                case "revert":
                case "rollback":
                case "rowcount":
                case "select":
                case "selection":
                case "set":
                case "table":
                case "then":
                case "top":
                case "tran":
                case "transaction":
                case "truncate":
                case "unique":
                case "update":
                case "values":
                case "waitfor":
                case "where":
                case "while":
                case "with":
                    return processInstruction(elem, type);
                case "when":
                    return processInstruction(elem, type);
                case "for":
                case "distinct":
                    return processInstruction(elem, type);
                case "begin-try":
                case "begin-catch":
                case "begin":
                    return processBegin(elem, type);
                case "create-procedure":
                    return processCreateProcedure(elem, type);
                case "and":
                case "or":
                    return processLogicOperator(elem, type);
                case "asterisk":
                case "eq-compare":
                case "eq":
                case "ge":
                case "gt":
                case "in":
                case "is":
                case "le":
                case "lt":
                case "minus":
                case "minus-equals":
                case "ne":
                case "plus":
                case "plus-equals":
                case "slash":
                case "like":
                case "as":
                    return processBinaryOperator(elem, type);
                case "not-in":
                case "not-like":
                    return processBinaryOperator(elem, type);
                case "between":
                case "not-between":
                    return processBetween(elem, type);
                case "case":
                    return processCase(elem, type);
                case "single-quoted-string":
                    return processSingleQuotedString(elem);
                case "double-quoted-string":
                    return processDoubleQuotedString(elem);
                case "function":
                    return processFunction(elem, type);
                case "left-bracket":
                    return processBrackets(elem, type);
                case "left-parens":
                    return processParens(elem, type);
                case "item":
                    return processItem(elem, type);
                case "executable-identifier":
                    return processExecutableIdentifier(elem, type);
                case "dot":
                    return processDot(elem, type);
                case "not":
                    return processNot(elem, type);
                case "null":
                    return processNull(type);
                case "union":
                    return processUnion(type);
                case "dquote":
                case "squote":
                case "wildcard":
                case "empty":
                case "time":
                case "unicode-literal":
                case "date-literal":
                case "number":
                case "identifier":
                    return processIdentifier(elem, type);
                // Unknown names are recorded and logged, and the node and its whole subtree are
                // left out of the text.
                default:
                    return processUnprocessed(elem);
            }
        }
        return "";
    }

    /**
     * Puts the label and the node's own text first, then each child's text followed by a space.
     */
    private String processDervidTable(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));
            sb.append(" ");
        }
        return "Derived Table : " + elem.getAttribute("text") + " " + sb.toString();
    }

    /**
     * Prints the node's own token text, then each child followed by a space; getFormattedCode
     * collapses the extra spaces later through normalizeSpace.
     */
    private String processInstruction(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));
            sb.append(" ");
        }
        return elem.getAttribute("text") + " " + sb.toString();
    }

    /**
     * Works like processInstruction, but closes with the balanced attribute with hyphens turned to
     * spaces, so a value such as end-try prints as end try.
     */
    private String processBegin(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));
            sb.append(" ");
        }
        return elem.getAttribute("text") + " " + sb.toString() + " " + elem.getAttribute("balanced").replace("-", " ");
    }

    public void close() {
    }

    /**
     * Spaced AND and OR are rewritten with '~' on both sides so each logic operator sits on its
     * own line. Because the spaces are required, the _AND_ that processBetween writes is left
     * alone, and so is a word that only contains AND without a space before it.
     */
    final static Map<String, String> operatorReplacements = new HashMap<String, String>();
    static {
        operatorReplacements.put(" AND ", "~AND~");
        operatorReplacements.put(" OR ", "~OR~");
    }

    /**
     * Collapses whitespace first so the spaced operator keys match. It then scans character by
     * character: '{' raises the depth and starts an indented line, '}' lowers the depth and puts
     * the brace on a new line, '~' starts a new line at the current depth, and every other
     * character is HTML-escaped. For example, a AND b becomes a~AND~b and then a<br />AND<br />b,
     * and {x} becomes {<br />, four &nbsp; for x's level, x, <br />}.
     */
    public String getFormattedCode(ASTElement elem, DisplayType type) {
        String test0 = getUnformattedCode(elem, type);
        String test1 = StringUtils.normalizeSpace(test0);
        test1 = processPattern(test1, operatorReplacements);

        // '~' marks a line break, braces open and close an indented block
        int count = 0;
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < test1.length(); p++) {
            char c = test1.charAt(p);
            if (c == '{') {
                count++;
                sb.append(c);
                sb.append("<br />");
                sb.append(getIndentation(count));
            } else {
                if (c == '~') {
                    sb.append("<br />");
                    sb.append(getIndentation(count));
                } else {

                    if (c == '}') {
                        // Depth is lowered before the break so the closing brace lines up with its
                        // opening line; a depth below zero gives no indentation because
                        // getIndentation's loop does not run.
                        count--;
                        sb.append("<br />");
                        sb.append(getIndentation(count));
                        sb.append(c);
                    } else {
                        // Each character is escaped on its own, so < > & and quotes from the SQL
                        // render literally while the inserted <br /> tags stay markup.
                        sb.append(StringEscapeUtils.escapeHtml4(String.valueOf(c)));
                    }
                }

            }
        }
        return sb.toString();
    }

    /**
     * The raw recursive text, with the '~', '{' and '}' markers and uneven spacing still in place.
     */
    public String getUnformattedCode(ASTElement elem, DisplayType type) {
        return walkAndBuildCode(elem, type);
    }

    /**
     * Four non-breaking spaces per depth level; a depth of zero or less yields an empty string.
     */
    private String getIndentation(int count) {
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < count; p++) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        }
        return sb.toString();
    }

    /**
     * Inserts at most one '~' break into a long group. Text that already holds a spaced AND or OR
     * is left as is, since getFormattedCode breaks those lines itself. The space search starts at
     * index 40 and, if no space is found there or later, restarts at 35, 30, 25 and finally 20.
     * For example, in 60 characters with spaces only at 12 and 33, the searches from 40 and 35
     * fail and the search from 30 finds 33, so '~' goes just before that space.
     */
    private String addlineBreaks(String text) {
        text = StringUtils.normalizeSpace(text);

        int delta = 0;
        if (!text.contains(" AND ") && !text.contains(" OR ") && text.length() > _LINE_BREAK_LENGTH_) {
            int index1 = text.indexOf(" ", _LINE_BREAK_LENGTH_ - delta);
            while (index1 == -1 && _LINE_BREAK_LENGTH_ - delta > (_LINE_BREAK_LENGTH_ / 2)) {
                delta += 5;
                index1 = text.indexOf(" ", _LINE_BREAK_LENGTH_ - delta);
            }

            if (index1 != -1) {
                return text.substring(0, index1) + "~" + text.substring(index1);
            }
        }
        return text;
    }

    /**
     * Repeats passes until no key remains, and each pass replaces only the first occurrence of
     * each key. So a AND b AND c takes two passes: a~AND~b AND c, then a~AND~b~AND~c. The loop
     * ends only if no replacement value contains a key.
     */
    public String processPattern(String test1, Map<String, String> map) {

        while (containsPattern(test1, map)) {
            for (String key : map.keySet()) {
                test1 = processPattern(test1, key, map.get(key));
            }
        }

        return test1;
    }

    private boolean containsPattern(String test1, Map<String, String> map) {
        for (String key : map.keySet()) {
            if (test1.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces only the first occurrence, by rejoining the text before and after it around the
     * replacement.
     */
    private String processPattern(String test1, String pattern, String replacement) {
        if (test1.contains(pattern)) {
            return StringUtils.substringBefore(test1, pattern) + replacement + StringUtils.substringAfter(test1, pattern);
        }
        return test1;
    }

    /**
     * Prints the node text, then each child followed by a space, the same way processInstruction
     * does.
     */
    private String processCreateProcedure(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));
            sb.append(" ");
        }
        return elem.getAttribute("text") + " " + sb.toString();
    }

    private String processUnion(DisplayType type) {
        return "UNION ";
    }

    /**
     * Records the node under unprocessed-business-rule and logs its name as a missing token. The
     * empty result lets the walk continue past it.
     */
    public String processUnprocessed(ASTElement elem) {
        support.addCurrentToTrainingSet("unprocessed-business-rule", elem, reportingMode);
        CoreLogger.showError("MISSING TOKEN", elem.getName());
        return "";
    }

    /**
     * Records the node as nested-select and contributes no text.
     */
    public String processSelect(ASTElement elem) {
        support.addCurrentToTrainingSet("nested-select", elem, reportingMode);
        return "";
    }

    /**
     * In business mode an underscored name is rebuilt piece by piece from ba, with spaces in each
     * business name turned to underscores so the result stays one word. If any piece changed, a
     * ##BI## marker is prefixed, but only under a dot, where processDot's extractBI consumes it.
     * An implied identifier prints as nothing in programmatic mode and as a single space in
     * business mode.
     */
    public String processIdentifier(ASTElement elem, DisplayType type) {
        if (type == DisplayType.BUSINESS_TEXT) {
            String marker = "";
            StringBuffer sb = new StringBuffer();
            String name;
            if (elem.testAttribute("type", new String[] { "implied" })) {
                name = "";
            } else {
                name = StringUtilities.internalDecode(elem.getAttribute("text"));
            }

            // Example: for CUST_ID, if ba gives Customer Account for CUST and leaves ID unchanged,
            // the result is Customer_Account_ID and the marker is set.
            if (name.contains("_")) {
                for (String item : name.split("_")) {

                    if (sb.length() != 0) {
                        sb.append("_");
                    }
                    String businessName = ba.getBusinessName(item).replace(" ", "_");
                    if (!businessName.equals(item)) {
                        marker = "##BI##";
                    }
                    sb.append(businessName);

                }

                String businessName = sb.toString();
                if (elem.hasParent("dot")) {
                    return marker + businessName + " ";
                } else {
                    return businessName;
                }
            }
            return name + " ";
        } else {
            if (elem.testAttribute("type", new String[] { "implied" })) {
                return "";
            }
            return StringUtilities.internalDecode(elem.getAttribute("text")) + " ";
        }

    }

    /**
     * Business text words NULL as UNPOPULATED.
     */
    public String processNull(DisplayType type) {
        if (type == DisplayType.BUSINESS_TEXT) {
            return "UNPOPULATED";
        } else {
            return "NULL";
        }
    }

    public String processNot(ASTElement elem, DisplayType type) {
        return "NOT " + walkAndBuildCode(elem.getFirstChild(new String[] {}), type);
    }

    /**
     * Joins the first and last child with a dot. In business mode only the outermost dot of a
     * chain calls extractBI, so the ##BI## markers from nested parts are resolved once, on the
     * full dotted name.
     */
    public String processDot(ASTElement elem, DisplayType type) {

        String lhs = walkAndBuildCode(elem.getFirstChild(new String[] {}), type);

        String rhs = walkAndBuildCode(elem.getLastChild(new String[] {}), type);

        if (type == DisplayType.BUSINESS_TEXT) {
            if (elem.hasParent("dot")) {
                return lhs + "." + rhs;
            } else {
                // Prepend the business-Intelligence Database
                return extractBI(lhs + "." + rhs, elem);
            }
        } else {
            return lhs + "." + rhs;
        }
    }

    /**
     * Appends the children with no separator, so a following parenthesised group attaches directly
     * to the name; processParens keeps round brackets under this node.
     */
    public String processExecutableIdentifier(ASTElement elem, DisplayType type) {
        String name = elem.getAttribute("text");

        StringBuffer sb = new StringBuffer();
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));

        }

        return name + sb.toString();
    }

    /**
     * Writes a comma before every item that has an earlier item sibling, which gives
     * comma-separated lists with no trailing comma.
     */
    public String processItem(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();

        if (elem.testName(new String[] { "item" })) {
            if (elem.hasPrevious(new String[] { "item" })) {
                sb.append(", ");
            }

        }
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type));
        }
        return sb.toString();
    }

    /**
     * Keeps round brackets when hasParent reports in, not-in or executable-identifier. Otherwise
     * it uses curly braces, which getFormattedCode turns into an indented block. With several
     * children, each child's text is trimmed and joined by single spaces before addlineBreaks
     * runs.
     */
    public String processParens(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();

        String openGroup;
        String closeGroup;
        // Value lists and call arguments keep plain parentheses
        if (elem.hasParent(new String[] { "in", "not-in", "executable-identifier" })) {
            openGroup = "(";
            closeGroup = ")";
        } else {
            openGroup = "{";
            closeGroup = "}";
        }

        if (elem.getChildren().size() > 1) {
            for (ASTElement item : elem.getChildren()) {
                sb.append(walkAndBuildCode(item, type).trim() + " ");
            }

            return openGroup + addlineBreaks(sb.toString()) + closeGroup;
        } else {
            return openGroup + addlineBreaks(walkAndBuildCode(elem.getFirstChild(new String[] {}), type)) + closeGroup;

        }

    }

    /**
     * Wraps the children in square brackets, each child followed by a space.
     */
    public String processBrackets(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();

        for (ASTElement item : elem.getChildren()) {

            sb.append(walkAndBuildCode(item, type));
            sb.append(" ");
        }
        return "[" + sb.toString() + "]";
    }

    /**
     * Joins the text of the first and last child with a space.
     */
    public String processFunction(ASTElement elem, DisplayType type) {
        String lhs = walkAndBuildCode(elem.getFirstChild(new String[] {}), type);
        String rhs = walkAndBuildCode(elem.getLastChild(new String[] {}), type);

        return lhs + " " + rhs;
    }

    public String processDoubleQuotedString(ASTElement elem) {
        String name = elem.getAttribute("text");
        return '"' + StringUtilities.internalDecode(name) + '"';

    }

    /**
     * Unlike a double-quoted string, a single-quoted literal is followed by a space.
     */
    public String processSingleQuotedString(ASTElement elem) {
        String name = elem.getAttribute("text");
        return '\'' + StringUtilities.internalDecode(name) + "' ";

    }

    /**
     * Starts with '~' so the case wording begins a new line in formatted output. The wording comes
     * from the map for the current mode, keyed by element name, and the balanced attribute, when
     * present, closes the block.
     */
    public String processCase(ASTElement elem, DisplayType type) {
        StringBuffer sb = new StringBuffer();
        if (type == DisplayType.BUSINESS_TEXT) {
            sb.append("~" + mapBusiness.get(elem.getName()) + " ");

        } else {
            sb.append("~" + mapProgramatic.get(elem.getName()) + " ");

        }
        for (ASTElement item : elem.getChildren()) {
            sb.append(walkAndBuildCode(item, type) + " ");
        }

        // end case
        if (elem.hasAttribute("balanced")) {
            sb.append(elem.getAttribute("balanced") + " ");
        }
        return sb.toString();
    }

    /**
     * Needs an and child that holds the bounds. The tested value is the first child that is not
     * and, and the minimum and maximum are that and child's first and last children. The bounds
     * are joined with _AND_ so getFormattedCode does not break the line inside the range. In
     * business mode only the minimum passes through extractBI. Without an and child the node is
     * recorded as invalid-structure and yields nothing.
     */
    public String processBetween(ASTElement elem, DisplayType type) {
        if (elem.hasChild(new String[] { "and" })) {
            ASTElement and = elem.getFirstChild(new String[] { "and" });
            String lhs = walkAndBuildCode(elem.getChildren().excludeTag(new String[] { "and" }).getFirstElement(), type);

            String min = walkAndBuildCode(and.getFirstChild(new String[] {}), type);

            String max = walkAndBuildCode(and.getLastChild(new String[] {}), type);

            if (type == DisplayType.BUSINESS_TEXT) {

                return lhs + " " + mapBusiness.get(elem.getName()) + " " + extractBI(min, elem) + " _AND_ " + max;

            } else {

                return lhs + mapProgramatic.get(elem.getName()) + " " + min + " _AND_ " + max;
            }
        } else {
            support.addCurrentToTrainingSet("invalid-structure", elem, reportingMode);
            return "";
        }
    }

    /**
     * Joins both sides with the mapped wording; in programmatic mode the wording follows the left
     * side with no space.
     */
    public String processLike(ASTElement elem, DisplayType type) {

        String lhs = walkAndBuildCode(elem.getFirstChild(new String[] {}), type);

        String rhs = walkAndBuildCode(elem.getLastChild(new String[] {}), type);

        if (type == DisplayType.BUSINESS_TEXT) {

            return lhs + " " + mapBusiness.get(elem.getName()) + " " + rhs;

        } else {
            return lhs + mapProgramatic.get(elem.getName()) + " " + rhs;
        }

    }

    /**
     * Business mode takes the operator wording from mapBusiness by element name; programmatic mode
     * prints the decoded source token.
     */
    public String processBinaryOperator(ASTElement elem, DisplayType type) {
        String lhs = walkAndBuildCode(elem.getFirstChild(new String[] {}), type);

        String rhs = walkAndBuildCode(elem.getLastChild(new String[] {}), type);

        if (type == DisplayType.BUSINESS_TEXT) {

            return lhs + " " + mapBusiness.get(elem.getName()) + " " + rhs;

        } else {
            return lhs + " " + StringUtilities.internalDecode(elem.getAttribute("text")) + " " + rhs;
        }
    }

    /**
     * Both modes take the wording from a map by element name; getFormattedCode breaks lines around
     * it only when the mapped word is exactly AND or OR.
     */
    public String processLogicOperator(ASTElement elem, DisplayType type) {
        String lhs = walkAndBuildCode(elem.getFirstChild(new String[] {}), type);

        String rhs = walkAndBuildCode(elem.getLastChild(new String[] {}), type);

        if (type == DisplayType.BUSINESS_TEXT) {
            return lhs + " " + mapBusiness.get(elem.getName()) + " " + rhs;
        } else {
            return lhs + " " + mapProgramatic.get(elem.getName()) + " " + rhs;
        }
    }

    /**
     * Resolves the first ##BI## marker in a dotted name. A marker with only blanks before it is
     * dropped and the rest is checked again, so ##BI##A .B becomes A .B. Otherwise the text before
     * the marker goes to DatabaseAlias, and the alias is joined with a dot to the text after the
     * marker. Text with no marker is returned unchanged.
     */
    private String extractBI(String name, ASTElement elem) {
        if (name.contains("##BI##")) {
            String part1 = StringUtilities.substringBefore(name, "##BI##");
            String part2 = StringUtilities.substringAfter(name, "##BI##");
            if (part1.trim().length() == 0) {
                return extractBI(part2, elem);
            } else {
                if (part1.trim().length() == 0) {
                    return part2;
                } else {
                    String alias = DatabaseAlias.getInstance().getAlias(part1);

                    return alias + "." + part2;
                }

            }

        } else {

            return name;

        }

    }

}
