/*
 * A sorted map from step name to a DSNMap, with exec content added to steps already present.
 */
package com.midadex.lang.jcl;

import com.google.gson.annotations.Expose;
import com.midadex.common.file.ExecStructure;
import com.midadex.framework.data.DSNMap;
import com.midadex.framework.log.CoreLogger;

import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class ProcMap {

	@Expose
	final SortedMap<String, DSNMap> mapProcExecStructure = new TreeMap<String, DSNMap>();

	public void put(String nameStep, DSNMap dsnMap) {
		mapProcExecStructure.put(nameStep, dsnMap);
	}

	/**
	 * Both this and getSteps return the map's live key view.
	 */
	public Set<String> keySet() {
		return mapProcExecStructure.keySet();
	}

	public DSNMap get(String stepName) {
		return mapProcExecStructure.get(stepName);
	}

	public Set<String> getSteps() {
		return mapProcExecStructure.keySet();
	}

	/**
	 * The step must already have been put. Otherwise the content is dropped and an error is
	 * logged.
	 */
	public void addProcContent(String stepName, ExecStructure execStructure) {
		if (mapProcExecStructure.containsKey(stepName)) {
			mapProcExecStructure.get(stepName).addProcContent(execStructure);
		} else
			CoreLogger.showError("mapProcExecStructure does not contain key", stepName);
	}

}
