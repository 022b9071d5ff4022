/*
 * Merges per-item size and complexity metrics from a parsed syntax tree into a MetricContainer,
 * then writes the whole container out as JSON. The data-type parameter selects which class's
 * metric map receives the items. Each parent element updates the item named by its name attribute.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.lang.cobol.singleton.MetricContainer;
import com.midadex.lang.cobol.tng.metrics.MetricItem;

import java.io.PrintWriter;
import java.util.Map;

public class CaptureMetrics
        implements IFrameworkGraphene, CoreConstants {
    /**
     * Obtained through getInstance, so items added by earlier runs that receive the same container
     * stay in its maps and appear in each later metrics.json.
     */
    private MetricContainer mc = MetricContainer.getInstance();
    private static final String _COUNT_COMPUTATIONAL = "countComputational";
    private static final String _COUNT_CONDITIONAL = "countConditional";
    private static final String LOC = "loc";

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        ASTDocument ast = new ASTDocument(source.getStream());
        OntClass occ = OntClass.getEnum(source.getParameterValue("data-type"));
        Map<String, MetricItem> map = mc.getMetricItems(occ);
        ASTList initalList = ast.getElementList();
        for (ASTElement elem : initalList.retain("parent")) {
            final String name = elem.getAttribute("name");
            // A new item is created only for a name not yet in the map; a repeated name updates
            // the existing item.
            if (!map.containsKey(name)) {
                map.put(name, new MetricItem());
            }
            final MetricItem metricItem = map.get(name);
            // Each metric is set only when its attribute is present, so a missing attribute keeps
            // the value the item already holds.
            if (elem.hasAttribute(LOC)) {
                metricItem.setLoC(elem.getIntegerAttribute(LOC));
            }
            if (elem.hasAttribute(_COUNT_COMPUTATIONAL)) {
                metricItem.setCountComputational(elem.getIntegerAttribute(_COUNT_COMPUTATIONAL));
            }
            if (elem.hasAttribute(_COUNT_CONDITIONAL)) {
                metricItem.setCountConditional(elem.getIntegerAttribute(_COUNT_CONDITIONAL));
            }
        }
        // The file holds the entire container, not just the class selected for this run.
        PrintWriter out = target.getPrintWriter("../json/metrics.json");
        out.print(GsonHelper.toJsonFormatted(mc));
        return new TaskStatus();
    }
}
