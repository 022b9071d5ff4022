/*
 * Runs the shared file-based SMF scan with a root-cause-analysis batch processor, and execute only
 * delegates to the base.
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
import com.midadex.lang.smf.batch.BatchSmfRootCauseAnalysis;
import com.midadex.lang.smf.batch.BatchSmfScanBase;

/**
 * 
 * Generate SMF RCA Report
 *
 */
public class GenerateSmfRootCauseAnalysis extends GenerateSmfScanBase {

  @Override
  public TaskStatus execute(IAdapterInput sourceTask, IAdapterOutput targetTask, IEnvironment parm) throws Exception {
     return super.execute(sourceTask, targetTask, parm);
  } 

  BatchSmfScanBase getBatchSmfScanBase(SmfContentScanParameters parms, SmfContent smfContent) throws Exception {
    BatchSmfScanBase batchSmfScanBase;
    // Also passes the CobolSupport field, which the base execute assigns before calling this hook;
    // calling the hook any earlier would pass null.
    batchSmfScanBase = new BatchSmfRootCauseAnalysis(parms, new LocalLogger(PrintStatus.PASSIVE),smfContent,support);
    return batchSmfScanBase;
  }

}
