/*
 * Sends one source file through JavaSemanticProcessor, using a prefix built from the file name and
 * the file-type parameter and writing to the mirrored writer. Any Throwable is reported by its
 * class name, and a new TaskStatus is returned either way.
 */
package com.ibm.quantumsafe.sca.java.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Standalone job tasks Java Tokenizer.
 * 
 */
public class JavaTokenizeImpl implements IStandaloneTask {
   
	
	@Override
    public TaskStatus execute(ITaskSupport support) {
		final TaskStatus retval = new TaskStatus();
		final String type = support.getParameterValue("file-type");
		String prefix = "";
	    prefix = support.getFileName().toUpperCase();
	    // The prefix is the upper-cased file name after its last dot, or the whole name if there
	    // is no dot. For example, "Foo.java" with type "java" gives "JAVA.JAVA".
	    if ( prefix.contains(".")){
	        prefix = StringUtils.substringAfterLast(prefix, ".");
	    }
      
		prefix = prefix + "."+type.toUpperCase();
    	
       try {
    	   final PrintWriter out = support.getMirroredPrintWriter();
    	   new JavaSemanticProcessor(support.getSource().getStream(),out,prefix);
    	   support.flushAndClose(out);
       } catch (Throwable e) {
    	   support.error(e.getClass().getName());
       }
		return retval;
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
