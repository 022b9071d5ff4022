/*
 * Turns the file-transfer commands (NAFUTL, ZFTP, BETA93) found in a parsed shell script into
 * graph vertices, then writes an HTML frameset and case menu from the T880 export. Each command's
 * argument is resolved in one of two ways. A `$` variable supplies the UC file directly, with the
 * NAF file taken from the following token. Any other argument is looked up in the T880 rows keyed
 * by `t880_id`; ZFTP arguments are first translated through the ZFTP-SGS text map. Each fully
 * resolved transfer becomes a numbered operation vertex inside a vertex for the script, wired by
 * read and create edges whose direction depends on the transfer type.
 */
package com.midadex.lang.cobol.task;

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
import com.midadex.framework.db.DbExport;
import com.midadex.framework.db.DoocumentDB;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.factory.GraphContainer;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

/*
 * Maps the file transfer commands of a shell script to graph vertices, using the T880 transfer records,
 * and writes the HTML case menu from the DB export.
 */
public class ProcessShellScript implements IFrameworkGraphene, CoreConstants, TransitionalConstants {
    static final int BASE_OUTER_WIDTH  = 150;
    static final int BASE_OUTER_HEIGHT = 150;
    static final int BASE_OUTER_TOP    = 70;
    static final int BASE_OUTER_LEFT   = 100;
    
    static final int BASE_INNER_WIDTH  = 100;
    static final int BASE_INNER_HEIGHT = 50;
    static final int BASE_INNER_TOP = 120;
    
    /**
     * Both the ZFTP-SGS text map and the T880 export must already be loaded in DoocumentDB. If
     * either is missing, a FatalTaskException is thrown before the script is parsed.
     */
    public TaskStatus execute( IAdapterInput source, IAdapterOutput target, IEnvironment parm ) throws IOException {
        TaskStatus result = new TaskStatus();
        
        Graph graph = GraphContainer.getInstance().getGraph( source.getParameterValue("vertex-field") );
        
        Map<String, String> mapText = DoocumentDB.getInstance().getTextMap( "ZFTP-SGS" );
        if ( mapText == null )
            throw new FatalTaskException( "ZFTP-SGS IS NOT LOADED" );
        
        DbExport dbExport = DoocumentDB.getInstance().getDoocumentDB("T880");
        if ( dbExport == null )
            throw new FatalTaskException( "T880 IS NOT LOADED" );
        
        // Each T880 row is a column-to-value map, indexed here by the value of its `t880_id`
        // column.
        Map<String,Map<String,String>> map = dbExport.getMapByKey("t880_id");
        
        // The script name loses only its last extension, e.g. "job.sh" gives "job" and "a.b.sh"
        // gives "a.b".
        String fileName = StringUtils.substringBeforeLast(source.getFileName(), ".");
        
        ASTDocument ast = new ASTDocument(source);
        // Only transfers that produce vertices advance this counter, giving process names such as
        // "job.ZFTP.1" and "job.ZFTP.2" that stay distinct within one script.
        int count = 0;
        for ( ASTElement elem : ast.getNamedDescendantsOrSelf("text", new String[] { "NAFUTL","ZFTP","BETA93" } ) ) {
            String type = elem.getAttribute("text");
            String transferType=null, ucFile=null, nafFile=null, sperre="", env="";
            
            // The command's argument is the next element of one of these three kinds; a command
            // without one is skipped entirely.
            ASTElement next = elem.getNext( new String[] { "double-quoted-string", "identifier", "dollar" } );
            if ( next != null ) {
                String key = StringUtilities.removeDoubleQuotes( StringUtilities.internalDecode( next.getAttribute("text") ) );
                // For a `$` argument the transfer type is fixed to "S", so the checks further down
                // treat it as a send.
                if ( next.testName( "dollar" ) ) {
                    // Retrieving UC File from $ + Identifer
                    transferType = "S";
                    ASTElement item = next.getFirstDescendantOrSelf( "identifier" );
                    if ( item != null ) {
                        ucFile = item.getAttribute("text");
                    }
                    // NAF File should come next
                    next = next.getNext();
                    if ( next != null )
                        nafFile = next.getAttribute("text");
                }
                else {
                    // Only ZFTP arguments go through the ZFTP-SGS text map; NAFUTL and BETA93
                    // arguments are looked up in T880 as they stand.
                    if ( type.equals("ZFTP") )
                        key = mapText.get( key );  
                    key = StringUtilities.removeSingleQuotes( key );
                    Map<String, String> row = map.get( key );
                    if ( row != null ) {
                        transferType = row.get("t880_transfer_type");
                        ucFile = row.get("t880_uc_file");
                        nafFile = row.get("t880_naf_file");
                        sperre = row.get("t880_sperre");
                        env = row.get("t880_env");
                        
                        // The UC file is shortened in a fixed order: cut at "(", then cut at ".",
                        // then turn "*" into "/". For example, "A.B(C)" gives "A.B" and then "A",
                        // and "X*Y" gives "X/Y".
                        if ( ucFile.contains("(") )
                            ucFile = StringUtils.substringBefore( ucFile, "(");
                        if ( ucFile.contains(".") )
                            ucFile = StringUtils.substringBefore( ucFile, ".");
                        if ( ucFile.contains("*") )
                            ucFile = ucFile.replace("*", "/");
                    }
                    else {
                        // The element's parent is logged so the unresolved command can be found in
                        // the script.
                        CoreLogger.warning( "Key NOT FOUND : " + elem.getParent() );
                    }
                }
                
                // A transfer yields vertices only when all three values are known; otherwise the
                // command leaves no trace in the graph.
                if ( ucFile != null && nafFile != null && transferType != null ) {
                    count++;
                    // findOrCreateVertex lets the same dataset name become one shared vertex
                    // across transfers and scripts.
                    Vertex vUcFile = graph.findOrCreateVertex( OntClass.DATACONTAINER, ucFile );
                    Vertex vNafFile = graph.findOrCreateVertex( OntClass.DATACONTAINER, nafFile );
                    
                    Vertex vProcess = graph.findOrCreateVertex( OntClass.DALOPERATION, fileName + "." + type + "." + count );
                    Vertex vScript = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, fileName );

                    vScript.addEdge( OntProperty.CONTAINS, vProcess );
                    
                    vProcess.setProperty( VertexProperty.TRANSFER_DIRECTIVE, type );
                    // Type "R" (in any case) means receive: the NAF file is read and the UC file
                    // is created. Every other type, including the "S" set for `$` arguments, means
                    // send, with the edges reversed.
                    if ( transferType.equalsIgnoreCase("R") ) {
                        vProcess.setProperty( VertexProperty.TRANSFER_TRANSFER, "receive" );
                        vNafFile.addEdge( OntProperty.READ, vProcess );
                        vProcess.addEdge( OntProperty.CREATE, vUcFile );
                    }
                    else {
                        vProcess.setProperty( VertexProperty.TRANSFER_TRANSFER, "send" );
                        vUcFile.addEdge( OntProperty.READ, vProcess );
                        vProcess.addEdge( OntProperty.CREATE, vNafFile );
                    }
                }
            }
        }
        
        
        CoreLogger.println( dbExport.getSetTrxName() );
        
        PrintWriter outMain = target.getPrintWriter( "../html/index.html" );
        PrintWriter outMenu = target.getPrintWriter( "../html/menu.html" );
        
        // The frameset's content frame starts at details/C0.html, the page for case key 0.
        buildMain( outMain );
        SortedMap<Integer, String> mapCases = dbExport.getMapCases();
        buildMenu( outMenu, mapCases );
        
        // Records share their integer keys with the cases. For each record, a writer for
        // details/C<key>.html is opened, and the case name plus each non-blank, trimmed program
        // value per transaction column is logged. The cast to String means every transaction
        // column value is expected to be a String.
        SortedMap<Integer, Map<String, Object>> mapRecords = dbExport.getMapRecords();
        for ( Integer key : mapRecords.keySet() ) {
            PrintWriter out = target.getPrintWriter( "../html/details/C" + key + ".html" );
            String caseName = mapCases.get( key );
            CoreLogger.println( caseName );
            Map<String, Object> mapRecord = mapRecords.get( key );
            for ( String name : dbExport.getSetTrxName() ) {
                String pgm = ( (String) mapRecord.get( name ) ).trim();
                if ( !pgm.isEmpty() ) {
                    CoreLogger.println( pgm );
                }
            }
        }
        return result;
    }

    /**
     * Writes a two-column frameset: the menu takes 25% of the width and the content frame the
     * rest. It has no body, so closeHtml is not used.
     */
    private void buildMain( PrintWriter out ) {
        out.println( "<!DOCTYPE html>" );
        out.println( "<html>" );
        out.println( "" );
        out.println( "<frameset cols='25%,*'>" );
        out.println( "  <frame src='menu.html' name='menu'>" );
        out.println( "  <frame src='details/C0.html' name='content'>" );
        out.println( "</frameset>" );
        out.println( "" );
        out.println( "</html>" );
    }

    /**
     * The select list's size equals the number of cases, so every case shows at once. Options
     * follow the ascending key order of the SortedMap, and each option's value is the relative
     * path of that case's detail page. The jQuery change handler loads the chosen path into the
     * frame named 'content' defined by buildMain.
     */
    private void buildMenu( PrintWriter out, SortedMap<Integer, String> mapCases ) {
        out.println( "<!DOCTYPE html>" );
        out.println( "<html>" );
        out.println( "<head>" );
        out.println( "<meta charset='UTF-8'>" );
        out.println( "  <script src='http://code.jquery.com/jquery-1.12.4.js'>" );
        out.println( "  </script>" );
        out.println( "</head>" );
        out.println( "<body>" );
        out.println( " <script>" );
        out.println( " $(function(){" );   
        out.println( "  $('select').change(function() {" );
        out.println( "      top.frames['content'].location = $(this).val()" );
        out.println( "     " );
        out.println( "      $(this).data('isopen', !open);" );
        out.println( "  });" );
        out.println( " });" );
        out.println( " </script>" );
        out.println( "" );
        out.println( "<select size='" + mapCases.size() + "'>" );
        for ( Integer key : mapCases.keySet() ) {
            String name = mapCases.get( key );
            out.println( "<option value='details/C" + key + ".html'>" + name + "</option>" );
        }
        out.println( "</select>" );
        closeHtml( out );
    }

    /**
     * Closes the body and html elements that buildMenu opens.
     */
    private void closeHtml( PrintWriter out ) { 
        out.println( "</body>" );
        out.println( "</html>" );
    }

}
