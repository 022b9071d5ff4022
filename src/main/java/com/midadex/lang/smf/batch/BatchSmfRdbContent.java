/*
 * Adapts the relational content reader for batch use by wrapping the given parameters in scan
 * parameters before passing them, with the logger, to the base class.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.framework.smf.SmfRdbContent;

public class BatchSmfRdbContent extends SmfRdbContent {

	public BatchSmfRdbContent(LocalLogger logger, SmfContentParameters parms) {
		super(logger, new SmfContentScanParameters(parms));
	}

}
