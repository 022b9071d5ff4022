/*
 * Joins two name-value sources on their keys. For each key in the source-path data that also
 * occurs in the source-json-1 data, the business names from both are paired in a NamePurpose and
 * added to a name map, which is then written out as JSON.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.lang.common.legacy.tools.singleton.NamePurposeMap;
import com.midadex.lang.common.legacy.tools.tika.singleton.NamePurpose;

import java.io.PrintWriter;

public class buildInputJsonFromMultpleSourceImpl implements CoreConstants, IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		NameValueListPairData nvpdTitle = support.getOrCreateSupplementalJsonSource("source-path", NameValueListPairData.class);
		NameValueListPairData nvpdDesc = support.getOrCreateSupplementalJsonSource("source-json-1", NameValueListPairData.class);
	    NamePurposeMap nvps = NamePurposeMap.getInstance();
	    PrintWriter outJson = support.getPrintWriter();
	    for (String keyTitle : nvpdTitle.getKeys()) {
	    	// Keys present only in the title data are skipped, and description keys are never
	    	// visited on their own.
	    	if (nvpdDesc.containsKey(keyTitle)) {
				NamePurpose np = new NamePurpose(nvpdTitle.getBusinessName(keyTitle), nvpdDesc.getBusinessName(keyTitle));
	    		nvps.addContent(keyTitle, np);
	    	}
	    }
		// The whole map from getInstance is printed, including anything it held before this call.
		outJson.print(GsonHelper.toJsonFormatted(nvps));
	    return new TaskStatus();
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
