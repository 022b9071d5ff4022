package com.midadex.common.legacy.tools.task.impl;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Selects the variables of the programs' data divisions (source-path, data-structure json): a
 * variable that stands in at least parameter-common-component-threshold programs belongs to a
 * common component and is left out. After the last file, writes the selected variables one a line
 * (target-path) and with the programs that declare them (target-json). Without a numeric
 * threshold every variable is selected.
 */
public class FilterVariablesImpl implements IStandaloneTask {

	/**
	 * Filled across the calls of this instance, one per file, and read only at the last file. Keys
	 * are in name order, so both outputs list variables alphabetically.
	 */
	private final SortedMap<String, SortedSet<String>> programsOfVariable = new TreeMap<String, SortedSet<String>>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		DataDivisionModelList ddml = new Gson().fromJson(new InputStreamReader(support.getSource().getStream(), StandardCharsets.UTF_8), DataDivisionModelList.class);
		if (ddml != null) {
			for (String variable : ddml.getVariableList()) {
				// A set per variable, so a program that declares the same variable twice counts
				// once.
				programsOfVariable.computeIfAbsent(variable, k -> new TreeSet<String>()).add(support.getFileName());
			}
		}
		if (support.isLastFile()) {
			// Every count is below Integer.MAX_VALUE, so a missing or non-numeric threshold keeps
			// every variable.
			int threshold = Integer.MAX_VALUE;
			String value = support.getParameterValue("parameter-common-component-threshold").trim();
			// Only plain digits are accepted: a sign, a blank or a decimal leaves the default.
			// Digits beyond int range make parseInt throw.
			if (value.matches("\\d+")) {
				threshold = Integer.parseInt(value);
			}
			SortedMap<String, SortedSet<String>> selected = new TreeMap<String, SortedSet<String>>();
			for (Map.Entry<String, SortedSet<String>> entry : programsOfVariable.entrySet()) {
				// Strictly below: with threshold 3, variables in one or two programs are kept and
				// those in three or more are dropped. Threshold 0 keeps none.
				if (entry.getValue().size() < threshold) {
					selected.put(entry.getKey(), entry.getValue());
				}
			}
			PrintWriter out = support.getSupplementalPrintWriter("target-path");
			selected.keySet().forEach(out::println);
			support.flushAndClose(out);
			// The JSON is written only when target-json is set. The plain list is always written.
			if (!support.getParameterValue("target-json").isEmpty()) {
				PrintWriter outJson = support.getSupplementalPrintWriter("target-json");
				outJson.print(GsonHelper.toJsonFormatted(selected));
				support.flushAndClose(outJson);
			}
		}
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}
}
