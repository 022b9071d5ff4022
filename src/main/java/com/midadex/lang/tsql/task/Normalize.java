/*
 * Runs the T-SQL normalize step by wrapping the source and target in a CobolSupport and handing it
 * to NormalizeImpl, whose status is returned unchanged. Only source and target are passed on.
 */
package com.midadex.lang.tsql.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.tsql.task.impl.NormalizeImpl;

public class Normalize implements CoreConstants, IFrameworkGraphene
  {
    @Override
    public TaskStatus execute(final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm) throws Exception
      {
        final CobolSupport support = new CobolSupport(source, target);
        final NormalizeImpl task = new NormalizeImpl();
        return task.execute(support);
      }
  }
