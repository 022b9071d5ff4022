/*
 * Collects, across the processed Java files, which class declares a BUNDLE_NAME constant and which
 * properties path it assigns to it. For each file it finds elements whose text is BUNDLE_NAME,
 * climbs to the enclosing assignment and takes the double-quoted string on its right-hand side. It
 * then records the enclosing class's package-qualified name against that unquoted string. Pairs
 * accumulate in the map returned by ClassPropertiesMap.getInstance(), and only the call for the
 * last file writes the whole map as formatted JSON.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.java.rcp.ClassPropertiesMap;

import java.io.PrintWriter;

/**
 * The Class GenerateClassPropertiesMapImpl, searches Java classes declaring properties and creates a map of Classes to properties.
 */
public class GenerateClassPropertiesMapImpl implements CoreConstants, IStandaloneTask
{
    
    /** The bundle name. */
    private static final String _BUNDLE_NAME = "BUNDLE_NAME";
    
    /** The class to properties map. */
    private final ClassPropertiesMap mapClass2Properties;

    /**
     * Instantiates a new generate class properties map implementation.
     */
    public GenerateClassPropertiesMapImpl()
    {
        super();
        // The map is obtained once per task object and is never cleared in execute, so entries
        // from earlier files are still present when the last file is written.
        mapClass2Properties = ClassPropertiesMap.getInstance();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
     */
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        initialList.
            retainWithAttributes("text", _BUNDLE_NAME)
            .getFirstAncestor("eq-assign")
            .getFirstChild("rhs")
            .getFirstChild("double-quoted-string")
            .process(new ASTCustomProcessor()
                {
                @Override
                public void process(ASTElement elem)
                {
                   String propertiesPath = StringUtilities.removeDoubleQuotes(elem.getAttribute("text"));
                   ASTElement clazzElem = elem.getFirstAncestor("class").getFirstChild("identifier");
                   ASTElement packageElem = elem.getDocumentElement().getFirstDescendant("package").getFirstChild("identifier");
                   // For example, package a.b, class Messages and the literal "a.b.messages"
                   // record a.b.Messages mapped to a.b.messages. The package comes from the first
                   // package descendant of the document, not from the class element.
                   String clazzPath = packageElem.getAttribute("text") + "." + clazzElem.getAttribute("text");
                   mapClass2Properties.addNameValuePair(clazzPath, propertiesPath);
                }
            });
        
        // Earlier files only add to the map, so the JSON target is produced once, after all pairs
        // are in.
        if (support.isLastFile())
        {
            PrintWriter out = support.getSupplementalPrintWriter("target-path");
            out.print(GsonHelper.toJsonFormatted(mapClass2Properties));
            support.flushAndClose(out);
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
