/*
 * Resolves VSAM CRUD use in one parsed source against the shared graph named by vertex-field,
 * using a per-file graph that is the only one written to the target as RDF. Before resolving,
 * three vertex classes of the shared graph get a uniqueness constraint on NEXT_IN_SEQUENCE and
 * PREVIOUS_IN_SEQUENCE. VsamCrudPopulation receives both graphs and the document.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.constraint.UniquenessConstraint;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.VsamCrudPopulation;

public class PopulateVsamCrud extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        TaskStatus result = new TaskStatus();
        Graph mainField = getGraph( source.getParameterValue( "vertex-field" ) );

        // TRANSFERTARGET, VARIABLE and COMPUTATIONALDIRECTIVE each get the same pair of
        // properties. These three addBehaviour calls run again on every execution against the same
        // shared graph.
        mainField.addBehaviour( OntClass.TRANSFERTARGET, UniquenessConstraint.getInstance( new OntProperty[]
        { OntProperty.NEXT_IN_SEQUENCE, OntProperty.PREVIOUS_IN_SEQUENCE } ) );

        mainField.addBehaviour( OntClass.VARIABLE, UniquenessConstraint.getInstance( new OntProperty[]
        { OntProperty.NEXT_IN_SEQUENCE, OntProperty.PREVIOUS_IN_SEQUENCE } ) );

        mainField.addBehaviour( OntClass.COMPUTATIONALDIRECTIVE, UniquenessConstraint.getInstance( new OntProperty[]
        { OntProperty.NEXT_IN_SEQUENCE, OntProperty.PREVIOUS_IN_SEQUENCE } ) );

        ASTDocument doc = new ASTDocument( source );

        // Named by the input's relative path, such as "cbl/PAY.cbl", so each input gets its own
        // graph id.
        Graph localField = VertexFactory.getInstance().createGraph( VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, source.getRelativePath() );
        final VsamCrudPopulation resolver = new VsamCrudPopulation( mainField, localField, doc );

        // Takes the log writer from VertexTask and the file name without its extension ("PAY.cbl"
        // gives "PAY"). localField is serialized only after resolve returns.
        resolver.resolve( getLogWriter( source, target ), FileUtilities.removeExtension( source.getFileName() ) );
        localField.toRDF( target.getPrintWriter() );

        return result;
    }
}
