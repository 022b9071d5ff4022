/*
 * Copies the input unchanged to a target file whose name folds the source extension into the base
 * name, so sources that differ only by extension get distinct output names.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.CopyUtils;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * Amends copybook extensions.
 * 
 */
public class AmendCopybookExtensions
implements IFrameworkGraphene
{

  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
      throws Exception
  {
    TaskStatus result = new TaskStatus();
    InputStream is_ = source.getStream();

    String newFileName = "";
    String extName     = source.getExtension();
    // For target extension cpy and base name ABC: extension cbl gives ABC-cbl.cpy, extension txt
    // or TXT gives ABC.cpy, and an empty extension also gives ABC.cpy.
    if (extName.length() > 0)
    {
      /*
       * In case of txt-extension, the source extension is dropped
       */
      if (extName.equalsIgnoreCase("txt"))
      {
        newFileName = source.getFileName() + "." + target.getExtension();
      }
      else
      {
        newFileName = source.getFileName() + "-" + extName + "." + target.getExtension();
      }
    }
    else
    {
      newFileName = source.getFileName() + "." + target.getExtension();
    }

    PrintWriter out = target.getPrintWriter(newFileName);
    CopyUtils.copy(is_, out);

    return result;
  }
}
