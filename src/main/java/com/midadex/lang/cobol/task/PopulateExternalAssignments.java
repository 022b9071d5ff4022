/*
 * Records external assignments from one parsed source into the shared graph named by the
 * vertex-field parameter. execute wraps the input in an ASTDocument, builds an
 * ExternalAssignmentPopulation over the graph and the document, and calls resolve. No RDF goes to
 * the target, and the status is returned as created.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.ExternalAssignmentPopulation;

public class PopulateExternalAssignments extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        final Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );
        final ASTDocument doc = new ASTDocument( source );
        final ExternalAssignmentPopulation resolver = new ExternalAssignmentPopulation( mainField, doc );

        // The arguments are the log writer from VertexTask, the file name without its extension
        // (so "PAY.cbl" becomes "PAY"), and the writer from getNullPrintWriter as the last output.
        resolver.resolve( getLogWriter( source, target ), FileUtilities.removeExtension( source.getFileName() ), getNullPrintWriter() );

        return result;
    }
}
