/*
 * Plugs BatchCaptureHourlyIO into the scan driven by GenerateSmfScanBase. execute only delegates
 * to the superclass, so the batch type chosen below is the only difference from the base.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.batch.BatchCaptureHourlyIO;
import com.midadex.lang.smf.batch.BatchSmfScanBase;

public class CaptureHourlyIO extends GenerateSmfScanBase {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		return super.execute(source, target, parm);
	}

	/**
	 * Returns a new batch on each call, bound to the parameters and content passed in.
	 */
	@Override
	BatchSmfScanBase getBatchSmfScanBase(SmfContentScanParameters parms, SmfContent smfContent) throws Exception {
		return new BatchCaptureHourlyIO(parms, smfContent);
	}

}
