/*
 * Declares the parameter keys of the cluster job and supplies defaults for eight of them. Defaults
 * are written into a static map shared by all instances, and each call of getDefaultValueKeyMap
 * rewrites them and returns a copy.
 */
package com.midadex.lang.common.legacy.tools.stand.alone.inventory;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class ClusterParameters implements IValidatingParameters
{
    /**
     * Keys read by Cluster through uparms; only the ones given defaults below have fallback values
     * here.
     */
    public static enum ClusterEnum implements StandAloneEnum
    {
        CLIENT_NAME,
        PARAMETER_RUN_SINGLE_STEP,
        PARAMETER_SOURCE_FILTER,
        PROJECT_ROOT,
        ROOT,
        SOURCE_ROOT,
        TARGET_ROOT,
        SOURCE_EXCEL_CLUSTER_LOOKUP_XLSX,
        TARGET_EXCEL_CLUSTER_LOOKUP_JSON,
        PARAMETER_EXCEL_CLUSTER_LOOKUP_SHEET_NAME,
        PARAMETER_EXCEL_CLUSTER_LOOKUP_TITLE_ROW,
        PARAMETER_EXCEL_CLUSTER_LOOKUP_NAME_COLUMN,
        PARAMETER_EXCEL_CLUSTER_LOOKUP_VALUE_COLUMN
        ;
        public String getName()
        {
            return StandAloneUtils.getName(this);
        }
    }

    /**
     * Static, so every ClusterParameters instance writes to and reads from the same map.
     */
    static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

    @Override
    public Map<StandAloneEnum, String> getDefaultValueKeyMap()
    {
        // Paths contain the {$project-root} placeholder; the source defaults sit under a source/
        // prefix and the targets do not.
        setDefault(ClusterEnum.SOURCE_EXCEL_CLUSTER_LOOKUP_XLSX, "source/{$project-root}/excel/cluster/*.xlsx");
        setDefault(ClusterEnum.TARGET_EXCEL_CLUSTER_LOOKUP_JSON, "{$project-root}/excel/cluster.json");
        setDefault(ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_SHEET_NAME, "Sheet1");
        setDefault(ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_TITLE_ROW, "0");
        setDefault(ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_NAME_COLUMN, "0");
        setDefault(ClusterEnum.PARAMETER_EXCEL_CLUSTER_LOOKUP_VALUE_COLUMN, "1");
        setDefault(ClusterEnum.TARGET_ROOT, "{$project-root}/*.egl");
        setDefault(ClusterEnum.SOURCE_ROOT, "source/{$project-root}/*.*");
        // Returns a copy, so callers that change the result leave the shared map untouched.
        return new HashMap<StandAloneEnum, String>(map);
    }

    private void setDefault(StandAloneEnum key, String value)
    {
        ParameterUtils.setDefault(key, value, map);
    }
}
