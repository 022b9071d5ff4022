/*
 * Runs the assembler semantic processor over the input stream, writing to the output writer, under
 * a prefix built from the file's extension and the upper-cased "file-type" parameter.
 */
package com.midadex.lang.asm.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

import org.apache.commons.lang3.StringUtils;

public class Tokenize implements IFrameworkGraphene {
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskStatus result = new TaskStatus();
		
		
		// Properties ..
		String type 		= parm.getParameterValue("file-type");
		String prefix 		= "";
		
		
		// Build prefix from the file extension and file type ..
		prefix = source.getFileName().toUpperCase();
		// For "prog.asm" with type "tpf", "PROG.ASM" becomes "ASM", then "ASM.TPF"; a name without
		// a dot keeps the whole name as the prefix.
		if (prefix.contains(".")) {
			prefix = StringUtils.substringAfterLast(prefix, ".");
		}
		prefix += "." + type.toUpperCase();
		
		
		// Execute (the processor does its work in the constructor)
		new AsmSemanticProcessor(source.getStream(), target.getPrintWriter(), prefix);
		
		return result;
	}	
}
