/*
 * Runs the shared file-based SMF scan with a graph-building batch processor, and execute only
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
import com.midadex.lang.smf.batch.BatchSmfGraph;
import com.midadex.lang.smf.batch.BatchSmfScanBase;

/**
 * <p><strong>Create a graph model</strong> of the SMF file
 */
public class GenerateSmfGraph extends GenerateSmfScanBase {



  @Override
  public TaskStatus execute(IAdapterInput sourceTask,IAdapterOutput targetTask, IEnvironment parm) throws Exception {
     return super.execute(sourceTask, targetTask, parm);
  } 

  /**
   * Builds the processor from a new passive logger and the content. Unlike the report tasks, it is
   * not given the scan parameters here; they reach it only through the later process call.
   */
  BatchSmfScanBase getBatchSmfScanBase(SmfContentScanParameters parms, SmfContent smfContent) throws Exception {
    BatchSmfScanBase batchSmfScanBase;
    batchSmfScanBase = new BatchSmfGraph(new LocalLogger(PrintStatus.PASSIVE),smfContent);
    return batchSmfScanBase;
  }

}
