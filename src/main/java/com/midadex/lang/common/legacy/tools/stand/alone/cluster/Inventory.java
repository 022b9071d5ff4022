/*
 * Stand-alone driver that builds an inventory by running two tasks in turn: CollectInventoryImpl,
 * then GenerateInventoryImpl. The constructor passes the enum class, the configuration and an
 * InventoryParameters defaults provider to StandaloneTask. execute logs the parameters as
 * formatted JSON, then runs buildInventory, which feeds each task local parameters read from those
 * values.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.cluster;

import com.midadex.common.legacy.tools.task.impl.CollectInventoryImpl;
import com.midadex.common.legacy.tools.task.impl.GenerateInventoryImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Inventory extends StandaloneTask<InventoryParameters.InventoryEnum> implements CoreConstants {

	public Inventory(ConfigContainer cc) throws FileNotFoundException, IOException 
	{
		super(InventoryParameters.InventoryEnum.class,cc, new InventoryParameters());
	}


	/**
	 * Command-line entry point: wraps the arguments in a ConfigContainer and runs execute,
	 * ignoring the status it returns.
	 */
	public static void main(String[] args) throws Exception 
	{
		Inventory process = new Inventory(new ConfigContainer(args));
		process.execute();
	}

	@Override
	public DriverStatus execute() throws Exception 
	{
		// The status is fetched before the tasks run and is returned by this method without being
		// changed.
		DriverStatus ds = getDriverStatus();
		CoreLogger.println ( GsonHelper.toJsonFormatted(uparms) );
		buildInventory();		
		return ds;
	}

	/**
	 * The collect task runs first and the generate task second. Both receive the local key
	 * "target-html", but with different values: the regex search results page for the first and
	 * the inventory page for the second.
	 */
	private void buildInventory() {
		runTask(CollectInventoryImpl.class,new LocalParameterList() { 
			@Override public void addLocalPrameters(LocalParameters lparms) 
			{
				lparms.addParm("source-path", uparms.getValue(InventoryParameters.InventoryEnum.SOURCE_ROOT));
				lparms.addParm("source-text", uparms.getValue(InventoryParameters.InventoryEnum.SOURCE_REGEX_COMMENT_SEARCH_TXT));
				lparms.addParm("target-html", uparms.getValue(InventoryParameters.InventoryEnum.TARGET_REGEX_SEARCH_RESULT_HTML));
			}				
		});
		runTask(GenerateInventoryImpl.class,new LocalParameterList() {
			@Override public void addLocalPrameters(LocalParameters lparms) 
			{
				lparms.addParm("target-html", uparms.getValue(InventoryParameters.InventoryEnum.TARGET_INVENTORY));
			}				
		});
	}
}
