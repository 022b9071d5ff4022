/*
 * Loads an AST document from the input, removes its line-feed and blank elements, and groups the
 * elements between "eol" delimiters into "statement" fields before saving the tree. Exceptions
 * pass to the caller, and the status is returned unchanged.
 */
package com.midadex.lang.selcopy.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;

public class Structure implements IFrameworkGraphene, CoreConstants {
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		
		TaskStatus result = new TaskStatus();
		
		ASTDocument ast = new ASTDocument(source.getStream());

		ASTList initialList = ast.getElementList();
		// retain narrows the list to the two named element kinds, and removeElement drops those
		// from the document.
		initialList.retain(new String[] {"lf", "blank-character"}).removeElement();

        ast.isolateDelimitedFields("eol", "statement");

        target.save(ast);
	    
		return result;
	}
}
