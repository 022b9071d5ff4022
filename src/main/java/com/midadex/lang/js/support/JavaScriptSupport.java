/*
 * Task support for JavaScript sources that keeps all behaviour inherited from TaskSupportImpl.
 */
package com.midadex.lang.js.support;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.io.IOException;

public class JavaScriptSupport extends TaskSupportImpl {

	public JavaScriptSupport(IAdapterInput source, IAdapterOutput target)
			throws IOException {
		super(source, target);
	}

	/**
	 * Left empty, so no language-specific structures are added for any section or file.
	 */
	@Override
	public void addLanguageSpecificDataStructures(String rootPath,String fileName,
			String sectionName, String nameFile, String nameExt)
			throws IOException {
	}


}
