/*
 * Reads a CSV of job schedule rows and builds a job-sequence graph from it. Each row's "Job Name"
 * and every usable token of its "Predecessor Jobs" cell become ASSEMBLY vertices in the local-call
 * graph, with a NEXT_IN_SEQUENCE edge from each predecessor to the job. addCluster also ties each
 * job and predecessor vertex to a frequency cluster chosen from the end of its base name. After
 * all rows are read, orphans are removed and the graph is written as RDF and GraphML into sibling
 * "sequence" folders named after the source file. The parsed rows go to the default output as
 * formatted JSON.
 */
package com.midadex.lang.cobol.tng.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.CSVUtils;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.SortedMap;

import org.apache.commons.lang3.StringUtils;

public class ExtractScheduleDataFromCsv implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        CobolSupport support = new CobolSupport(source, target);
        TaskStatus result = new TaskStatus();

        Graph graph = support.getGraphLocalCall();

        // Both graph writers are opened before any parsing, at paths relative to the target and
        // named after the source file, e.g. "../sequence-rdf/X.rdf" and
        // "../sequence-graphml/X.graphml".
        PrintWriter outRdf = target.getPrintWriter("../sequence-rdf/" + support.getFileName() + ".rdf");
        PrintWriter outGraphml = target.getPrintWriter("../sequence-graphml/" + support.getFileName() + ".graphml");

        PrintWriter out = target.getPrintWriter();
        //
        // read sequencing data from CSV
        //
        File csvData = new File(source.getFullPath());
        // Each CSV row becomes a sorted map from column header to cell value; the loop below reads
        // only the "Job Name" and "Predecessor Jobs" columns.
        List<SortedMap<String, String>> mapValuesList = CSVUtils.loadCsvDataFromFile(csvData);
        //
        // Loop through the job sequences and add vertices marked as ASSEMBLY
        //
        for (SortedMap<String, String> map : mapValuesList) {
            String jobName = map.get("Job Name");
            // findOrCreateVertex makes a job listed in several rows, or first seen as another
            // job's predecessor, resolve to one vertex.
            Vertex vJob = graph.findOrCreateVertex(OntClass.ASSEMBLY, jobName);
            addCluster(vJob);
            // normalizeSpace collapses whitespace runs, then periods and commas become spaces;
            // e.g. "JOBA, JOBB" becomes "JOBA  JOBB", which splits into "JOBA", "" and "JOBB", and
            // the empty token is dropped further down.
            String prevJobs = StringUtils.normalizeSpace(map.get("Predecessor Jobs"));
            prevJobs = prevJobs.replace(".", " ");
            prevJobs = prevJobs.replace(",", " ");
            String[] prevArray = prevJobs.split(" ");
            for (String item : prevArray) {
                // Filler words, weekday names and placeholder markers from the free-text
                // predecessor column are skipped case-insensitively, so they never become job
                // vertices.
                if (item.equalsIgnoreCase("NA")) continue;
                if (item.equalsIgnoreCase("APPLICATION")) continue;
                if (item.equalsIgnoreCase("PLACEHOLDER")) continue;
                if (item.equalsIgnoreCase("AND")) continue;
                if (item.equalsIgnoreCase("AND")) continue;
                if (item.equalsIgnoreCase("AND")) continue;
                if (item.equalsIgnoreCase("ON")) continue;
                if (item.equalsIgnoreCase("RUN")) continue;
                if (item.equalsIgnoreCase("THRU")) continue;
                if (item.equalsIgnoreCase("FOR")) continue;
                if (item.equalsIgnoreCase("NOOP")) continue;
                if (item.equalsIgnoreCase("START")) continue;
                if (item.equalsIgnoreCase("FRIDAY")) continue;
                if (item.equalsIgnoreCase("HOLDER")) continue;
                if (item.equalsIgnoreCase("SUNDAY")) continue;
                if (item.equalsIgnoreCase("SUNDAY")) continue;
                if (item.equalsIgnoreCase("SATURDAY")) continue;
                if (item.equalsIgnoreCase("NOOP")) continue;
                if (item.equalsIgnoreCase("NOOP")) continue;
                if (item.equalsIgnoreCase("UNKNOWN")) continue;
                if (item.equalsIgnoreCase("NA")) continue;

                // Pure digit tokens are dropped here; an empty token is not numeric to isNumeric,
                // so the empty check on the next line is what removes the blanks left by the
                // replacements above.
                if (StringUtils.isNumeric(item)) continue;
                if (item.trim().isEmpty()) continue;

                Vertex vJobPrev = graph.findOrCreateVertex(OntClass.ASSEMBLY, item);
                // The edge points from predecessor to job, so following NEXT_IN_SEQUENCE walks
                // forward through the schedule.
                vJobPrev.addEdge(OntProperty.NEXT_IN_SEQUENCE, vJob);

                addCluster(vJobPrev);

            }
        }

        GraphFilter filter = new GraphFilterDefault();
        filter.setViewMode(ViewMode.BASE_NAME);

        // Pruning runs once, after every row has added its edges, and before both writers, so the
        // RDF and GraphML describe the same graph.
        graph.removeOrphans();

        graph.toRDF(outRdf);
        // The BASE_NAME filter set up above is used only for the GraphML output; toRDF takes no
        // filter.
        GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);

        // Every parsed row is written, including rows whose predecessors were all skipped.
        out.print(GsonHelper.toJsonFormatted(mapValuesList));

        return result;
    }


    /**
     * Chooses a cluster from the second-to-last character when the name ends in an uppercase
     * letter or digit; e.g. "PAYJOBD1" ends "D1" and joins "Daily", while "PAYJOB" ends "OB" and
     * gets no cluster. Lowercase endings and one-character names match no pattern. The cluster
     * vertex is found or created in the vertex's own graph and linked to it with a CONTAINS edge.
     */
    private void addCluster(Vertex v) {
        String name = v.getBaseName();
        String nameCluster = null;
        if (name.matches(".*D[A-Z0-9]$")) {
            nameCluster = "Daily";
        } else if (name.matches(".*W[A-Z0-9]$")) {
            nameCluster = "Weekly";
        } else if (name.matches(".*T[A-Z0-9]$")) {
            nameCluster = "Ten Day";
        } else if (name.matches(".*M[A-Z0-9]$")) {
            nameCluster = "Monthly";
        } else if (name.matches(".*Q[A-Z0-9]$")) {
            nameCluster = "Quarterly";
        } else if (name.matches(".*A[A-Z0-9]$")) {
            nameCluster = "Annual";
        } else if (name.matches(".*I[A-Z0-9]$")) {
            nameCluster = "Run on request immediately";
        } else if (name.matches(".*R[A-Z0-9]$")) {
            nameCluster = "Run on request at scheduled time";
        }

        if (nameCluster != null) {
            Vertex vCluster = v.getOwnerGraph().findOrCreateVertex(OntClass.CLUSTER, nameCluster);
            vCluster.addEdge(OntProperty.CONTAINS, v);
        }
    }
}
