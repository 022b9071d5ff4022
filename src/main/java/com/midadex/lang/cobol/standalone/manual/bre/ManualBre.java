/*
 * A command-line task that runs ExcelManualBreImpl once with fixed source and target locations.
 * main builds a ConfigContainer from the arguments, and the constructor hands the superclass the
 * parameter enum class and its defaults. execute then passes four path parameters through an
 * anonymous LocalParameterList and returns the driver status.
 */
package com.midadex.lang.cobol.standalone.manual.bre;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.tng.task.impl.ExcelManualBreImpl;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ManualBre extends StandaloneTask<ManualBreParameters.ManualBreEnum>implements CoreConstants
{
    public ManualBre(ConfigContainer cc) throws FileNotFoundException, IOException
    {
        super(ManualBreParameters.ManualBreEnum.class, cc, new ManualBreParameters());
    }

    public static void main(String[] args) throws Exception
    {
      // The DriverStatus that execute returns is not used here, and exceptions from construction
      // or execution propagate out of main.
      ManualBre process = new ManualBre(new ConfigContainer(args));
      process.execute();
    }

    public DriverStatus execute() throws Exception
    {
        DriverStatus ds = getDriverStatus();
        
        // The callback supplies the parameters for this one run. They are written in code rather
        // than read from the ConfigContainer.
        runTask(ExcelManualBreImpl.class, new LocalParameterList()
        {
            public void addLocalPrameters(LocalParameters lparms)
            {
                // The source is a set of .xlsx workbooks, and the HTML, GraphML and RDF outputs
                // each take their own wildcard pattern under a manual-bre folder.
                lparms.addParm("source-path", "source/client-bre/excel/manual-bre/*.xlsx");
                lparms.addParm("target-path", "client-bre/excel/html/manual-bre/*.html");
                lparms.addParm("target-graphml", "client-bre/excel/graphml/manual-bre/*.graphml");
                lparms.addParm("target-rdf", "client-bre/excel/rdf/manual-bre/*.rdf");
                
            }
        });
        
        return ds;
    }

}
