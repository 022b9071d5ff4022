/*
 * Command-line entry point that runs XrtToStandAloneTask. main wraps the arguments in a
 * ConfigContainer, and the constructor passes it with XrtToStandAloneParameters to StandaloneTask.
 * execute forwards one source path and three Java target paths as local parameters.
 */
package com.midadex.common.vertex.task.standalone.generator;

import com.midadex.common.task.XrtToStandAloneTask;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;

import java.io.FileNotFoundException;
import java.io.IOException;

public class XrtToStandAlone extends StandaloneTask<XrtToStandAloneParameters.XrtToStandAloneEnum> {

	public XrtToStandAlone(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(XrtToStandAloneParameters.XrtToStandAloneEnum.class, cc, new XrtToStandAloneParameters());
	}

	public static void main(String[] args) throws Exception {
		XrtToStandAlone xrtToStandAlone = new XrtToStandAlone(new ConfigContainer(args));
		xrtToStandAlone.execute();
	}

	public DriverStatus execute() throws Exception {
		DriverStatus ds = this.getDriverStatus();
		// target-java-1, -2 and -3 receive the main, parameters and constants target paths in that
		// order. ROOT is not forwarded.
		runTask(XrtToStandAloneTask.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters parms) {
				parms.addParm("source-path", uparms.getValue(XrtToStandAloneParameters.XrtToStandAloneEnum.XRT_SOURCE_PATH));
				parms.addParm("target-java-1", uparms.getValue(XrtToStandAloneParameters.XrtToStandAloneEnum.XRT_JAVA_MAIN_TARGET_PATH));
				parms.addParm("target-java-2", uparms.getValue(XrtToStandAloneParameters.XrtToStandAloneEnum.XRT_JAVA_PARAMETERS_TARGET_PATH));
				parms.addParm("target-java-3", uparms.getValue(XrtToStandAloneParameters.XrtToStandAloneEnum.XRT_JAVA_CONSTANTS_TARGET_PATH));
			}
		});
		// The returned status is the object fetched before runTask.
		return ds;
	}

}
