/*
 * Runs the T-SQL tokenize step by wrapping the source and target in a TaskSupportImpl and
 * returning the status from TsqlTokenizeImpl. Only source and target are passed on.
 */
package com.midadex.lang.tsql.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.lang.tsql.task.impl.TsqlTokenizeImpl;

public class Tokenize implements IFrameworkGraphene
  {
    @Override
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm)
            throws Exception
      {
        final ITaskSupport support = new TaskSupportImpl(source, target);
        final TsqlTokenizeImpl task = new TsqlTokenizeImpl();
        return task.execute(support);
      }
  }
