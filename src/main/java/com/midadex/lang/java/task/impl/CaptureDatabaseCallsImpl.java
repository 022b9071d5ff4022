/*
 * Prints the SQL text of string literals that appear where the analysed source calls
 * java.sql.Connection.prepareStatement, with the call graph supplying the callers. Each CALLED_BY
 * edge of that method's vertex names a caller; the caller's enclosing type is found in the parsed
 * source and its first parameter element is checked. A literal is decoded and printed through
 * processSql, and the matching executable-identifier elements in that type are printed as well.
 */
package com.midadex.lang.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Reports the SQL passed to Connection.prepareStatement calls.
 * 
 */
public class CaptureDatabaseCallsImpl
	implements IStandaloneTask, CoreConstants
{
    private static final String _JAVA_SQL_CONNECTION_PREPARE_STATEMENT = "java.sql.Connection.prepareStatement";
    
    public TaskStatus execute(ITaskSupport support)
    {
    	Graph graphCall = support.getGraphContent();
    	// A null result means nothing in the graph targets prepareStatement, so the task just
    	// returns a status.
    	Vertex jdbcConnect = graphCall.findVertex(OntClass.TRANSFERTARGET, _JAVA_SQL_CONNECTION_PREPARE_STATEMENT);
    	if (null != jdbcConnect)
    	{
    	    // The source is parsed once, and that tree is shared by every caller edge in the loop.
    	    ASTDocument ast = new ASTDocument(support.getSource().getStream());
    	    
    	    Edge[] e = jdbcConnect.getEdgeList(OntProperty.CALLED_BY);
    	    for (Edge edge : e)
    	    {
    	    	String targetName = edge.getTargetVertex().getBaseName();
    	    	// Drops the last dotted segment to get the enclosing type, e.g. "com.x.Dao.load"
    	    	// gives "com.x.Dao"; a name with no dot is kept whole.
    	    	String classPath = StringUtils.substringBeforeLast(targetName, ".");
    	    	Iterator<ASTElement> iterator = 
    	    		ast.getDescendantsOrSelf(
    	    			"class", 
    	    			"interface", 
    	    			"enum")
    	    		.retainWithAttributes("text", classPath)
    	    		.iterator();
    	    	
    	    	// Only the first type element with that text is used, and an edge with no match is
    	    	// skipped without any message.
    	    	if (iterator.hasNext())
    	    	{
    	    	    ASTElement elem = iterator.next();
    	    	    
    	    	    // Takes the first child of the type's parameter children and then that child's
    	    	    // first element, so null means no parameter element was found.
    	    	    ASTElement sql = elem.getChildren("parameter").getFirstChild().getFirstElement();
    	    	    if (null != sql)
    	    	    {
    	    	    	if (sql.testName("double-quoted-string"))
    	    	    	{
    	    	    		String text = sql.getAttribute("text");
    	    	    	    String sqlRaw = StringUtilities.internalDecode(text );
    	    	    	    // Only quoted literals reach processSql; an identifier is not
    	    	    	    // resolved, and any other element type is reported as an error.
    	    	    	    processSql(sqlRaw, support);
    	    	    	}
    	    	    	else if (sql.testName("identifier"))
    	    	    	{
    	    	    	    //Identifiers are not resolved to their values.
    	    	    		String id = sql.getAttribute("text");
    	    	    	}
    	    	    	else
    	    	    	{
    	    	    		// The message shows the whole type element, not the parameter element
    	    	    		// that failed the test.
    	    	    		support.error("INVALID TYPE " + elem);
    	    	    	}
    	    	    
    	        	    // This loop runs whenever a parameter element exists, whether it was a
    	        	    // literal, an identifier or an unexpected type.
    	        	    for (ASTElement item : 
    	        	    	elem.getDescendantsOrSelf("executable-identifier")
    	        	    	.retainWithAttributes("target", targetName)
    	        	    	)
    	        	    {
                            support.println("FOUND " + item);
    	        	    }

    	    	    }
    	    	    else
    	    	    {
                        support.error("PARAMETER EXPECTED " + elem);
    	    	    }
    	    	}
    	    }
    	}

    	return new TaskStatus();
    }

    /**
     * Prints one line for each decoded literal.
     */
    private void processSql(String sql, ITaskSupport support)
    {
    	support.println(sql);
    	
    }

	/**
	 * Both scheduling flags return false.
	 */
	@Override
	public boolean isRunOnce()
	{
		return false;
	}

	@Override
	public boolean isAlwaysExecute()
	{
		return false;
	}

}
