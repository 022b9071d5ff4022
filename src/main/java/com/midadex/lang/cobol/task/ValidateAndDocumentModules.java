/*
 * Validates the source against the graph named by the vertex-field parameter.
 * ModuleValidationAndDocumentation is built with that graph, reads the source stream and writes
 * its output through the target's print writer. The task returns a new TaskStatus whatever the
 * validation finds.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.validation.ModuleValidationAndDocumentation;

public class ValidateAndDocumentModules extends VertexTask implements IFrameworkGraphene, CoreConstants {
    @Override
    public TaskStatus execute(
            IAdapterInput source,
            IAdapterOutput target,
            IEnvironment parm) throws Exception {

        TaskStatus result = new TaskStatus();

        Graph graph = getGraph(
                source.getParameterValue("vertex-field"));

        ModuleValidationAndDocumentation validator =
                new ModuleValidationAndDocumentation(graph);

        validator.validate(
                source.getStream(),
                target.getPrintWriter());

        return result;
    }

}
