/*
 * Java task support that hands its input and output adapters to TaskSupportImpl and adds no
 * language-specific data structures of its own.
 */
package com.midadex.lang.java.ast;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.io.IOException;

public class JavaSupport extends TaskSupportImpl {
	
	public JavaSupport(IAdapterInput source, IAdapterOutput target) throws IOException {
		super(source, target); 
	}
	
	@Override
	public void addLanguageSpecificDataStructures(String rootPath, String fileName, String sectionName, String nameJson, String nameExt) throws IOException {
	}
	
}
