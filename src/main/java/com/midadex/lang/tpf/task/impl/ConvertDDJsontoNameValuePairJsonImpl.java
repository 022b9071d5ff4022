/*
 * Merges variable-to-business-name pairs from a macro data dictionary with optional manual
 * overrides and writes them as one formatted JSON name/value list.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.tpf.data.MacroDictionary;
import com.midadex.lang.tpf.data.MacroDictionaryItem;

import java.io.PrintWriter;
import java.util.List;

public class ConvertDDJsontoNameValuePairJsonImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		MacroDictionary dataDictionaryMacro = support.getOrCreateSupplementalJsonSource("source-path", MacroDictionary.class);
		NameValueListPairData nvpd = new NameValueListPairData();
		List<MacroDictionaryItem> dictionaryList = dataDictionaryMacro.getList();
		for (MacroDictionaryItem dictionaryItem : dictionaryList) {
			String variableName = dictionaryItem.getVariableName();
			// The dictionary comment is lower-cased before title-casing, so "CUSTOMER NAME"
			// becomes "Customer Name".
			String businessName = StringUtilities.toTitleCase(dictionaryItem.getComment().toLowerCase()); 
			// Entries with a blank business name or a blank variable name are dropped.
			if (businessName.trim().isEmpty() || variableName.trim().isEmpty()) continue;
			nvpd.addNameValuePair(variableName, businessName);
		}
		// The manual file is optional; when it is absent, only the dictionary pairs are written.
		boolean manualFileExists = support.supplimentantalFileExists("source-json-1");
		if (manualFileExists) {
			NameValueListPairData dataDictionaryManual = support.getOrCreateSupplementalJsonSource("source-json-1", NameValueListPairData.class);
			for (String vName : dataDictionaryManual.getKeys()) {
				List<String> businessNameList = dataDictionaryManual.getValues(vName);
				// Only the last value listed for a manual key is used, and it is added after any
				// dictionary pairs for the same variable.
				String manualBusinessName = StringUtilities.toTitleCase(businessNameList.get(businessNameList.size()-1));
				if (manualBusinessName.trim().isEmpty() || vName.trim().isEmpty()) continue;
				nvpd.addNameValuePair(vName, manualBusinessName);
			}
		}
		PrintWriter outJson1 = support.getSupplementalPrintWriter("target-json-1");
		outJson1.print(GsonHelper.toJsonFormatted(nvpd));
		support.flushAndClose(outJson1);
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
