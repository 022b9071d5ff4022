/*
 * Wraps the level elements of an AST document in LegacyDataElement trees and prints the top level
 * ones as formatted JSON. Only elements with no level ancestor go into the output list, and their
 * descendants are built recursively with the parent wrapper passed in.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.lang.cobol.core.schema.LegacyDataElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a JSON physical data model from the top level data elements of an AST document.
 *
 */
public class GeneratePhysicalDataModel implements IFrameworkGraphene, CoreConstants{

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		ASTDocument ast = new ASTDocument(source.getStream());
		ASTList initialList = ast.getElementList();
		final List<LegacyDataElement> list = new ArrayList<LegacyDataElement>();
		// Nested levels are skipped here and are reached instead through their top level
		// ancestor's walk.
		initialList.retain(new String[] {"level"}).process(new ASTCustomProcessor(){
			public void process(ASTElement elem){
				if (!elem.hasAncestor(new String[] {"level"})){
					LegacyDataElement lde = new LegacyDataElement(elem,null);
					list.add(lde);
					walkAndCaptureStructure(lde);
				}
			}
			private void walkAndCaptureStructure(LegacyDataElement lde){
				ASTElement elem = lde.getElement();
				// Each child gets its parent wrapper before its own children are visited, and is
				// not added to list itself.
				for(ASTElement child : elem.getChildren(new String[] {"level"})){
					LegacyDataElement ldeChild = new LegacyDataElement(child,lde);
					walkAndCaptureStructure(ldeChild);
				}


			}
		});

		target.getPrintWriter().print(GsonHelper.toJsonFormatted(list));
		return new TaskStatus();
	}


}
