/*
 * Turns one supplemental input into three outputs. JsonUtils parses the input into an ASTDocument,
 * which is written as XML to the task's main writer; two formatted JSON renderings are then built
 * from that same tree, one in DEFAULT mode and one with FLATTEN_STRING_LISTS. Both JSON files are
 * derived from the XML root rather than from the original input, so any reshaping done by the XML
 * conversion carries into them. Nothing is kept between calls to execute.
 */
package com.midadex.lang.java.task.impl;

import com.google.gson.JsonElement;
import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.enumeration.JsonParserMode;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.json.JsonUtils;

import java.io.PrintWriter;
import java.io.Reader;
import java.util.Map;

/**
 * The Class GeneralJsonParser, parses any file
 * using the Google Parser and then converts the
 * result into an XML structure for subsequent processing.
 */
public class GeneralJsonParserImpl implements IStandaloneTask, JavaConstants
{
    
    /**
     * Instantiates a new general json parser.
     */
    public GeneralJsonParserImpl()
    {
        super();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        Reader reader = support.getSupplementalFileReader("source-path");
        // A null reader skips all output, and the task still returns a fresh TaskStatus.
        if (reader != null)
        {
            ASTDocument ast = JsonUtils.json2xml2(reader);
            PrintWriter out = support.getPrintWriter();
            out.print(ast.serialize(true));
            support.flushAndClose(out);
            ASTElement root = ast.getDocumentElement();
            // The two conversions differ in mode and in return type, a JsonElement here and a Map
            // below, and GsonHelper formats either one.
            JsonElement mapRoot1 = JsonUtils.xml2treeMap2(root, JsonParserMode.DEFAULT);
            Map<String, Object> mapRoot2 = JsonUtils.xml2treeMap(root, JsonParserMode.FLATTEN_STRING_LISTS);
            
            String json1 = GsonHelper.toJsonFormatted(mapRoot1);
            String json2 = GsonHelper.toJsonFormatted(mapRoot2);
            
            // Each supplemental writer is flushed and closed right after its single print, so each
            // target holds one formatted JSON document.
            PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
            outJson1.print(json1);
            support.flushAndClose(outJson1);
            
            PrintWriter outJson2 = support.getSupplementalPrintWriter("target-json-2");
            outJson2.print(json2);
            support.flushAndClose(outJson2);

        }
        return new TaskStatus();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
     */
    @Override
    public boolean isRunOnce()
    {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
     */
    @Override
    public boolean isAlwaysExecute()
    {
        return false;
    }
}
