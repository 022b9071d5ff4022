/*
 * Bundles what one workflow step needs: source and target file adapters over the same stream
 * wrapper, and a parameter environment built from the step with the source adapter registered in
 * it. RunnableGroup creates one per step and calls initialize before the task runs. After the task
 * it calls setTargetStream to hand the produced stream back to the wrapper, then close for graph
 * maintenance.
 */
package com.midadex.runner.thread;

import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.adapter.ParameterFramework;
import com.midadex.runner.adapter.SourceFileAdapter;
import com.midadex.runner.adapter.TargetFileAdapter;
import com.midadex.runner.event.WorkflowEventLogger;
import com.midadex.runner.quality.gate.AstQualityGate;
import com.midadex.runner.workflow.WorkflowStep2;
import com.midadex.runner.workflow.WorkflowStreamWrapper2;

//Context Class - managing local context of the underlying task instances
public class TaskContext {

	////////////////////////////////////////////////////////////////////////////
	// constants
	////////////////////////////////////////////////////////////////////////////

	private static final boolean ACTIVE_AST_QUALITY_GATE = false;
	private static final boolean ACTIVE_EVENT_LOGGER = false;

	////////////////////////////////////////////////////////////////////////////
	// members
	////////////////////////////////////////////////////////////////////////////
	
	private final WorkflowStreamWrapper2 _streamWrapper;
	private final WorkflowStep2 _step;
	private final IAdapterInput _sourceAdapter;
	private final IAdapterOutput _targetAdapter;
	private final IEnvironment _environment;
	
	private AstQualityGate _astQualityGate = null;
	private WorkflowEventLogger _eventLogger = null;
	
	////////////////////////////////////////////////////////////////////////////
	// public interface
	////////////////////////////////////////////////////////////////////////////
	
	public TaskContext(WorkflowStep2 step, WorkflowStreamWrapper2 streamWrapper) throws Exception {
		_streamWrapper = streamWrapper;
		_step = step;
		_sourceAdapter = new SourceFileAdapter(_streamWrapper);
		_targetAdapter = new TargetFileAdapter(_streamWrapper);
		_environment = new ParameterFramework(step);
		_environment.setSource(_sourceAdapter);
	}
	
	public void initialize() throws Exception {
		setSuppressFileWrite();
	}
	
	public void close() {
		// run-once field maintenance only for groups whose first step is run once
		if (_step.getGroup().getFirstStep().isRunOnce()) {
			// The check uses the group's first step, so every step of a run-once group flushes and
			// validates the vertex fields in the shared GraphContainer.
			GraphContainer.getInstance().flushAndValidateAllVertexFields();
		}
	}
	
	public WorkflowStreamWrapper2 getWorkflowStreamWrapper() {
		return _streamWrapper;
	}

	public WorkflowStep2 getStep() {
		return _step;
	}

	public IAdapterInput getSourceAdapter() {
		return _sourceAdapter;
	}

	public IAdapterOutput getTargetAdapter() {
		return _targetAdapter;
	}
	
	public WorkflowEventLogger getEventLogger() {
		return _eventLogger;
	}

	public IEnvironment getEnvironment() {
		return _environment;
	}

	public void setTargetStream() {
		// Must run after the task has executed so that the adapter's stream holds its output;
		// RunnableGroup then reads it through getTargetStream.
		_streamWrapper.setTargetStream(_targetAdapter.getTargetStream());
	}
	
	////////////////////////////////////////////////////////////////////////////
	// private interface
	////////////////////////////////////////////////////////////////////////////
	
	private void setSuppressFileWrite() {
		if (_streamWrapper.getSourceIOStep().getStep().getGroup().getWorkflow().isProductionMode()) {
			// In production mode only the last step writes its target file, and earlier steps pass
			// their results on through the stream alone. Outside production mode the adapter keeps
			// its own setting.
			_targetAdapter.setSuppressFileWrite(!_step.isLastStep());
		}
	}
}
