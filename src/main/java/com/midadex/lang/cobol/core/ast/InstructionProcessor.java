package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTList;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.utilities.TimingUtilities;

/**
 * The steps that structure the statements of a procedure division, one per instruction.
 */
public interface InstructionProcessor {

	/**
	 * Unlike the other steps, this one takes no timing helper and hands back a list instead of
	 * returning nothing.
	 */
	ASTList isolateProcedureDivision(ASTList blocks);

	/**
	 * IF is the only step that also receives the data division model list.
	 */
	void processIf(TimingUtilities tu, ASTList blocks, DataDivisionModelList ddml);

	void processUnstring(TimingUtilities tu, ASTList blocks);

	void processString(TimingUtilities tu, ASTList blocks);

	void processAccept(TimingUtilities tu, ASTList blocks);

	void processStart(TimingUtilities tu, ASTList blocks);

	void processRead(TimingUtilities tu, ASTList blocks);

	ASTList processExec(TimingUtilities tu, ASTList blocks);

	/**
	 * Takes the statement list, a name and any number of parameter strings. Like processSql, it
	 * gets no timing helper.
	 */
	void processCics(ASTList execStatements, String name, String... parameterSet);

	void processPerform(TimingUtilities tu, ASTList blocks, ASTList labels);

	void processEvaluate(TimingUtilities tu, ASTList blocks);

	void processReplace(TimingUtilities tu, ASTList blocks);

	void processIntialize(TimingUtilities tu, ASTList blocks);

	void processInspect(TimingUtilities tu, ASTList blocks);

	void processInvoke(TimingUtilities tu, ASTList blocks);

	void processMerge(TimingUtilities tu, ASTList blocks);

	void processSort(TimingUtilities tu, ASTList blocks);

	void processDisplay(TimingUtilities tu, ASTList blocks);

	void processGoto(TimingUtilities tu, ASTList blocks);

	void processSearch(TimingUtilities tu, ASTList blocks);

	/**
	 * SEARCH ALL has its own step, separate from processSearch.
	 */
	void processSearchAll(TimingUtilities tu, ASTList blocks);

	void processCall(TimingUtilities tu, ASTList blocks);

	void processMove(TimingUtilities tu, ASTList blocks);

	void processCompute(TimingUtilities tu, ASTList blocks);

	void processSet(TimingUtilities tu, ASTList blocks);

	void processAdd(TimingUtilities tu, ASTList blocks);

	void processSubtract(TimingUtilities tu, ASTList blocks);

	void processDivide(TimingUtilities tu, ASTList blocks);

	void processMultiply(TimingUtilities tu, ASTList blocks);

	void processSql(ASTList initialList);
}
