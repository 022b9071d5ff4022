package com.midadex.lang.jcl.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CobolConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.factory.VertexFactory;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.lang.jcl.JclClasses;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Reads a schedule listing and, for each head job, writes its forward job sequence and a package
 * view. It then writes back-traces for three fixed jobs and for every data set.
 */
public class FragmentBasedOnTimeTriggers extends JclClasses implements IFrameworkGraphene, CobolConstants
  {
  
  @Override
  public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception
    {
    TaskSupportImpl support = new CobolSupport(source, target);
    Graph graph = support.getGraphMain();
    
    // on each line, there is a head job, pick it up
    FileWalker fw = new FileWalker(source.getStream());
    while (fw.hasNext())
      {
      String line = fw.next();
      
      // skip short lines
      if (line.length() > 10)
        {
        List<String> items = Arrays.asList(line.trim().split(" "));
        
        // only lines that start with a job name
        if (line.substring(0, 9).trim().length() > 5)
          {
          // head is always the first entry
          String job = items.get(0);
          
          // is an assembly top level
          Vertex vJob = graph.findVertex(OntClass.ASSEMBLY, job);
          if (vJob != null)
            {
            // create a local graph to hold the result. using local for no persistence
            Graph graphLocal = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, job);
            Graph graphLocalPackage = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, job + "Pack");
            
            // add the top vertex
            Vertex vJobLocal = graphLocal.findOrCreateVertex(vJob);
            Vertex vJobLocalPackage = graphLocalPackage.findOrCreateVertex(vJob);
            
            // walk all the verteces attached and copy them into the local graph
            walkAndCopy(vJob, vJobLocal, graphLocal, new Stack<>());
            // Calls getShortName, which comes from JclClasses.
            walkAndCopyPackage(vJob, vJobLocalPackage, graphLocalPackage, new Stack<>());
            
            // get the file out
            GraphFilter filter = new GraphFilterDefault();
            filter.setViewMode(ViewMode.BASE_NAME);
            filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);
           
            GraphmlUtils.buildGraphmlForwardFromGraph(graphLocal, target.getPrintWriter("flow/" + job + ".graphml"), filter);
            GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalPackage, target.getPrintWriter("flow-package/" + job + ".graphml"), filter);
            }
          else CoreLogger.warning("Unable to find Job : " + job);
          }
        }
      }
    
    // trace back the memo jobs
    traceMemo(target, graph, "BP2TFVA1");
    // A name that does not exist as an ASSEMBLY is logged and skipped by traceMemo.
    traceMemo(target, graph, "BP2TFBSD");
    traceMemo(target, graph, "BP2TFVAM");
    
    
    for (Vertex v: graph.getVertexList(OntClass.COMPOUNDTYPE))
      {
      // get the name
      String baseName = v.getBaseName();
      
      // Creates one pair of output files per data set, named after its base name, so two data sets
      // with the same base name write to the same path.
      Graph graphLocalDsn = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, baseName);
      Vertex vJobLocalDsn = graphLocalDsn.findOrCreateVertex(v);

      // walk all the verteces attached and copy them into the local graph
      walkAndInverseCopy(v, vJobLocalDsn, graphLocalDsn, new Stack<>());
      
      // get the file out
      GraphFilter  filter = new GraphFilterDefault();
      filter.setViewMode(ViewMode.BASE_NAME);
      
      GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalDsn, target.getPrintWriter("dsn-step/" + baseName + ".graphml"), filter);
      
      // collapse the items
      graphLocalDsn.collapseVertices(new OntClass[] { OntClass.STEP });
      
      GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalDsn, target.getPrintWriter("dsn-job/" + baseName + ".graphml"), filter);
      }
    

    return new TaskStatus();
    }

  /**
   * Walks backward from the named job over inverse edges and writes the result to memo-trace.
   */
  private void traceMemo(IAdapterOutput target, Graph graph, String name) throws ClassNotFoundException, IOException
    {
    Graph graphLocalMemo1 = VertexFactory.getInstance().createGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX, name);
    Vertex vMemo1 = graph.findVertex(OntClass.ASSEMBLY, name);
    if (vMemo1 == null)
      {
      CoreLogger.warning("Unable to find Job : " + name);
      return;
      }
    walkAndInverseCopy(vMemo1, graphLocalMemo1.findOrCreateVertex(vMemo1), graphLocalMemo1, new Stack<>());
    // write it out
    GraphFilter filter = new GraphFilterDefault();
    filter.setViewMode(ViewMode.BASE_NAME);
    GraphmlUtils.buildGraphmlForwardFromGraph(graphLocalMemo1, target.getPrintWriter("memo-trace/" + name + ".graphml"), filter);
    }

  /**
   * Removes the named job from the package graph if it is there.
   */
  private void collapseVertex(Graph graphLocalPackage, String name)
    {
    Vertex v = graphLocalPackage.findVertex(OntClass.ASSEMBLY, name);
    if (v != null) graphLocalPackage.collapseVertex(v);
    }
  
  /**
   * Walk back from a vertex over the inverse edges, and create a copy of the tree, vertex by vertex
   */
  private void walkAndInverseCopy(Vertex vMain, Vertex vLocal, Graph graphLocal, Stack<Vertex> stack)
    {
    if (!stack.contains(vMain))
      {
      stack.push(vMain);

      // walk all the edges for the vertex. copy them over 
      for (Edge eMain: vMain.getEdgeList(new OntProperty[] {
          OntProperty.CREATED_BY, OntProperty.READ_BY, OntProperty.UPDATED_BY, OntProperty.HELD_BY, OntProperty.DELETED_BY, 
          OntProperty.EXECUTED_BY, OntProperty.PREVIOUS_IN_SEQUENCE}))
        {
        Vertex vMainNext = eMain.getTargetVertex();
        Vertex vLocalNext = graphLocal.findOrCreateVertex(vMainNext);
        OntProperty edgeType = eMain.getEdgeType();

        // The copied edge keeps its inverse type, so a forward GraphML build of the local graph
        // shows the arrows as they point in this direction.
        vLocal.addEdge(edgeType, vLocalNext);
        walkAndInverseCopy(vMainNext, vLocalNext, graphLocal, stack);
        }
      }
    }
  
  /**
   * Copy the data set, step and sequence edges forward into the local graph
   */
  private void walkAndCopyCrud(Vertex vMain, Vertex vLocal, Graph graphLocal, Stack<Vertex> stack)
    {
    // The shared stack, never popped, makes a vertex reached by two paths expand only once, under
    // whichever path found it first.
    if (!stack.contains(vMain))
      {
      stack.push(vMain);

      // walk all the edges for the vertex. copy them over 
      for (Edge eMain: vMain.getEdgeList(new OntProperty[] { OntProperty.CREATE, OntProperty.READ, OntProperty.UPDATE, OntProperty.HOLDS, OntProperty.DELETE, OntProperty.EXECUTES, OntProperty.NEXT_IN_SEQUENCE }))
        {
        Vertex vMainNext = eMain.getTargetVertex();
        Vertex vLocalNext = graphLocal.findOrCreateVertex(vMainNext);
        OntProperty edgeType = eMain.getEdgeType();

        vLocal.addEdge(edgeType, vLocalNext);
        walkAndCopyCrud(vMainNext, vLocalNext, graphLocal, stack);
        }
      }
    }

  /**
   * Copy the job sequence forward into the local graph
   */
  private void walkAndCopy(Vertex vMain, Vertex vLocal, Graph graphLocal, Stack<Vertex> stack)
    {
    if (!stack.contains(vMain))
      {
      stack.push(vMain);
      
      // walk all the edges for the vertex. copy them over 
      for (Edge eMain: vMain.getEdgeList(new OntProperty[] {OntProperty.NEXT_IN_SEQUENCE }))
        {
        Vertex vMainNext = eMain.getTargetVertex();
        Vertex vLocalNext = graphLocal.findOrCreateVertex(vMainNext);
        
          vLocal.addEdge(eMain.getEdgeType(), vLocalNext);
        
        
        walkAndCopy(vMainNext, vLocalNext, graphLocal, stack);
        }
      }
    }

  /**
   * Copy the job sequence forward into the local graph, as packages of work
   */
  private void walkAndCopyPackage(Vertex vMain, Vertex vLocal, Graph graphLocal, Stack<Vertex> stack)
    {
    if (!stack.contains(vMain))
      {
      stack.push(vMain);

      // walk all the edges for the vertex. copy them over 
      for (Edge eMain: vMain.getEdgeList(new OntProperty[] {OntProperty.NEXT_IN_SEQUENCE }))
        {
        Vertex vMainNext = eMain.getTargetVertex();
        // The package vertex comes from vMainNext, so each successor maps to its own package.
        // Edges between the same package are skipped, and recursion goes on from that package vertex.
        Vertex vLocalNext = getShortName(vMainNext, graphLocal);
        
        // look up the package of work the job belongs to

        // do not add to self 
        if (!vLocal.equals(vLocalNext)) vLocal.addEdge(eMain.getEdgeType(), vLocalNext);

        walkAndCopyPackage(vMainNext, vLocalNext, graphLocal, stack);
        }
      }
    }

  }
