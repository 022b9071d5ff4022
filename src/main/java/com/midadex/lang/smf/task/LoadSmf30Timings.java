/*
 * Loads SMF type 30 timing records by handing execution to GenerateSmfScanBase and supplying a
 * BatchLoadSmf30Timings as the batch scanner through the overridden hook.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.enumeration.PrintStatus;
import com.midadex.framework.smf.SmfContent;
import com.midadex.framework.smf.SmfContentScanParameters;
import com.midadex.lang.smf.batch.BatchLoadSmf30Timings;
import com.midadex.lang.smf.batch.BatchSmfScanBase;

/**
 * Used to load SMF type 30 SMF timings into a repository.
 * 
 */
public class LoadSmf30Timings extends GenerateSmfScanBase{
	
	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,
			IEnvironment parm) throws Exception {
		return super.execute(source, target, parm);
	}
	
	@Override
	BatchSmfScanBase getBatchSmfScanBase(SmfContentScanParameters parms, SmfContent smfContent) throws Exception {
		// Each call builds a new scanner around the given parameters and SMF content with a
		// passive LocalLogger; execute above adds nothing to the base class behaviour.
		return new BatchLoadSmf30Timings(parms, new LocalLogger(PrintStatus.PASSIVE), smfContent);
	}
	
}
