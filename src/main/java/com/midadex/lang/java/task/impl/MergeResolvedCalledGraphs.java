/*
 * Records, across all input files, which files contain each function scope that makes at least one
 * call. After the last file it prints that map as formatted JSON to standard output. The TreeMap
 * keeps the printed keys sorted. Scopes with calls are also collected in qsFunctionsGlobal: the
 * first file wins, and later duplicates are reported as errors. All state lives in instance
 * fields, so one instance must process every file.
 */
package com.midadex.lang.java.task.impl;

import com.ibm.quantumsafe.sca.reporting.qs.QsFunctions;
import com.ibm.quantumsafe.sca.reporting.qs.QsScope;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class MergeResolvedCalledGraphs  implements IStandaloneTask, CoreConstants {

	final QsFunctions qsFunctionsGlobal;
	/**
	 * Scope key to the names of the files containing it, in processing order.
	 */
	final SortedMap<String, List<String>> map ;

	public MergeResolvedCalledGraphs() {
		qsFunctionsGlobal = new QsFunctions() ;
		map = new TreeMap<String, List<String>>() ;
	}

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {

		QsFunctions qsFunctions = support.getOrCreateSupplementalJsonSource("source-path", QsFunctions.class);

		for( String key : qsFunctions.keySet() ) {
			QsScope scope = qsFunctions.get(key);
			// A scope with no calls is ignored entirely: it is neither listed in the map nor
			// merged.
			if( ! scope.getCalls().isEmpty() ) {
				if( ! map.containsKey(key)) {
					map.put(key, new ArrayList<String>()) ;
				}
				map.get(key).add(support.getFileName()) ;
				
				if( qsFunctionsGlobal.containsKey(key)) {
					support.showError("Duplicate key", key) ;
				} else {
					qsFunctionsGlobal.put(key, scope);
				}
			}
		}
		
		if( support.isLastFile()) {
			System.out.println(GsonHelper.toJsonFormatted(map)) ;
		}
		
		return new TaskStatus();
	}

	// ======================================================================================================
	// CommandLineToolsMetaData
	// ======================================================================================================
	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
