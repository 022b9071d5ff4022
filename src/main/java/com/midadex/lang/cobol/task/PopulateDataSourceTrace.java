/*
 * Traces where one variable, named by the trace-variable parameter, gets its data in a single
 * source document, and writes the result as RDF files. execute reads the parameters and loads the
 * matching XSD schema from the project root. It builds a DataSourceTrace over a per-call map of
 * graphs, resolves it against the parsed input stream, then passes the resolver to
 * saveVertexFields. That method writes one RDF entry for each name the resolver reports. An
 * exception anywhere on this path is logged as a warning, and the task still returns its freshly
 * created status.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.populate.DataSourceTrace;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class PopulateDataSourceTrace extends VertexTask implements IFrameworkGraphene, CoreConstants
{
    @Override
    public TaskStatus execute( final IAdapterInput source, final IAdapterOutput target, final IEnvironment parm ) throws Exception
    {
        final TaskStatus result = new TaskStatus();
        // Created on each call, so every execution hands the resolver an empty map.
        final HashMap<String,Graph> dataSources = new HashMap<>();

        try
        {
            final String traceVariable = source.getParameterValue( "trace-variable" );
            final String schemaDir = FileUtilities.cannonicalizePath( source.getParameterValue( "schema-dir" ), true, true );
            final String root = ProjectEnvironmentSettings.getRunTime().getRootPath();
            // The schema path is the root, then schema-dir, then the file name, then ".xsd". For
            // example, root "/p", a canonicalized schema-dir of "/xsd/" and file "PAY" give
            // "/p/xsd/PAY.xsd".
            final ASTDocument xsd = new ASTDocument( FileUtilities.getByteArrayInputStream( new File( root + schemaDir + source.getFileName() + ".xsd" ) ) );
            // A path template made of the target's directory plus "/?.rdf", so "out/trace/PAY.rdf"
            // gives "out/trace/?.rdf". If the path has no "/", substringBeforeLast keeps the whole
            // string.
            final String path = StringUtils.substringBeforeLast( target.getFilePath(), "/" ) + "/?.rdf";
            final DataSourceTrace resolver = new DataSourceTrace( dataSources, xsd, path );

            resolver.resolve( new ASTDocument( source.getStream() ), source.getFileName(), traceVariable );
            // Must follow resolve, so that the resolver has names and graphs to report.
            saveVertexFields( resolver, target );
        }
        catch ( final Exception e )
        {
            CoreLogger.warning( "PopulateDataSourcePropagation/Unable to load" );
        }

        // The same status object is returned whether resolving succeeded or the catch above ran.
        return result;
    }

    /**
     * Writes each variable source graph to its own RDF file
     */
    private void saveVertexFields( final DataSourceTrace resolver, final IAdapterOutput target ) throws Exception
    {
        // Each reported name gets its own writer from the target, named name + ".rdf", and the
        // graph returned for that name is serialized into it.
        for ( final String name : resolver.getVariableSourceNames() )
        {
            final PrintWriter out = target.getPrintWriter( name + ".rdf" );
            final Graph graph = resolver.getVariableSourceGraph( name );

            graph.toRDF( out );
        }
    }
}
