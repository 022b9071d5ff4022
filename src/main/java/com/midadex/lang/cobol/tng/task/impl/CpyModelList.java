/*
 * Gson bean holding the copybook metadata entries collected for one source file.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class CpyModelList {

	// member variable of Class - c(p)yModelList
	@Expose private List<CopybookMetadataModel> copymodelList;

	/**
	 *
	 * @return the copymodelList
	 */
	public List<CopybookMetadataModel> getCopymodelList() {
		return copymodelList;
	}

	/**
	 *
	 * @param copymodel
	 */
	public void addToCopymodelList( CopybookMetadataModel copymodel ) {
		// The list stays null until the first add, so a file without COPY statements leaves it
		// null.
		if ( copymodelList == null ) {
			copymodelList = new ArrayList<CopybookMetadataModel>();
		}
		copymodelList.add( copymodel );
	}

}
