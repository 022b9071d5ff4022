/*
 * Runs SSA processing over a COBOL AST built from the input, sets up output of the local SSA and
 * CICS graphs, and writes the processed AST as the task output. The SSA processor gets one list:
 * data-division identifiers followed by procedure-division identifier, cics-identifier and
 * sql-identifier elements. Assignment and arithmetic statements are then visited one by one. Both
 * graph outputs share one filter that shows base names and hides edge names, and each is saved as
 * RDF and GraphML under its own numbered target names.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.GraphBuilderStatus;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.ssa.SSAProcessor;
import com.midadex.framework.standalone.CobolSupport;
import com.midadex.framework.utilities.BinaryTreeResolver;

public class BusinessRuleLogicExtraction implements IFrameworkGraphene, CoreConstants, TransitionalConstants {

	final BinaryTreeResolver rpnResolver = new BinaryTreeResolver();

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		TaskSupportImpl support = new CobolSupport(source, target);
		TaskStatus result = new TaskStatus();

		ASTDocument ast = new ASTDocument(source);

		final SSAProcessor processorSSA = new SSAProcessor();
		// The data-division identifiers sit ahead of the procedure-division ones in the list
		// handed to the processor, so they are processed first.
		ast.getDescendantsOrSelf("data-division").getDescendantsOrSelf("identifier").appendAll(ast.getDescendantsOrSelf("procedure-division").getDescendantsOrSelf("identifier", "cics-identifier", "sql-identifier")).process(processorSSA);

		ast.getDescendantsOrSelf("eq-assign", "add", "sub", "mult", "div").process(new ASTCustomProcessor() {

			@Override
			public void process(ASTElement elem) {
				ASTElement lhs = elem.asList().getFirstChild("lhs").getDescendantsOrSelf("identifier").getLastElement();
				if (lhs != null) {
					elem.asList().getFirstChild("rhs").getFirstChild("identifier").getLastElement();
				}
			}

		});

		// One filter object is shared by both graph outputs below, so a change here affects both.
		GraphFilter filter = new GraphFilterDefault();
		filter.setViewMode(ViewMode.BASE_NAME);
		filter.addGraphBuilderStatus(GraphBuilderStatus.HIDE_EDGE_NAMES);

		support.getGraphLocalSSAParameters().saveRdf("target-rdf-1").saveGraphml("target-graphml-1").setGraphFilter(filter);

		support.getGraphCicsParameters().saveRdf("target-rdf-2").saveGraphml("target-graphml-2").setGraphFilter(filter);

		// The AST is serialized only after SSA processing, so the output stream reflects what the
		// processor did to it.
		target.setStream(ast.toInputStream());

		return result;
	}



}
