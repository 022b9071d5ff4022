package com.midadex.lang.tpf.support;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.io.IOException;

/**
 * Task support for this language, adding no data structures beyond the shared base behaviour.
 */
public class RpgSupport extends TaskSupportImpl {

	/**
	 * The base constructor may throw IOException while binding source and target.
	 */
	public RpgSupport(IAdapterInput source, IAdapterOutput target) throws IOException {
		super(source, target);
		
	}

	/**
	 * Method will provide language specific support. 
	 * Nothing is added for this language.
	 */
	@Override
	public void addLanguageSpecificDataStructures(String rootPath, String fileName, String sectionName, String nameJson, String nameExt)
			throws IOException {
	}
}
