/*
 * Finds every summary-json file below the entries of the parent directory, skipping the ../data
 * folder, and runs the unit-test summary task once for each file through mock adapters. Each run
 * gets the file's canonical path as "source" and the same fixed workbook path as "target-path", so
 * every run rewrites that one workbook. Because the task merges into a static map, the last
 * workbook written covers all the files read so far.
 */
package com.midadex.runner.unittests;

import com.midadex.common.test.MockEnvironment;
import com.midadex.common.test.MockInputAdapter;
import com.midadex.common.test.MockOutputAdapter;
import com.midadex.common.test.MockSupport;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.runner.unittests.task.impl.UnitTestSummaryImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

public class UnitTests implements CoreConstants
    {
    @SuppressWarnings("null")
    public static void main(String[] args) throws IOException
	{
	boolean debugMode = false;

	File dir = new File("../"); 
	// Both paths are made canonical so that the entry path rebuilt below can be compared with the
	// data folder as plain strings.
	String dataPath = dir.getCanonicalPath();
	
	File root = new File("../data");
	String rootPath = root.getCanonicalPath();
	
	String sourceExt = "summary-json";

	List<File> fileList = new ArrayList<File>();		
	for (String subDir : dir.list())
	    {
	    String pathname = dataPath + "/" + subDir;
	    if (!pathname.equals(rootPath))
		{
		File subDirFile = new File(pathname);
		CoreLogger.showStatus("Scanning Directory", subDirFile.getCanonicalPath());
		SortedSet<String> extList = FileUtilities.getExtensions(sourceExt);
		fileList.addAll(FileUtilities.getFilesRecursive(subDirFile, extList, false, null));
		}
	    }
	
	for (File f : fileList)
	    {
	    UnitTestSummaryImpl task = new UnitTestSummaryImpl();
	    Map<String, String> mapParameters = new HashMap<String, String>();
	    mapParameters.put("source", f.getCanonicalPath());
	    mapParameters.put("target-path", "../cmt-runner/src/main/resources/unit-test-summary.xlsx");
	    MockOutputAdapter traget = new MockOutputAdapter();
	    IEnvironment params = new MockEnvironment();
	    InputStream is = new FileInputStream(f);
	    MockInputAdapter source = new MockInputAdapter(is, mapParameters);
	    ITaskSupport support = new MockSupport(source, traget, params);
	    // A failing file is logged and the loop goes on with the next one.
	    try
		{
		task.execute(support);
		}
	    catch (Exception e)
		{
		CoreLogger.captureException(e);
		}
	    }
	}
    }
