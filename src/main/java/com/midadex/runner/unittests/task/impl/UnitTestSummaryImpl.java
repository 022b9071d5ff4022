/*
 * Reads a class-to-test map from the JSON named by the "source" parameter, merges it into a static
 * map and writes the whole merged map as one Excel sheet to the "target-path" location. The
 * nesting runs test name, then class name, then method name, then a sorted set of test summaries.
 * Each summary gives one row, and a method with no summaries gives one red "Untested" row. The
 * task is neither run-once nor always-execute.
 */
package com.midadex.runner.unittests.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.reflection.TestSummary;
import com.midadex.framework.reflection.UnitTestClazz2TestClazzMap;
import com.midadex.framework.reflection.UnitTestMethod;
import com.midadex.framework.reflection.UnitTestMethod2TestInstanceMap;
import com.midadex.framework.reflection.UnitTestTest2MethodMap;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.poi.ExcelParameters;
import com.midadex.lang.poi.XlsxContent;
import com.midadex.lang.poi.XlsxContentRow;
import com.midadex.lang.poi.task.Csv2XlsxImpl;

import java.util.SortedSet;

public class UnitTestSummaryImpl implements IStandaloneTask, CoreConstants
    {
    private static final String _ENABLED = "Enabled";
    private static final String _DISABLED = "Disabled";
    /**
     * This map is shared by all instances and is never cleared here, so each execute writes every
     * entry merged by earlier calls in the same JVM.
     */
    static final UnitTestClazz2TestClazzMap testMap = new UnitTestClazz2TestClazzMap();
    
    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception
	{
	UnitTestClazz2TestClazzMap uts = support.getOrCreateSupplementalJsonSource("source", UnitTestClazz2TestClazzMap.class);
	// With no map nothing is written, yet a fresh status is still returned.
	if (uts != null)
	    {
	    testMap.addAll(uts);
	    XlsxContent csvContent = new XlsxContent();
	    XlsxContentRow title = csvContent.addRow();
	    title.add("Class");
	    title.add("Test Path");
	    title.add("Class Method");
	    title.add("Test Method");
	    title.add("Enabled/Disabled");
	    for (String testName : testMap.keySet())
		{
		UnitTestTest2MethodMap map = testMap.get(testName);
		for (String clazzName : map.keySet())
		    {
		    UnitTestMethod2TestInstanceMap tsMap = map.get(clazzName);
		    for (String methodName : tsMap.keySet())
			{
			SortedSet<TestSummary> tsSet = tsMap.get(methodName);
			// An untested method fills the first three columns from the map keys, puts a red
			// "Untested" under Test Method and leaves the last column blank.
			if (tsSet.isEmpty())
			    {
			    XlsxContentRow row = csvContent.addRow();
			    row.add(testName);
			    row.add(clazzName);
			    row.add(methodName);
			    row.addColor("Untested", "red");
			    row.add("");
			    continue;
			    }
			for (TestSummary ts : tsSet)
			    {
			    XlsxContentRow row = csvContent.addRow();
			    row.add(ts.getClassName());
			    row.add(ts.getTestName());
			    String clazzMethod = ts.getClazzMethod();
			    if (clazzMethod.equals("Unassigned Tests"))
				row.addColor(clazzMethod, "red");
			    else
				row.add(clazzMethod);
			    UnitTestMethod testMethod= ts.getTestMethod();
			    row.addColor(testMethod.getName(), "green");
			    // The last column comes from the test method's disabled annotation: red Disabled
			    // or green Enabled.
			    if (testMethod.getAnnnotations().isDisabled())
				row.addColor(_DISABLED, "red");
			    else
				row.addColor(_ENABLED, "green");
			    }
			}
		    }
		}
	    String pathXlsx = support.getSupplementalFileCanonicalPath("target-path");
	    Csv2XlsxImpl csv2Xlsx = new Csv2XlsxImpl();
	    csv2Xlsx.generateXSSFExcel(csvContent.getContent(), pathXlsx, new ExcelParameters("Unit Tests Summary"));
	    }
	return new TaskStatus();
	}

    @Override
    public boolean isRunOnce()
	{
	return false;
	}

    @Override
    public boolean isAlwaysExecute()
	{
	return false;
	}
    }
