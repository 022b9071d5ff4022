/*
 * Builds an HTML report that, for each label element of a parsed COBOL program, shows the label's
 * source text beside generated pseudo-code, plus the input and output variables of each. A first
 * pass over labels and sections finds where each starts in a separate token document and records
 * those positions, in visit order, as boundaries. A second pass over labels alone copies the token
 * text from a label's boundary up to the next one. Two graphs from the task support are reset and
 * refilled for each label from its identifiers and simple assignments, once reading "text" and
 * once preferring "original-text", then listed as sorted inputs and outputs.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.data.DataMapper;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.html.HtmlCell;
import com.midadex.framework.html.HtmlHelper;
import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps no state in fields; execute builds fresh maps and lists on every call, so one instance can
 * run on many files.
 */
public class ProcedureFlowGeneratorImpl
    implements IStandaloneTask, CoreConstants,
    ModelConstants, TransitionalConstants
{

  public TaskStatus execute(
      final ITaskSupport support)
    throws Exception
  {
    // The mapping loaded from the two global JSON sources is passed unchanged to every pseudo-code
    // emission below.
    final DataMapper dataMapper = DataMapper.getInstance();
    final TreeResolverConfig trc = dataMapper.loadDataMapping(
        support,
        "source-global-json-1",
        "source-global-json-2");

    try
    {
      // Two views of one file: the parsed structure from the source stream, and the "source-ast"
      // supplemental document, whose element positions define the text slices.
      final ASTDocument ast = new ASTDocument(support.getSource().getStream());
      final ASTDocument token = new ASTDocument(support.getNamedSupplementalSource("source-ast", support.getFileName()));
      final ASTList initialListAst = ast.getElementList();
      final ASTList initialListToken = token.getElementList();

      final PrintWriter out = support.getPrintWriter();
      final HtmlRoot html = HtmlHelper.getRoot("Function View Of " + support.getFileName(),
          out);

      final HtmlTable table = html.addTable(new String[]
      { "Original Code", "Business View" });

      // Both graphs belong to the support object and are shared by every label, so each is cleared
      // before it is refilled.
      final Graph graphOrig = support.getGraphLocalCall();
      final Graph graph = support.getGraphLocalSSA();
      // map keys each label or section to the index of its first matching token; boundryList holds
      // the same indexes in the order found, and the entry after a label's own marks where its
      // slice ends.
      final Map<ASTElement, Integer> map = new HashMap<ASTElement, Integer>();
      final List<Integer> boundryList = new ArrayList<Integer>();

      // Record the token position at which each label or section starts
      initialListAst.retain(new String[]
      { "label", "section" }).process(new ASTCustomProcessor() {
        public void process(
            final ASTElement elem)
        {
          final String idInitial = elem.getAttribute("id");
          String id;

          // The structure's "-n" suffix is cut at the last hyphen, so a program name with a
          // hyphen stays in the token id that is matched.
          if (idInitial.contains("-"))
          {
            id = StringUtils.substringBeforeLast(idInitial, "-");
          }
          else
          {
            id = idInitial;
          }

          // Matching is by substring, so the first token whose id contains the trimmed id wins;
          // for an id "A-1" the search text is "A". An element with no matching token gets no
          // entry and is never a boundary.
          final ASTList tokenList =
              initialListToken.retainWithAttributeContaining("id", new String[]
              { id });
          if (!tokenList.isEmpty())
          {
            final int index = initialListToken.indexOf(tokenList.getFirstElement());
            map.put(elem, index);
            boundryList.add(index);
          }

        }
      });

      // Only labels produce output; sections matter just as boundaries that end the preceding
      // label's slice.
      initialListAst.retain(new String[]
      { "label" }).process(new ASTCustomProcessor() {
        public void process(
            final ASTElement elem)
        {

          // Header row showing the label text in both columns, written even when no start index is
          // found.
          final HtmlRow row1 = table.addRow();
          row1.addCell().setAttribute(
              "align",
              "center").setAttribute(
              "bgcolor",
              "lightblue").addContent(elem.getAttribute("text"));

          row1.addCell().setAttribute(
              "align",
              "center").setAttribute(
              "bgcolor",
              "lightblue").addContent(elem.getAttribute("text"));

          final Integer indexStart = map.get(elem);
          if (indexStart != null)
          {
            // indexOf returns the first equal value, so with boundaries [5, 5, 9] both elements
            // starting at 5 get 5 as their end and an empty slice.
            final int boundryIndex = boundryList.indexOf(indexStart);

            Integer indexEnd;
            if (boundryIndex == boundryList.size())
            {
              indexEnd = Integer.MAX_VALUE;
            }
            else
            {
              // A label whose boundary is the last in the list runs to the end of the token list.
              if (boundryIndex < boundryList.size() - 1)
              {
                indexEnd = boundryList.get(boundryIndex + 1);
              }
              else
              {
                indexEnd = initialListToken.size();
              }
            }
            final StringBuffer sbOrig = new StringBuffer();
            // Half-open range: with boundaries [10, 25] the first label copies tokens 10 through
            // 24; when the end is not greater than the start nothing is copied.
            for (int p = indexStart; p < indexEnd; p++)
            {
              final ASTElement tokenElem = initialListToken.get(p);
              final String text = tokenElem.getAttribute("text");
              // A line-number token wrapped as "#A12A#" contributes just "12"; every other token's
              // text goes through internalDecode.
              if (tokenElem.testName(new String[]
                  { "line-number" })
                  && text.startsWith("#A")
                  && text.endsWith("A#"))
              {
                final String substringBefore = StringUtils.substringBefore(
                    StringUtils.substringAfter(text, "#A"),
                    "A#");
                sbOrig.append(substringBefore);
              }
              else
              {
                final String internalDecode = StringUtilities.internalDecode(text);
                sbOrig.append(internalDecode);
              }
            }

            // Cleared here and again inside buildIoGraph, so no vertices from the previous label
            // remain.
            graphOrig.reset();
            graph.reset();

            // The same label feeds both graphs; only the attribute read per identifier differs,
            // and getText falls back to "text" where "original-text" is absent.
            buildIoGraph(graphOrig, elem, "text");
            buildIoGraph(graph, elem, "original-text");

            // A new emitter is built for each label, given the loaded mapping and a null final
            // argument.
            final ModelEmitter emitter = new ModelEmitter(support, elem);
            final String sbPseudoCode = emitter.ast2PseudoCode(
                support,
                elem,
                trc,
                null);

            // Left cell summarizes the graph built from "text", right cell the one built from
            // "original-text".
            final HtmlRow row2 = table.addRow();
            final HtmlCell cell1 = row2.addCell();
            final HtmlCell cell2 = row2.addCell();

            cell2.setAttribute(
                "style",
                "vertical-align: top;");

            addIOContent(graphOrig, cell1);
            addIOContent(graph, cell2);

            // Pre blocks keep the line breaks and spacing of both the copied source and the
            // pseudo-code.
            final HtmlRow row3 = table.addRow();
            row3.addCell().setAttribute(
                "style",
                "vertical-align: top;").addPre().addContent(sbOrig.toString());
            row3.addCell().setAttribute(
                "style",
                "vertical-align: top;").addPre().addContent(sbPseudoCode);
          }
          else
          {
            // A label with no matching token gets only its header row and this warning.
            CoreLogger.showWarning("indexStart Is NULL", elem.getElementLocator());
          }

        }

        // Every identifier under the element becomes a vertex; an edge is added only for an
        // eq-assign whose lhs and rhs each have an identifier child, using the first of each.
        // Hyphens become underscores, so "WS-TOTAL" maps to "WS_TOTAL" in both loops and
        // findOrCreateVertex reuses one vertex.
        public void buildIoGraph(
            final Graph graph,
            final ASTElement elem,
            final String attrName)
        {
          graph.reset();

          elem.getDescendants(new String[]
          { "identifier" }).process(new ASTCustomProcessor() {
            public void process(
                final ASTElement identElem)
            {
              final String name = getText(attrName, identElem);
              graph.findOrCreateVertex(OntClass.VARIABLE, name.replace("-", "_"));
            }
          });

          elem.getDescendants(new String[]
          { "eq-assign" }).process(new ASTCustomProcessor() {
            public void process(
                final ASTElement eqElem)
            {
              if (eqElem.hasChild(new String[]
              { "lhs" }))
              {
                final ASTElement lhs = eqElem.getFirstChild(new String[]
                { "lhs" });

                if (lhs.hasChild(new String[]
                { "identifier" }))
                {

                  final String textLhs = getText(attrName,
                      lhs.getFirstChild(new String[]
                      { "identifier" }));

                  if (eqElem.hasChild(new String[]
                  { "rhs" }))
                  {
                    final ASTElement rhs = eqElem.getFirstChild(new String[]
                    { "rhs" });

                    if (rhs.hasChild(new String[]
                    { "identifier" }))
                    {

                      final String textRhs = getText(attrName,
                          rhs.getFirstChild(new String[]
                          { "identifier" }));

                      final Vertex vLhs = graph.findOrCreateVertex(OntClass.VARIABLE, textLhs.replace("-", "_"));
                      final Vertex vRhs = graph.findOrCreateVertex(OntClass.VARIABLE, textRhs.replace("-", "_"));

                      // The edge runs from the assigned variable to the one it reads, which
                      // addIOContent treats as marking the left side an output.
                      vLhs.addEdge(OntProperty.USES, vRhs);
                    }
                  }
                }
              }
            }
          });
        }

        /**
         * Get text for the token, falling back to the "text" attribute.
         *
         * @return The text string.
         */
        final String getText(
            final String attrName,
            final ASTElement elem)
        {
          if (elem.hasAttribute(attrName))
          {
            return elem.getAttribute(attrName);
          }
          else
          {
            return elem.getAttribute("text");
          }
        }

        // A vertex with a USES edge is listed as an output, one with USED_BY as an input, and one
        // with neither, from an identifier in no matched assignment, also as an input; a vertex
        // with both appears in both lists.
        public void addIOContent(
            final Graph graph,
            final HtmlCell cell1)
        {
          final HtmlTable tableIO = cell1.setAttribute(
              "style",
              "vertical-align: top;").addTable(new String[]
          { "Input", "Output" });

          final HtmlRow rowIo = tableIO.addRow();
          final HtmlTable tableInput = rowIo.addCell().setAttribute(
              "style",
              "vertical-align: top;").addTable();
          final HtmlTable tableOutput = rowIo.addCell().setAttribute(
              "style",
              "vertical-align: top;").addTable();
          // Sorted sets order names alphabetically and merge repeats, since the graph can hold the
          // same base name only once per vertex but lists are rebuilt per label.
          final SortedSet<String> inputs = new TreeSet<String>();
          final SortedSet<String> outputs = new TreeSet<String>();

          for (final Vertex v : graph.getVertexList(OntClass.VARIABLE))
          {
            if (v.hasEdge(new OntProperty[]
            { OntProperty.USES }))
            {
              outputs.add(v.getBaseName());
            }
            if (v.hasEdge(new OntProperty[]
            { OntProperty.USED_BY }))
            {
              inputs.add(v.getBaseName());
            }

            if (!v.hasEdge(new OntProperty[]
            { OntProperty.USED_BY }) && !v.hasEdge(new OntProperty[]
            { OntProperty.USES }))
            {
              inputs.add(v.getBaseName());
            }
          }
          for (final String input : inputs)
          {
            tableInput.addRow().addCell().addContent(input);

          }
          for (final String output : outputs)
          {
            tableOutput.addRow().addCell().addContent(output);

          }
        }
      });

      // Printed only after both passes finish, so an exception in either pass skips the print.
      html.print();
    }
    catch (final Exception e)
    {
      // Any exception is logged with the source path and its message, and the method still returns
      // a new TaskStatus, so the return value shows no failure.
      CoreLogger.showError(
          "Unable to process",
          support.getSource().getFullPath() + " :: " + e.getMessage());
    }

    return new TaskStatus();
  }


  /**
   * Both flags are fixed at false and depend on neither the file nor the support passed to
   * execute.
   */
  public boolean isRunOnce()
  {
    return false;
  }


  public boolean isAlwaysExecute()
  {
    return false;
  }
}
