/*
 * Turns an assembler listing, given as a list of Layout lines or as an AST, into documentation
 * pages, business-rule captures and control-flow graphs. buildInitialGraph walks the Layout list
 * once and writes one HTML dump row per instruction. For each row it resolves operands to macro,
 * flag or register details, derives a business rule from the comments and the following line, and
 * extends a logic graph through the Layout-based buildLogicGraph. It then writes the register
 * trace, the framed main page, the JSON rule list and two business-rule graph passes. The
 * AST-based buildLogicGraph walks label blocks and then the whole tree into a graph, and merges
 * if-chains that jump to the same label. Each instance keeps the unknown ops and a
 * Layout-to-Vertex map across calls.
 */
package com.midadex.lang.tpf;

import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.bre.DataDictionaryBuilder;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.framework.container.MacroDetails;
import com.midadex.framework.container.NameValueListPairData;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.html.HtmlBorderedTable;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.topology.FallThroughTest;
import com.midadex.framework.topology.LogicTopology;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.graphml.GraphUtils;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framewrk.container.FlagGlossary;
import com.midadex.lang.assembler.AssemblerAstProcessing;
import com.midadex.lang.assembler.Layout;
import com.midadex.lang.tpf.container.RegisterMap;
import com.midadex.lang.tpf.container.RegisterTrace;
import com.midadex.lang.tpf.container.RegisterTraceItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Constants such as ROOT, used unqualified in removeInternalVariables, come from the two
 * implemented constant interfaces, since the class has no other supertype.
 */
public class TpfGraphProcessing implements TpfConstants, CoreConstants
{
  /**
   * Phrases that hasBusinessTerm looks for in pass-1 rule text. The trailing space in most of them
   * means a phrase only matches when another word follows it.
   */
  private static final String _FLIGHT_INDEX_ = "Flight Index ";
  private static final String _CITY_CODE_ = "City Code ";
  private static final String _FLIGHT_TYPE_ = "Flight Type ";
  private static final String _FLIGHT_NUMBER_ = "Flight Number ";
  /**
   * generateBusinessRuleLoopProcondition ends every loop rule with exactly this text, so every
   * loop rule passes hasBusinessTerm.
   */
  private static final String _WHILE_AVAILABLE_ = "while Available";
  private final TpfLanguageDefinition tld;
  private final AssemblerAstProcessing tap;
  /**
   * Ops that tld had no instruction for, collected by the Layout-based buildLogicGraph. The
   * TreeSet keeps them sorted and without duplicates.
   */
  private final Set<String> unprocessedInstructions = new TreeSet<String>();
  /**
   * Filled by the Layout-based buildLogicGraph with the vertex made for each instruction line. A
   * Layout seen again replaces its earlier entry.
   */
  private final Map<Layout, Vertex> mapLayout2Vertex = new HashMap<Layout, Vertex>();

  /**
   * Decides for the AST walk, through getNextVertex, whether control continues past an element.
   * The anonymous test names label, then and else as branches and goto, goback and return as
   * terminators.
   */
  private final LogicTopology topology = new LogicTopology(new FallThroughTest()
  {
    @Override
    public Set<String> getBranches()
    {
      // A new set is built on every call, so callers cannot change the topology's rules by editing
      // the returned set.
      HashSet<String> result = new HashSet<String>();
      result.add( "label" );
      result.add( "then" );
      result.add( "else" );
      return result;
    }

    @Override
    public Set<String> getTerminators()
    {
      HashSet<String> result = new HashSet<String>();
      result.add( "goto" );
      result.add( "goback" );
      result.add( "return" );
      return result;
    }

  } );

  /**
   * Stores the language definition used to look up instructions and the processor used to split
   * operand strings.
   */
  public TpfGraphProcessing(TpfLanguageDefinition tld, AssemblerAstProcessing tap)
  {
    this.tld = tld;
    this.tap = tap;
  }

  /**
   * Drives the Layout-based pipeline in a fixed order. It builds the dump table row by row, writes
   * the BPMN graphs and the register trace, writes the framed main page and the JSON rules, then
   * builds two passes of the business-rule graph. vPrev is threaded through buildLogicGraph so
   * that consecutive instructions chain in graph. outTargetMainHtml and the BPMN writers are
   * closed here.
   */
  public void buildInitialGraph(ITaskSupport support, PrintWriter outTargetMainHtml, PrintWriter outJsonRuleList, PrintWriter outDumpHtml,
      PrintWriter outGraphmlBusinessRulesPass1, PrintWriter outGraphmlBusinessRulesPass2, Graph graph, Graph graphDataFlow,
      Graph graphCallsGlobal, Graph graphImportsGlobal, List<Layout> list, String fileName, Map<String, MacroDetails> variableMap,
      Map<String, TpfVariableDefinition> mapDefinitions, TermFrequencyItem tfi, FlagGlossary flagGlossary, NameValueListPairData abbreviations,
      RegisterTrace registerTrace) throws IOException, ClassNotFoundException
  {
    // The dump page gets an empty title and receives one row per instruction line.
    HtmlRoot html = com.midadex.framework.html.HtmlHelper.getRoot( "", outDumpHtml );

    // Adds navigation links derived from the global calls graph for this file.
    TpfUtils.buildNavigation( graphCallsGlobal, fileName, html );

    // Each instruction row fills these nine columns in order. This method adds the number, label,
    // op, operands, operand analysis, business terms and business rule cells, and buildLogicGraph
    // adds the description and comment cells.
    HtmlBorderedTable table = html.addTable( new String[] { "No", "Label", "Op", "Operands", "Operand Analysis", "Business Terms", "Business Rule",
        "Description", "Comment" } );

    // Holds the last vertex in the logic graph. It becomes null after an unconditional branch, so
    // the next line is only linked if it has a label.
    Vertex vPrev = null;
    // Remember the label and op of the last instruction, so that comment-only lines following a DS
    // can be filed under that DS label.
    String lastValidLabel = "";
    String lastValidOp = "";
    List<BusinessRuleCapture> ruleList = new ArrayList<BusinessRuleCapture>();

    for (int p = 0; p < list.size(); p++)
    {
      Layout layout = list.get( p );
      Integer lineNumber = layout.getLineNumber();

      String op = layout.getOp();
      String text = layout.getSanatizedComment();
      String label = layout.getLabel();

      // A line with an op is an instruction. A line without one is treated as a comment line and
      // handled in the else-branch.
      if (op != null)
      {
        lastValidOp = op;
        lastValidLabel = label;

        HtmlRow row = table.addRow();
        row.setAttribute( "id", "line" + lineNumber );

        // The line-number cell is made first so that it stays in the first column. It is filled at
        // the end, once register trace entries for this line exist.
        HtmlCell lineNumberCell = row.addCell();

        row.addCell().addContent( label );
        TpfCollection.getInstance().addOp( op );
        
        
        {
          List<String> macros = new ArrayList<String>();
          // Ops that the module imports as macros are linked to their macro page. The import
          // graph holds the module under its raw file name.
          Vertex vImportGlobalSource = graphImportsGlobal.findVertexIgnoreCase( OntClass.MODULE, support.getFileName() );
          // The macro list is rebuilt from the import edges for every instruction line and holds
          // the base names of the imported targets.
          for (Edge e : vImportGlobalSource.getEdgeList( new OntProperty[] { OntProperty.IMPORTS } ))
          {
            macros.add( e.getTargetBaseName() );
          }

          // An op that names an imported macro links to that macro's page and opens it in the
          // right-hand frame of the main page.
          if (macros.contains( op ))
          {
            row.addCell() //
                .addAnchor() //
                .setAttribute( "href", "../../../macros-html/" + op + ".html" ) //
                .setAttribute( "target", "iframe_right" ) //
                .addContent( op );
          }
          else
          {
            row.addCell().addContent( op );
          }
        }

        String operand = layout.getOperand();

        row.addCell().addContent( operand );

        List<String> comments = new ArrayList<String>();
        List<MacroDetails> macroDetailsList = new ArrayList<MacroDetails>();

        // tap splits the operand string according to the op. An empty result gives a single
        // placeholder cell instead of a nested table.
        List<String> operands = tap.getOperands( operand, op );

        if (operands.size() == 0)
        {
          row.addCell().addContent( "&nbsp;" );
        }
        else
        {
          HtmlTable operandTable = row.addCell().addTable().setAttribute( "width", "100%" );
          for (String item0 : operands)
          {
            /**
             * Operands Table Row
             */
            HtmlRow addRow = operandTable.addRow();
            addRow.addCell().setAttribute( "style", "text-align: left;" ).addContent( item0 );

            String item;
            // Picks the name to look up. A known flag or a register is kept as is, and a register
            // also gets a trace entry. Any other operand that is not a variableMap key and is
            // longer than one character loses its last character; for example ABCX becomes ABC.
            // Everything else is kept.
            if ((flagGlossary != null) && flagGlossary.containsFlag( item0 ))
            {
              item = item0;
            }
            else if (registerTrace.isRegister( item0 ))
            {
              // The trace entry records the line, op, all operands and the module vertex of the
              // data-flow graph, so later lines can resolve the register through getLastEntry.
              registerTrace.addEntry( lineNumber, item0, op, operands, variableMap, graphDataFlow.findVertex( OntClass.MODULE, fileName ) );
              item = item0;
            }
            else if (!variableMap.containsKey( item0 ) && (item0.length() > 1))
            {
              item = item0.substring( 0, item0.length() - 1 );
            }
            else
            {
              item = item0;
            }

            // Lookup order is variableMap, then the flag glossary (given the full operand list),
            // then the last register trace entry. A miss gives two dash cells.
            MacroDetails macroDetails;
            if (variableMap.containsKey( item ))
            {
              macroDetails = variableMap.get( item );
            }
            else if ((flagGlossary != null) && flagGlossary.containsFlag( item ))
            {
              macroDetails = flagGlossary.getMacroDetails( item, operands, true );
            }
            else if (registerTrace.hasLastEntry( item ))
            {
              macroDetails = registerTrace.getLastEntry( item );
            }
            else
            {
              macroDetails = null;
            }

            if (macroDetails != null)
            {
              macroDetailsList.add( macroDetails );

              // For MVC, the first resolved operand is taken as the target and the newest one as
              // the source. For MVC A,B, nothing happens at A because source and target are the
              // same entry. At B, an edge is drawn from B's macro through a process vertex for
              // this file to A's macro, so each pair of macros is linked only when their names
              // differ.
              if (op.equals( "MVC" ))
              {
                int max = macroDetailsList.size() - 1;
                String macroSource = macroDetailsList.get( max ).getMacroName();

                if (!macroSource.isEmpty())
                {
                  String macroTarget = macroDetailsList.get( 0 ).getMacroName();

                  if (!macroSource.equals( macroTarget ))
                  {
                    Vertex vSource = graphDataFlow.findOrCreateVertex( OntClass.COMPOUNDTYPE, macroSource );
                    Vertex vTarget = graphDataFlow.findOrCreateVertex( OntClass.COMPOUNDTYPE, macroTarget );

                    Vertex vProcess = graphDataFlow.findOrCreateVertex( OntClass.PROCESS, fileName );
                    vSource.addEdge( OntProperty.READ, vProcess );
                    vProcess.addEdge( OntProperty.UPDATE, vTarget );

                    CoreLogger.println( " ++++++ DATAFLOW " + macroSource + "->" + macroTarget );
                  }
                }
              }

              // businessRulifyComment may add a tagged term to comments and stores the sanitized
              // text on macroDetails.
              String comment = macroDetails.getComment();

              businessRulifyComment( comments, comment, macroDetails );

              // Two cells per resolved operand: the macro comment, and a link to the defining
              // macro line that opens in the right-hand frame.
              addRow.addCell().setAttribute( "style", "text-align: left;" ).addContent( comment );
              addRow.addCell().setAttribute( "style", "text-align: right;" ) //
                  .addAnchor()
                  .setAttribute( "href",
                      "../../../macros-html/" + macroDetails.getMacroName() + ".html#line" + macroDetails.getLineNumber() )
                  .setAttribute( "onclick", "gotoIframe()" ) //
                  .setAttribute( "target", "iframe_right" ) //
                  .addContent( macroDetails.getMacroName() + ":" + macroDetails.getLineNumber() );
            }
            else
            {
              addRow.addCell().setAttribute( "style", "text-align: right;" ).addContent( "-" );
              addRow.addCell().setAttribute( "style", "text-align: right;" ).addContent( "-" );
            }
          }
        }

        // Collected business terms fill the Business Terms column, one nested row each, or a dash
        // when none were found.
        if (comments.size() != 0)
        {
          HtmlTable operandTable = row.addCell().addTable().setAttribute( "width", "100%" );

          for (String item : comments)
          {
            HtmlRow addRow = operandTable.addRow();
            addRow.addCell().addContent( item );
          }
        }
        else
        {
          addBlankCell( row );
        }

        // The index p is passed so the rule builder can inspect the next Layout, which holds the
        // branch for compare-and-branch pairs.
        BusinessRuleCapture brc = fromulateBusinessRule( list, p, layout, op, row, comments, macroDetailsList );
        if (brc != null)
        {
          ruleList.add( brc );

          if (brc.getTarget() != null)
          {
            // Rules that carry a branch target show where control goes, as text followed by Then
            // Go To Marker and the target.
            row.addCell().addContent( brc.getRuleText() + " Then<br />  Go To Marker " + brc.getTarget() );
          }
          else
          {
            row.addCell().addContent( brc.getRuleText() );
          }
        }
        else
        {
          addBlankCell( row );
        }

        // Adds the description and comment cells and returns the vertex that the next instruction
        // chains from.
        vPrev = buildLogicGraph( graph, tfi, vPrev, layout, row, operand, comments, operands, brc );

        // The line-number cell links to the code documentation page. It also gets a Register link
        // for each trace line whose number compares equal to this one.
        HtmlTable lineNumberTable = lineNumberCell.addTable();
        HtmlRow lineNumberRow = lineNumberTable.addRow();
        lineNumberRow.addCell() //
            .addAnchor()
            .setAttribute( "href", "../code-documentation/" + fileName + ".html#line" + lineNumber ) //
            .setAttribute( "target", "iframe_left" ) //
            .addContent( lineNumber );
        
        for(RegisterMap rMap : registerTrace.getLines())
        {
          if(lineNumber == rMap.getLineNumber())
          {
            HtmlRow registerRow = lineNumberTable.addRow();
            registerRow.addCell() //
                .addAnchor()
                .setAttribute( "href", "../register-trace/html/" + fileName + ".html#line" + lineNumber ) //
                .setAttribute( "target", "_blank" ) //
                .addContent( "Register" );
          }
        }

      }
      else if ((lastValidOp != null) && (text != null) && lastValidOp.equals( "DS" ))
      {
        // Comment-only lines after a DS are stripped of asterisks and trailing reference tokens
        // and added to the data dictionary under the DS label.
        String comment = removeCommentDebris( text );
        DataDictionaryBuilder.getInstance().addContent( lastValidLabel, comment );
      }
    }

    /**
     * BPMN Generation
     */
    Graph graphBpmn = support.getLocalNamedGraph( "bpmn", fileName );
    // The BPMN graphs are fetched by name from support and written as GraphML (full and reduced)
    // and as RDF. They are shown by base name only.
    Graph graphBpmnReduced = support.getLocalNamedGraph( "bpmn", fileName + "-reduced" );

    PrintWriter outGraphmlBpmn = support.getSupplementalPrintWriter( "target-graphml-15" );
    PrintWriter outGraphmlBpmnReduced = support.getSupplementalPrintWriter( "target-graphml-16" );
    PrintWriter outRdfBpmn = support.getSupplementalPrintWriter( "target-rdf-15" );

    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode( ViewMode.BASE_NAME );
    GraphmlUtils.buildGraphmlForwardFromGraph( graphBpmn, outGraphmlBpmn, filter );
    GraphmlUtils.buildGraphmlForwardFromGraph( graphBpmnReduced, outGraphmlBpmnReduced, filter );
    graphBpmn.toRDF( outRdfBpmn );

    // The script reads the fragment of the page URL and highlights the element with that id, which
    // matches the line-number ids set on the rows.
    html.addScript().addContent( " var url_arr = document.URL.split('/');\r\n" + //
        "               page    = url_arr[url_arr.length - 1];\r\n" + //
        "               lineId = page.split('#')[1];\r\n" + //
        "               console.log(lineId);\r\n" + //
        "   \r\n" + //
        "           document.getElementById(lineId).style.backgroundColor = \"yellow\";" );

    html.print();

    /**
     * Register Trace
     */
    
    PrintWriter outJsonRegisterTrace = support.getSupplementalPrintWriter( "target-json-8" );
    // The whole register trace is written as formatted JSON before the HTML view of it is built.
    outJsonRegisterTrace.print( GsonHelper.toJsonFormatted( registerTrace ) );

    PrintWriter outHtmlRegisterTrace = support.getSupplementalPrintWriter( "target-html-8" );
    HtmlRoot htmlRegister = HtmlHelper.getRoot( "Register Life Cycle - " + ( new Date() ), outHtmlRegisterTrace );
    HtmlTable tableRegister = htmlRegister.addTable(
        new String[] {"Line Number", "Register Name", "Line Value Changed", "Business Term", "Operation", "Operands"} );
    
    // One group of rows per traced line. The first cell spans one row per register. After each
    // register a new row with the same line class is started, so each group ends with an empty
    // row.
    for(RegisterMap map : registerTrace.getLines())
    {
      HtmlRow rowRegister = tableRegister.addRow();
      rowRegister.setAttribute("class", "line" + map.getLineNumber());
      rowRegister.setAttribute("id", "line" + map.getLineNumber());
      SortedMap<String, RegisterTraceItem> map2 = map.getMap();
      Set<String> registers = map2.keySet();
      // The line number links back to the main HTML page at the same line anchor.
      rowRegister.addCell().setAttribute( "rowspan", registers.size()).addAnchor().setAttribute("href", "../../main-html/" + fileName + ".html#line" + map.getLineNumber()).addContent( map.getLineNumber());
      for(String key : registers)
      {
        RegisterTraceItem data = map2.get(key);
        rowRegister.addCell().addContent(key);
        // A register with no trace item still gets four blank cells, so that the columns stay
        // aligned.
        if(data != null)
        {
          rowRegister.addCell().addContent(data.getLineNumber());
          rowRegister.addCell().addContent(data.getBusinessTerm());
          rowRegister.addCell().addContent(data.getOp());
          rowRegister.addCell().addContent(data.getOperands());
        }
        else
        {
          rowRegister.addCell().addContent("&nbsp;");
          rowRegister.addCell().addContent("&nbsp;");
          rowRegister.addCell().addContent("&nbsp;");
          rowRegister.addCell().addContent("&nbsp;");
        }
        rowRegister = tableRegister.addRow();
        rowRegister.setAttribute("class", "line" + map.getLineNumber());
      }
    }
    // Unlike the dump page, rows here share a class per line, so every row of the matching group
    // is highlighted.
    htmlRegister.addScript().addContent(""
        + "  var url_arr = document.URL.split('/');\r\n"
        + "               page    = url_arr[url_arr.length - 1];\r\n"
        + "               lineId = page.split('#')[1];\r\n"
        + "               console.log(lineId);\r\n"
        + "   \r\n"
        + "           elements = document.getElementsByClassName(lineId);\r\n"
        + "    for (var i = 0; i < elements.length; i++) {\r\n"
        + "        elements[i].style.backgroundColor=\"yellow\";\r\n"
        + "    }"
        );
    htmlRegister.print();
    
    // Only the register writers are closed at this point. The BPMN writers and the main page
    // writer are closed at the end of the method.
    support.flushAndClose( outHtmlRegisterTrace );
    support.flushAndClose( outJsonRegisterTrace );
    
    /**
     * Main Code Documentation Generation
     */
    
    HtmlRoot mainHtmlRoot = com.midadex.framework.html.HtmlHelper.getRoot( // 
        "Functional Extraction of " + fileName, // 
        outTargetMainHtml );

    /**
     * iframe - Top
     */
    mainHtmlRoot.addIframe() //
        .setAttribute( "src", "../html/" + fileName + ".html" ) //
        .setAttribute( "height", "500px" ) //
        .setAttribute( "width", "100%" ) //
        .setAttribute( "name", "iframe_top" ) //
        .setAttribute( "id", "iframe_top" );

    /**
     * Left-Right Code Views
     */
    HtmlTable codeTable = mainHtmlRoot.addTable().setAttribute( "width", "100%" );
    // The left frame shows the code documentation, and the right frame starts on a fixed macro
    // page. Their names match the target attributes used by links in the dump page.
    HtmlRow codeRow = codeTable.addRow();
    HtmlCell leftCodeCell = codeRow.addCell();
    leftCodeCell //
        .addIframe() //
        .setAttribute( "src", "../code-documentation/" + fileName + ".html" ) //
        .setAttribute( "id", "iframe_left" ) //
        .setAttribute( "name", "iframe_left" ) //
        .setAttribute( "height", "500px" ) //
        .setAttribute( "width", "100%" );
    HtmlCell rightMacroCodeCell = codeRow.addCell();
    rightMacroCodeCell //
        .addIframe() //
        .setAttribute( "src", "../../../macros-html/a50a5.html" ) //
        .setAttribute( "id", "iframe_right" ) //
        .setAttribute( "name", "iframe_right" ) //
        .setAttribute( "height", "500px" ) //
        .setAttribute( "width", "100%" );

    // The script passes the main page's URL fragment on to the top frame, so the dump scrolls to
    // the same line.
    mainHtmlRoot.addScript().addContent( " var url_arr = document.URL.split('/');\r\n" + //
        "            page    = url_arr[url_arr.length - 1];\r\n" + //
        "            lineId = page.split('#')[1];\r\n" + //
        "            console.log(lineId);\r\n" + //
        "\r\n" + //
        "        let iframe_top = document.getElementById('iframe_top').src;\r\n" + //
        "        console.log(\"Iframe Top\"+iframe_top);  \r\n" + //
        "        document.getElementById('iframe_top').src = iframe_top+\"#\"+lineId;" //
    );

    mainHtmlRoot.print();

    /**
     * JSON
     */
    outJsonRuleList.println( GsonHelper.toJsonFormatted( ruleList ) );

    /**
     * Pass 1 Business Rules Map
     */
    Graph graphPass1 = support.getLocalNamedGraph( fileName, fileName );

    // Pass 1 keeps only the rules inside an active region. Each condition opens the region if its
    // text holds a business term and closes it if not. The region starts closed, so plain actions
    // before the first condition are dropped. The line-number prefix keeps equal rule texts on
    // different lines as separate vertices.
    ContentContainer<Boolean> ccActive = new ContentContainer<Boolean>( false );
    ContentContainer<Vertex> ccLastVertex = new ContentContainer<Vertex>( null );

    for (BusinessRuleCapture brc : ruleList)
    {
      String vertexText = brc.getLineNumber() + "." + brc.getRuleText();

      Vertex vCurrent;

      if (brc.isCondition())
      {
        if (hasBusinessTerm( vertexText ))
        {
          ccActive.setValue( true );
        }
        else
        {
          ccActive.setValue( false );
        }
      }

      if (ccActive.getValue())
      {
        if (brc.isCondition())
        {
          // A condition links to its target as the true branch. Through addEdge, the next kept
          // rule becomes its false branch.
          vCurrent = graphPass1.findOrCreateVertex( OntClass.COMPUTATIONALLOGIC, vertexText );
          addEdge( ccLastVertex, vCurrent, OntProperty.NEXT_IN_SEQUENCE );

          Vertex vTarget = graphPass1.findOrCreateVertex( OntClass.PROCESS, brc.getTarget() );
          vCurrent.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget );
        }
        else if (brc.isMarker())
        {
          // A marker, made from an EQU label, is a process vertex named by the label itself.
          // Conditions whose target has the same name therefore meet at it.
          vCurrent = graphPass1.findOrCreateVertex( OntClass.PROCESS, brc.getRuleText() );
          addEdge( ccLastVertex, vCurrent, OntProperty.NEXT_IN_SEQUENCE );
        }
        else
        {
          vCurrent = graphPass1.findOrCreateVertex( OntClass.COMPUTATIONALDIRECTIVE, vertexText );
          addEdge( ccLastVertex, vCurrent, OntProperty.NEXT_IN_SEQUENCE );
        }
      }
    }

    GraphmlUtils.buildGraphmlForwardFromGraph( graphPass1, outGraphmlBusinessRulesPass1, filter );

    // Pass 2 bypasses every process vertex. Each vertex with an inverse edge into it gets edges of
    // the outgoing types to the outgoing targets, and the process vertex is then deactivated. For
    // example, a condition true-linked to marker M, where M leads to rule R, ends up true-linked
    // to R.
    for (Vertex v : graphPass1.getVertexList( OntClass.PROCESS ))
    {
      for (Edge e : v.getForwardEdges())
      {
        Vertex vTarget = e.getTargetVertex();

        for (Edge eIncoming : v.getInverseEdges())
        {
          Vertex vSource = eIncoming.getTargetVertex();

          vSource.addEdge( e.getEdgeType(), vTarget );
        }
      }

      v.deactivate();
    }

    GraphmlUtils.buildGraphmlForwardFromGraph( graphPass1, outGraphmlBusinessRulesPass2, filter );

    support.flushAndClose( outGraphmlBpmn );
    support.flushAndClose( outGraphmlBpmnReduced );
    support.flushAndClose( outRdfBpmn );

    support.flushAndClose( outTargetMainHtml );
  }

  /**
   * Removes asterisks, then a trailing reference token. This is either uppercase letters or
   * hyphens followed by digits or dots, or an uppercase or digit token after at least five
   * whitespace characters. For example, LOAD DATA  XY01 becomes LOAD DATA.
   */
  public String removeCommentDebris(String text)
  {
    return text.replace( "*", "" ) //
        .replaceAll( "^(.*)\\s+[A-Z\\-]+[0-9\\.]+$", "$1" ) //
        .replaceAll( "^(.*)\\s{5}+[A-Z0-9\\-]+$", "$1" ) //
        .trim();
  }

  /**
   * Chains vCurrent after the previously kept vertex. When that vertex is a condition, the link
   * becomes its false branch, because the true branch already points at its target. The current
   * vertex is stored as the new previous one even when there was no previous vertex.
   */
  public void addEdge(ContentContainer<Vertex> ccLastVertex, Vertex vCurrent, OntProperty prop)
  {
    Vertex vPrevious = ccLastVertex.getValue();
    if (vPrevious != null)
    {
      if (vPrevious.isType( OntClass.COMPUTATIONALLOGIC ))
      {
        vPrevious.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vCurrent );
      }
      else
      {
        vPrevious.addEdge( prop, vCurrent );
      }
    }

    ccLastVertex.setValue( vCurrent );
  }

  /**
   * Returns true when the rule text holds any of the flight-related phrases, or the loop suffix.
   */
  private boolean hasBusinessTerm(String ruleText)
  {
    if (ruleText.contains( _FLIGHT_TYPE_ ))
    {
      return true;
    }
    if (ruleText.contains( _WHILE_AVAILABLE_ ))
    {
      return true;
    }
    if (ruleText.contains( _FLIGHT_NUMBER_ ))
    {
      return true;
    }
    if (ruleText.contains( _FLIGHT_TYPE_ ))
    {
      return true;
    }
    if (ruleText.contains( _CITY_CODE_ ))
    {
      return true;
    }
    if (ruleText.contains( _FLIGHT_INDEX_ ))
    {
      return true;
    }
    if (ruleText.contains( _FLIGHT_TYPE_ ))
    {
      return true;
    }
    return false;
  }

  /**
   * Adds the description and comment cells for one instruction and extends the graph, returning
   * the vertex the next line chains from. When the line has no label but a rule was built, the
   * rule's target is used as the label. That target is null for action rules.
   */
  public Vertex buildLogicGraph(Graph graph, TermFrequencyItem tfi, Vertex vPrev, Layout layout, HtmlRow row, String operand, List<String> comments,
      List<String> operands, BusinessRuleCapture brc)
  {
    String op = layout.getOp();
    String text = layout.getSanatizedComment();

    String label;
    if ((brc != null) && ((layout.getLabel() == null) || layout.getLabel().isEmpty()))
    {
      label = brc.getTarget();
    }
    else
    {
      label = layout.getLabel();
    }

    // tfi receives this line's business terms whether or not the op is known.
    tfi.addTermList( comments );

    // For an unknown op: a dash description, the raw comment, the op is recorded, and no vertex is
    // made, so vPrev is returned unchanged. A labelled DS still feeds the data dictionary with its
    // trailing code stripped.
    TpfInstruction tpfInstruction = tld.getInstruction( op );
    if (tpfInstruction == null)
    {
      row.addCell().addContent( "-" );
      row.addCell().addContent( text );

      unprocessedInstructions.add( op );

      if ((label != null) && !label.isEmpty() && op.equals( "DS" ))
      {
        String comment = text.replaceAll( "^(.*)\\s+[A-Z]+[0-9\\.]+$", "$1" );
        DataDictionaryBuilder.getInstance().addContent( label, comment );
      }
    }
    else
    {
      String desc = tpfInstruction.getDescription();

      row.addCell().addContent( desc );
      row.addCell().addContent( text );

      String lineNo = StringUtils.leftPad( Integer.toString( layout.getLineNumber() ), 4, "0" );
      String prefix = "[" + lineNo + " " + op + " " + operand + "]";

      String display;
      if (!text.isEmpty() && !text.contains( "***" ) && (text.length() > 3))
      {
        display = prefix + " --- " + text;
      }
      else
      {
        display = prefix;
      }

      Vertex vLabel;
      // A labelled line first gets a transfer-target vertex, named by the label with its dots
      // removed. It is chained after vPrev and becomes the new vPrev, so jumps to the label and
      // fall-through from above both reach it.
      if ((label != null) && !label.isEmpty())
      {
        vLabel = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, GraphUtils.sanatizeName( label.replace( ".", "" ) ) );
        if (vPrev != null)
        {
          vPrev.addEdge( OntProperty.NEXT_IN_SEQUENCE, vLabel );
        }

        vPrev = vLabel;
      }
      else
      {
        vLabel = null;
      }

      Vertex vCode;
      String target;
      Vertex vTarget;
      boolean fallthrough;

      switch (op)
      {
      // EQU makes no vertex of its own and reuses the label vertex, which is null when there is no
      // label.
      case "EQU":
        target = null;
        vTarget = null;
        vCode = vLabel;
        fallthrough = true;
        break;

      // BCT branches to its second operand when true and falls through otherwise.
      case "BCT":
        vCode = graph.findOrCreateVertex( OntClass.COMPUTATIONALLOGIC, GraphUtils.sanatizeName( display ) );
        target = operands.get( 1 );
        vTarget = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, GraphUtils.sanatizeName( target ) );

        if (vCode != null)
        {
          vCode.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget );
        }

        fallthrough = true;
        break;

      case "BE":
      case "BER":
      case "BNER":
      case "BM":
      case "BMR":
      case "BNMR":
      case "BNM":
      case "BHR":
      case "BNHR":
      case "BLR":
      case "BNLR":
      case "BH":
      case "BL":
      case "BNE":
      case "BNH":
      case "BNL":
      case "BNZR":
      case "BZR":
      case "BP":
      case "BPR":
      case "BNP":
      case "BNPR":
      case "BO":
      case "BOR":
      case "BLE":
      case "BNO":
      case "BNOR":
      case "BNZ":
      case "BZ":
        // Conditional branches take their first operand as the target. Without operands the logic
        // vertex has no true edge but still falls through.
        vCode = graph.findOrCreateVertex( OntClass.COMPUTATIONALLOGIC, GraphUtils.sanatizeName( display ) );

        if (operands.size() != 0)
        {
          target = operands.get( 0 );
          vTarget = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, GraphUtils.sanatizeName( target ) );

          if (vCode != null)
          {
            vCode.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vTarget );
          }
          else
          {
            CoreLogger.showWarning( "Unable to resolve target", target );
          }
        }
        fallthrough = true;
        break;

      // BR branches through a register, so no target vertex can be named. The chain stops here.
      case "BR":
        vCode = graph.findOrCreateVertex( OntClass.TRANSFERPOINT, GraphUtils.sanatizeName( display ) );
        target = operand;
        vTarget = null;
        fallthrough = false;
        break;
      // B jumps unconditionally, so the next line is only reached again through a label.
      case "B":
        vCode = graph.findOrCreateVertex( OntClass.TRANSFERPOINT, GraphUtils.sanatizeName( display ) );
        target = operand;
        vTarget = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, GraphUtils.sanatizeName( target ) );
        if (vCode != null)
        {
          vCode.addEdge( OntProperty.JUMP, vTarget );
        }
        fallthrough = false;
        break;

      case "BAS":
      case "BASM":
      case "BASSM":
        // Calls need exactly two operands, the second being the callee. Control resumes after the
        // call, so the chain continues.
        vCode = graph.findOrCreateVertex( OntClass.TRANSFERPOINT, GraphUtils.sanatizeName( display ) );

        if (operands.size() == 2)
        {
          target = operands.get( 1 );
          vTarget = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, GraphUtils.sanatizeName( target ) );
          vCode.addEdge( OntProperty.CALLS, vTarget );
        }
        else
        {
          CoreLogger.showWarning( "Two Operands Expected", operands.toString() );
        }
        fallthrough = true;
        break;

      case "DS":
      default:
        target = null;
        vTarget = null;
        vCode = graph.findOrCreateVertex( OntClass.COMPUTATIONALDIRECTIVE, GraphUtils.sanatizeName( display ) );
        fallthrough = true;
        break;
      }

      // Known ops with a non-null vertex are recorded for getLayout2VertexMap.
      if (vCode != null)
      {
        mapLayout2Vertex.put( layout, vCode );
      }

      // The equality check avoids a self-edge for EQU, whose vertex is the label vertex that was
      // already chained above.
      if ((vPrev != null) && (vCode != null) && !vCode.equals( vPrev ))
      {
        vPrev.addEdge( OntProperty.NEXT_IN_SEQUENCE, vCode );
      }

      // After B or BR, vPrev becomes null, so the following instruction is not chained from this
      // one.
      if (fallthrough)
      {
        vPrev = vCode;
      }
      else
      {
        vPrev = null;
      }
    }
    return vPrev;
  }

  /**
   * Builds at most one rule per line. An EQU with a label becomes a marker. A BCT whose comment
   * starts with check becomes a loop rule. Otherwise the line needs business terms and a next line
   * that has an op. Because only the very next Layout is checked, a comment line between compare
   * and branch means no rule is built.
   */
  public BusinessRuleCapture fromulateBusinessRule(List<Layout> layoutList, int p, Layout layout, String op, HtmlRow row, List<String> comments,
      List<MacroDetails> macroDetailsList)
  {
    BusinessRuleCapture brc;

    if ("EQU".equals( layout.getOp() ) && (layout.getLabel() != null))
    {
      return new BusinessRuleCapture( layout.getLabel(), layout.getLineNumber() );
    }

    Layout branch;
    if (p < (layoutList.size() - 1))
    {
      branch = layoutList.get( p + 1 );
    }
    else
    {
      branch = null;
    }

    if (op.equals( "BCT" ))
    {
      if (layout.getComment().toLowerCase().startsWith( "check " ))
      {
        brc = generateBusinessRuleLoopProcondition( layout, macroDetailsList );
      }
      else
      {
        brc = null;
      }
    }
    else if (comments.size() != 0)
    {
      if ((branch != null) && (branch.getOp() != null))
      {
        switch (op)
        {
        // MVC gives an action rule only when exactly two terms were found, one per operand.
        case "MVC":
          if (comments.size() == 2)
          {
            brc = generateBusinessRuleAction( layout, row, comments, macroDetailsList );
          }
          else
          {
            brc = null;
          }
          break;

        // TM followed by BNO: three or more terms read as is not, two as is equal to, and one term
        // gives the bare condition If followed by that term.
        case "TM":
          switch (branch.getOp())
          {
          case "BNO":
            String comparator;
            if (comments.size() > 2)
            {
              comparator = " is not ";
            }
            else if (comments.size() == 2)
            {
              comparator = " is equal to ";
            }
            else
            {
              comparator = "";
            }

            brc = generateBusinessRuleProcondition( comments, branch, comparator, layout, macroDetailsList );
            break;

          default:
            brc = null;
            break;
          }
          break;

        case "CLC":
          switch (branch.getOp())
          {
          case "BE":
            String comparator = " Is Equal To ";
            brc = generateBusinessRuleProcondition( comments, branch, comparator, layout, macroDetailsList );
            break;

          default:
            brc = null;
            break;
          }
          break;

        // OC followed by BZ or BNZ: one term tests whether a field is populated, and more terms
        // compare it. The BNZ case reuses the comparator variable declared in the BZ case, which
        // is in scope across the switch.
        case "OC":
          switch (branch.getOp())
          {
          case "BZ":
            String comparator;

            if (comments.size() == 1)
            {
              comparator = " Is Populated ";
            }
            else
            {
              comparator = " Is Equal To ";
            }

            brc = generateBusinessRuleProcondition( comments, branch, comparator, layout, macroDetailsList );
            break;

          case "BNZ":
            if (comments.size() == 1)
            {
              comparator = " Is Not Populated ";
            }
            else
            {
              comparator = " Is Not Equal To ";
            }

            brc = generateBusinessRuleProcondition( comments, branch, comparator, layout, macroDetailsList );
            break;

          default:
            brc = null;
            break;
          }
          break;

        default:
          brc = null;
          break;
        }
      }
      else
      {
        brc = null;
      }
    }
    else
    {
      brc = null;
    }
    return brc;
  }

  /**
   * Action rules have no target, so they are chained as plain directives in pass 1.
   */
  public BusinessRuleCapture generateBusinessRuleAction(Layout layout, HtmlRow row, List<String> comments, List<MacroDetails> macroDetailsList)
  {
    // The MVC terms appear in target-then-source order, so "Set <term 1> To <term 2>".
    String ruleText = "Set " + comments.get( 0 ) + " To " + comments.get( 1 );

    // The line number is passed separately, and pass 1 prefixes the vertex text with it.
    return new BusinessRuleCapture( layout, macroDetailsList, ruleText, null, layout.getLineNumber() );
  }

  /**
   * Fills a column with a dash so every row keeps its full set of cells.
   */
  public void addBlankCell(HtmlRow row)
  {
    row.addCell().setAttribute( "style", "text-align: left;" ).addContent( "-" );
  }

  /**
   * The first term is the subject, and the remaining terms are joined with or. For terms A, B and
   * C and the comparator is not, the text is If A is not B or C. The branch operand is the rule's
   * target.
   */
  public BusinessRuleCapture generateBusinessRuleProcondition(List<String> comments, Layout branch, String comparator, Layout layout,
      List<MacroDetails> macroDetailsList)
  {
    BusinessRuleCapture brc;

    StringBuffer sbRhs = new StringBuffer();
    StringBuffer sbLhs = new StringBuffer();

    sbLhs.append( comments.get( 0 ) );

    if (comments.size() > 1)
    {
      for (int r = 1; r < comments.size(); r++)
      {
        if (r != 1)
        {
          sbRhs.append( " or " );
        }

        sbRhs.append( comments.get( r ) );
      }
    }

    if (branch != null)
    {
      String target = branch.getOperand();

      String businessRuleText = "If " + sbLhs.toString() + comparator + sbRhs.toString();

      brc = new BusinessRuleCapture( layout, macroDetailsList, businessRuleText, target, layout.getLineNumber() );
    }
    else
    {
      brc = null;
    }
    return brc;
  }

  /**
   * The target is the text after the first comma of the operand; for example R5,NEXT gives NEXT.
   */
  public BusinessRuleCapture generateBusinessRuleLoopProcondition(Layout layout, List<MacroDetails> macroDetailsList)
  {
    BusinessRuleCapture brc;

    String target = StringUtils.substringAfter( layout.getOperand(), "," );
    String businessRuleText = "Increment " + sanatizeLoopComment( layout.getComment() ) + " while Available";

    brc = new BusinessRuleCapture( layout, macroDetailsList, businessRuleText, target, layout.getLineNumber() );
    return brc;
  }

  /**
   * The comment is stripped of debris, lowercased and title-cased. A leading check word is
   * dropped, so a comment reading check seats keeps only the part about seats.
   */
  private String sanatizeLoopComment(String text0)
  {
    String text = StringUtilities.toTitleCase( removeCommentDebris( text0.trim() ).toLowerCase() );

    if (text.toLowerCase().startsWith( "check" ))
    {
      return StringUtils.substringAfter( text, " " );
    }
    else
    {
      return text;
    }
  }

  /**
   * Empty comments add nothing. Each term is tagged with its macro name in brackets and added only
   * if it is not already in the list. The sanitized text is stored on macroDetails, which may be
   * the same object held in variableMap, so later lookups see it.
   */
  public void businessRulifyComment(List<String> comments, String comment, MacroDetails macroDetails)
  {
    if (!comment.isEmpty())
    {
      String sanatizeBusinessRule = "[" + macroDetails.getMacroName() + "] " + sanatizeBusinessRule( comment );
      if (!comments.contains( sanatizeBusinessRule ))
      {
        comments.add( sanatizeBusinessRule );
      }

      // When there is more than one term, a first entry that starts with Input loses that word.
      if (comments.size() > 1)
      {
        String comment1 = comments.get( 0 );
        if (comment1.startsWith( "Input" ))
        {
          comments.remove( 0 );
          comments.add( 0, StringUtils.substringAfter( comment1, "Input" ).trim() );
        }
      }

      macroDetails.setSanatizedComment( sanatizeBusinessRule );
    }
  }

  /**
   * Lowercases and title-cases the comment, with a space added after each opening parenthesis. It
   * then repeatedly strips leading Bit numbers, equals signs, stray leading digits and dashes
   * until a pass changes nothing. For the title-cased text = 2 - Flt Nbr, this leaves Flt Nbr,
   * which the expansions below turn into Flight Number.
   */
  public String sanatizeBusinessRule(String comment)
  {
    String rule0 = StringUtilities.toTitleCase( comment.replace( "(", "( " ).toLowerCase() );
    String rule = rule0;

    boolean changed;

    do
    {
      changed = false;

      if (rule.matches( "Bit \\d+.*" ))
      {
        rule = rule.replaceAll( "Bit \\d+", "" ).trim();
        changed = true;
      }

      if (rule.startsWith( "=" ))
      {
        rule = StringUtils.substringAfter( rule, "=" ).trim();

        if (rule.indexOf( ' ' ) == 1)
        {
          rule = rule.substring( 1 ).trim();
        }

        changed = true;
      }

      // Leading digits are removed one at a time, but a text made only of digits is left whole.
      while ((rule.length() != 0) && !StringUtils.isNumeric( rule ) && StringUtils.isNumeric( rule.substring( 0, 1 ) ))
      {
        rule = rule.substring( 1 ).trim();
        changed = true;
      }

      while (rule.startsWith( "-" ))
      {
        rule = StringUtils.substringAfter( rule, "-" ).trim();
      }
    }
    while (changed);

    // Whole-word expansions of abbreviations. Bcd is removed entirely.
    rule = rule //
        .replaceAll( "\\bAvail\\b", "Available" ) //
        .replaceAll( "\\bNbr\\b", "Number" ) //
        .replaceAll( "\\bDispl\\b", "Display" ) //
        .replaceAll( "\\bBalns\\b", "Balance" ) //
        .replaceAll( "\\bEqp\\b", "Equipment" ) //
        .replaceAll( "\\bItm\\b", "Item" ) //
        .replaceAll( "\\bDep\\b", "Departure" ) //
        .replaceAll( "\\bBlck\\b", "Block" ) //
        .replaceAll( "\\bRtrn\\b", "Return" ) //
        .replaceAll( "\\bSv\\b", "Service" ) //
        .replaceAll( "\\bAddr\\b", "Address" ) //
        .replaceAll( "\\bProc\\b", "Process" ) //
        .replaceAll( "\\bDte\\b", "Date" ) //
        .replaceAll( "\\bFlt\\b", "Flight" ) //

        .replaceAll( "\\bBcd\\b", "" ) //
        .replaceAll( "\\bPrim\\b", "Primary" ) //

    ;

    // Plain substring replacements that apply anywhere in the text, including inside longer words.
    // They are applied in the order listed, so No. is replaced before Flight No is checked.
    rule = rule //
        .replace( "No.", "Number" ) //
        .replace( "No Of", "Number Of" ) //
        .replace( "Flight No", "Flight Number" ) //
        .replace( "Ii", "II" ) //
        .replace( "Bof", "BOF" ) //
        .replace( "Rpc", "RPC" ) //
        .replace( "Onc", "ONC" ) //
        .replace( "Pnis", "PNIS" ) //
        .replace( "Rpc", "RPC" ) //
        .replace( "Cf", "CF" ) //
        .replace( "Icr", "ICR" ) //
        .replace( "Ssr", "SSR" ) //
        .replace( "#", "Number" ) //
        .replace( "From Ss0rcc", "" ) //
        .replace( "2nd'ry", "Secondary" ) //
        .replace( "If Secondary Leg", "" ) //
    ;

    return rule.trim();
  }

  /**
   * Deactivates transfer targets that have no forward edge and repeats until no more are removed.
   */
  public void removeEmptyTargets(Graph graph)
  {
    boolean changed;

    do
    {
      changed = false;
      // An active target that leads nowhere is deactivated. The loop repeats while any target was
      // removed in the previous pass.
      for (Vertex v : graph.getVertexList( OntClass.TRANSFERTARGET ))
      {
        if (v.isActive() && !v.hasForwardEdge())
        {
          v.deactivate();
          changed = true;
        }
      }
    }
    while (changed);
  }

  /**
   * Inlines internal temporaries in the AST. Each round records the SSA names whose defining
   * right-hand side holds no internal identifier, then replaces every use of them with copies of
   * that right-hand side. Rounds repeat while anything was replaced. Afterwards, assignments whose
   * two sides become identical are removed. The returned map goes from SSA name to the resolved
   * right-hand element.
   */
  public Map<String, ASTElement> removeInternalVariables(ASTDocument ast, Graph graph)
  {
    Map<String, ASTElement> mapUnresolved2Resolved = new HashMap<String, ASTElement>();
    ast.updateElementList();

    ASTList initialList = ast.getElementList();
    ContentContainer<Boolean> bc = new ContentContainer<Boolean>( false );

    do
    {
      // The flag is reset at the start of each round, and only a substitution sets it again.
      bc.setValue( false );

      initialList.retain( new String[] { "identifier" } ) //
          .retainWithAttributes( "classification", new String[] { "internal" } ) //
          .process( new ASTCustomProcessor()
          {
            @Override
            public void process(ASTElement elem)
            {
              String ssaName = elem.getAttribute( "ssa" );
              // The right-hand side is the first rhs child of the parent of the nearest lhs
              // ancestor, so only identifiers that sit on a left-hand side define an entry.
              ASTList rhs = elem.asList().getFirstAncestor( "lhs" ).getParent().getFirstChild( "rhs" );
              if (!ssaName.isEmpty() && !rhs.isEmpty())
              {
                ASTList elementsToResolve = rhs.getDescendants( "identifier" ).retainWithAttributes( "classification", "internal" );
                if (elementsToResolve.isEmpty())
                {
                  // A later definition with the same SSA name replaces the earlier entry.
                  mapUnresolved2Resolved.put( ssaName, rhs.getFirstElement() );
                }
              }
            }
          } );

      // Deep clones of the resolved children are inserted before the use so that their order is
      // kept, and then the use is detached.
      initialList //
          .retain( new String[] { "identifier" } ) //
          .retainWithAttributes( "classification", new String[] { "internal" } ) //
          .process( new ASTCustomProcessor()
          {
            @Override
            public void process(ASTElement elem)
            {
              ASTElement resolvedElem = mapUnresolved2Resolved.get( elem.getAttribute( "ssa" ) );
              if (resolvedElem != null && elem.getParent() != null)
              {
                for (ASTElement re : resolvedElem.getChildren())
                {
                  re.clone( true ).insertBefore( elem );
                }
                elem.detachFromParent();

                // Another round is needed because a right-hand side that held a just-replaced
                // identifier may now be free of internal identifiers and can be recorded.
                bc.setValue( true );
              }
            }
          } );

    }
    while (bc.getValue());

    /**
     * Drop assignments redundant to self
     */
    initialList //
        .retain( new String[] { "eq-assign" } ) //
        .process( new ASTCustomProcessor()
        {

          // Removes an assignment when its two sides serialize identically after sanitizing.
          @Override
          public void process(ASTElement elem)
          {
            if (compare( elem.getFirstChild( "rhs" ), elem.getFirstChild( "lhs" ) ))
            {
              elem.detachFromParent();
            }
          }

          private boolean compare(ASTElement rhs, ASTElement lhs)
          {
            ASTElement rhsClone = sanatize( rhs.clone( true ) );
            ASTElement lhsClone = sanatize( lhs.clone( true ) );

            return rhsClone.serialize().equals( lhsClone.serialize() );
          }

          private ASTElement sanatize(ASTElement clone)
          {
            // Both clones get the same root name and keep only the ssa attribute. This means the
            // lhs and rhs element names, and attributes such as classification or display, do not
            // affect the comparison.
            clone.renameElement( ROOT );

            clone.getDescendantsOrSelf().process( new ASTCustomProcessor()
            {

              @Override
              public void process(ASTElement elem)
              {
                // Names are collected first and removed afterwards, so the attribute map is not
                // changed while its key set is being iterated.
                Set<String> dropList = new HashSet<String>();
                for (String name : elem.getAttributeMap().keySet())
                {
                  if (!name.equals( "ssa" ))
                  {
                    dropList.add( name );
                  }
                }
                for (String name : dropList)
                {
                  elem.removeAttribute( name );
                }
              }

            } );
            return clone;
          }

        } );
    return mapUnresolved2Resolved;
  }

  /**
   * Returns the field itself, so callers see ops added by later calls.
   */
  public Set<String> getUnprocessedInstructions()
  {
    return unprocessedInstructions;
  }

  /**
   * Returns the live map rather than a copy.
   */
  public Map<Layout, Vertex> getLayout2VertexMap()
  {
    return mapLayout2Vertex;
  }

  /**
   * The order of steps is fixed. Label blocks are walked first, filling mapContent. Then each then
   * or else gets its missing partner, and the whole tree is walked from the root. The graph is
   * written before and after if-chains are merged, and the AST is serialized last. The shared
   * counter cc keeps the display numbers unique across both walks.
   */
  public void buildLogicGraph(ASTDocument ast, Graph graph, PrintWriter outGraphml1, PrintWriter outRdf1, PrintWriter outGraphml2,
      PrintWriter outRdf2, Vertex vMain, PrintWriter outAstFallthru, TreeResolverConfig trc) throws ClassNotFoundException
  {
    ASTElement root = ast.getDocumentElement();
    ASTList initialList = ast.getElementList();
    ContentContainer<Integer> cc = new ContentContainer<Integer>( 0 );

    Map<ASTElement, Vertex> mapContent = new HashMap<ASTElement, Vertex>();

    procesLabels( graph, vMain, initialList, cc, mapContent, trc );

    nomalizeLogic( ast );

    walkAndBuildGraph( root, graph, vMain, cc, initialList, new HashSet<ASTElement>(), trc );

    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode( ViewMode.BASE_NAME );
    GraphmlUtils.buildGraphmlForwardFromGraph( graph, outGraphml1, filter );
    graph.toRDF( outRdf1 );

    optimizeIfStatements( graph, mapContent );

    GraphmlUtils.buildGraphmlForwardFromGraph( graph, outGraphml2, filter );
    graph.toRDF( outRdf2 );

    outAstFallthru.print( ast.serialize( true ) );
  }

  /**
   * For each label reached by more than one jump, traces each jump back through its goto,
   * then-branch and if vertex. Only complete chains are kept, so every stored path has four
   * vertices. Within a group, the first path is the reference. Each other if that is directly
   * linked on a false branch to the reference if has its condition merged into the reference. Its
   * if vertex is then collapsed and its goto and then vertices are deactivated.
   */
  private void optimizeIfStatements(Graph graph, final Map<ASTElement, Vertex> mapContent)
  {
    Map<Vertex, ASTElement> mapVertex = new HashMap<Vertex, ASTElement>();
    for (ASTElement elem : mapContent.keySet())
    {
      mapVertex.put( mapContent.get( elem ), elem );
    }

    /**
     * Collapse branches
     */
    for (Vertex vLabel : graph.getVertexList( OntClass.TRANSFERTARGET ))
    {
      // Paths are grouped by length, so only paths of the same shape are compared with each other.
      Map<Integer, List<List<Vertex>>> paths = new HashMap<Integer, List<List<Vertex>>>();

      Edge[] edges = vLabel.getEdges( OntProperty.JUMP_FROM );
      if (edges.length > 1)
      {
        for (Edge e : edges)
        {
          ArrayList<Vertex> path = new ArrayList<Vertex>();
          path.add( vLabel );

          Vertex vGoto = e.getTargetVertex();

          if (vGoto != null)
          {
            path.add( vGoto );

            Vertex vThen = vGoto.getFirstVertex( OntProperty.PREVIOUS_IN_SEQUENCE );

            if (vThen != null)
            {
              path.add( vThen );

              Vertex vIf = vThen.getFirstVertex( OntProperty.PREV_IN_SEQUENCE_IF_TRUE );

              if (vIf != null)
              {
                path.add( vIf );

                int sizePath = path.size();
                if (!paths.containsKey( sizePath ))
                {
                  paths.put( sizePath, new ArrayList<List<Vertex>>() );
                }

                paths.get( sizePath ).add( path );
              }
            }
          }
        }
      }

      for (Integer key : paths.keySet())
      {
        List<List<Vertex>> pathLists = paths.get( key );

        if (pathLists.size() > 1)
        {
          List<Vertex> referencePath = pathLists.get( 0 );

          Vertex referenceTerminator = referencePath.get( referencePath.size() - 1 );
          ASTElement referenceLogic = referenceTerminator.getXMLDescription( "logic-model" );

          for (int p = 1; p < pathLists.size(); p++)
          {
            List<Vertex> path = pathLists.get( p );
            Vertex terminator = path.get( path.size() - 1 );

            ASTElement combined = null;

            // The merge is tried with the other if falling to the reference if on false. If that
            // fails, it is tried with the reference falling to it.
            combined = combineLogic( referenceTerminator, referenceLogic, terminator, OntProperty.NEXT_IN_SEQUENCE_IF_FALSE );
            if (combined == null)
            {
              combined = combineLogic( referenceTerminator, referenceLogic, terminator, OntProperty.PREV_IN_SEQUENCE_IF_FALSE );
            }

            if (combined != null)
            {
              referenceLogic = combined;
            }
            else
            {
              // A path that cannot be merged is left untouched in the graph.
              continue;
            }

            for (Vertex v : path)
            {
              OntClass type = v.getType();

              if (type.equals( OntClass.TRANSFERTARGET ))
              {
                // The shared label vertex is kept, because the remaining reference path still
                // jumps to it.
                continue;
              }
              else if (type.equals( OntClass.COMPUTATIONALLOGIC ))
              {
                graph.collapseVertex( v );
              }
              else
              {
                v.deactivate();
              }
            }
          }

          // The reference if stores the accumulated condition. For example, if A goto L followed
          // by if B goto L ends with the logic A or B.
          referenceTerminator.setXMLDescription( "logic-model", referenceLogic );
        }
      }
    }
  }

  /**
   * Merges only when the terminator has exactly one edge of prop and that edge leads to the
   * reference terminator, and both have a logic model. The reference logic's children are wrapped
   * in an or element and the first child of the other logic is appended. The mutated reference is
   * returned, or null when no merge happened.
   */
  public ASTElement combineLogic(Vertex referenceTerminator, ASTElement referenceLogic, Vertex terminator, OntProperty prop)
  {
    if ((referenceLogic != null) //
        && (terminator.getEdges( prop ).length == 1) //
        && terminator.getFirstVertex( prop ).equals( referenceTerminator ))
    {
      ASTElement logic = terminator.getXMLDescription( "logic-model" );
      if (logic != null)
      {
        referenceLogic.wrapAllChildren( "or" ).appendChild( logic.getFirstChild() );
        return referenceLogic;
      }
    }
    return null;
  }

  /**
   * Gives every then a following empty else and every else a preceding empty then, so each branch
   * point has both branches.
   */
  private void nomalizeLogic(ASTDocument ast)
  {
    ast //
        .getDescendantsOrSelf( "then", "else" ) //
        .process( new ASTCustomProcessor()
        {

          @Override
          public void process(ASTElement elem)
          {
            if (elem.testName( "then" ) && !elem.getParent().hasChild( "else" ))
            {
              elem.createElement( "else" ).insertAfter( elem );
            }
            else if (elem.testName( "else" ) && !elem.getParent().hasChild( "then" ))
            {
              elem.createElement( "then" ).insertBefore( elem );
            }
          }
        } );
  }

  /**
   * For each label element, creates a target vertex and walks the label's children in sequence
   * from it. The walk stops at the first child that does not fall through. Each child's resulting
   * vertex, possibly null, goes into mapContent. The last child of the previous label is then
   * connected to this label, so a block that falls off its end flows into the next label.
   */
  private void procesLabels(final Graph graph, final Vertex vMain, ASTList initialList, final ContentContainer<Integer> cc,
      final Map<ASTElement, Vertex> mapContent, final TreeResolverConfig trc)
  {
    final HashSet<ASTElement> visited = new HashSet<ASTElement>();
    initialList //
        .retain( new String[] { "label" } ) //
        .process( new ASTCustomProcessor()
        {

          @Override
          public void process(ASTElement elem)
          {
            final Vertex vLabel = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, elem.getAttribute( "label" ) );
            // The CONTAINS edge from vMain is added only while vMain reports no such edge.
            if(!vMain.hasEdge( OntProperty.CONTAINS ))
            {
              vMain.addEdge( OntProperty.CONTAINS, vLabel );
            }
            Vertex vCurrent = vLabel;

            for (ASTElement child : elem.getChildren())
            {
              Vertex v = walkAndBuildGraph( child, graph, vCurrent, cc, initialList, visited, trc );
              mapContent.put( child, v );

              // A child that returns null ends the chain, so the children after it are not walked
              // from this label.
              if (v != null)
              {
                vCurrent = v;
              }
              else
              {
                vCurrent = vLabel;
                break;
              }
            }

            elem.asList() //
                .getFirstPrevious( "label" ) //
                .getLastChild() //
                .process( new ASTCustomProcessor()
                {

                  @Override
                  public void process(ASTElement elem)
                  {
                    if (mapContent.containsKey( elem ))
                    {
                      Vertex v = mapContent.get( elem );
                      addConnectingEdge( v, getNextVertex( elem, vLabel ), OntProperty.NEXT_IN_SEQUENCE );
                    }
                  }
                } );
          }
        } );
  }

  /**
   * Numbers every visited element with the shared counter and stores a display attribute such as
   * 12.if. It then builds vertices according to the element name. The return value is the vertex
   * the caller continues from, or null when control does not fall through. A null element returns
   * vParent unchanged, which covers a missing then branch or a goto whose label is not found.
   */
  private Vertex walkAndBuildGraph(final ASTElement elem, final Graph graph, Vertex vParent, final ContentContainer<Integer> cc,
      ASTList initialList, Set<ASTElement> visited, final TreeResolverConfig trc)
  {
    Vertex vCurrent;
    if (elem != null)
    {
      String name = elem.getName();
      cc.increment();

      String display = cc.getCount() + "." + name;
      elem.setAttribute( "display", display );

      switch (name)
      {
      // A label ends a chain. Its body is built separately, from procesLabels or from a goto.
      case "label":
        vCurrent = null;
        break;

      case "if":

        if (elem.hasChild( "condition" ))
        {
          // The condition vertex keeps the condition subtree as its logic model, and the if-chain
          // merging later combines these models.
          vCurrent = graph.findOrCreateVertex( OntClass.COMPUTATIONALLOGIC, display );

          ASTElement condition = elem.getFirstChild( "condition" );
          
          condition.getDescendants( "identifier" ).process( new ASTCustomProcessor()
          {

            @Override
            public void process(ASTElement elem)
            {
              // Identifiers in the condition are renamed to business names only when the display
              // type is business program text.
              if(trc.getType() == DisplayType.BUSINESS_PROGRAM_TEXT)
              {
                elem.processElemBusinessName( trc.getType(), trc, elem );
              }
            }} );
          
          condition.getDescendants( "ne", "eq", "lt", "le", "gt", "ge" ).process( new ASTCustomProcessor()
          {

            @Override
            public void process(ASTElement elem)
            {
              // In a three-child comparison whose first child is a number, that number is removed
              // before the condition is stored.
              if (elem.getChildren().size() == 3)
              {
                if (elem.getFirstChild().testName( "number" ))
                {
                  elem.getFirstChild( "number" ).detachFromParent();
                }
              }
            }
          } );

          vCurrent.setXMLDescription( "logic-model", condition );

          // The then vertex uses the same count as its if, for example 12.then, because it is
          // created before the then-branch is walked.
          Vertex vThen = graph.findOrCreateVertex( OntClass.COMPUTATIONALDIRECTIVE, cc.getCount() + ".then" );
          vCurrent.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_TRUE, vThen );

          // The then-branch is walked from the then vertex. The if itself links to its parent, and
          // its false edge is added later by addConnectingEdge.
          walkAndBuildGraph( elem.getFirstChild( "then" ), graph, vThen, cc, initialList, visited, trc );

          addConnectingEdge( vParent, vCurrent, OntProperty.NEXT_IN_SEQUENCE );
          vCurrent = getNextVertex( elem, vCurrent );
        }
        else
        {
          CoreLogger.showWarning( "Condition Expected", elem.serialize( true ) );
          vCurrent = vParent;
        }
        break;

      case "goto":

        Vertex vOp = graph.findOrCreateVertex( OntClass.TRANSFERPOINT, display );

        String target;
        // The jump target comes from the text attribute when there is one, otherwise from the
        // operand attribute.
        if (elem.hasAttribute( "text" ))
        {
          target = elem.getAttribute( "text" );
        }
        else
        {
          target = elem.getAttribute( "operand" );
        }

        vCurrent = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, target );

        addConnectingEdge( vParent, vOp, OntProperty.NEXT_IN_SEQUENCE );
        vOp.addEdge( OntProperty.JUMP, vCurrent );

        ASTElement label = initialList //
            .retain( new String[] { "label" } ) //
            .retainWithAttributes( "label", new String[] { target } ) //
            .getFirstElement();

        // The label body is walked again from the target vertex, so code reached by a jump is
        // chained after it.
        walkAndBuildGraph( label, graph, vCurrent, cc, initialList, visited, trc );

        vCurrent = getNextVertex( elem, vCurrent );
        break;

      case "call":
        String operand = elem.getAttribute( "operand" );
        // The callee is the text after the last comma, so R14,SUBR gives SUBR. The walk continues
        // from the call point, not from the callee.
        if (operand.contains( "," ))
        {
          target = StringUtils.substringAfterLast( operand, "," );
        }
        else
        {
          target = operand;
        }
        vOp = graph.findOrCreateVertex( OntClass.TRANSFERPOINT, display );
        vCurrent = graph.findOrCreateVertex( OntClass.TRANSFERTARGET, target );
        addConnectingEdge( vParent, vOp, OntProperty.NEXT_IN_SEQUENCE );
        vOp.addEdge( OntProperty.CALLS, vCurrent );

        vCurrent = getNextVertex( elem, vOp );

        break;

      case "eq-assign":
        String text = elem.resolveBinaryTree( trc );
        String operation;

        // When the left side's left-parens child has more than one child, the vertex is named from
        // the operation and operand attributes instead of the resolved expression.
        if (elem.getChildren( "lhs" ) //
            .getChildren( "left-parens" ) //
            .getChildren().size() > 1)
        {
          operation = elem.getAttribute( "operation" ) + " " + elem.getAttribute( "operand" );
        }
        else
        {
          operation = text;
        }

        vCurrent = graph.findOrCreateVertex( OntClass.COMPUTATIONALDIRECTIVE, cc.getCount() + "." + operation );
        addConnectingEdge( vParent, vCurrent, OntProperty.NEXT_IN_SEQUENCE );

        vCurrent = getNextVertex( elem, vCurrent );

        break;

      case "goback":
      case "return":
      default:

        // Containers and returns add no vertex of their own. Children are chained from the parent,
        // the walk stops at the first null, and the parent is returned.
        vCurrent = vParent;

        for (ASTElement child : elem.getChildren())
        {
          Vertex v = walkAndBuildGraph( child, graph, vCurrent, cc, initialList, visited, trc );
          if (v != null)
          {
            vCurrent = v;
          }
          else
          {
            break;
          }
        }

        vCurrent = vParent;
        break;
      }
    }
    else
    {
      vCurrent = vParent;
    }
    return vCurrent;
  }

  /**
   * Skips a null source and self-links. A plain sequence link out of a condition becomes its false
   * branch, because its true branch already leads to the then vertex.
   */
  private void addConnectingEdge(Vertex vSource, Vertex vTarget, OntProperty prop)
  {
    if ((vSource == null) || vSource.equals( vTarget ))
    {
      return;
    }

    if ((vSource.getType() == OntClass.COMPUTATIONALLOGIC) && (prop == OntProperty.NEXT_IN_SEQUENCE))
    {
      vSource.addEdge( OntProperty.NEXT_IN_SEQUENCE_IF_FALSE, vTarget );
    }
    else
    {
      vSource.addEdge( prop, vTarget );
    }
  }

  /**
   * Returns vCurrent when the topology lets control pass the element, and null otherwise, which
   * ends the caller's chain.
   */
  private Vertex getNextVertex(ASTElement elem, Vertex vCurrent)
  {
    if (topology.isFallThrough( elem ))
    {
      return vCurrent;
    }
    else
    {
      return null;
    }
  }

}
