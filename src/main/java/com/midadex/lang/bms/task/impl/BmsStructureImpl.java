package com.midadex.lang.bms.task.impl;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.model.BmsGrammar;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.ui.UiGenerator;
import com.midadex.lang.bms.BmsModel;
import com.midadex.lang.bms.Transformations;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * CoreConstants is implemented only to bring its constants into scope.
 */
public class BmsStructureImpl implements IStandaloneTask, CoreConstants
{

	/**
	 * Standalone task; structures the specified file. The serialized document
	 * structure is written to the default target. JSON output and an HTML user
	 * interface representation are written to supplemental targets.
	 * 
	 * {@inheritDoc}
	 */
	public TaskStatus execute(ITaskSupport support)
	{
		TaskStatus result = new TaskStatus();

		try
		{
			// get the input stream
			InputStream sourceStream = support.getSource().getStream();

			// get a new BmsModel
			BmsModel bmsModel = new BmsModel(new BmsGrammar());
			String fileName = support.getFileName();

			// and we create print writers for the supplemental outputs (one for json, one for html)
			PrintWriter outJson = support.getSupplementalPrintWriter("target-json-1");
			// These supplemental target names must match the names the task support expects; an
			// unknown name is handled however getSupplementalPrintWriter chooses.
			PrintWriter outHtml = support.getSupplementalPrintWriter("target-html");

			// generate the document structure
			ASTDocument ast = Transformations.structureDocument(sourceStream, outJson, bmsModel);

			// write the output stream
			PrintWriter out = support.getPrintWriter();
			// Serialization reads the AST produced by structureDocument, which also fills
			// bmsModel, so the UI can only be built after that call.
			out.print(ast.serialize(true));

			// build the ui
			UiGenerator.buildUI(outHtml, bmsModel, fileName, "Generated UI (" + fileName + ")");

			// flush and close the stream
			support.flushAndClose(out);
		}
		catch (Exception e)
		{
			// A failure at any step stops the remaining outputs with an error status, and the
			// default writer is then not flushed or closed here.
			result.setResult(TaskResultState.EXCEPTION);
			CoreLogger.error(e);
		}

		return result;
	}

	// no implementation required; this is a standalone task
	//
	// {@inheritDoc}
	public boolean isRunOnce() { return false; }

	// no implementation required; this is a standalone task
	//
	// {@inheritDoc}
	public boolean isAlwaysExecute() { return false; }
}
