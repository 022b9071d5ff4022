/*
 * Traces the variables named in a supplemental text list through a COBOL AST and builds a
 * dependency graph of what they depend on and feed. Filter names found in the AST with a known
 * data structure type seed the traced set. Direct copies and file I/O are captured once. Then
 * ancestor, direct-logic and assignment expansion repeat until a pass changes nothing or
 * _MAX_LOOPS_ is reached, with a graph snapshot saved after each step. The result is validated,
 * pruned, written as RDF and text lists, and added to static lists that are written when the last
 * file is processed. The called-by map is written for every file.
 */
package com.midadex.lang.cobol.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.data.tracing.ReferencedVariables;
import com.midadex.framework.enumeration.DatatStructureType;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.cobol.VariableTracingRoot;
import com.midadex.lang.cobol.validation.TracingValidator;
import com.midadex.lang.cobol.validation.TracingValidatorCase;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/*
 * Analyse a tree and build its graph
 */
public class GenerateInternalExternalDependencyGraphImpl extends VariableTracingRoot
    implements IStandaloneTask, CoreConstants
{
    /**
     * Static, so these sorted, duplicate-free lists keep growing across execute calls and are only
     * written when the last file is processed.
     */
    private static SortedSet<String> combinedVariableList = new TreeSet<String>();
    private static SortedSet<String> combinedSourceList = new TreeSet<String>();

    public TaskStatus execute(ITaskSupport support) throws Exception
    {
        TimingUtilities tu = new TimingUtilities(true);
        Graph graph = support.getLocalGraph("calls");

        Set<String> exclusionParameters = getExclusionPrefixes(support);

        ASTDocument ast = new ASTDocument(support.getSource().getStream());
        ASTList initialList = ast.getElementList();
        DataDivisionModelList ddml = support
            .getOrCreateSupplementalJsonSource("source-json", DataDivisionModelList.class);

        ReferencedVariables variables = new ReferencedVariables();

        List<String> filterList = support.getSupplementalTextAsList("source-text");
        // One entry per AST element whose text is in the filter list, so a name used several times
        // appears several times.
        List<String> filterSet = initialList.retainWithAttributes("text", filterList)
            .getAttribute("text");

        // Identifiers that are children of left-bracket elements, i.e. the subscripts inside
        // brackets.
        SortedSet<String> indexSet = new TreeSet<String>(initialList
            .retain(new String[]{"left-bracket"}).getChildren(new String[]{"identifier"})
            .getAttribute("text"));

        // Make the index calculations explicitly ignored
        variables.addNameExclusion(indexSet);


        for (String name : filterSet)
        {

            DatatStructureType dataStructure = findType(name, ddml);
            // Names whose type is UNKNOWN_ELELMENT are neither traced nor given a vertex.
            if (dataStructure != DatatStructureType.UNKNOWN_ELELMENT)
            {
                variables.put(name, dataStructure);
                getVariableVertex(graph, name);
            }
        }

        Map<String, Set<String>> mapCalledBy = extractCalledByMap(initialList);

        // With no variable seeded, tracing, RDF and per-file text output are skipped, but the
        // combined lists on the last file and the called-by JSON are still written.
        if (!variables.isEmpty())
        {
            // Starts true and is set false at the top of each pass. The loop repeats only if an
            // expansion step sets it back to true, for at most _MAX_LOOPS_ passes, since count is
            // 1 after the first pass.
            ContentContainer<Boolean> ccChanged = new ContentContainer<Boolean>(true);

            captureDirectCopies(graph, initialList, variables, filterSet, ccChanged);
            // Snapshots taken before the loop use pass number 0; those inside and after it use the
            // current pass count.
            saveResults(support, graph, 0, "1-direct-copies");

            captureFileIo(support, graph, initialList);
            saveResults(support, graph, 0, "2-file-io");

            int count = 0;
            do
            {
                tu.printElapsedTime("Start Loop");
                count++;
                CoreLogger.showStatus("Processing loop", count);

                ccChanged.setValue(false);

                getAncestors(initialList, ddml, graph, variables);
                tu.printElapsedTime("Get Ancestors");
                saveResults(support, graph, count, "1-ancestors");

                expandConstraintListByDirectLogicVariables(initialList, variables, ccChanged,
                                                           graph, ddml);
                tu.printElapsedTime("expandConstraintListByDirectLogicVariables");
                saveResults(support, graph, count, "2-direct-logic");

                expandConstraintListThruAssignments(initialList, variables, ccChanged, graph,
                                                    ddml);
                tu.printElapsedTime("expandConstraintListThruAssignments");
                saveResults(support, graph, count, "3-assignments");

            }
            while ((ccChanged.getValue()) && (count < _MAX_LOOPS_));

            // Validation runs on the traced graph before any pruning, for the raw filter names.
            validateResults(support, graph, filterList);

            removeUnusesReadWrite(graph);
            saveResults(support, graph, count, "4-remove-unused-read-write");
            removeEmptyContainers(graph, ddml, ccChanged);
            saveResults(support, graph, count, "5-empty-containers-removal");

            substituteConstants(graph, ddml);

            saveResults(support, graph, count, "6-constant-substitution");

            removeConstantDependencies(graph, ddml);
            saveResults(support, graph, count, "7-constant-dependency-removal");

            PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf-2");
            graph.toRDF(outRdf);
            support.flushAndClose(outRdf);

            Set<String> sourceList = finializeList(exclusionParameters, initialList, variables);

            saveResult(support, variables.keySet(), "target-text-1");

            saveResult(support, sourceList, "target-text-2");

            combinedVariableList.addAll(variables.keySet());
            combinedSourceList.addAll(sourceList);
        }

        // Runs whether or not this file seeded any variable, so the combined lists cover all
        // files.
        if (support.isLastFile())
        {
            saveResult(support, combinedVariableList, "target-text-3");
            saveResult(support, combinedSourceList, "target-text-4");
        }

        PrintWriter out = support.getSupplementalPrintWriter("target-json-1");
        out.print(GsonHelper.toJsonFormatted(mapCalledBy));
        support.flushAndClose(out);

        return new TaskStatus();
    }


    /**
     * Builds one validation case per filter name that has a VARIABLE vertex, walking from it to
     * files with a new edge set per case. The depth counter is shared across all cases. The
     * validator is written as JSON to target-json-3.
     */
    private void validateResults(ITaskSupport support, Graph graph, List<String> filterList)
        throws IOException
    {
        TracingValidator tracingValidator = new TracingValidator();
        ContentContainer<Integer> ccDepthCount = new ContentContainer<Integer>((0));

        for (String name : filterList)
        {
            Vertex v = graph.findVertex(OntClass.VARIABLE, name);
            if (v != null)
            {
                TracingValidatorCase tracingValidatorCase = tracingValidator.addCase(v
                    .getBaseName());
                walkAndFindFiles(v, tracingValidatorCase, ccDepthCount, new HashSet<Edge>());
            }
        }

        PrintWriter outValidationJson = support.getSupplementalPrintWriter("target-json-3");
        outValidationJson.print(GsonHelper.toJsonFormatted(tracingValidator));
        support.flushAndClose(outValidationJson);
    }


    public boolean isRunOnce()
    {
        return false;
    }

    public boolean isAlwaysExecute()
    {
        return false;
    }

}
