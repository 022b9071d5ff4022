package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.metrics.ITaskSupport;

import java.io.PrintWriter;

/**
 * Replaces a call of the date routine by the date arithmetic that its translation pattern names:
 * a time-date-pattern statement before the call, whose text is the output variable set to the
 * pattern's translation, $B standing for the begin date, $E for the end date and $N for the
 * count. A row with a count names its one date first and the count second, so there $E takes the
 * first name. The call and its OK test go to the removal list.
 */
public class PatternTimeDate {

	private final ASTDocument ast;

	public PatternTimeDate(ASTDocument ast) {
		this.ast = ast;
	}

	public void substitute(ElevanceTimeDateParameters etdp, PrintWriter outConsole, TreeResolverConfig trc, ITaskSupport support,
			ASTList removalList) {
		ElevanceTimeDateTranslationItem pattern = etdp.getPattern();
		ASTElement call = etdp.getCall().getFirstElement();
		if (call == null || call.getParent() == null) {
			return;
		}
		String text = pattern.getOutputTranslation().replace("$B", pattern.getTimeDate1())
				.replace("$E", pattern.getOutputTranslation().contains("$N") ? pattern.getTimeDate1() : pattern.getTimeDate2())
				.replace("$N", pattern.getTimeDate2());
		ASTElement statement = ast.createElement("time-date-pattern");
		statement.setAttribute("output", pattern.getOutputParameter());
		statement.setAttribute("text", pattern.getOutputParameter() + " = " + text);
		call.getParent().insertBefore(statement, call);
		outConsole.println("Time Date Pattern " + pattern.getIndex() + " : " + statement.getAttribute("text"));
		outConsole.flush();
		removalList.addAll(etdp.getCall());
		removalList.addAll(etdp.getOkTest());
	}
}
