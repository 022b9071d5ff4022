/*
 * Parses the source syntax tree, assigns new element ids and copies them into "original-id", then
 * turns the whole tree into a logic graph written as graphml under the file's name. Each
 * define-subroutine element is then turned into its own graph and written under "file/subroutine".
 * Both passes share the tree resolver config and the base-name graph filter. The whole-program
 * writer is closed before any subroutine is processed.
 */
package com.midadex.lang.natural.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTDocumentBehaviour;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.ast.graph.AstVertexMap;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.emitter.ModelEmitter;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.enumeration.ViewMode;
import com.midadex.framework.graphml.GraphFilter;
import com.midadex.framework.graphml.GraphFilterDefault;
import com.midadex.framework.graphml.GraphmlUtils;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.vertex.Graph;
import com.midadex.lang.natural.NaturalConstants;

import java.io.PrintWriter;

/**
 * Extract the logic flow as graphml for the whole program and for each
 * subroutine.
 */
public class ExtractLogicFlowImpl implements NaturalConstants, IStandaloneTask {
	/**
	 * One business-text resolver config serves both the whole-program graph and every subroutine
	 * graph.
	 */
	private final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.BUSINESS_TEXT);

	@Override
	public TaskStatus execute(final ITaskSupport support) throws Exception {
		ASTDocument ast = new ASTDocument(support.getSource().getStream());
		String fileName = support.getFileName();
		PrintWriter outGraphml = support.getNamedSupplementalPrintWriter("target-graphml", fileName);
		ASTElement root = ast.getDocumentElement();
		ASTList initialList = ast.getElementList();
		ast.generateNewIds(ASTDocumentBehaviour.POSTFIX_ORIGINAL_ID);
		// Runs after generateNewIds, so "original-id" gets the id value each element holds once
		// that call has finished.
		initialList.copyAttribute("id", "original-id");

		ModelEmitter emitter = new ModelEmitter(support, root);
		emitter.addIdMarkers();

		AstVertexMap astVertexMap = new AstVertexMap();
		GraphFilter filter = new GraphFilterDefault();
		// The anonymous processor below reuses this filter, so subroutine graphs use the same
		// base-name view.
		filter.setViewMode(ViewMode.BASE_NAME);
		
		Graph graphLogic = emitter.ast2Graph(support, root, astVertexMap, trc);
		GraphmlUtils.buildGraphmlForwardFromGraph(graphLogic, outGraphml, filter);
		support.flushAndClose(outGraphml);
		
		// Every define-subroutine element in the tree is handled, nested ones included.
		initialList.getDescendantsOrSelf("define-subroutine").process(new ASTCustomProcessor() {
			@Override
			public void process(final ASTElement elem) {
				// The first child's text names the output, e.g. file "PGM" with subroutine "CALC"
				// is written as "PGM/CALC"; two subroutines with the same name get the same output
				// name.
				String name = elem.getFirstChildText();
				// A new emitter and vertex map per subroutine keep each graph limited to that
				// subtree.
				ModelEmitter emitter = new ModelEmitter(support, elem);
				AstVertexMap astVertexMap = new AstVertexMap();

				try {
					PrintWriter outSubGraphml = support.getNamedSupplementalPrintWriter("target-graphml-1", fileName + "/" + name);
					Graph graphSubLogic = emitter.ast2Graph(support, elem, astVertexMap, trc);
					GraphmlUtils.buildGraphmlForwardFromGraph(graphSubLogic, outSubGraphml, filter);
					support.flushAndClose(outSubGraphml);
				} catch (Exception e) {
					// A failure is printed and processing moves on to the next subroutine.
					e.printStackTrace();
				}
			}
		});
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
