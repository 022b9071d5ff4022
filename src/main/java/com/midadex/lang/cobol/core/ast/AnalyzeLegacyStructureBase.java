/*
 * Reshapes a parsed COBOL tree of ASTElement and ASTList nodes into normalized data description
 * entries. Per-entry helpers move clauses such as redefines, occurs, value, usage, picture and
 * synchronized from a parsed entry onto a ddec element, and write derived attributes (data-length,
 * field-type, field-print-format, sub-type, physical-field-length) onto entries. Instance state
 * links the steps: captureSpecialNames sets the decimal-comma flag that processPicture reads,
 * processFillers numbers fillers with a counter that persists across calls, and _mapFormats
 * collects each distinct picture and usage pair. Order matters: fillers and usage must be known
 * before processPicture, and data-length before testForAll and addPhysicalDataLength.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Base for COBOL structure analyzers; implementing CobolConstants lets the shared constants be
 * used without qualification.
 */
public class AnalyzeLegacyStructureBase implements CobolConstants {

    protected final LocalLogger logger = new LocalLogger(PrintStatus.PASSIVE);
    /**
     * Read only by getFieldPrintFormat; preserveVituralFormats turns it on and nothing here turns
     * it off.
     */
    private boolean             _preserveVirtualFormats = false;

    /**
     * Field initializers run before this body, so _compMap already exists although it is declared
     * below. The table maps digit counts 1-4 to 2 bytes, 5-9 to 4 bytes and 10-18 to 8 bytes.
     */
    public AnalyzeLegacyStructureBase() {
        _compMap.put(1, 2);
        _compMap.put(2, 2);
        _compMap.put(3, 2);
        _compMap.put(4, 2);
        _compMap.put(5, 4);
        _compMap.put(6, 4);
        _compMap.put(7, 4);
        _compMap.put(8, 4);
        _compMap.put(9, 4);
        _compMap.put(10, 8);
        _compMap.put(11, 8);
        _compMap.put(12, 8);
        _compMap.put(13, 8);
        _compMap.put(14, 8);
        _compMap.put(15, 8);
        _compMap.put(16, 8);
        _compMap.put(17, 8);
        _compMap.put(18, 8);
    }

    /**
     * Has keys only for 1 to 18 digits; for a binary usage with any other length, get returns
     * null, and unboxing it in getPackedDataLength throws NullPointerException.
     */
    private final HashMap<Integer, Integer> _compMap                = new HashMap<Integer, Integer>();
    /**
     * Persists across processFillers calls on the same instance, so filler names keep counting
     * upward instead of restarting at 1.
     */
    protected int                          _fillerCount            = 0;
    /**
     * Set true only by captureSpecialNames; when true, processPicture swaps commas and periods in
     * picture text.
     */
    protected boolean                      _decimalPointIsComa     = false;
    protected String                       _fileName               = "";
    /**
     * Key is picture text plus "_" plus usage, for example "999V99_computational-3"; the first
     * text stored for a key is kept.
     */
    protected HashMap<String, String>      _mapFormats             = new HashMap<String, String>();

    /** Structures the task's source; the base passes it on unchanged. */
    public InputStream structureDocument(ITaskSupport support) throws Exception {
        return support.getSource().getStream();
    }

    /**
     * One-way switch: after it, getFieldPrintFormat keeps V and S in the formats it builds.
     */
    protected void preserveVituralFormats() {
        _preserveVirtualFormats = true;
    }

    /**
     * Only the first element retain yields for the name is changed; when there is no match, the
     * call does nothing.
     */
    protected void setDivisionAttribute(ASTList initialList, String elemName, String attrName, String attrValue) {
        ASTElement elem = initialList.retain(elemName).getFirstElement();

        if (elem != null) {
            elem.setAttribute(attrName, attrValue);
        }
    }

    /**
     * Only sets "true"; when the clause is absent, neither division gets the attribute, so readers
     * must treat its absence as false.
     */
    protected void setCommaBehaviour(ASTList environmentList, ASTList initialList) {
        if (!environmentList.retain("decimal-point-is-comma").isEmpty()) {
            setDivisionAttribute(initialList, "data-division", "decimal-point-is-comma", "true");
            setDivisionAttribute(initialList, "procedure-division", "decimal-point-is-comma", "true");
        }
    }

    /**
     * Rejoins VALUE numbers that the tokenizer split. In pattern one, "1" comma "5" becomes a
     * single number "1,5". In pattern two, a number is followed by a picture-format token that
     * contains a comma, with or without a number after it.
     */
    protected void validateValueDirective(ASTList list) {

        // Check for numbers that have had their comma or period
        // converted to a picture format

        for (ASTElement elem : list.retain("value")) {
            ASTElement first = elem.getNext();
            if (first != null && first.testName("number")) {
                ASTElement second = first.getNext();
                if (second != null) {
                    if (second.testName("comma")) {
                        ASTElement third = second.getNext();
                        if (third != null && third.testName("number", "picture-format")) {
                            String value = third.getAttribute("text");

                            // A trailing period ends the sentence, so the third token is kept as a
                            // separate dot element rather than being folded into the number. For
                            // example, "5." yields number "1,5" followed by a dot.
                            if (value.endsWith(".")) {
                                value = value.substring(0, value.length() - 1);
                                third.renameElement("dot");
                                third.setAttribute("text", ".");
                            } else {
                                third.detachFromParent();
                            }

                            first.setAttribute("text", first.getAttribute("text") + second.getAttribute("text") + value);
                            second.detachFromParent();
                        }
                    } else if (second.testName("picture-format") && second.getAttribute("text").contains(",")) {
                        ASTElement third = second.getNext();

                        if (third != null && third.testName("number")) {
                            first.setAttribute("text", first.getAttribute("text") + second.getAttribute("text") + third.getAttribute("text"));
                            second.detachFromParent();
                            third.detachFromParent();
                        } else {
                            first.setAttribute("text", first.getAttribute("text") + second.getAttribute("text"));
                            second.detachFromParent();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the first redefines child is moved, and it goes to the end of ddec's children.
     */
    protected void processRefefines(ASTElement elem, ASTElement ddec) {
        ASTElement redefines = elem.getFirstChild("redefines");

        if (redefines != null) {
            redefines.detachFromParent();
            ddec.appendChild(redefines);
        }
    }

    /**
     * Drops the TIMES keyword but keeps its children, then moves occurs under ddec wrapped in
     * data-occurs-clause. The first key and indexed-by clauses are gathered under that wrapper.
     * Only one key clause is handled.
     */
    protected void processOccurs(ASTElement elem, ASTElement ddec) {
        ASTElement occurs = elem.getFirstChild("occurs");

        if (occurs != null) {
            if (occurs.getFirstChild("times") != null) {
                occurs.getFirstChild("times").removeElementPreserveChildren();
            }

            occurs.detachFromParent();
            ddec.appendChild(occurs);

            ASTElement doc = occurs.wrap("data-occurs-clause");

            ASTElement key = occurs.getFirstChild("key");

            if (key != null) {
                // A preceding ascending or descending sibling sets the ordering; for example,
                // ASCENDING KEY IS CUST-ID gives order-by "ascending" and name "CUST-ID".
                ASTElement prev = key.getPrevious("ascending", "descending");

                if (prev != null) {
                    key.setAttribute("order-by", prev.getName());
                    prev.detachFromParent();
                }

                ASTElement identifier = key.getNext("identifier");

                if (identifier != null) {
                    key.setAttribute("name", identifier.getAttribute("text"));
                    identifier.detachFromParent();
                }

                key.detachFromParent();
                doc.appendChild(key);
            }

            ASTElement index = occurs.getFirstChild("indexed-by");

            if (index != null) {
                index.detachFromParent();
                doc.appendChild(index);
            }
        }
    }

    /**
     * Expands ALL first, because testForAll looks for value under elem and the value is moved to
     * ddec right after. children.get(0) needs the value clause to have at least one child.
     */
    protected void processValue(ASTElement elem, ASTElement ddec) {
        testForAll(elem);

        ASTElement value = elem.getFirstChild("value");

        if (value != null) {
            value.detachFromParent();
            ddec.appendChild(value);

            List<ASTElement> children = value.getChildren();
            StringBuffer sb = new StringBuffer(children.get(0).getAttribute("text"));

            // A value split across several tokens, such as "12" and "34", is merged into the first
            // token as "1234", and the rest are detached.
            if (children.size() != 1) // i.e. group of numerics
            {
                for (int p = 1; p < children.size(); p++) {
                    sb.append(children.get(p).getAttribute("text"));
                    children.get(p).detachFromParent();
                }

                children.get(0).setAttribute("text", sb.toString());
            }

            // Normalizes the first value token: quoted literals become unquoted strings, and
            // figurative constants become identifiers SPACES, ZEROS, LOW_VALUE or HIGH_VALUE. A
            // blank-when-zero clause becomes a single-space string, numbers stay as they are, and
            // any other token is renamed to string with its text kept.
            ASTElement child = value.getFirstChild();
            if (child != null) {
                if (child.testName("single-quoted-string")) {
                    child.renameElement("string");
                    child.setAttribute("text", StringUtilities.removeSingleQuotes(child.getAttribute("text")));
                } else if (child.testName("double-quoted-string")) {
                    child.renameElement("string");
                    child.setAttribute("text", StringUtilities.removeDoubleQuotes(child.getAttribute("text")));
                } else if (child.testName("space")) {
                    child.renameElement("identifier");
                    child.setAttribute("text", "SPACES");
                } else if (child.testName("data-blank-when-zero-clause")) {
                    child.renameElement("string");
                    child.setAttribute("text", " ");
                } else if (child.testName("zero")) {
                    child.renameElement("identifier");
                    child.setAttribute("text", "ZEROS");
                } else if (child.testName("low-value")) {
                    child.renameElement("identifier");
                    child.setAttribute("text", "LOW_VALUE");
                } else if (child.testName("high-value")) {
                    child.renameElement("identifier");
                    child.setAttribute("text", "HIGH_VALUE");
                } else if (!child.testName("number")) {
                    child.renameElement("string");
                }
            }
        }
    }

    /**
     * Turns VALUE ALL into a literal string. With data-length 5 and fill 'x', the text becomes
     * "xxxxx". With data-length 0, the text keeps the literal with only its single quotes removed
     * and is tagged original-type "fill-field-with". data-length must already be set on elem.
     */
    protected void testForAll(ASTElement elem) {
        ASTElement value = elem.getFirstChild("value");

        if (value != null) {
            ASTElement all = value.getFirstChild("all");

            if (all != null) {
                ASTElement fill = all.getFirstChild();

                if (fill != null) {
                    String b1 = getFillByte(fill);

                    int length = elem.getIntegerAttribute("data-length");

                    if (length != 0) {
                        StringBuffer sb = new StringBuffer();
                        // When getFillByte returns "", this loop builds an empty string whatever
                        // the length.
                        for (int p = 0; p < length; p++) {
                            sb.append(b1);
                        }

                        all.setAttribute("text", sb.toString());
                    } else {
                        all.setAttribute("original-type", "fill-field-with");
                        all.setAttribute("text", StringUtilities.removeSingleQuotes(fill.getAttribute("text")));
                    }
                    all.renameElement("string");
                    all.removeChildElements();
                }
            }
        }
    }

    /**
     * Returns the literal only when it is exactly one character after both quote kinds are
     * stripped. A longer literal logs a message and gives "". A non-string fill, such as a
     * figurative constant, gives "" without a log.
     */
    protected String getFillByte(ASTElement fill) {
        String result = "";

        if (fill.testName("single-quoted-string") || fill.testName("double-quoted-string")) {
            String text = StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(fill.getAttribute("text")));

            if (text.length() == 1) {
                result = text;
            } else {
                CoreLogger.info("getFillByte/Byte size value expected");
            }
        }

        return result;
    }

    /**
     * Only the first listed usage child is used. Its element name, such as "computational-3",
     * becomes elem's data-usage, which getPackedDataLength compares against the same lower-case
     * names.
     */
    protected void processUsage(ASTElement elem, ASTElement ddec) {
        ASTElement usage = elem.getFirstChild("binary", "computational", "computational-1", "computational-2", "computational-3", "computational-4",
                "display", "display-1", "index", "packed-decimal", "pointer");

        if (usage != null) {
            usage.detachFromParent();
            ddec.appendChild(usage);

            elem.setAttribute("data-usage", usage.getName());
            usage.wrap("data-usage-clause");
        }
    }

    /**
     * Gathers the picture string into the picture element, moves it to ddec, and derives
     * attributes on ddec's parent: sub-type, data-length, field-type and field-print-format. It
     * also records non-alphanumeric formats in _mapFormats.
     */
    protected void processPicture(ASTElement elem, ASTElement ddec) {
        ASTElement picture = elem.getFirstChild("picture");
        ASTElement dde = ddec.getParent();

        if (picture != null) {
            // Assumes the picture string is the sibling directly after the picture keyword.
            picture.adoptFollowingSibling();

            ASTElement next = picture.getNext();

            // Sometimes a comma is used rather than a period
            while (next != null && next.testName("comma")) {
                picture.adoptFollowingSibling();
                next = picture.getNext();

                if (next != null) {
                    picture.adoptFollowingSibling();
                    next = picture.getNext();
                }
            }

            List<ASTElement> elems = picture.getChildren();
            if (elems.size() > 1) {
                StringBuffer sb = new StringBuffer(elems.get(0).getAttribute("text"));
                for (int p = 1; p < elems.size(); p++) {
                    elems.get(p).detachFromParent();
                    sb.append(elems.get(p).getAttribute("text"));
                }
                elems.get(0).setAttribute("text", sb.toString());
            }

            picture.detachFromParent();
            ddec.appendChild(picture);

            ASTElement child = picture.getFirstChild();
            if (child != null && child.testName("identifier", "number")) {
                child.renameElement("picture-format");
            }

            ASTElement format = picture.getFirstChild("picture-format");
            if (format != null) {
                String text = CobolUtils.convertPicture(format.getAttribute("text"));

                // Swaps the two symbols through ";" as a temporary; for example, "9.999,99"
                // becomes "9,999.99".
                if (_decimalPointIsComa && (text.contains(",") || text.contains(".")) ) {
                    text = text.replace(",", ";");
                    text = text.replace(".", ",");
                    text = text.replace(";", ".");
                }

                // Entries that processFillers renamed to "FILLER---n" keep their filler sub-type,
                // so processFillers must run first.
                if (text.startsWith("S")) {
                    dde.setAttribute("sub-type", "signed");
                } else if (!dde.getAttribute("field-name").startsWith("FILLER---")) {
                    dde.setAttribute("sub-type", "unsigned");
                }
                // Counts every remaining character, edit symbols included, but not V or S; for
                // example, "S9999V99" gives 6.
                int len = text.replaceAll("V", "").replaceAll("S", "").length();
                dde.setAttribute("data-length", len);

                // Pure alphanumeric pictures such as "XXXX" reduce to "" and are not recorded.
                if (text.replace("X", "").length() != 0) {
                    String key = text + "_" + dde.getAttribute("data-usage");

                    if (_mapFormats.get(key) == null) {
                        _mapFormats.put(key, text);
                    }
                }

                // Checked in order. A leading X gives string. Two or more periods, as in an edited
                // "9.999.999", give string. One period, a comma or V gives double. Otherwise more
                // than 9 characters gives long, so "9999999999" is long and "99999" is int.
                if (text.startsWith("X")) {
                    dde.setAttribute("field-type", "string");
                } else if (text.contains(".")) {
                    if (text.length() - text.replace(".", "").length() > 1) {
                        dde.setAttribute("field-type", "string");
                    }else {
                        dde.setAttribute("field-type", "double");
                        dde.setAttribute("field-print-format", getFieldPrintFormat(text));
                    }
                } else if (text.contains(",")) {
                    dde.setAttribute("field-type", "double");
                    dde.setAttribute("field-print-format", getFieldPrintFormat(text));
                } else if (text.contains("V")) {
                    dde.setAttribute("field-type", "double");
                    dde.setAttribute("field-print-format", getFieldPrintFormat(text));
                } else if (len > 9) {
                    dde.setAttribute("field-type", "long");
                    dde.setAttribute("field-print-format", getFieldPrintFormat(text));
                } else {
                    dde.setAttribute("field-type", "int");
                    dde.setAttribute("field-print-format", getFieldPrintFormat(text));
                }
            }
        }
    }

    /**
     * Maps picture symbols to a print pattern: Z and B become #, and 9 becomes 0. Unless virtual
     * formats are preserved, V becomes a period and S is removed, so "S999V99" gives "000.00" and
     * "ZZ9" gives "##0".
     */
    protected String getFieldPrintFormat(String original) {
        String text = original.replace("Z", "#");

        text = text.replace("9", "0").replace("Z", "#").replace("B", "#");
        if (!_preserveVirtualFormats) {
        	text = text.replace("V", ".").replace("S", "");
        }   

        int pos = text.indexOf(",");

        if (pos == -1) {
            pos = text.indexOf(".");
        }

        if (pos != -1) {
            String head = text.substring(0, pos + 1);
            String tail = text.substring(pos + 1);

            if (tail.contains("9")) {
                if (pos > 2)
                    head = text.substring(0, pos - 1).concat("0.");

                for (int p = pos + 1; p < text.length(); p++)
                    head += "0";

                text = head;
            }
        }

        return text;
    }
    
    /**
     * Builds a chain of attribute elements from elem's children. A child whose name is in names
     * starts a new attribute. Each following child is moved into the current attribute, except
     * CHARACTERS or RECORDS, which only set its units attribute. The attribute in progress is
     * flattened to text by reattachAttribute, and the new startName element is put first.
     */
    protected void captureAttributes(ASTElement elem, String startName, String[] names) {
        ASTElement initial = elem.createElement(startName);

        ASTElement attribute = initial;

        for (ASTElement child : elem.getChildren())
        {
            // Children of a TO element are lifted out to sit right after it, so range values such
            // as a maximum count are collected as ordinary tokens.
            ASTElement to = child.getFirstChild("to");
            if (to != null) {
                ASTElement next = to.getNext();
                for (ASTElement maxValue : to.getChildren()) {
                    maxValue.detachFromParent();
                    child.insertBefore(maxValue, next);
                }
            }
            // For children [A, x, y, B, z] with names {A, B}, A ends with text "x y" and B ends
            // with text "z". The text replaces whatever A and B held before.
            if (child.testName(names))
            {
                reattachAttribute(attribute, child);
                attribute = child;
            }
            else if (attribute != null)
            {
                child.detachFromParent();
                if (child.testName("characters","records")) {
                    attribute.setAttribute("units", child.getAttribute("text"));
                }
                else {
                    attribute.appendChild(child);
                }
            }

            ASTElement firstChild = child.getFirstChild();
            // Leading IS or CONTAINS noise words are dropped so they do not appear in the joined
            // text.
            if (firstChild != null && (firstChild.testName("is") || firstChild.testName("contains"))) {
                firstChild.detachFromParent();
            }

        }

        // Flattens the last attribute, which the loop leaves unfinished.
        reattachAttribute(attribute, attribute);

        elem.appendAsFirstChild(initial);
        
    }

    /**
     * Detaches all children of attribute and joins their texts with single spaces. The result
     * overwrites the text attribute, and with no children the text becomes "".
     */
    protected void reattachAttribute(ASTElement attribute, ASTElement child) {
        StringBuffer sb = new StringBuffer();

        for (ASTElement item : attribute.getChildren()) {
            item.detachFromParent();
            sb.append(item.getAttribute("text"));
            sb.append(" ");
        }

        attribute.setAttribute("text", sb.toString().trim());
    }

    /**
     * Inside the FILE-CONTROL paragraph, for each select with a following assign-to, wraps the
     * parent's children in file-assignment. Then select takes the file name after it, and
     * assign-to takes the target after it.
     */
    protected void processFileControl(ASTList initialList) {
        ASTElement elem = initialList.retain("environment-division").getFirstElement();

        if (elem != null) {

            ASTElement fileControl = elem.getFirstDescendantByNamedAttribute("label", "text", "FILE-CONTROL");

            if (fileControl != null) {
                for (ASTElement elemSelect : fileControl.getDescendantsOrSelf("select")) {
                    ASTElement elemParent = elemSelect.getParent();
                    ASTElement elemAssignTo = elemSelect.getNext("assign-to");

                    if (elemAssignTo != null) {
                        elemParent.wrapAllChildren("file-assignment");
                        elemSelect.adoptFollowingSibling();
                        elemAssignTo.adoptFollowingSibling();
                    }
                }
            }
        }
    }

    /**
     * Only the first synchronized child is moved; it is renamed before being appended to ddec.
     */
    protected void processSynchronized(ASTElement elem, ASTElement ddec) {
        ASTElement attribute = elem.getFirstChild("synchronized");

        if (attribute != null) {
            attribute.detachFromParent();
            attribute.renameElement("data-synchronized-clause");
            ddec.appendChild(attribute);
        }
    }

    /**
     * The token right after an entry's level number is its name. FILLER names, matched
     * case-insensitively, get unique texts FILLER---1, FILLER---2 and so on, and every entry gets
     * field-name from that token. An entry with a level number but no name token is logged with
     * its serialized form.
     */
    protected void processFillers(ASTList initialList) {
        for (ASTElement elem : initialList.getDescendantsOrSelf("data-description-entry")) {
            ASTElement child = elem.getFirstChild("number");

            if (child != null) {
                child = child.getNext();

                if (child != null) {
                    if (child.getAttribute("sub-type").equalsIgnoreCase("filler")) {
                        _fillerCount++;
                        child.setAttribute("text", "FILLER---" + _fillerCount);
                        child.setAttribute("sub-type", "filler");
                        elem.setAttribute("sub-type", "filler");
                    }
                    elem.setAttribute("field-name", child.getAttribute("text"));
                } else {
                    CoreLogger.info("processName/Child Expected \n" + elem.serialize(true));
                }
            }
        }
    }

    /**
     * Stores the level number text as it appears, for example "05", not as a parsed integer.
     */
    protected void processNumber(ASTElement elem) {
        ASTElement child = elem.getFirstChild("number");

        if (child != null) {
            elem.setAttribute("field-level", child.getAttribute("text"));
        }
    }

    /**
     * Copies each trace-id's text to the siblings before it back to the nearest eol, not including
     * the eol. Without an eol, it reaches the first sibling. The trace-id element is then removed.
     */
    protected void getTraceId(ASTList initialList) {
        for (ASTElement elem : initialList.getDocumentElement().getChildren("trace-id")) {
            String traceId = elem.getAttribute("text");

            for (ASTElement prev = elem.getPrevious(); prev != null && !prev.testName("eol"); prev = prev.getPrevious()) {
                prev.setAttribute("trace-id", traceId);
            }
            elem.detachFromParent();
        }
    }

    /**
     * The sibling just before each section is taken as its name whatever its type; for example,
     * MAIN-LOGIC SECTION becomes a section with text "MAIN-LOGIC".
     */
    protected void processSections(ASTList initialList) {
        for (ASTElement elem : initialList.retain("section")) {
            ASTElement prev = elem.getPrevious();
            if (prev != null) {
                prev.detachFromParent();
                elem.setAttribute("text", prev.getAttribute("text"));
            }
        }
    }

    protected void clearScopedKeywords(ASTList initialList) {
        ASTElement dataDiv = initialList.retain("data-division").getFirstElement();

        if (dataDiv != null) {
            // In the data division these tokens are data names that happen to match keywords, so
            // they become identifiers.
            for (ASTElement elem : dataDiv.getDescendantsOrSelf("invalid-key", "gt", "lt", "eq", "ne")) {
                elem.renameElement("identifier");
            }

            // The procedure division is processed only when a data division exists.
            ASTElement procDiv = initialList.retain("procedure-division").getFirstElement();

            if (procDiv != null) {
                for (ASTElement elem : procDiv.getDescendantsOrSelf("picture-format")) {
                    elem.renameElement("identifier");

                    String text = elem.getAttribute("text");

                    // A trailing period is split into its own dot element after the identifier;
                    // for example, "WS-A." becomes identifier "WS-A" then a dot.
                    if (text.endsWith(".")) {
                        elem.setAttribute("text", text.substring(0, text.length() - 1));
                        ASTElement dot = elem.createElement("dot");
                        dot.setAttribute("text", ".");
                        elem.getParent().insertBefore(dot, elem.getNext());
                    }
                }
            }
        }
    }

    /**
     * Removes each label element but keeps its children where the label stood.
     */
    protected void removeDataDivisionLabels(ASTList initialList) {
        ASTElement dataDiv = initialList.retain("data-division").getFirstElement();

        if (dataDiv != null) {
            for (ASTElement elem : dataDiv.getDescendantsOrSelf("label")) {
                elem.removeElementPreserveChildren();
            }
        }
    }

    /**
     * Pulls the rest of the paragraph under special-names and then scans it for DECIMAL-POINT [IS]
     * COMMA. This must run before processPicture for the swap to apply, and the flag is never
     * cleared.
     */
    protected void captureSpecialNames(ASTList initialList) {
        ASTElement specialNames = initialList.retain("special-names").getFirstElement();

        if (specialNames != null) {

            ASTElement elem;

            specialNames.adoptFollowingSiblings();

            // Look for "decimal-point [is] comma"
            for (ASTElement child : specialNames.getChildren()) {
                if (child.testName("decimal-point")) {
                    elem = child.getNext();
                    if (elem != null) {
                        if (elem.testName("is")) {
                            elem = elem.getNext();
                        }
                        if (elem != null && elem.testName("comma")) {
                            _decimalPointIsComa = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves data-type-usage to a type attribute, keeping its value, on each element the list
     * yields.
     */
    protected void renameAttributes(ASTList list) {

        // find attributes that we can assist the emitters with

        for (ASTElement elem : list) {
            if (elem.hasAttribute("data-type-usage")) {
                String value = elem.getAttribute("data-type-usage");
                elem.removeAttribute("data-type-usage");
                elem.setAttribute("type", value);
            }
        }
    }

    /**
     * A label matching one of the given strings becomes an element named by its lower-cased text;
     * for example, label WORKING-STORAGE becomes element "working-storage".
     */
    protected void renameLabels(ASTList initialList, String... strings) {
        for (ASTElement elem : initialList.getDescendantsOrSelf("label")) {
            if (StringUtilities.matchByNameIgnoreCase(elem.getAttribute("text"), strings)) {
                elem.renameElement(elem.getAttribute("text").toLowerCase());
            }
        }
    }

    /**
     * Gives the storage size in bytes for a field of the given digit length. COMPUTATIONAL, BINARY
     * and COMPUTATIONAL-4 sizes come from the digit table (4 digits gives 2 bytes).
     * COMPUTATIONAL-3 and PACKED-DECIMAL pack two digits per
     * byte plus a sign half-byte: 5 digits gives (5 + 2) / 2 = 3 bytes. Any other usage is one
     * byte per digit. A length of zero gives -1.
     */
    protected synchronized int getPackedDataLength(String usage, int length) {
        int result = -1;

        if (length != 0) {          // only applies to fields with length

            // Usage names are compared case-sensitively in lower case, so any other spelling falls
            // through to one byte per digit.
            if (usage.equals("computational") || usage.equals("binary") || usage.equals("computational-4")) {
                result = _compMap.get(length);  // 4 digits returns 2
            } else if (usage.equals("computational-3") || usage.equals("packed-decimal")) {
                result = (length + 2) / 2;      // 4 digits returns 3
            } else {
                result = length;
            }
        }
        return result;
    }

    /**
     * Entries without a positive result, such as those with data-length 0, get no
     * physical-field-length. For example, 7 digits with computational-3 gives 4.
     */
    protected void addPhysicalDataLength(ASTList list) {
        for (ASTElement elem : list.retain("data-description-entry")) {
            int len = getPackedDataLength(elem.getAttribute("data-usage"), elem.getIntegerAttribute("data-length"));

            if (len > 0) {
                elem.setAttribute("physical-field-length", len);
            }
        }
    }
}
