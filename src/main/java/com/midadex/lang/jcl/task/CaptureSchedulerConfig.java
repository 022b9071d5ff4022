/*
 * Reads a comma-separated scheduler export and builds one ASSEMBLY vertex per job in the local
 * call graph. Column 0 names the job; columns 2, 3 and 5 name jobs linked to it by
 * NEXT_IN_SEQUENCE, PREVIOUS_IN_SEQUENCE and DEPENDENCY edges. The local graph is then merged into
 * the main graph. For each job named by more than one input file, MODULE vertices for those files
 * are linked to each other with CALLS in the logic graph, and four graphs are set up to be written
 * as RDF and GraphML with one shared filter.
 */
package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;

import java.util.List;

/**
 * Take in configuration from scheduler, find jobs, and build out relationships 
 * between jobs.
 * 
 * <br>- create a model for scheduler 
 * 
 */

public class CaptureSchedulerConfig implements IFrameworkGraphene, CobolConstants
  {

  @Override
  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
    // Each of the three graphs below comes from the same support object, so what is built here
    // lands in the outputs set up at the end.
    TaskSupportImpl support = new CobolSupport(source, target);
    Graph graphMain = support.getGraphMain();
    Graph graph = support.getGraphLocalCall();
    Graph graphLogic = support.getGraphLocalLogic();
    
    // read through the file, skipping the header line
    FileWalker fw = new FileWalker(source.getStream());
    // Drops the first line of the file, which is the header, before the data rows are read.
    fw.next();
    while (fw.hasNext())
      {
      String line = fw.next().trim();
      // String.split drops trailing empty items, so "J1,,J2" gives three items, while "J1,X,,,"
      // gives only two and no later column is read.
      String[] items = line.split(",");
      
      Vertex vAssembly = null;
      if (items.length > 0)
        {
        String nameJob = items[0].trim();
        vAssembly = graph.findOrCreateVertex(OntClass.ASSEMBLY, nameJob);
        // The file name is stored as a CATEGORY entry on every job named in columns 0, 2 or 3,
        // which the multi-file check below relies on.
        vAssembly.addProperty(VertexProperty.CATEGORY, support.getFileName());
        }

      if (items.length > 2) // next in sequence
        {
        String triggeredJob = items[2].trim();
        if (vAssembly != null && !triggeredJob.isEmpty())
          {
          Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, triggeredJob);
          vAssembly.addEdge(OntProperty.NEXT_IN_SEQUENCE, vAssemblyTriggered);
          vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
          }
        }
      
      if (items.length > 3)
        {
        String triggeredByJob = items[3].trim();
        if (vAssembly != null && !triggeredByJob.isEmpty())
          {
          Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, triggeredByJob);
          vAssembly.addEdge(OntProperty.PREVIOUS_IN_SEQUENCE, vAssemblyTriggered);
          vAssemblyTriggered.addProperty(VertexProperty.CATEGORY, support.getFileName());
          }
        }
        
        if (items.length > 5) // dependency
          {
          String rqmtJob = items[5].trim();
          if (vAssembly != null && !rqmtJob.isEmpty())
            {
            Vertex vAssemblyTriggered = graph.findOrCreateVertex(OntClass.ASSEMBLY, rqmtJob);
            // The dependency target gets no CATEGORY, so a job named only in column 5 never counts
            // toward the multi-file check.
            vAssembly.addEdge(OntProperty.DEPENDENCY, vAssemblyTriggered);
            }
          }
      
      }

    // save off this relationship
    graphMain.importGraph(graph);
    // set to in active
    graphMain.deactivateAllVerteces(OntClass.COMPOUNDTYPE);

    for(Vertex v: graphMain.getVertexList(OntClass.ASSEMBLY))
      {
      v.getPropertyArray(VertexProperty.CATEGORY);
      List<String> list = v.getPropertyArray(VertexProperty.CATEGORY);
      // Jobs whose CATEGORY list has one entry are skipped, because they cannot link two files.
      if (list.size() > 1)
        {
        // connect all the files that name the same job
        for (String name: list)
          {
          Vertex v1 = graphLogic.findOrCreateVertex(OntClass.MODULE, name);
          for (String name2: list)
            {
            Vertex v2 = graphLogic.findOrCreateVertex(OntClass.MODULE, name2);
            // Skipping equal vertices avoids self-loops; for files [A, B] this adds A CALLS B and
            // B CALLS A.
            if (!v1.equals(v2))
              {
              v1.addEdge(OntProperty.CALLS, v2);
              }
            }
          }
        }
      }

    // write out all the data
    target.getPrintWriter().print("TEST");
    
    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode(ViewMode.BASE_NAME);
    filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
    
    // Each of the four graphs gets its own RDF and GraphML output names but the same filter, which
    // shows base names and hides edge names.
    support.getGraphMainParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);
    support.getGraphContentParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2").setGraphFilter(filter);
    support.getGraphLocalCallsParameters().saveRdf("target-rdf-3").saveGraphml("target-graphml-3").setGraphFilter(filter);
    support.getGraphLocalLogicParameters().saveRdf("target-rdf-4").saveGraphml("target-graphml-4").setGraphFilter(filter);
    
    return new TaskStatus();
    }
  
  }
