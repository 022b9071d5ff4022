/*
 * Imports a job-schedule CSV into a graph and exports it as JSON, graphml and RDF. execute first
 * dumps the two graphs named by "vertex-field" and "vertex-field-script" to graphml and RDF under
 * ksh folders. It then reads the CSV and groups its LCL rows into Netz objects by NETZ-Name,
 * writing that list as JSON. Next it adds step, script and Netz vertices, with NEXT_IN_SEQUENCE
 * edges, to the "vertex-field" graph. Finally it writes that graph as graphml and RDF under script
 * folders. The order matters: buildStructureFromCsv fills titles and lines, buildExecutionList
 * reads and partly rewrites them, and buildModel changes the graph before it is written.
 */
package com.midadex.lang.csv.task;

import com.google.gson.Gson;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.csv.CsvHelper;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.VertexSet;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.csv.JobRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.StringUtils;

public class ParseOPC implements IFrameworkGraphene, CoreConstants, ModelConstants, TransitionalConstants {

    /**
     * Header names and values are matched exactly and case-sensitively; "LCL" is the only
     * subproject kept, and NEXT_IN_SEQUENCE is the action name that links steps.
     */
    private final static String _NEXT_IN_SEQUENCE_ = "NEXT_IN_SEQUENCE";
    private final static String _LCL_ = "LCL";
    private final static String _JOB_NAME_ = "JOB-Name";
    private final static String _NETZ_NAME_ = "NETZ-Name";
    private final static String _SKRIPTNAME_ = "Skriptname";
    private final static String _SUBPROJEKTNAME_ = "Subprojektname";

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        Graph graphScript = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field-script"));
        Graph graph = GraphContainer.getInstance().getGraph(source.getParameterValue("vertex-field"));
        CoreLogger.println("graph : " + graph.getFieldID());
        CoreLogger.println("graphScript : " + graphScript.getFieldID());

        // These dumps run before buildModel, so the "vertex-field" graph is written here without
        // the steps this CSV adds.
        showScriptResults(source, target, graph);
        showScriptResults(source, target, graphScript);

        SortedSet<String> names = new TreeSet<>();

        // Netz
        List<Netz> exceutionList = new ArrayList<>();
        // netzMap finds a Netz by name, while exceutionList keeps the Netz objects in the order
        // their names first appear.
        Map<String, Netz> netzMap = new HashMap<>();
        // csv
        List<String> titles = new ArrayList<>();
        List<List<String>> lines = new ArrayList<>();

        buildStructureFromCsv(source, titles, lines);
        buildExecutionList(exceutionList, netzMap, titles, lines);

        // All three outputs are named after the input file and placed relative to the target's
        // location.
        PrintWriter outJson = target.getPrintWriter("../../json/script/" + source.getFileName() + ".json");
        PrintWriter outRdf = target.getPrintWriter("../../rdf/script/" + source.getFileName() + ".rdf");
        PrintWriter out = target.getPrintWriter("../../graphml/script/" + source.getFileName() + ".graphml");

        // A plain Gson instance serialises fields whether or not they carry @Expose.
        outJson.println(new Gson().toJson(exceutionList));

        Map<String, VertexSet> mapGroups = buildModel(exceutionList, graph);

        generateGraphml(out, graph, mapGroups);
        graph.toRDF(outRdf);

        CoreLogger.println(GsonHelper.toJsonFormatted(names));

        return new TaskStatus();
    }

    /**
     * The graphml omits the excluded classes and CALLS edges, but the RDF receives the unfiltered
     * graph; both files are named after the graph's field id.
     */
    private void showScriptResults(IAdapterInput source, IAdapterOutput target, Graph graph) throws IOException, ClassNotFoundException {
        PrintWriter outRdf = target.getPrintWriter("../../rdf/ksh/" + graph.getFieldID() + ".rdf");

        GraphFilter filter = new GraphFilterDefault();
        filter.addExclusion(OntClass.TRANSFERPOINT);
        filter.addExclusion(OntClass.MODULEFRAGMENT);
        filter.addExclusion(OntClass.COMPOUNDTYPE);
        filter.addExclusion(OntClass.FIELD);
        filter.addExclusion(OntClass.UI);
        filter.addExclusion(OntClass.PROCESS);
        filter.addExclusion(OntClass.BLOCK);
        filter.addExclusion(OntProperty.CALLS);

        PrintWriter out = target.getPrintWriter("../../graphml/ksh/" + graph.getFieldID() + ".graphml");

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);
        graph.toRDF(outRdf);
    }

    /**
     * This filter keeps step (TRANSFERPOINT) and script vertices but hides Netz (BLOCK) and MODULE
     * vertices and edge names. Each group is then copied into a new memory-based graph named after
     * its Netz. The copy holds every step in the group plus each step's direct edge targets, which
     * come along even from outside the group, one hop deep.
     */
    private void generateGraphml(PrintWriter out, Graph graph, Map<String, VertexSet> mapGroups) throws IOException, ClassNotFoundException {
        GraphFilter filter = new GraphFilterDefault();
        filter.addExclusion(OntClass.MODULEFRAGMENT);
        filter.addExclusion(OntClass.MODULE);
        filter.addExclusion(OntClass.COMPOUNDTYPE);
        filter.addExclusion(OntClass.FIELD);
        filter.addExclusion(OntClass.DATACONTAINER);
        filter.addExclusion(OntClass.UI);
        filter.addExclusion(OntClass.PROCESS);
        filter.addExclusion(OntClass.BLOCK);
        filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

        GraphmlUtils.buildGraphmlForwardFromGraph(graph, out, filter);

        // create cluster group graph
        for (String name : mapGroups.keySet()) {
            Graph graphSub = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);

            for (Vertex vertex : mapGroups.get(name)) {
                Vertex vertexSubSource = graphSub.findOrCreateVertex(vertex);

                for (Edge edge : vertex.getEdges()) {
                    Vertex vertexSubTarget = graphSub.findOrCreateVertex(edge.getTargetVertex());
                    vertexSubSource.addEdge(edge.getEdgeType(), vertexSubTarget);
                }
            }

        }
    }

    /**
     * Each step vertex is named "N" + a counter running across all Netz + "." + Netz name +
     * "__STEP_" + a counter local to the Netz; after three earlier steps, the first step of Netz B
     * becomes "N4.B__STEP_1".
     */
    private Map<String, VertexSet> buildModel(List<Netz> exceutionList, Graph graph) {
        // TPG
        // - contains Script
        // - contains Transferpoint to Script
        // - TPG grouped with Netz
        //
        // Netz
        // - link alle TPG wenn erforderlich
        Map<String, VertexSet> mapGroups = new HashMap<>();

        int count = 0;
        for (Netz netz : exceutionList) {
            int localCount = 0;
            Map<String, Vertex> mapSteps = new HashMap<>();

            List<SortedMap<String, JobRecord>> jobScriptList = netz.getJobScriptList();
            for (SortedMap<String, JobRecord> stepMap : jobScriptList) {
                for (String key : stepMap.keySet()) {
                    JobRecord jr = stepMap.get(key);
                    String subProject = jr.getRecord().get(_SUBPROJEKTNAME_);
                    // Only LCL records produce vertices; for any other record the break leaves
                    // this one-entry map.
                    if (subProject != null && subProject.equals(_LCL_)) {
                        String skriptName = jr.getRecord().get(_SKRIPTNAME_);
                        if (skriptName != null && !skriptName.isEmpty()) {

                            // commons-lang3 cuts at the first ".sh", so "load.sh" and
                            // "load.sh.bak" both become "load".
                            if (skriptName.contains(".sh")) {
                                skriptName = StringUtils.substringBefore(skriptName, ".sh");
                            }
                            String jobName = jr.getRecord().get(_JOB_NAME_);
                            String netzName = jr.getRecord().get(_NETZ_NAME_);

                            count++;
                            localCount++;
                            Vertex vertex = graph.findOrCreateVertex(OntClass.TRANSFERPOINT, "N" + count + "." + netzName + "__STEP_" + localCount);
                            // Steps that name the same script share one TRANSFERTARGET vertex.
                            Vertex vertexScript = graph.findOrCreateVertex(OntClass.TRANSFERTARGET, skriptName);
                            vertex.addEdge(OntProperty.CALLS, vertexScript);

                            Vertex vertexNetz = graph.findOrCreateVertex(OntClass.BLOCK, netzName);
                            vertex.setProperty(VertexProperty.CODE_GROUP, jobName);
                            vertex.setProperty(VertexProperty.GROUP_NAME, netzName);
                            vertexNetz.addEdge(OntProperty.CONTAINS, vertex);
                            // Keyed by job name, so a repeated job within a Netz keeps only its
                            // last vertex here, while earlier vertices stay in the graph and in
                            // the group.
                            mapSteps.put(jobName, vertex);

                            // store vertex for later on cluster algorithm
                            if (!mapGroups.containsKey(netzName)) {
                                mapGroups.put(netzName, new VertexSet());
                            }
                            mapGroups.get(netzName).add(vertex);

                        }

                    } else {
                        // o.k. we handle only LCL sub projects
                        break;
                    }
                }
            }

            // Second pass: for each job kept in this Netz, every record with that name is checked;
            // action and target lists are paired by index up to the shorter length. Only
            // NEXT_IN_SEQUENCE targets that are jobs of the same Netz get an edge.
            for (String jobName : mapSteps.keySet()) {
                for (SortedMap<String, JobRecord> stepMap : jobScriptList) {
                    JobRecord jr = stepMap.get(jobName);
                    if (jr != null) {
                        List<String> actionList = jr.getJobRecordEvaluation().getAction();
                        List<String> targetList = jr.getJobRecordEvaluation().getTarget();

                        for (int p = 0; p < Math.min(actionList.size(), targetList.size()); p++) {
                            String action = actionList.get(p);
                            String actionTarget = targetList.get(p);
                            if (action.equals(_NEXT_IN_SEQUENCE_)) {
                                Vertex vertexTarget = mapSteps.get(actionTarget);
                                if (vertexTarget != null) {
                                    Vertex vertex = mapSteps.get(jobName);
                                    if (vertex != null) {
                                        vertex.addEdge(OntProperty.NEXT_IN_SEQUENCE, vertexTarget);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        return mapGroups;
    }

    private void buildExecutionList(List<Netz> exceutionList, Map<String, Netz> netzMap, List<String> titles, List<List<String>> lines) {
        // A missing heading gives -1, and line.get then throws on the first row; the same applies
        // to short rows.
        int subprojektnameIndex = titles.indexOf(_SUBPROJEKTNAME_);
        int jobNameIndex = titles.indexOf(_JOB_NAME_);
        int netzNameIndex = titles.indexOf(_NETZ_NAME_);
        int skriptnameIndex = titles.indexOf(_SKRIPTNAME_);
        int startzeitpunktIndex = titles.indexOf("Startzeitpunkt");

        int countUnknownJobs = 0;
        int countUnknownNetz = 0;
        int countUnknownSkript = 0;

        int pos = 0;
        for (List<String> line : lines) {
            String jobName = line.get(jobNameIndex);
            String netzName = line.get(netzNameIndex);
            String skriptName = line.get(skriptnameIndex);
            String startzeitpunkt = line.get(startzeitpunktIndex);
            String subprojektname = line.get(subprojektnameIndex);

            // Rows whose Subprojektname is not exactly "LCL" are dropped entirely.
            if (subprojektname.equals(_LCL_)) {

                if (jobName.trim().isEmpty()) {
                    countUnknownJobs++;
                    // The numbered job placeholder only serves as the job key; unlike the Netz and
                    // script placeholders below, it is not written back into the row.
                    jobName = "Unknown Job Name " + countUnknownJobs;
                }

                if (netzName.trim().isEmpty()) {
                    countUnknownNetz++;
                    netzName = "Unknown Netz Name " + countUnknownNetz;
                    line.set(netzNameIndex, netzName);
                }

                if (skriptName.trim().isEmpty()) {
                    countUnknownSkript++;
                    skriptName = "Unknown Skript Name " + countUnknownSkript + ": " + jobName;
                    line.set(skriptnameIndex, skriptName);
                }

                // pos counts kept rows from 1 and is passed to annotateList along with the row and
                // headings.
                pos++;
                if (!netzMap.containsKey(netzName)) {
                    Netz netz = new Netz(netzName);
                    netzMap.put(netzName, netz);
                    exceutionList.add(netz);
                }
                netzMap.get(netzName).addJob(jobName, CsvHelper.annotateList(line, titles, pos));
            }
        }
    }

    private void buildStructureFromCsv(IAdapterInput source, List<String> titles, List<List<String>> lines)
            throws FileNotFoundException, Exception, IOException {
        File csvData = new File(source.getFullPath());
        // Reads with the platform default charset in Excel CSV format; the first record becomes
        // the header and every later record is a data row.
        try (CSVParser parser = CSVParser.parse(csvData, Charset.defaultCharset(), CSVFormat.EXCEL)) { // EXCEL
            // =
            // ","

            for (CSVRecord csvRecord : parser) {

                if (titles.isEmpty()) {
                    CSVUtils.addToList(csvRecord, titles);

                } else {
                    List<String> line = new ArrayList<>();
                    CSVUtils.addToList(csvRecord, line);
                    lines.add(line);
                }
            }
        }
    }

    /**
     * Each vertex not yet assigned starts a new "Group_n" holding everything reachable from it
     * along outgoing edges. Groups therefore follow iteration order, not connectivity: with A->B
     * and B visited first, B forms Group_1 and A alone forms Group_2.
     */
    private Map<String, List<Vertex>> clusterGraph(Graph graph) throws ClassNotFoundException {
        Map<String, List<Vertex>> mapCluster = new HashMap<>();
        VertexSet assigned = new VertexSet();
        int count = 0;

        Iterator<Vertex> iter = graph.getIterator();
        while (iter.hasNext()) {
            Vertex vertex = iter.next();

            if (!assigned.contains(vertex)) {
                count++;

                String key = "Group_" + count;

                List<Vertex> list = new ArrayList<>();
                mapCluster.put(key, list);

                walkAndCaptureGroup(vertex, list, assigned);
            }

        }

        return mapCluster;
    }

    /**
     * Marks a vertex before following its edges, so cycles end; recursion depth grows by one for
     * each vertex along a chain.
     */
    private void walkAndCaptureGroup(Vertex vertex, List<Vertex> list, VertexSet assigned) {
        if (!assigned.contains(vertex)) {
            assigned.add(vertex);
            list.add(vertex);

            Iterator<Edge> iter = vertex.getEdgeIterator();
            while (iter.hasNext()) {
                Edge edge = iter.next();
                walkAndCaptureGroup(edge.getTargetVertex(), list, assigned);
            }
        }
    }

}
