/*
 * Loads the task's input as an extended memory-based graph and writes it unchanged to the target
 * writer as XML, returning a fresh TaskStatus.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;

/**
 * Loads the source as a graph and writes it out as XML.
 */
public class VertexStructureBlocks implements IFrameworkGraphene
{
    /**
     * Default constructor.
     */
    public VertexStructureBlocks()
    {
        super();
    }

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        TaskStatus result = new TaskStatus();

        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

        // Output goes to the target's default print writer rather than a named supplemental one.
        graph.toXML(target.getPrintWriter());

        return result;
    }
}
