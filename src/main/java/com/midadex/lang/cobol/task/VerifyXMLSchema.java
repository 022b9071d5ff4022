package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.schema.XMLSchemaVerifier;

/**
 * Verifies the AST of the source against the schemas held in the main vertex field.
 */
public class VerifyXMLSchema extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    /**
     * Default constructor. See the Javadoc documentation for the parent class.
     */
    public VerifyXMLSchema()
    {
        super();
    }

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
        TaskStatus result = new TaskStatus();

        // The field ID comes from the "vertex-field" parameter, so the verifier checks against
        // whichever graph that parameter names.
        Graph mainField = getGraph(source.getParameterValue("vertex-field"));

        // The AST is parsed from the raw source stream, so the input must already be the AST
        // document, not COBOL text.
        XMLSchemaVerifier verifier = new XMLSchemaVerifier(new ASTDocument(source.getStream()), mainField);

        // Findings go to the target writer; the file name only labels them, and the returned
        // status does not reflect failures.
        verifier.verify(target.getPrintWriter(), source.getFileName());

        return result;
    }
}
