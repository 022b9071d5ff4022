/*
 * Copies one class file into the target tree and keeps its package folders: the part of the source
 * path after "/classes/" becomes the path under the target. For example,
 * "/w/app/classes/com/x/A.class" is written to com/x/A.class under the target.
 */
package com.midadex.lang.jsf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.utilities.CopyUtils;
import com.midadex.framework.utilities.StringUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ClassFiles2Jar implements IFrameworkGraphene, CoreConstants, ModelConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) 
		throws Exception 
	{
		String sourcePath = source.getFullPath();
		String clazzPath = StringUtilities.substringAfter(sourcePath, "/classes/");
		// The output root is the step's target folder; the part of the source path after
		// "/classes/" is appended to it.
		String filePath = target.getCanonicalPath(clazzPath);
		// The parent folders are created first because FileOutputStream fails when its folder is
		// missing; mkdirs has no effect when they already exist.
		File dirFile = new File(StringUtilities.stringOrSubstringBeforeLast(filePath, "/"));
		dirFile.mkdirs();
		InputStream fis = new FileInputStream(sourcePath);
		OutputStream fos = new FileOutputStream(filePath);
		CopyUtils.copy(fis, fos);
		fis.close();
		fos.close();
		return new TaskStatus();
	}
}
