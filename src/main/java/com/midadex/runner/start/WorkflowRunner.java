/*
 * Command-line entry that splits an xrt file containing case elements into one generated xrt file
 * per case and runs WorkflowProcessor2 on each. args[0] must be the xrt path; it is overwritten
 * with each generated path, so the other arguments pass through unchanged.
 */
package com.midadex.runner.start;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.log.LogAppenderHelper;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TimingUtilities;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.runner.parser.ArgumentParser;
import com.midadex.runner.processor.WorkflowProcessor2;

import java.io.File;
import java.io.PrintWriter;
import java.util.Map;

/**
 * This class calls the WorkflowProcessor2 on the command line.
 */
public class WorkflowRunner implements CoreConstants {
	/**
	 * Calls the WorkflowProcessor2, once per case if the xrt file defines cases.
	 * 
	 * @param args
	 *            the commands line arguments
	 * @throws Exception
	 *             if an unhandled exception is encountered
	 */
	public static void main(String[] args) throws Exception {
		/*
		 * handle case
		 */
		String pathname = args[0].replace("\\", "/");
		// For C:\flows\main.xrt the slashes become C:/flows/main.xrt and the generated files go to
		// C:/flows/tmp/; the result of mkdir is not checked.
		String tmpPath = StringUtilities.substringBeforeLastIgnoreCase(pathname, "/") + "/tmp/";
		new File(tmpPath).mkdir();

		ASTDocument xrt = new ASTDocument(new File(pathname));
		ASTList list = xrt.getDescendantsOrSelf("case");
		// Detached before any copy is made, so the generated files do not carry the case
		// definitions.
		list.getParent().detachFromParent();
		if (list.isEmpty()) {
			processCase(args);
		} else {
			int count = 0;
			for (ASTElement caseElem : list) {
				ASTDocument xrtCase = xrt.copy();
				count++;
				// Names run Case_1.xrt, Case_2.xrt and so on, overwriting files left by an earlier
				// run.
				args[0] = tmpPath + "Case_" + count + ".xrt";
				Map<String, String> mapAttributes = caseElem.getAttributeMap();
				for (String key : mapAttributes.keySet()) {
					// For a case attribute env="dev", every {$env} in root-directory and value
					// attribute texts of the copy becomes dev.
					xrtCase.getDescendantsOrSelf().replaceAttributeText("root-directory", "{$" + key + "}", mapAttributes.get(key));
					xrtCase.getDescendantsOrSelf().replaceAttributeText("value", "{$" + key + "}", mapAttributes.get(key));
				}

				PrintWriter out = new PrintWriter(args[0]);
				out.print(xrtCase.serialize(true));
				out.flush();
				out.close();
				processCase(args);
			}
		}
	}

	/**
	 * Each case gets its own processor, timing, flush and pass or fail outcome.
	 */
	private static void processCase(String[] args) {
		boolean passed = true;

		TimingUtilities tu = new TimingUtilities(true);
		try {
			new WorkflowProcessor2(new ArgumentParser(args)).execute();
		} catch (Exception e) {
			passed = false;
			CoreLogger.error(e);
		} finally {
			GraphContainer.getInstance().flushAndValidateAllVertexFields();
			CoreLogger.info(WorkflowRunner.class.getSimpleName() + ": [" + tu.getFormattedElapsedTime() + "]");
		}

		if (!passed) {
			CoreLogger.fatal("");
		} else {
			LogAppenderHelper.flush(false);
		}
	}
}
