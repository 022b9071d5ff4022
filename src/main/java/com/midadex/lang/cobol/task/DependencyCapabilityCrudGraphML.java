/*
 * Writes an overall GraphML view of a stored graph restricted to CRUD relations, using a
 * capability filter. The graph is fetched from the shared GraphContainer by the name in the
 * vertex-field parameter. Module and fragment vertices are excluded, as are call, containment and
 * import edges in both directions. The create, read, update and delete edges are marked active
 * before a single overall export.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.graph.GraphFilterCapability;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.GraphContainer;

public class DependencyCapabilityCrudGraphML implements IFrameworkGraphene, CoreConstants {

    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskStatus result = new TaskStatus();

        // The graph comes from the container rather than from the input stream, so this task reads
        // nothing from the input content.
        Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
        GraphFilter filter = new GraphFilterCapability();

        // Exclude everything that is not CRUD related
        filter.addExclusion(OntClass.MODULEFRAGMENT);
        filter.addExclusion(OntClass.MODULE);
        filter.addExclusion(OntProperty.CALLS);
        filter.addExclusion(OntProperty.CALLED_BY);		
        filter.addExclusion(OntProperty.CONTAINED_BY);
        filter.addExclusion(OntProperty.CONTAINS);
        filter.addExclusion(OntProperty.IMPORTS);
        filter.addExclusion(OntProperty.IMPORTED_BY);

        // Only these four edge kinds are made active; the exclusions above remove the other
        // relations.
        filter.addActiveEdge(OntProperty.CREATE);
        filter.addActiveEdge(OntProperty.READ);
        filter.addActiveEdge(OntProperty.UPDATE);
        filter.addActiveEdge(OntProperty.DELETE);

        GraphmlUtils.buildOverallGraphmlFromGraphModule(target , graph, filter);
        return result;
    }
}
