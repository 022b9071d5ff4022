/*
 * Command-line entry for a standalone run. main builds the task from the argument configuration,
 * and execute logs the parameters as formatted JSON, then runs BuildJarFileSetImpl with paths
 * taken from the SOURCE_JARS and TARGET_EXPANDED_JARS values. The JsfBreParameters handed to the
 * superclass supplies the keys and their defaults.
 */
package com.midadex.lang.jsf.standalone.bre;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.jsf.standalone.bre.JsfBreParameters.JsfBreEnum;
import com.midadex.lang.jsf.task.impl.BuildJarFileSetImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class JavaByteCodeBre extends StandaloneTask<JsfBreEnum> implements CoreConstants 
{	
	public JavaByteCodeBre(ConfigContainer cc) throws FileNotFoundException, IOException	{
		super(JsfBreEnum.class, cc, new JsfBreParameters());		
	}
	
	public static void main(String[] args) throws Exception	{
		JavaByteCodeBre process = new JavaByteCodeBre(new ConfigContainer(args));
		process.execute();
	}
    	
    @Override
	public DriverStatus execute() throws Exception	{
		// The status is fetched before the task runs, and this method returns it unchanged.
		DriverStatus ds = this.getDriverStatus();
		CoreLogger.println(GsonHelper.toJsonFormatted(uparms));
		// The anonymous LocalParameterList maps the two run values onto the local names
		// source-path and target-path for this task run.
		runTask(BuildJarFileSetImpl.class, new LocalParameterList() {
			@Override
			public void addLocalPrameters(LocalParameters lparms) {
				lparms.addParm("source-path", JavaByteCodeBre.this.uparms.getValue(JsfBreEnum.SOURCE_JARS));
				lparms.addParm("target-path", JavaByteCodeBre.this.uparms.getValue(JsfBreEnum.TARGET_EXPANDED_JARS));
			}
		});
		return ds;
    }    
}
