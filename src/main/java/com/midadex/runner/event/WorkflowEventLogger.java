/*
 * Records workflow runs into a shared tracking graph as a hierarchy: a process vertex named from a
 * description and a timestamp, the assembly vertices it defines, the step vertices each assembly
 * executes, and one event vertex per step iteration that had problems. A root is set up by
 * startNewRoot, appendToExistingRoot, initialize or beginStep. Then beginStep finds or creates the
 * step vertex and bumps its total count, and the increment methods buffer per-severity counts and
 * messages in instance fields. Finally endStep folds the buffers into the step vertex, writes an
 * event vertex when needed, resets the buffers and flushes the graph. The cached process and
 * assembly vertices are reused once set, so one instance tracks one assembly at a time.
 */
package com.midadex.runner.event;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.constants.VertexProperty;
import com.midadex.framework.enumeration.GraphCacheWriteMode;
import com.midadex.framework.enumeration.ReportingStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.TrackingLoggerHelper;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Edge;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.runner.workflow.WorkflowStep2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class WorkflowEventLogger implements CoreConstants
{
  /**
   * Value written to a step vertex's DESIGNATION property when the step reports itself as a
   * technical task.
   */
  private static final String   TECHNICAL                      = "technical";
  /**
   * Separator used to join each severity's buffered messages into a single event-vertex property.
   */
  private static final String   DELIM_CHAR                    = "\n";
  /**
   * Per-severity message cap: calls 1 to 9 buffer their message verbatim, call 10 buffers
   * MAX_COUNT_MESSAGE_REPLACE instead, and later calls buffer nothing while the count keeps
   * rising.
   */
  private static final int      MAX_COUNT_MESSAGE_LIMIT       = 10;
  private static final String   MAX_COUNT_MESSAGE_REPLACE     = "[truncated]";
  private static final String   EMIT_PRIMARY_FRAGMENT         = "com.midadex.lang.java.generator.task.EmitPrimaryFragments";

  /**
   * Step class names that turn on severity counting in checkMessageCollection; matched
   * case-insensitively.
   */
  private static final Set<String> TASK_NAME_COLLECTION        = new HashSet<String>();
  static
  {
    TASK_NAME_COLLECTION.clear();
    TASK_NAME_COLLECTION.add(EMIT_PRIMARY_FRAGMENT);
  }

  /**
   * Shared by all instances; gives the START and END values and, after separators are stripped,
   * the timestamp part of process vertex names.
   */
  private static final SimpleDateFormat _dateFormat   = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

  private String                        _description;
  private String                        _timeStamp;
  /**
   * Once non-null, findMostRecentProcess stops searching the graph and returns this cached vertex.
   */
  private Vertex                        _processVertex;
  private Vertex                        _assemblyVertex;
  private Vertex                        _stepVertex;
  private Graph                         _graph;
  
  /**
   * Every public operation checks this through testNullAndIsActive or testNullAllAndIsActive.
   */
  private boolean                       _activateLogging  = true;

  private boolean                       _appendStartEnd   = true;
  /**
   * When true, messages passed to the increment methods are buffered and later written to the
   * event vertex.
   */
  private boolean                       _appendMessage    = true;
  /**
   * The severity flags start false, so increment calls are ignored until checkMessageCollection
   * enables them; nothing shown sets them back to false.
   */
  private boolean                       _appendFatalCount   = false;
  private boolean                       _appendErrorCount   = false;
  private boolean                       _appendWarningCount = false;
  private boolean                       _appendDebugCount   = false;
  private boolean                       _appendInfoCount    = false;
  /**
   * The step's TOTAL_COUNT right after beginStep increments it; endStep uses it to name the event
   * vertex.
   */
  private int                           _stepIteration      = 0;
  /**
   * Counts buffered for the current step only; endStep adds them to the vertex and resets them to
   * zero.
   */
  private int                           _incrementFatalCount   = 0;
  private int                           _incrementErrorCount   = 0;
  private int                           _incrementWarningCount = 0;
  private int                           _incrementDebugCount   = 0;
  private int                           _incrementInfoCount    = 0;
  /**
   * Message buffers, one per severity, each capped by MAX_COUNT_MESSAGE_LIMIT and cleared by
   * beginStep for a new step and by endStep.
   */
  private final List<Object>            _messageFatalCount     = new LinkedList<Object>();
  private final List<Object>            _messageErrorCount     = new LinkedList<Object>();
  private final List<Object>            _messageWarningCount   = new LinkedList<Object>();
  private final List<Object>            _messageDebugCount     = new LinkedList<Object>();
  private final List<Object>            _messageInfoCount      = new LinkedList<Object>();

  /**
   * If the tracking helper has no logging graph, the graph field is null and every operation does
   * nothing.
   */
  public WorkflowEventLogger()
  {           
    _graph = TrackingLoggerHelper.getInstance().getGraphLogging();
  }

  /**
   * Binds to the most recent process, then to an assembly whose name ends with workflow and a step
   * whose name ends with task, falling back to UNKNOWN vertices; a ParseException is logged, not
   * rethrown.
   */
  public void initialize(String workflow, String task, String fileName)
  {           
    if (testNullAndIsActive()) {

      try {

        confirmAssemblyExists(workflow);            
  
        if (_assemblyVertex != null) 
          confirmStepExists(task);
  
      } catch (ParseException e) { 
        
        CoreLogger.error(e);
      
      }

    }
    
  }
  
  public boolean isActive()
  {
    return _activateLogging;
  }
  
  private boolean testNullAndIsActive()
  {
    return (_graph != null && isActive());
  }

  /**
   * The increment methods and endStep need all three vertices, so calls made before initialize or
   * beginStep are silently ignored.
   */
  private boolean testNullAllAndIsActive()
  {
    return (_processVertex != null && 
            _assemblyVertex != null && 
            _stepVertex     != null && isActive());
  }

  public Vertex startNewRoot(String description, String name) throws ParseException
  {            
    Vertex result = null;
    
    if (testNullAndIsActive()) {

      _description = description;
      _timeStamp   = _dateFormat.format(new Date());

      // The pattern leaves digits and one space, e.g. the shape yyyyMMdd HHmmss.
      _timeStamp = _timeStamp.replaceAll("/", "");
      _timeStamp = _timeStamp.replaceAll(":", "");
      _timeStamp = _timeStamp.replaceAll("-", "");

      // Spaces become underscores, so a description of "Nightly run" gives a name shaped like
      // Nightly_run_yyyyMMdd_HHmmss. Two calls within the same second with the same description
      // get the same process vertex through findOrCreateVertex.
      String processVertexName = (_description + "_" + _timeStamp).replaceAll(" ", "_");

      _processVertex = _graph.findOrCreateVertex(OntClass.PROCESS, processVertexName);

      result = addEntry(name);
      
    }

    return result;
  }

  /**
   * Unlike startNewRoot, this keeps an already cached process vertex, and only otherwise looks up
   * the latest one in the graph.
   */
  public Vertex appendToExistingRoot(String description, String name) throws ParseException
  {
    Vertex result = null;

    if (testNullAndIsActive()) {
      
      _description   = description;
      _processVertex = findMostRecentProcess();

      result = addEntry(name);

    }

    return result;
  }
  
  /**
   * Picks the process whose base name sorts highest as a string. Among names that share a
   * description, the later timestamp wins, while names with different descriptions are ordered by
   * description first. If the graph has no process at all, an UNKNOWN root is started, which also
   * sets the assembly vertex.
   */
  public Vertex findMostRecentProcess() throws ParseException
  {
    if (_graph != null && _processVertex == null && isActive()) {

      Iterator<Vertex> iter = _graph.getIterator(OntClass.PROCESS);

      while (iter.hasNext()) {
        
        Vertex vertex = iter.next();
        if (_processVertex == null) 
          _processVertex = vertex;
  
        else if (vertex.getBaseName().compareTo(_processVertex.getBaseName()) > 0)
          _processVertex = vertex;
  
      }

      if (_processVertex == null) {

        startNewRoot("UNKNOWN", "UNKNOWN");
        
      }

    }

    return _processVertex;
  }
  
  /**
   * Requires _processVertex to be set. The assembly name is the process name dotted with name, so
   * repeating a name reuses the same assembly vertex, and it replaces the cached assembly.
   */
  private Vertex addEntry(String name)
  {
    String assemblyVertexName = _processVertex.buildDottedName(name);
    
    _assemblyVertex = _graph.findOrCreateVertex(OntClass.ASSEMBLY, assemblyVertexName);
    _assemblyVertex.setProperty(VertexProperty.NAME, name);

    _processVertex.addEdge(OntProperty.DEFINES, _assemblyVertex);

    return _assemblyVertex;
  }
    
  // Step 01
  public void beginStep(WorkflowStep2 step, File file) throws ParseException
  {            
    // Uses the last path segment of the workflow file to choose the assembly, may enable severity
    // counting, and then finds or creates the step vertex named after the step class.
    if (testNullAndIsActive()) {

      // For example, a workflow file of flows/build.xml gives build.xml.
      String stepName = StringUtilities.substringAfterLast(step.getGroup().getWorkflow().getFileName(), "/");

      // This only searches when no assembly is cached yet, so a later workflow name does not
      // switch an assembly that is already set.
      confirmAssemblyExists(stepName);

      if (_assemblyVertex != null) {

        checkMessageCollection(step);

        String stepVertexName = _assemblyVertex.buildDottedName(step.getClazz());

        // Looked up first so that counters, the EXECUTES edge and the start date are set up only
        // the first time; an existing step keeps its accumulated counts.
        _stepVertex = _graph.findVertex(OntClass.STEP, stepVertexName);

        if (_stepVertex == null) {

          if (_appendMessage) {
            _messageFatalCount.clear();
            _messageErrorCount.clear();
            _messageWarningCount.clear();
            _messageDebugCount.clear();
            _messageInfoCount.clear();
          }

          _stepVertex = _graph.findOrCreateVertex(OntClass.STEP, stepVertexName);

          synchronized (_stepVertex) {
        
            _stepVertex.setProperty(VertexProperty.NAME, step.getClazz());
            _stepVertex.setProperty(VertexProperty.FATAL_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.ERROR_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.WARNING_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.DEBUG_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.INFO_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.SUCCESS_COUNT, "0");
            _stepVertex.setProperty(VertexProperty.TOTAL_COUNT, "0");
        
            _assemblyVertex.addEdge(OntProperty.EXECUTES, _stepVertex);

            if (step.isTechnicalTask())
              _stepVertex.setProperty(VertexProperty.DESIGNATION, TECHNICAL);
        
            addStartDate(_stepVertex);

          }

        }

        // Every beginStep call raises TOTAL_COUNT, so the third run of the same step gets
        // iteration 3, and its event vertex is named with the suffix 3.
        synchronized (_stepVertex) {

          _stepVertex.incrementProperty(VertexProperty.TOTAL_COUNT);
          _stepIteration = _stepVertex.getIntegerProperty(VertexProperty.TOTAL_COUNT);

        }

      }

    }

  }

  // Step 02
  public void endStep(WorkflowStep2 step, File file)
  {     
    // Needs all three vertices, so it does nothing when beginStep or initialize has not
    // established them.
    if (testNullAllAndIsActive()) {

      synchronized (_stepVertex) {

        // increment fatal count for current process

        if (_incrementFatalCount > 0) {

          // Read, add and write happen under the vertex lock; for example, a stored FATAL_COUNT of
          // 2 plus 3 buffered fatals gives 5.
          int fatalCount = _stepVertex.getIntegerProperty(VertexProperty.FATAL_COUNT);
          _stepVertex.setProperty(VertexProperty.FATAL_COUNT, (fatalCount + _incrementFatalCount));
        
        }
        
        // increment error count for current process

        if (_incrementErrorCount > 0) {

          int errorCount = _stepVertex.getIntegerProperty(VertexProperty.ERROR_COUNT);
          _stepVertex.setProperty(VertexProperty.ERROR_COUNT, (errorCount + _incrementErrorCount));
        
        }
        
        // increment warning count for current process

        if (_incrementWarningCount > 0) {

          int warningCount = _stepVertex.getIntegerProperty(VertexProperty.WARNING_COUNT);
          _stepVertex.setProperty(VertexProperty.WARNING_COUNT, (warningCount + _incrementWarningCount));
        
        }
        
        // increment debug count for current process

        if (_incrementDebugCount > 0) {

          int debugCount = _stepVertex.getIntegerProperty(VertexProperty.DEBUG_COUNT);
          _stepVertex.setProperty(VertexProperty.DEBUG_COUNT, (debugCount + _incrementDebugCount));
        
        }
        
        // increment info count for current process

        if (_incrementInfoCount > 0) {

          int infoCount = _stepVertex.getIntegerProperty(VertexProperty.INFO_COUNT);
          _stepVertex.setProperty(VertexProperty.INFO_COUNT, (infoCount + _incrementInfoCount));
        
        }

        // test against fatal or error count for current process 
        // that needs to report an event

        if (!hasFatalOrErrorCount())
          _stepVertex.incrementProperty(VertexProperty.SUCCESS_COUNT);

        addEndDate(_stepVertex);

      }

      // Fatal or error counts always produce an event. Warnings, debug and info messages produce
      // one only when their messages were buffered, which needs _appendMessage.
      if (hasFatalOrErrorCount() || hasMessageCollection()) {

        // The event name is the step name dotted with the iteration number taken in beginStep.
        String eventVertexName = _stepVertex.buildDottedName(String.valueOf(_stepIteration));

        // An event that already exists for this iteration is left untouched, so only the first
        // endStep of an iteration writes it.
        Vertex eventVertex = _graph.findVertex(OntClass.EVENT, eventVertexName);

        if (eventVertex == null) {

          synchronized (_stepVertex) {

            eventVertex = _graph.findOrCreateVertex(OntClass.EVENT, eventVertexName);
          
            // only if we have an event (so skip success)
      
            _stepVertex.addEdge(OntProperty.DEFINES, eventVertex);

          }

          synchronized (eventVertex) {
      
            // Stores only the file's name, not its path.
            if (file != null) {

              // should not exist yet, but test just the same

              if (eventVertex.getProperty(VertexProperty.FILE) == null)
                eventVertex.setProperty(VertexProperty.FILE, file.getName());
            
            }

            if (_appendMessage) {

              // do we have any fatal message...

              if (_messageFatalCount.size() > 0 && eventVertex.getProperty(VertexProperty.FATAL_MESSAGE) == null) {

                // Only written if the property is still empty, so any existing message text is
                // kept.
                eventVertex.setProperty(VertexProperty.FATAL_MESSAGE,
                                        StringUtilities.stringArrayList2String(toStringArray(_messageFatalCount), DELIM_CHAR));
                      
              }
  
              // do we have any error message...

              if (_messageErrorCount.size() > 0 && eventVertex.getProperty(VertexProperty.ERROR_MESSAGE) == null) {

                eventVertex.setProperty(VertexProperty.ERROR_MESSAGE,
                                        StringUtilities.stringArrayList2String(toStringArray(_messageErrorCount), DELIM_CHAR));
                      
              }

              // do we have any warning message...

              if (_messageWarningCount.size() > 0 && eventVertex.getProperty(VertexProperty.WARNING_MESSAGE) == null) {

                eventVertex.setProperty(VertexProperty.WARNING_MESSAGE,
                                        StringUtilities.stringArrayList2String(toStringArray(_messageWarningCount), DELIM_CHAR));
                      
              }

              // do we have any debug message...

              if (_messageDebugCount.size() > 0 && eventVertex.getProperty(VertexProperty.DEBUG_MESSAGE) == null) {

                eventVertex.setProperty(VertexProperty.DEBUG_MESSAGE,
                                        StringUtilities.stringArrayList2String(toStringArray(_messageDebugCount), DELIM_CHAR));
                      
              }

              // do we have any info message...

              if (_messageInfoCount.size() > 0 && eventVertex.getProperty(VertexProperty.INFO_MESSAGE) == null) {

                eventVertex.setProperty(VertexProperty.INFO_MESSAGE,
                                        StringUtilities.stringArrayList2String(toStringArray(_messageInfoCount), DELIM_CHAR));
                      
              }

            }

          } // end eventVertex lock

        } // if event does not exist

      } // if hasFatalOrErrorCount() OR hasMessageCollection()

      // The buffers and counters are reset whether or not an event was written, so the next step
      // starts from zero.
      if (_appendMessage) {
        _messageFatalCount.clear();
        _messageErrorCount.clear();
        _messageWarningCount.clear();
        _messageDebugCount.clear();
        _messageInfoCount.clear();
      }

      _incrementFatalCount   = 0;
      _incrementErrorCount   = 0;
      _incrementWarningCount = 0;
      _incrementDebugCount   = 0;
      _incrementInfoCount    = 0;

      // Flushes after every step so that finished steps reach storage without waiting for the
      // whole run.
      _graph.flush(ReportingStatus.REPORT_ALL, GraphCacheWriteMode.EXCLUSIVE_LAZY_WRITE_GRAPH_MODE);

    }
    
  }

  /**
   * Counts only when checkMessageCollection has enabled fatal counting for the current step. With
   * messages on, calls 1 to 9 keep their input, call 10 stores the truncation marker and call 11
   * onward store nothing, but all are counted.
   */
  public void incrementFatal(Object input)
  {
    Object message = input;

    if (testNullAllAndIsActive() && _appendFatalCount) {
      // increment fatal count for current process
      _incrementFatalCount++;

      if (_appendMessage) {

        if (_incrementFatalCount == MAX_COUNT_MESSAGE_LIMIT)
          message = MAX_COUNT_MESSAGE_REPLACE;

        if (_incrementFatalCount <= MAX_COUNT_MESSAGE_LIMIT)
          _messageFatalCount.add(message);

      }

    }
    
  }

  public void incrementError(Object input)
  {
    Object message = input;    

    if (testNullAllAndIsActive() && _appendErrorCount) {
      // increment error count for current process
      _incrementErrorCount++;

      if (_appendMessage) {

        if (_incrementErrorCount == MAX_COUNT_MESSAGE_LIMIT)
          message = MAX_COUNT_MESSAGE_REPLACE;

        if (_incrementErrorCount <= MAX_COUNT_MESSAGE_LIMIT)
          _messageErrorCount.add(message);

      }

    }
    
  }

  public void incrementWarning(Object input)
  {
    Object message = input;    

    if (testNullAllAndIsActive() && _appendWarningCount) {
      // increment warning count for current process
      _incrementWarningCount++;

      if (_appendMessage) {

        if (_incrementWarningCount == MAX_COUNT_MESSAGE_LIMIT)
          message = MAX_COUNT_MESSAGE_REPLACE;

        if (_incrementWarningCount <= MAX_COUNT_MESSAGE_LIMIT)
          _messageWarningCount.add(message);

      }

    }
    
  }

  public void incrementDebug(Object input)
  {
    Object message = input;    

    if (testNullAllAndIsActive() && _appendDebugCount) {
      // increment debug count for current process
      _incrementDebugCount++;

      if (_appendMessage) {

        if (_incrementDebugCount == MAX_COUNT_MESSAGE_LIMIT)
          message = MAX_COUNT_MESSAGE_REPLACE;

        if (_incrementDebugCount <= MAX_COUNT_MESSAGE_LIMIT)
          _messageDebugCount.add(message);

      }

    }
    
  }

  public void incrementInfo(Object input)
  {
    Object message = input;    

    if (testNullAllAndIsActive() && _appendInfoCount) {
      // increment info count for current process
      _incrementInfoCount++;

      if (_appendMessage) {

        if (_incrementInfoCount == MAX_COUNT_MESSAGE_LIMIT)
          message = MAX_COUNT_MESSAGE_REPLACE;

        if (_incrementInfoCount <= MAX_COUNT_MESSAGE_LIMIT)
          _messageInfoCount.add(message);

      }

    }
    
  }

  /**
   * Unlike the severity counters, this writes straight to the step vertex instead of buffering
   * until endStep.
   */
  public void incrementSuccessCount()
  {
    if (testNullAllAndIsActive()) {
    
      synchronized (_stepVertex) {

        _stepVertex.incrementProperty(VertexProperty.SUCCESS_COUNT);

      }

    }
    
  }
  
  public void incrementTotalCount()
  {
    if (testNullAllAndIsActive()) {
    
      synchronized (_stepVertex) {

        _stepVertex.incrementProperty(VertexProperty.TOTAL_COUNT);

      }

    }
    
  }
  
  /**
   * Overwrites TOTAL_COUNT outright; the next beginStep increments from this value and uses it as
   * its iteration number.
   */
  public void setTotalCount(int count)
  {
    if (testNullAllAndIsActive()) {
    
      synchronized (_stepVertex) {

        _stepVertex.setProperty(VertexProperty.TOTAL_COUNT, count);

      }

    }
    
  }
  
  /**
   * Does nothing when _appendStartEnd is false; START is set only when beginStep first creates the
   * step vertex.
   */
  private void addStartDate(Vertex vertex)
  {
    if (_appendStartEnd) {
    
      synchronized (vertex) {

        vertex.setProperty(VertexProperty.START, _dateFormat.format(new Date()));

      }

    }
    
  }

  private void addEndDate(Vertex vertex)
  {
    if (_appendStartEnd) {

      synchronized (vertex) {

        vertex.setProperty(VertexProperty.END, _dateFormat.format(new Date()));

      }

    }
    
  }

  /**
   * A step class matching TASK_NAME_COLLECTION, or the classification qa in any case, turns on
   * fatal, error, warning and debug counting. Info counting stays off, and the flags stay on for
   * later steps.
   */
  private void checkMessageCollection(WorkflowStep2 step)
  {
    boolean result = false;

    for (String clazz : TASK_NAME_COLLECTION) {

      if (step.getClazz().equalsIgnoreCase(clazz))
        result = true;

    }

    if (step != null && 
        step.getClassification() != null && 
        step.getClassification().equalsIgnoreCase("qa"))
      result = true;

    if (result) {

      _appendFatalCount   = true;
      _appendErrorCount   = true;
      _appendWarningCount = true;
      _appendDebugCount   = true;
      _appendInfoCount    = false;

    }
    
  }
  
  /**
   * Only fatal and error counts decide success and force an event; warning, debug and info counts
   * do not.
   */
  private boolean hasFatalOrErrorCount()
  {
    boolean result = false;

    int count = _incrementFatalCount;
    count += _incrementErrorCount;

    if (count > 0)
      result = true;

    return result;
  }

  private boolean hasMessageCollection()
  {
    boolean result = false;

    int count = _messageFatalCount.size();
    count += _messageErrorCount.size();
    count += _messageWarningCount.size();
    count += _messageDebugCount.size();
    count += _messageInfoCount.size();

    if (count > 0)
      result = true;

    return result;
  }
  
  /**
   * Converts each buffered message with String.valueOf, so a null message becomes the text null.
   */
  private static String[] toStringArray(List<Object> list)
  {
    String[] result = new String[list.size()];
    int i = 0;
    for (Object item : list)
      result[i++] = String.valueOf(item);
    return result;
  }

  /**
   * Reuses the first assembly defined by the process whose name ends with name, a suffix match, so
   * build.xml also matches xbuild.xml. Otherwise it creates an UNKNOWN assembly under the process.
   * It does nothing while an assembly is cached.
   */
  private void confirmAssemblyExists(String name) throws ParseException
  {
    // It may start an UNKNOWN root when the graph holds no process yet.
    _processVertex = findMostRecentProcess();

    if (_processVertex != null && _assemblyVertex == null) {

      for (Edge edge : _processVertex.getEdges(OntProperty.DEFINES, OntClass.ASSEMBLY)) {

        Vertex vertex = edge.getTargetVertex();

        if (vertex.getBaseName().endsWith(name)) {

          _assemblyVertex = vertex;
          break;

        }

      }

      if (_assemblyVertex == null) {

        _assemblyVertex = _graph.findOrCreateVertex(OntClass.ASSEMBLY, _processVertex.buildDottedName("UNKNOWN"));

        _processVertex.addEdge(OntProperty.DEFINES, _assemblyVertex);

      }

    }

  }
  
  /**
   * Works like confirmAssemblyExists one level down, over the assembly's EXECUTES edges, falling
   * back to an UNKNOWN step; it does nothing while a step is cached.
   */
  private void confirmStepExists(String name)
  {
    if (_processVertex != null && _assemblyVertex != null && _stepVertex == null) {

      for (Edge edge : _assemblyVertex.getEdges(OntProperty.EXECUTES, OntClass.STEP)) {

        Vertex vertex = edge.getTargetVertex();

        if (vertex.getBaseName().endsWith(name)) {

          _stepVertex = vertex;
          break;

        }

      }

      if (_stepVertex == null) {

        _stepVertex = _graph.findOrCreateVertex(OntClass.STEP, _assemblyVertex.buildDottedName("UNKNOWN"));

        _assemblyVertex.addEdge(OntProperty.EXECUTES, _stepVertex);

      }

    }

  }
  
}
