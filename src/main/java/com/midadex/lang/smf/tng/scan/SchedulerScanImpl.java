/*
 * Builds a job dependency graph from comma-separated lines, where column 0 names a job and column
 * 3 a related job, and writes it as GraphML to the main output and as RDF to target-rdf. The
 * parameter-direction value picks the edge kind: CALLS for successor and CALLED_BY for
 * predecessor, the latter being the edge ScanSmfImpl follows.
 */
package com.midadex.lang.smf.tng.scan;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.SmfConstants;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.ContentContainer;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

public class SchedulerScanImpl implements IStandaloneTask, SmfConstants
{

  @Override
  public TaskStatus execute(final ITaskSupport support) throws Exception
  {
    String direction = support.getParameterValue("parameter-direction");
    Graph graph = support.getOrCreateSupplementalGraph("target-rdf", "call");
    // Holds the last non-empty job name so continuation lines with a blank first column attach to
    // it: JOBA,,,JOBB then ,,,JOBC give two edges from JOBA.
    ContentContainer<String> ccActiveJob = new ContentContainer<String>("");
    FileWalker fw = new FileWalker(support.getSource().getStream());
    while (fw.hasNext())
    {
      String line = fw.next();
      String[] items = line.split(",");

      // Lines with three or fewer fields are ignored, and nothing is linked until a job name has
      // been seen.
      if (items.length > 3)
      {
        String job1 = items[0];
        if (!job1.isEmpty())
        {
          ccActiveJob.setValue(job1);
        }
        String job2 = items[3];
        if (!ccActiveJob.getValue().isEmpty())
        {
          Vertex vJob1 = graph.findOrCreateVertex(OntClass.ASSEMBLY, ccActiveJob.getValue());
          Vertex vJob2 = graph.findOrCreateVertex(OntClass.ASSEMBLY, job2);
          if (direction.equals("successor"))
          {
            vJob1.addEdge(OntProperty.CALLS, vJob2);
          }
          else if (direction.equals("predecessor"))
          {
            vJob1.addEdge(OntProperty.CALLED_BY, vJob2);
          }
          else
          {
            // An unknown direction is reported for each line, yet both vertices have already been
            // created.
            CoreLogger.showError("Unknown Direction", direction);
          }

        }
      }
    }

    PrintWriter outRdf = support.getSupplementalPrintWriter("target-rdf");
    PrintWriter outGraphml = support.getPrintWriter();

    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode(ViewMode.BASE_NAME);
    GraphmlUtils.buildGraphmlForwardFromGraph(graph, outGraphml, filter);
    graph.toRDF(outRdf);
    support.flushAndClose(outRdf);
    support.flushAndClose(outGraphml);

    return new TaskStatus();
  }

  @Override
  public boolean isRunOnce()
  {
    return false;
  }

  @Override
  public boolean isAlwaysExecute()
  {
    return false;
  }
}
