/*
 * Runs a two-step standalone job: it converts a spreadsheet of name/value pairs into a JSON lookup
 * file, then runs the cluster task over the source tree with that lookup. Parameters come from
 * command-line arguments and are read through the inherited uparms, keyed by
 * ClusterParameters.ClusterEnum.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.inventory;

import com.midadex.common.legacy.tools.task.impl.ClusterImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.poi.task.ExcelXSSFNameValuePair;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Cluster extends StandaloneTask<ClusterParameters.ClusterEnum> implements CoreConstants
{
    public Cluster(ConfigContainer cc) throws FileNotFoundException, IOException
    {
        super(ClusterParameters.ClusterEnum.class, cc, new ClusterParameters());
    }

    public static void main(String args[]) throws Exception
    {
        Cluster process = new Cluster(new ConfigContainer(args));
        process.execute();
    }

    @Override
    public DriverStatus execute() throws Exception
    {
        // Taken before the tasks run and returned as is; this method never sets it.
        DriverStatus ds = this.getDriverStatus();
        // Logs the parameters as formatted JSON so each run's inputs show in the log.
        CoreLogger.println(GsonHelper.toJsonFormatted(this.uparms));
        buildCluster();
        return ds;
    }

    private void buildCluster()
    {
        // Spreadsheet step: each addParm maps an enum value to an option of
        // ExcelXSSFNameValuePair. By default it reads Sheet1 with title row 0, names in column 0
        // and values in column 1.
        this.runTask(ExcelXSSFNameValuePair.class, new LocalParameterList()
        {
            @Override
            public void addLocalPrameters(LocalParameters lparms)
            {
                lparms.addParm("source-path", uparms.getValue(ClusterParameters.ClusterEnum.SOURCE_EXCEL_CLUSTER_LOOKUP_XLSX));
                lparms.addParm("target-path", uparms.getValue(ClusterParameters.ClusterEnum.TARGET_EXCEL_CLUSTER_LOOKUP_JSON));
                lparms.addParm("sheet-name", uparms.getValue(ClusterParameters.ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_SHEET_NAME));
                lparms.addParm("title-row", uparms.getValue(ClusterParameters.ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_TITLE_ROW));
                lparms.addParm("name-column", uparms.getValue(ClusterParameters.ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_NAME_COLUMN));
                lparms.addParm("value-column", uparms.getValue(ClusterParameters.ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_VALUE_COLUMN));
            }
        });
        // Must stay after the spreadsheet step: its source-json is the same path the first task
        // got as target-path, so the JSON lookup feeds this task.
        this.runTask(ClusterImpl.class, new LocalParameterList()
        {
            @Override
            public void addLocalPrameters(LocalParameters lparms)
            {
                lparms.addParm("source-path", uparms.getValue(ClusterParameters.ClusterEnum.SOURCE_ROOT));
                lparms.addParm("target-path", uparms.getValue(ClusterParameters.ClusterEnum.TARGET_ROOT));
                lparms.addParm("source-json", uparms.getValue(ClusterParameters.ClusterEnum.TARGET_EXCEL_CLUSTER_LOOKUP_JSON));
            }
        });
    }
}
