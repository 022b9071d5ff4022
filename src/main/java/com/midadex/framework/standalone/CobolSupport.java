package com.midadex.framework.standalone;

import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.metrics.TaskSupportImpl;

/**
 * The support of the COBOL tasks; it shares all of the common task support.
 */
public class CobolSupport extends TaskSupportImpl {

	/**
	 * The source and target go on unchanged to the common task support.
	 */
	public CobolSupport(IAdapterInput source, IAdapterOutput target) {
		super(source, target);
	}
}
