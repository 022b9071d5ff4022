/*
 * Sets return types on a graph loaded from the source, using a main graph named by the
 * vertex-field parameter as reference, and writes the local graph to the target as RDF.
 * ReturnTypeSetter is given both graphs. resolve works on the local graph and logs through the
 * task's log writer, and serialization comes after resolve so the output reflects its changes.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.ReturnTypeSetter;

public class SetReturnTypes extends VertexTask implements IFrameworkGraphene, CoreConstants {
    @Override
    public TaskStatus execute(
            IAdapterInput source,
            IAdapterOutput target,
            IEnvironment parm) throws Exception {
        
        TaskStatus result = new TaskStatus();

        Graph mainField = getGraph(
                source.getParameterValue("vertex-field"));
                
        // The source graph is loaded in extended memory-based form, separate from the main graph.
        Graph localField = source.loadAsGraph(
                VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

        ReturnTypeSetter resolver = new ReturnTypeSetter(mainField, localField);
        resolver.resolve(localField, getLogWriter(source, target));
        localField.toRDF(target.getPrintWriter());
        
        return result;
    }

}
