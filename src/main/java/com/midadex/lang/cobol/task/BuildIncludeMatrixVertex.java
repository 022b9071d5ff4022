/*
 * Hands the framework task call to BuildIncludeMatrixVertexImpl, wrapping input and output in a
 * new CobolSupport that is passed on as an ITaskSupport.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.lang.cobol.task.impl.BuildIncludeMatrixVertexImpl;

/**
 * <pre>
 * see description of 
 * com.midadex.lang.cobol.task.impl.BuildIncludeMatrixVertexImpl
 * </pre>
 * 
 */

public class BuildIncludeMatrixVertex
implements IFrameworkGraphene, CoreConstants
{

  /**
   * Synchronized on the task instance, so concurrent calls on one instance run one at a time;
   * separate instances are not serialized against each other.
   */
  public synchronized TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
      throws Exception
  {
    TaskSupportImpl support = new CobolSupport(source, target);
    BuildIncludeMatrixVertexImpl buildIncludeMatrixVertex = new BuildIncludeMatrixVertexImpl();
    return buildIncludeMatrixVertex.execute((ITaskSupport) support);
  }
}
