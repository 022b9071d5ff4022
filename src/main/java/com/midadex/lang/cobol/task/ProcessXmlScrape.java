/*
 * Reads a label listing in which each line carries a source path, a `link=` target, a bracketed
 * name and a description, and groups these into LabelContainers keyed by name. The whole map is
 * written out as JSON, then every graph vertex whose base name matches a label gets that label's
 * descriptions as designations. For compound-type vertices, the linked XML files are parsed into
 * field vertices from a single tab table. For module vertices, the source files containing
 * "bmwXak" are parsed into UI vertices, and an HTML page is generated for each. XML files are
 * located by appending each link directly to the canonicalized path-to-xml-content parameter.
 */
package com.midadex.lang.cobol.task;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.ui.UiGenerator;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.lang.cobol.core.source.DescriptionContainer;
import com.midadex.lang.cobol.core.source.LabelContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;

public class ProcessXmlScrape implements IFrameworkGraphene, CoreConstants, TransitionalConstants {
    /**
     * Links are appended to this path by plain string concatenation, so any separator between them
     * must come from the path or the link itself.
     */
    private static final String PATH_TO_XML_CONTENT = "path-to-xml-content";

    public TaskStatus execute( IAdapterInput source, IAdapterOutput target, IEnvironment parm ) throws Exception {
        TaskStatus result = new TaskStatus();
        
        Graph graph = GraphContainer.getInstance().getGraph( source.getParameterValue("vertex-field") );
        String xmlPath = FileUtilities.cannonicalizePath( source.getParameterValue( PATH_TO_XML_CONTENT ), false, true );
        // Reading the labels consumes the source stream, so it happens once, before the graph is
        // walked.
        SortedMap<String, LabelContainer> labelContainerMap = extractContent( source );
        
        // The grouped label map is dumped as JSON to the target's default writer, independent of
        // whether any vertex matches.
        target.getPrintWriter().println( new Gson().toJson( labelContainerMap ) );
        
        Iterator<Vertex> iter = graph.getIterator();
        while ( iter.hasNext() ) {
            Vertex vertex = iter.next();
            // Matching is exact on the vertex base name against the trimmed text found between the
            // brackets.
            LabelContainer labelContainer = labelContainerMap.get( vertex.getBaseName() );
            if ( labelContainer != null ) {
                for ( String description : labelContainer.getDescriptionMap().keySet() ) {
                    DescriptionContainer dc = labelContainer.getDescriptionContainer( description );
                    
                    vertex.addProperty( VertexProperty.DESIGNATION, description );
                    // Vertices that are neither COMPOUNDTYPE nor MODULE receive only the
                    // designation.
                    if ( vertex.getType() == OntClass.COMPOUNDTYPE ) {
                        processDatabaseFields( graph, xmlPath, vertex, dc );
                    }
                    else
                    {
                        if ( vertex.getType() == OntClass.MODULE ) {
                            processUIs( graph, xmlPath, vertex, dc, target );
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Only source links containing "bmwXak" are opened, and only documents with exactly one
     * screendisplay child produce a UI vertex. Any exception while reading one file is logged and
     * that file is skipped, so the remaining links are still processed; the stream is closed in
     * finally either way.
     */
    private void processUIs( Graph graph, String xmlPath, Vertex vertex, DescriptionContainer dc, IAdapterOutput target ) {
        for ( String link : dc.getSources() ) {
            if ( link.contains( "bmwXak" ) ) {
                FileInputStream fis = null;
                try {
                    File f = new File( xmlPath + link );
                    fis = new FileInputStream( f );
                    ASTDocument dom = new ASTDocument( fis );
                    ASTElement documentElement = dom.getDocumentElement();
                    List<ASTElement> childElements = documentElement.getChildren( "screendisplay" );
                    if ( childElements.size() == 1 ) {
                        String name = documentElement.getAttribute("name");
                        // The UI vertex is named by the root element's name attribute and is
                        // shared by every module that accesses the same UI.
                        Vertex vertexUI = graph.findOrCreateVertex( OntClass.UI, name );
                        ASTElement titleElem = documentElement.getFirstChild( "title" );
                        String title = "";
                        if ( titleElem != null ) {
                            title = titleElem.getTextValue();
                            vertexUI.setProperty( VertexProperty.DESIGNATION, title );
                        }
                        vertex.addEdge( OntProperty.ACCESSES, vertexUI );
                        // A name containing "/" or "\" would place the page outside html-ui or in
                        // a subfolder. Such pages are skipped, but the UI vertex and its access
                        // edge have already been created.
                        if ( StringUtils.containsAny( name, '/', '\\' ) ) {
                            CoreLogger.warning( "Invalid UI name : " + name + " in " + link );
                        }
                        else {
                            PrintWriter out = target.getPrintWriter( "../html-ui/" + name + ".html" );
                            UiGenerator.buildUI( out, childElements.get(0), name, title );
                        }
                    }
                }
                catch ( Exception e ) {
                    CoreLogger.warning( "Error Opening : " + link );
                }
                finally {
                    try {
                        if ( fis != null ) 
                            fis.close();
                    }
                    catch ( IOException e ) {
                        CoreLogger.captureException( e );
                    }
                }
            }
        }
    }


    /**
     * Uses the `link=` targets rather than the source paths that processUIs uses. A missing file
     * is only logged with its canonical path, while a failure during parsing propagates out of
     * execute after the stream is closed.
     */
    private void processDatabaseFields( Graph graph, String xmlPath, Vertex vertex, DescriptionContainer dc ) throws IOException {
        for ( String link : dc.getLinks() ) {
            File f = new File( xmlPath + link );
            if ( ! f.exists() ) {
                CoreLogger.warning( "C30001 MISSING RESOURCE :: MISSING FILE - EXPECTING : " + f.getCanonicalPath() );
            }
            else {
                FileInputStream fis = new FileInputStream( f );
                try {
                    ASTDocument dom = new ASTDocument( fis );
                    List<ASTElement> childElements = dom.getDocumentElement().getChildren( "tab" );
                    // Exactly one tab element is required; zero or several only produce a warning,
                    // and no fields are created.
                    if ( childElements.size() == 1 ) {
                        for ( ASTElement tab : childElements ) {
                            for ( ASTElement tabRow : tab.getChildren( "tabrow" ) ) {
                                String name = null;
                                String desc = null;
                                // first entry is the field name, second its description
                                for ( ASTElement tabEntry : tabRow.getChildren( "tabentry" ) ) {
                                    String text = tabEntry.getTextValue();
                                  
                                    if ( name == null ) {
                                        name = text.replace( ".", "" ).trim();
                                    }
                                    else if ( desc == null ) {
                                        desc = text;
                                        break;
                                    }
                                }
                                
                                if ( name != null ) {
                                    // The field is named after its owning vertex, e.g. base name
                                    // "ORDERS" and entry "custno" give "ORDERS.CUSTNO".
                                    Vertex vertexField = graph.findOrCreateVertex( OntClass.FIELD, vertex.getBaseName() + "." + name.toUpperCase() );
                                    vertex.addEdge( OntProperty.HOLDS, vertexField );
                                    
                                    // A row with a single entry still creates the field, just
                                    // without a designation; a row with no entries creates
                                    // nothing.
                                    if ( desc != null ) {
                                        vertexField.setProperty( VertexProperty.DESIGNATION, desc );
                                    }
                                }
                            }
                        }
                    }
                    else {
                        CoreLogger.warning( "ONE ELEMENT EXPECTED'tab' : " + link + " :: " + vertex.getName() );
                    }
                }
                finally {
                    fis.close();
                }
            }
        }
    }

    private SortedMap<String, LabelContainer> extractContent( IAdapterInput source ) throws UnsupportedEncodingException, IOException {
        FileWalker fw = new FileWalker( source.getStream() );
        SortedMap<String, LabelContainer> labelContainerMap = new TreeMap<String, LabelContainer>();
        
        while ( fw.hasNext() ) {
            String line = fw.next();
            
            // Trace: `src/a.xml:<a link="x/y.xml">[ORDERS] Orders table</a>` gives name "ORDERS"
            // and description "Orders table". The link becomes "x/y.xml" once quotes and ">" are
            // removed (and any literal "\." sequence), and the source link becomes "src/a.xml",
            // the text before ":<". Lines with nothing between "[" and "]" are ignored.
            String name = StringUtils.substringAfter( StringUtils.substringBefore( line, "]" ), "[" ).trim();
            if ( !name.isEmpty() ) {
                String description = StringUtils.substringBefore( StringUtils.substringAfter( line, "]" ), "<" ).trim();
                String link = StringUtils.substringAfter( StringUtils.substringBefore( line, "[" ), "link=" ).replace("\"", "").replace(">", "").replace("\\.", "").trim();
                String sourceLink = StringUtils.substringBefore( line, ":<" ).trim();
                // Lines that repeat a name add their links and descriptions to the container
                // created the first time that name was seen.
                if ( ! labelContainerMap.containsKey( name ) ) {
                    labelContainerMap.put( name, new LabelContainer( name ) );
                }
                LabelContainer label = labelContainerMap.get( name );
                DescriptionContainer dc = label.getDescriptionContainer( description );
                dc.addLink( link );
                dc.addSourceLink( sourceLink );
            }
        }
        
        return labelContainerMap;
    }
}
