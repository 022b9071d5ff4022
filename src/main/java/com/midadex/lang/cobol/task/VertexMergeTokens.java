/*
 * Merges one tokenized source file into a shared graph found through the "vertex-field" parameter.
 * The source is loaded as a local extended memory-based graph. Before VertexTokenInsert.addTokens
 * receives both graphs with the module name, include directory, extension, root and encoding, that
 * local graph gets uniqueness constraints on the sequence and containment property pairs and a
 * self-loop constraint for TOKEN vertices. The local graph is then written as RDF to the target
 * writer.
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
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.constraint.SelfLoopConstraint;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.cobol.token.VertexTokenInsert;

/**
 * For each tokenized file, inserts the tokens into the main vertex field.
 */
public class VertexMergeTokens implements IFrameworkGraphene, CoreConstants
{
    /**
     * Default constructor.
     */
    public VertexMergeTokens()
    {
        super();
    }

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        TaskStatus result = new TaskStatus();

        String includeDir  = source.getParameterValue("include-token-dir");
        String fieldID = source.getParameterValue("vertex-field");
        Graph mainField    = GraphContainer.getInstance().getGraph(fieldID);

        // When GraphContainer has no graph for the ID, nothing is loaded, merged or written, and
        // the fresh status is returned as is.
        if (mainField != null)
        {
            Graph localField = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);

            VertexTokenInsert insert = new VertexTokenInsert();

            localField.addBehaviour(OntClass.TOKEN,
                                    UniquenessConstraint.getInstance(new OntProperty[]{OntProperty.NEXT_IN_SEQUENCE,
                                                                            OntProperty.PREVIOUS_IN_SEQUENCE}));

            localField.addBehaviour(OntClass.TOKEN,
                                    UniquenessConstraint.getInstance(new OntProperty[]{OntProperty.CONTAINS,
                                                                            OntProperty.CONTAINED_BY}));

            localField.addBehaviour(OntClass.TOKEN, new SelfLoopConstraint());

            // The module name is the upper-cased result of stripping the extension from the source
            // file name.
            String moduleName = FileUtilities.removeExtension(source.getFileName()).toUpperCase();

            insert.addTokens(mainField, localField, moduleName, includeDir, source.getExtension(), source.getRoot(), source.getEncoding());

            localField.toRDF(target.getPrintWriter());

            // Outside production mode, an XML rendering of the same local graph is written after
            // the RDF, to a writer named from the source file name plus ".xml".
            if (!target.isProductionMode())
            {
                localField.toXML(target.getPrintWriter("/../../xml/" + source.getFileName() + ".xml"));
            }
        }

        return result;
    }
}
