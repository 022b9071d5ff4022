/*
 * Runs one workflow group as a pool task by passing a single file through the group's steps in
 * order. For each step, run creates the task class by reflection, and processBatchStep wraps the
 * incoming stream, builds a TaskContext and executes the task. The target stream of a step with
 * valid output becomes the source of the next step. The first step reads the group start file, and
 * later steps get their file from the internal path computed once in the constructor. A null
 * output, an ordinary exception or an empty start file stops the group, a FatalTaskException ends
 * the JVM, and at the end the temp graphs of all pushed wrappers are removed.
 */
package com.midadex.runner.thread;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.adapter.ICustomBehavior;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.workflow.WorkflowGroup2;
import com.midadex.runner.workflow.WorkflowStep2;
import com.midadex.runner.workflow.WorkflowStepStatus2;
import com.midadex.runner.workflow.WorkflowStreamWrapper2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.SAXParseException;

public class RunnableGroup implements Runnable {
	
	////////////////////////////////////////////////////////////////////////////
	// private members
	////////////////////////////////////////////////////////////////////////////
	
	private final Stack<WorkflowStreamWrapper2> _wrapperStreamStack = new Stack<WorkflowStreamWrapper2>();
	private final int _threadNumber;
	private final int _fileNumber;
	private final WorkflowGroup2 _workflowGroup;
	private final File _groupStartFile;  
	private final String _internalPath;
	/**
	 * The timer and the status are replaced for every step by executeBatchTask and read by
	 * finalize, which records that step's elapsed time against _fileNumber.
	 */
	private TimingUtilities _timer = null;
	private WorkflowStepStatus2 _taskStatus = null;
	private IFrameworkGraphene _taskInstance = null;
	/**
	 * Taken from the first step whose environment returns a group behaviour, then set into the
	 * environments of all later steps of this group.
	 */
	private ICustomBehavior _groupBehavior = null;

	
	////////////////////////////////////////////////////////////////////////////
	// public interface
	////////////////////////////////////////////////////////////////////////////
	
    public RunnableGroup(WorkflowGroup2 group, int threadNumber, File file, int fileNumber) throws Exception {
        _workflowGroup = group;
    	_threadNumber = threadNumber;
        _fileNumber = fileNumber;
        _groupStartFile = file;
        // Assigned last because getInternalPath reads _workflowGroup and _groupStartFile. It stays
        // null when no start file is given.
        _internalPath = getInternalPath();
    }

    @Override
    public void run() {
    	if (_workflowGroup != null) {
        	InputStream inputStream = null;
        	InputStream outputStream = null;
		    // inputStream starts as null, so the first step reads the start file; after each step
		    // the returned target stream becomes the next step's input.
		    for (WorkflowStep2 workflowStep : _workflowGroup.getSteps()) {
		    	try {
		    		_taskInstance = getTaskInstance(workflowStep.getClazz());
		    		outputStream = processBatchStep(workflowStep, inputStream);
		    		if (outputStream == null) {
		    			// Null means there was no wrapper (empty start file) or the result state
		    			// had no valid output, so later steps would have nothing to read.
		    			break;
		    		}
		    		inputStream = outputStream;
		    	} catch (FatalTaskException fte) {
		    		// a task exception that was explicitly thrown as a fail-quick situation
		    		// terminates the whole process
		    		CoreLogger.captureException(fte);
		    		CoreLogger.println("FATAL ERROR - TERMINATING PROCESSING!");
		    		// Exits the whole JVM, so groups running on other pool threads stop as well.
		    		System.exit(-1);
		    	} catch (Exception exe) {
		    		CoreLogger.error(exe);
		    		// Any other failure, including a task class that cannot be loaded, ends only
		    		// this group.
		    		break;
		    	} finally {
		    		try {
					    if (outputStream != null) {
							outputStream.close();
						}
		    		} catch (IOException e) {
		    			CoreLogger.captureException(e);
		    		}
		    	}
		    }
			// Runs once after the loop however it ended, except through System.exit, so the temp
			// graphs of earlier steps stay available until the group is done.
			clearLocalVertexFields();
    	}
    }
    
	////////////////////////////////////////////////////////////////////////////
	// package interface
	////////////////////////////////////////////////////////////////////////////

    public int getThreadNumber() {
        return _threadNumber;
    }

    /**
     * Pops every wrapper pushed by processBatchStep and removes its temp graph from the shared
     * GraphContainer. An exception stops the draining and is only logged, so the remaining
     * wrappers stay on the stack.
     */
    public synchronized void clearLocalVertexFields() {
        // get rid of the temp graphs of all pushed wrapper streams
    	try {
	        // The stack belongs to this instance, so this drains only the wrappers pushed by this
	        // RunnableGroup.
	        while (!_wrapperStreamStack.isEmpty()) {
	        	GraphContainer.getInstance().removeTempGraph(_wrapperStreamStack.pop());
	        }
    	} catch (Exception exe) {
    		CoreLogger.error(exe);
    	}
	}
    
	////////////////////////////////////////////////////////////////////////////
	// private interface
	////////////////////////////////////////////////////////////////////////////
	
	private String getInternalPath() throws Exception {
		String internalPath = null;
		if (_groupStartFile != null) {
			// The path is taken from the first step's source relative to the start file, and
			// getStreamWrapper reuses it for every later step.
			internalPath = _workflowGroup.getFirstStep().getSource().getInternalPath(_groupStartFile);
		}
		return internalPath;
	}
	
	@SuppressWarnings("deprecation")
	private synchronized InputStream processBatchStep(WorkflowStep2 step, InputStream inputStream) throws IOException, Exception {
	    // Starts as SUCCESS so that a skipped step with no wrapper is not logged as an error in
	    // the finally block.
	    TaskResultState returnState = TaskResultState.SUCCESS;
	    InputStream outputStream = null;
	    WorkflowStreamWrapper2 streamWrapper = null;
	    try {
	        streamWrapper = getStreamWrapper(step, inputStream);
	        if (streamWrapper != null) {
	            // remember the wrapper so its temp graph can be removed afterwards
	            _wrapperStreamStack.push(streamWrapper);
	            TaskContext taskContext = new TaskContext(step, streamWrapper);
	            returnState = executeBatchTask(taskContext);
	            if (returnState == null) {
	                // A null state from the task counts as failure, which suppresses the output
	                // and triggers the error log below.
	                returnState = TaskResultState.FAILURE;
	            } else if (TaskResultState.hasValidOutput(returnState)) {
	                outputStream = streamWrapper.getTargetStream();
	            }
	        }
	    } catch (FatalTaskException fte) {
	        throw fte;
	    } finally {
	        /**
	         * cleanup streams
	         **/
	        if (inputStream != null) {
	            // Closes the previous step's target stream now that this step has consumed it.
	            inputStream.close();
	        }
	        if (streamWrapper != null) {
	            streamWrapper.closeSourceStream();
	        }
            if (returnState != TaskResultState.SUCCESS &&
                returnState != TaskResultState.IGNORE) {
                CoreLogger.error(step.getClazz() + " : " + TaskResultState.class.getSimpleName() + "="+ returnState.toString());
            }
	    }
	    return outputStream;
	}

	/**
	 * Non-fatal exceptions are logged and swallowed, so the caller gets FAILURE if execute threw,
	 * or the task's own state if a later call failed. finalize runs in every case.
	 */
	private TaskResultState executeBatchTask(TaskContext taskContext) throws Exception {
        // failure unless the task completes
        TaskResultState returnState = TaskResultState.FAILURE;
		try {
			// when the group behaviour has been set by a previous step, set it as
			// active in the environment
			if (_groupBehavior != null) {
				taskContext.getEnvironment().setGroupBehaviour(_groupBehavior);
			}
			// finalize reads both of these, so they are set fresh at the start of each step.
			_taskStatus = new WorkflowStepStatus2(taskContext.getWorkflowStreamWrapper());
			_timer = new TimingUtilities(true);
			taskContext.initialize();
	        returnState = _taskInstance.execute(taskContext.getSourceAdapter(), taskContext.getTargetAdapter(), taskContext.getEnvironment()).getResult();
	        // Stores the target adapter's stream in the wrapper, where processBatchStep picks it
	        // up as the next step's input.
	        taskContext.setTargetStream();
	        taskContext.close();
	        // retrieve the current step's customized group behaviour once,
	        // it is passed to the environment of the following steps
	        if (_groupBehavior == null) {
	        	_groupBehavior = taskContext.getEnvironment().getGroupBehaviour();
	        }
	    } catch (FatalTaskException fte) {
			throw fte;
	    } catch (SAXParseException saxe) {
			CoreLogger.error("######## SAXParseException: ", saxe);
	    } catch (Exception exe) {
			CoreLogger.error("######## Exception: ", exe);
		} finally {
	        finalize(taskContext);
		}
		return returnState;
	}
	
	/**
	 * An overload that takes a TaskContext, not an override of Object.finalize. The target adapter
	 * is closed before the source adapter, then the time since the timer was created is stored for
	 * this file number and the timer is reset.
	 */
	private void finalize(TaskContext taskContext) throws IOException {
		if (taskContext.getTargetAdapter() != null) {
		    taskContext.getTargetAdapter().close();
		}
		if (taskContext.getSourceAdapter() != null) {
		    taskContext.getSourceAdapter().close();
		}
		_taskStatus.setElapsedTime(_timer.getElapsedTimeAndReset(), _fileNumber);
	}
	
	private WorkflowStreamWrapper2 getStreamWrapper(WorkflowStep2 step, InputStream inputStream) throws Exception {
		WorkflowStreamWrapper2 streamWrapper = null;
		if (inputStream == null) {
			InputStream input = FileUtilities.getByteArrayInputStream(_groupStartFile,  step.getSource().getEncoding(), "UTF-8");
			// An empty start file produces no wrapper, which makes processBatchStep return null
			// and ends the group with only a warning.
			if (_groupStartFile != null && input.available() == 0) {
				CoreLogger.warning("empty source file: " + _groupStartFile.getCanonicalPath());
			} else {
				streamWrapper = new WorkflowStreamWrapper2(_groupStartFile, input, step.getSource(), step.getTarget());
			}
		} else {
			// Later steps resolve their file from the internal path computed at construction and
			// wrap the previous step's output.
			File file = step.getSource().getFileFromInternalPath(_internalPath);
			streamWrapper = new WorkflowStreamWrapper2(file, inputStream, step.getSource(), step.getTarget());
		}
		return streamWrapper;
	}
	
	@SuppressWarnings("deprecation")
	private IFrameworkGraphene getTaskInstance(String clazzName) throws Exception {
		IFrameworkGraphene taskInstance = null;
		try {
	    	// The task class needs an accessible no-argument constructor.
	    	Object obj = Class.forName(clazzName).getDeclaredConstructor().newInstance();
		    if (obj instanceof IFrameworkGraphene) {
		    	taskInstance = (IFrameworkGraphene) obj;
		    } else {
		    	throw new Exception("getTaskInstance/" + clazzName + " is not instance of IFramework!");
		    }
		} catch (Exception exe) {
		    CoreLogger.captureException(exe);
			// Every failure, including the type check above, is logged and rethrown as a plain
			// Exception naming the class, so run ends the group rather than the process.
			throw new Exception("getTaskInstance/unable to load class: " + clazzName);
		}
		return taskInstance;
	}
}
