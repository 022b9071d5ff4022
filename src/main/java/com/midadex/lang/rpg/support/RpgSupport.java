/*
 * Task support for RPG that passes the source and target straight to TaskSupportImpl. It overrides
 * the language-specific data structure hook with an empty body, so RPG adds nothing there for any
 * arguments.
 */
package com.midadex.lang.rpg.support;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.io.IOException;

public class RpgSupport extends TaskSupportImpl {

	public RpgSupport(IAdapterInput source, IAdapterOutput target) throws IOException {
		super(source, target);
	}

	@Override
	public void addLanguageSpecificDataStructures(String rootPath, String fileName, String sectionName, String nameJson,
			String nameExt) throws IOException {

	}

}
