package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.lang.jcl.DependencySet;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * For each job with a late top value, lists the jobs, programs and data sets 
 * it depends on through shared data sets, grouped by their end time.
 * Then tags the job sequence with levels and writes out a fragment of it.
 */

public class FindBlocker implements IFrameworkGraphene
  {

  /**
   * For every job whose TOP value is above 1600, logs the jobs that touch the same data sets,
   * keyed by their END time. Then it numbers the job sequence from TECON91A and writes levels 0 to
   * 5 as a fragment.
   */
  @SuppressWarnings("unused")
  @Override
  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
    TaskSupportImpl support = new CobolSupport(source, target);
    Graph graph = support.getGraphMain();
    
    Vertex vRoot = null;
    
    for (Vertex vAssembly : graph.getVertexList(OntClass.ASSEMBLY))
      {
      
       // Picks the root for the level walk. If no job has this name, vRoot stays null and the code
       // after the loop logs an error and writes no fragment.
       if (vAssembly.getBaseName().equals("TECON91A"))  vRoot = vAssembly;

      String value = vAssembly.getProperty(VertexProperty.TOP);
      
      // TOP must parse as a number, because a non-numeric value makes parseDouble throw and stops
      // the whole task.
      if (value != null && Double.parseDouble(value) > 1600)
        {
        String name = vAssembly.getBaseName();
        CoreLogger.println("++++++++++++++ Name : " + name);
        CoreLogger.println("End Time : " + vAssembly.getProperty(VertexProperty.END));
        // go down the chain and look only at the logic
        Map<String, DependencySet> mapBlockers = new TreeMap<>();
        
        if (vAssembly != null)
          {
          // find steps
          for (Edge eStep: vAssembly.getEdgeList(new OntProperty[] {OntProperty.EXECUTES }))
            {
            // find out what the step creates, reads, updates, etc
            for (Edge e : eStep.getTargetVertex().getEdgeList(new OntProperty[] { OntProperty.CREATE, OntProperty.READ,
                OntProperty.UPDATE, OntProperty.HOLDS, OntProperty.DELETE }))
              {
              // Goes from the job's step to each data set it uses, then back to every step that
              // uses that data set, which includes the job's own steps.
              Vertex vDsn = e.getTargetVertex();
              
              // what can stop me
              for (Edge eDependantStep : vDsn.getEdgeList(new OntProperty[] { OntProperty.CREATED_BY, OntProperty.READ_BY,
                  OntProperty.UPDATED_BY, OntProperty.HELD_BY, OntProperty.DELETED_BY }))
                {
                Vertex vDependantStep = eDependantStep.getTargetVertex();
                
                // job
                for (Edge eDependant : vDependantStep.getEdgeList(new OntProperty[] { OntProperty.EXECUTED_BY }))
                  {
                  Vertex vDependant = eDependant.getTargetVertex();
                  String endTime = vDependant.getProperty(VertexProperty.END);
                  
                  // Missing and blank end times fall into the same "UNKNOWN" group.
                  if (endTime == null) endTime = "UNKNOWN";
                  else if (endTime.trim().isEmpty()) endTime = "UNKNOWN";
                  
                  if (!mapBlockers.containsKey(endTime)) mapBlockers.put(endTime, new DependencySet());
                  
                  mapBlockers.get(endTime).addJob(vDependant.getBaseName());
                  
                  // add program
                  for (Edge eCalls : vDependantStep.getEdgeList(new OntProperty[] { OntProperty.CALLS }))
                    {
                    mapBlockers.get(endTime).addProgram(eCalls.getTargetBaseName());
                    }
                  
                  for (Edge eCalls : vDependantStep.getEdgeList(new OntProperty[] { OntProperty.CALLS }))
                    {
                    // Adds the data set once for each CALLS edge, so a step with no calls adds no
                    // data set to the group.
                    mapBlockers.get(endTime).addDsn(vDsn.getBaseName());
                    } 
                  }
                }                // from the step
              } // all the dsns that we read from, updated
            } // all the steps in the job
          
          CoreLogger.println("Modules : " + GsonHelper.toJsonFormatted(mapBlockers));
          }
        else CoreLogger.error("Unable to find : " + name); 
          }
        } // all the job in system
      
    if (vRoot == null)
      {
      CoreLogger.error("Unable to find : TECON91A");
      return new TaskStatus();
      }

    // Needs to run before walkAndCopy, which reads LEVEL on each vertex.
    walkAndTagLevel(vRoot, 0, new Stack<>());

    Graph graphLocal = support.getLocalNamedGraph("Fragment_", "0-10");
    Vertex vRootLocal = graphLocal.findOrCreateVertex(vRoot);
    // Only vertices of the ASSEMBLY type switch copying on or off, and every other vertex inherits
    // the current state from its parent.
    walkAndCopy(vRoot, vRootLocal, 0, 5, OntClass.ASSEMBLY, new Stack<>(), false);
    
    graphLocal.toRDF(target.getPrintWriter("Fragment_0-5.rdf"));
    graph.toRDF(target.getPrintWriter("main.rdf"));
    

    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode(ViewMode.BASE_NAME);
    
    PrintWriter out = target.getPrintWriter("../graph-clusters/Fragment_0-5.graphml");
    GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, out, filter);

    return new TaskStatus();
    }
  

  /**
   * Copies forward edges from vMain into vLocal's graph, depth first, while the nearest ASSEMBLY
   * ancestor has a LEVEL between min and max. The stack is never popped, so each main vertex is
   * visited at most once in the whole walk.
   */
  private void walkAndCopy(Vertex vMain, Vertex vLocal, int min, int max, OntClass occ, Stack<Vertex> stack, boolean active)
    {
    Graph graphLocal = vLocal.getVertexField();
    
    if (!stack.contains(vMain))
      {
      stack.push(vMain);
      // check based on type
      Integer level = vMain.getIntegerProperty(VertexProperty.LEVEL);
      
      if (vMain.getType() == occ)
        {
        if (level >= min && level <= max) active = true;
        else active = false;
        }
      
      // walk all the edges for the vertex
      if (active)
        {
        for (Edge e: vMain.getEdges())
          {
          OntProperty edgeType = e.getEdgeType();
          if (edgeType.isForwardEdge())
            {
            Vertex vTarget = e.getTargetVertex();
            Vertex vTargetLocal = graphLocal.findOrCreateVertex(vTarget);
            
            // cluster a step with its job
            if (vLocal.getType() == OntClass.STEP)
              {
              processStep(vLocal, graphLocal);
              }
            
            vLocal.addEdge(edgeType, vTargetLocal);
            walkAndCopy(vTarget, vTargetLocal, min, max, occ, stack, active);
            }
          }
        }
      }
    }
  
  /**
   * Groups a copied step with its job under a CLUSTER named after the job.
   */
  private void processStep(Vertex vLocal, Graph graphLocal)
    {
    Vertex vJob = vLocal.getFirstVertex(OntProperty.EXECUTED_BY);
    if (vJob != null)
      {
      Vertex vJobLocal = graphLocal.findOrCreateVertex(vJob);
      Vertex vClusterLocal = graphLocal.findOrCreateVertex(OntClass.CLUSTER, vJob.getBaseName());
      vClusterLocal.addEdge(OntProperty.CONTAINS, vJobLocal);
      vClusterLocal.addEdge(OntProperty.CONTAINS, vLocal);
      }
    }
  
  /**
   * Sets LEVEL to the depth along NEXT_IN_SEQUENCE, first come first served. The stack is never
   * popped, so a job reached by two paths keeps the depth from the path found first.
   */
  private void walkAndTagLevel(Vertex v, int level, Stack<Vertex> stack)
    {
    if (!stack.contains(v))
      {
      stack.push(v);
      v.setProperty(VertexProperty.LEVEL, level);
      
      // follow the job sequence forward
      for (Edge e : v.getEdges(OntProperty.NEXT_IN_SEQUENCE))
        {
        walkAndTagLevel(e.getTargetVertex(), level+1, stack);
        }
      }    
    }
  
  }
