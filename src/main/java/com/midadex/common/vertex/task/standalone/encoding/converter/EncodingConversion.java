/*
 * Command-line entry point for an encoding conversion run. main wraps the arguments in a
 * ConfigContainer, and the constructor passes it with the parameter defaults to StandaloneTask.
 * execute then logs the resolved parameters as formatted JSON and runs ConvertEncodingImpl with
 * four local parameters copied from them.
 */
package com.midadex.common.vertex.task.standalone.encoding.converter;

import com.midadex.common.task.impl.ConvertEncodingImpl;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;

import java.io.FileNotFoundException;
import java.io.IOException;

public class EncodingConversion extends StandaloneTask<EncodingConversionParameters.EncodingConversionEnum>{
	
	public EncodingConversion(ConfigContainer cc) throws FileNotFoundException, IOException {
		super(EncodingConversionParameters.EncodingConversionEnum.class,cc,new EncodingConversionParameters());
	}

	public static void main(String[] args) throws Exception {
		EncodingConversion encodingConversion = new EncodingConversion(new ConfigContainer(args));
		encodingConversion.execute(); 
	}
	public DriverStatus execute() throws Exception {
		DriverStatus ds = this.getDriverStatus();
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		// The anonymous LocalParameterList maps each enum-keyed setting onto the hyphenated name
		// that ConvertEncodingImpl receives. Unless they are overridden, the values are the
		// defaults from EncodingConversionParameters, such as ISO-8859-1 to UTF-8.
		runTask(ConvertEncodingImpl.class, new LocalParameterList() {
			public void addLocalPrameters(LocalParameters parms) {
				parms.addParm("source-path", uparms.getValue(EncodingConversionParameters.EncodingConversionEnum.SOURCE_PATH));
				parms.addParm("target-path", uparms.getValue(EncodingConversionParameters.EncodingConversionEnum.TARGET_PATH));
				parms.addParm("source-encoding", uparms.getValue(EncodingConversionParameters.EncodingConversionEnum.PARAMETER_SOURCE_ENCODING));
				parms.addParm("target-encoding", uparms.getValue(EncodingConversionParameters.EncodingConversionEnum.PARAMETER_TARGET_ENCODING));
				
			}
		});
		// The status was fetched before runTask. main ignores the returned value.
		return ds;
	} 
}
