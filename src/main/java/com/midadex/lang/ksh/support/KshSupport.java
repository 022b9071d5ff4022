/*
 * Binds the shared task support to a source and target for shell scripts and adds no data
 * structures of its own.
 */
package com.midadex.lang.ksh.support;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

import java.io.IOException;

public class KshSupport extends TaskSupportImpl {

    public KshSupport(final IAdapterInput source, final IAdapterOutput target)
    throws IOException
    {
    	super(source, target);
	}

    

    /**
     * Empty hook; this language adds nothing here.
     */
    public void addLanguageSpecificDataStructures(final String rootPath, final String fileName, final String sectionName, final String nameFile, final String nameExt)
    throws IOException
    {
    }
}
