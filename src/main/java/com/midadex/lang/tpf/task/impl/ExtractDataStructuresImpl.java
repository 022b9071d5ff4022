/*
 * Parses one TPF assembler source file into a tree of data sections, subsections, data definitions
 * and symbol definitions, and builds a map of variables from their labels and operands along the
 * way. parseContent builds the tree from DSECT, ORG, DS and EQU operations, getId numbers every
 * node from one counter, and extractVar turns each node's label and operand into a TdfVariable.
 * execute then writes an HTML listing of the source with an anchor per line. It also writes JSON
 * for the tree, for the variable definitions, and for the file-name to path pairs held in a
 * singleton that this task does not reset between files.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlPre;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlSpan;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.singleton.NameValuePairSingleton;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.tpf.TdfVariable;
import com.midadex.lang.tpf.TpfDataContainer;
import com.midadex.lang.tpf.TpfDataDefinition;
import com.midadex.lang.tpf.TpfDataSection;
import com.midadex.lang.tpf.TpfDataStructureBase;
import com.midadex.lang.tpf.TpfLanguageDefinition;
import com.midadex.lang.tpf.TpfLayout;
import com.midadex.lang.tpf.TpfSubsection;
import com.midadex.lang.tpf.TpfSymbolDefinition;
import com.midadex.lang.tpf.TpfVariableDefinition;
import com.midadex.lang.tpf.VariableDescriptor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

public class ExtractDataStructuresImpl implements IStandaloneTask, TpfConstants {

    public TaskStatus execute(ITaskSupport support) throws Exception {

        NameValuePairSingleton nvps = NameValuePairSingleton.getInstance();
        
        TpfLanguageDefinition tld = new TpfLanguageDefinition();

        TpfVariableDefinition tvd = new TpfVariableDefinition();

        // A single counter serves the whole parse, so node ids are unique within the file and
        // follow source order.
        ContentContainer<Integer> ccId = new ContentContainer<Integer>(0);

        TpfDataContainer tdc = parseContent(support, tld, ccId, tvd.getVariableMap());

        String fileName = support.getFileName();
        // The key is the lowercase file name, and the value is the short path used by the JSON
        // written below.
        nvps.addNvp(fileName.toLowerCase(), support.getShortFilePath());
        
        PrintWriter outHtmlWriter = support.getSupplementalPrintWriter("target-html-1"); 

        HtmlRoot htmlRoot = HtmlHelper.getRoot(fileName + " " + new Date(), outHtmlWriter);
        
        HtmlTable htmlTable = htmlRoot.addTable();
        
        FileWalker fw = new FileWalker(support.getSource().getStream());
        
        int lineCount = 0;
        
        while(fw.hasNext()) {
            lineCount++;
            HtmlCell leftCodeCell = htmlTable.addRow().addCell();
            HtmlSpan span = leftCodeCell.addSpan();
            HtmlPre pre = span.addPre();
            String line = fw.next();
            pre.setAttribute("id", "line" + lineCount).addContent(lineCount + line);
        }
        
        // The script takes the fragment after '#' in the page URL, such as page.html#line7, and
        // colors the element with that id yellow, so links can point at one source line.
        htmlRoot.addScript().addContent(" var url_arr = document.URL.split('/');\r\n"
                + "            page    = url_arr[url_arr.length - 1];\r\n" + "            lineId = page.split('#')[1];\r\n"
                + "            console.log(lineId);\r\n"
                + "            document.getElementById(lineId).style.backgroundColor = \"yellow\";");
        htmlRoot.print();
        
        PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
        outJson1.print(GsonHelper.toJsonFormatted(tdc));

        PrintWriter outJson2 = support.getSupplementalPrintWriter("target-json-2");
        outJson2.print(GsonHelper.toJsonFormatted(tvd));

        PrintWriter outJson3 = support.getSupplementalPrintWriter("target-json-3");
        outJson3.print(GsonHelper.toJsonFormatted(nvps));

        support.flushAndClose(outJson1);
        support.flushAndClose(outJson2);
        support.flushAndClose(outJson3);

        return new TaskStatus();
    }

    /**
     * Walks the parsed layouts in order while tracking the current section, subsection and last
     * data definition, and attaches each DS and EQU to the innermost of these that is set. Layouts
     * without an op, or with any op other than DSECT, DSEC, DS, ORG and EQU, are ignored.
     */
    public TpfDataContainer parseContent(ITaskSupport support, TpfLanguageDefinition tld, ContentContainer<Integer> ccId,
            SortedMap<String, TdfVariable> variableMap) throws UnsupportedEncodingException, IOException {

        TpfDataContainer tds = new TpfDataContainer(null, getId(ccId));

        // A starting section labeled "* " plus the file name at position 0 gives DS and EQU lines
        // that appear before the first DSECT a place to attach.
        TpfDataSection ds = tds.addTpfDataSection(new TpfLayout("* " + support.getFileName(), 0), getId(ccId));
        TpfSubsection dss = null;
        TpfDataDefinition tdd = null;
        TpfSymbolDefinition tsd = null;

        for (Layout layout : tld.parse(support)) {

            String op = layout.getOp();
            if (op != null) {

                switch (op) {

                case ("DSECT"):

                case ("DSEC"):

                    // A new section clears dss and tdd, so later DS or EQU lines attach to the
                    // new section.
                    ds = tds.addTpfDataSection(layout, getId(ccId));
                    dss = null;
                    tdd = null;
                    break;

                case ("DS"):

                    // After an ORG, a DS goes into the subsection, otherwise into the section, and
                    // it becomes the data definition that later EQU lines attach to.
                    if (dss != null) {
                        tdd = dss.addDataDefinition(layout, getId(ccId));
                        addVariableDefintion(tdd, variableMap);
                    } else if (ds != null) {
                        tdd = ds.addDataDefinition(layout, getId(ccId));
                        addVariableDefintion(tdd, variableMap);
                    } else {
                        logWarning(layout);
                    }
                    break;

                case ("ORG"):

                    // A new subsection replaces the current one under the current section; tdd is
                    // not cleared here, so an EQU right after an ORG still attaches to the last
                    // DS.
                    dss = ds.addSubSection(layout, getId(ccId));
                    break;

                case ("EQU"):

                    // these symbolic variables may be a post-fix of the previous data definition
                    // we add them as child to complex data structures
                    if (tdd != null) {
                        tsd = tdd.addSymbolDefinition(layout, getId(ccId));
                        // A symbol under a data definition becomes a child of that definition's
                        // variable instead of a top-level entry in variableMap.
                        addVariableDefintion(tsd, variableMap, tdd);
                    } else if (dss != null) {
                        tsd = dss.addSymbolDefinition(layout, getId(ccId));
                        addVariableDefintion(tsd, variableMap);
                    } else if (ds != null) {
                        tsd = ds.addSymbolDefinition(layout, getId(ccId));
                        addVariableDefintion(tsd, variableMap);
                    } else {
                        logWarning(layout);
                    }

                    break;
                default: // skip
                }

            }

        }

        return tds;
    }

    /**
     * Looks up the parent DS label's data name, which is the key the two-argument variant stores
     * under, and attaches the symbol's variable as its child. When that name has no entry, the
     * symbol is dropped.
     */
    private void addVariableDefintion(TpfSymbolDefinition item, SortedMap<String, TdfVariable> variableMap, TpfDataDefinition tdd) {

        TdfVariable var = extractVar(item);

        VariableDescriptor vd = new VariableDescriptor(tdd.getLayout().getLabel());

        if (variableMap.containsKey(vd.getDataName())) {
            TdfVariable varParent = variableMap.get(vd.getDataName());
            varParent.addChild(var);

        } else {
            // we don't going to add symbols making symbolic references to registers etc...
        }

    }

    /**
     * Registers the item's variable under its data name; a later item with the same data name
     * replaces the earlier one in the map.
     */
    private void addVariableDefintion(TpfDataStructureBase item, SortedMap<String, TdfVariable> variableMap) {

        TdfVariable var = extractVar(item);

        if (var != null) {
            variableMap.put(var.getDataName(), var);
        }
    }

    /**
     * Derives the type from the first operand character and an explicit length from an L override
     * right after it. "CL8" gives character with length 8, and "F" gives full-word with no length.
     * "CL(N)" stays character but has no length, because the text after L is not numeric. "0CL8"
     * starts with a digit, so its type is unknown and it has no length. An empty or null operand
     * gives neither a type nor a length.
     */
    public TdfVariable extractVar(TpfDataStructureBase item) {

        Layout layout = item.getLayout();

        String label = layout.getLabel();
        int lineNumber = layout.getLineNumber();
        String id = item.getId();

        VariableDescriptor vd = new VariableDescriptor(label);
        String suffix = vd.getSuffix();
        String dataName = vd.getDataName();
        String comment = layout.getSanatizedComment();
        String operand = layout.getOperand();

        TdfVariable var;

        if (operand != null && !operand.isEmpty()) {

            String dataType;
            Integer defaultLength;

            switch (operand.substring(0, 1)) {
            case "B":
                dataType = "binary";
                defaultLength = 1;
                break;
            case "C":
                dataType = "character";
                defaultLength = 1;
                break;
            case "D":
                dataType = "double-word";
                defaultLength = 8;
                break;
            case "F":
                dataType = "full-word";
                defaultLength = 4;
                break;
            case "H":
                dataType = "half-word";
                defaultLength = 2;
                break;
            case "X":
                dataType = "alphanumeric";
                defaultLength = 1;
                break;
            default:
                dataType = "unknown";
                defaultLength = null;
            }

            Integer dataLength;
            // test for length override
            if (operand.length() > 1) {
                String operand1 = operand.substring(1);

                if (operand1.startsWith("L") && operand1.length() > 1) {
                    String length = operand1.substring(1);

                    if (StringUtils.isNumeric(length)) {
                        dataLength = Integer.parseInt(length);
                    } else {
                        dataLength = null;
                    }

                } else {
                    dataLength = null;
                }
            } else {
                dataLength = null;
            }

            var = new TdfVariable(dataName, dataType, dataLength, comment, suffix, id, lineNumber);

        } else {

            var = new TdfVariable(dataName, null, null, comment, suffix, id, lineNumber);

        }

        return var;
    }

    /**
     * Advances the shared counter before reading it, so each call gives the next node a new
     * M-prefixed id.
     */
    private String getId(ContentContainer<Integer> ccId) {

        ccId.increment();

        return "M" + ccId.getCount();
    }

    public void logWarning(Layout layout) {
        CoreLogger.showWarning("Unable to Capture", GsonHelper.toJsonFormatted(layout));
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
