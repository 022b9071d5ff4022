/*
 * Parses one fixed-column source file into a list of Statement objects, then builds an AST from
 * that list and passes it to the pseudo-code and graph generators. buildExecutionList reads
 * upper-cased lines and sends embedded SQL blocks to ExecStatement. It lets getStatement classify
 * every other line by its column layout, and uses completeStatement to keep appending lines to a
 * multi-line statement until it ends. A second pass folds calculation lines with a blank opcode
 * into the nearest earlier active statement. The statement list goes out as JSON on the main
 * writer, and the serialized AST goes to a separate file.
 */
package com.midadex.lang.tpf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.tpf.BlankStatement;
import com.midadex.lang.tpf.CalculationStatement;
import com.midadex.lang.tpf.CommentStatement;
import com.midadex.lang.tpf.DefinitionStatement;
import com.midadex.lang.tpf.DirectiveStatement;
import com.midadex.lang.tpf.ExecStatement;
import com.midadex.lang.tpf.ExtensionStatement;
import com.midadex.lang.tpf.FileStatement;
import com.midadex.lang.tpf.HeadingStatement;
import com.midadex.lang.tpf.InputStatement;
import com.midadex.lang.tpf.LineCountStatement;
import com.midadex.lang.tpf.OutputStatement;
import com.midadex.lang.tpf.ProcedureStatement;
import com.midadex.lang.tpf.Statement;
import com.midadex.lang.tpf.ast.ASTAxaTpf;
import com.midadex.lang.tpf.ast.ASTTpf;
import com.midadex.lang.tpf.enums.Directive;
import com.midadex.lang.tpf.enums.TpfName;
import com.midadex.lang.tpf.enums.TpfOpcodes;
import com.midadex.lang.tpf.results.TpfGraphGeneration;
import com.midadex.lang.tpf.results.TpfPseudoCodeGenerator;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ParseImpl implements IStandaloneTask, CoreConstants, TransitionalConstants {

	@Override
	public TaskStatus execute(ITaskSupport support)
			throws IOException, UnsupportedEncodingException, ClassNotFoundException {
		PrintWriter out = support.getPrintWriter();
		// Only the last extension is dropped, so 'PROG.SRC.TXT' yields 'PROG.SRC', which also
		// names the AST file.
		String name = StringUtils.substringBeforeLast(support.getFileName(), ".");
		PrintWriter outAst = support.getPrintWriter("../ast/parse/" + name + ".rpg-ast-xml");
		List<Statement> list = buildExecutionList(support);
		out.print(GsonHelper.toJsonFormatted(list));
		ASTTpf ast = new ASTAxaTpf("result");
		ast.buildAst(list, name);
		TpfPseudoCodeGenerator pseudoCodeGenerator = new TpfPseudoCodeGenerator(ast, support);
		pseudoCodeGenerator.buildCode();
		outAst.print(ast.serialize(true));
		TpfGraphGeneration graphGeneration = new TpfGraphGeneration(ast, support);
		graphGeneration.buildGraphs();
		return new TaskStatus();
	}

	private List<Statement> buildExecutionList(ITaskSupport support)
			throws UnsupportedEncodingException, IOException {
		FileWalker fw = new FileWalker(support.getSource().getStream());
		List<Statement> list = new ArrayList<Statement>();
		Statement prevStatement = null;
		Statement execStatement = null;
		while (fw.hasNext()) {
			// Upper-casing here makes every later marker and form-type test case-insensitive.
			String line = fw.next().toUpperCase();
			// A line starting with '**' ends the parse, and nothing after it is read.
			if (line.startsWith("**")) {
				break;
			}
			// The text after the marker becomes the first SQL line. The statement is listed at
			// once and collects the following lines until C/END-EXEC, whose own line is dropped.
			if (line.contains("C/EXEC SQL")) {
				execStatement = new ExecStatement(line);
				execStatement.appendLine(StringUtils.substringAfter(line, "C/EXEC SQL").trim());
				list.add(execStatement);
				continue;
			}
			if (line.contains("C/END-EXEC")) {
				execStatement = null;
				continue;
			}
			if (execStatement != null) {
				execStatement.appendLine(line);
				continue;
			}
			// A statement that is still incomplete is held in prevStatement rather than listed,
			// and is added only when a later line completes it. A null result, meaning an
			// unrecognised form type, is listed as a null entry and clears prevStatement.
			Statement statement = getStatement(line, prevStatement);
			if (statement == null) {
				list.add(statement);
			} else if (statement.isComplete()) {
				list.add(statement);
			}
			if (statement == null) {
				prevStatement = statement;
				continue;
			}
			if (statement.isComplete()) {
				prevStatement = null;
				continue;
			}
			prevStatement = statement;
		}

		// merge calculation lines with a blank opcode into the preceding active statement
		for (int pos = 0; pos < list.size(); pos++) {
			Statement stmt = list.get(pos);
			if (stmt == null)
				continue;
			if (!stmt.getFormType().equals('C'))
				continue;
			if (!stmt.getFormType().equals('C'))
				continue;
			if (!TpfOpcodes.BLANK.equals(stmt.getOpCode()))
				continue;
			if (pos == 0)
				continue;
			int offset = 1;
			Statement stmtPrev = list.get(pos - offset);
			// Only the immediate predecessor is checked for null. If it is null, the blank-opcode
			// line is left as it is.
			if (stmtPrev == null)
				continue;
			// Walks back past statements that were already merged and marked inactive, to the one
			// that owns the continued text.
			while (!stmtPrev.isActive()) {
				offset++;
				stmtPrev = list.get(pos - offset);
			}
			String text1;
			// With A (factor 2 'X = Y'), B (blank opcode, '+ 1') and C (blank opcode, '+ 2'): at B
			// the offset is 1, so A gets 'X = Y + 1'. At C, B is inactive, so the offset is 2 and
			// A's existing multi-line text grows to 'X = Y + 1 + 2'.
			if (offset == 1) {
				text1 = stmtPrev.getValue(TpfName.EXTENDED_FACTOR_2);
			} else {
				text1 = stmtPrev.getMultilineContent();
			}
			String text2 = stmt.getValue(TpfName.EXTENDED_FACTOR_2);
			stmtPrev.setMultilineContent(text1 + " " + text2);
			stmt.setInactive();
		}
		return list;
	}

	private Statement getStatement(String line, Statement prevStatement) {
		// Directive tags are matched from column 7 before any pending statement is considered, so
		// a directive line is never appended to an unfinished statement.
		if (line.length() > 6) {
			String test = line.substring(6).toUpperCase();
			for (Directive directive : Directive.values()) {
				if (test.startsWith(directive.getTag())) {
					return new DirectiveStatement(line, directive);
				}
			}
		}

		if (prevStatement != null && !prevStatement.isComplete()) {
			return completeStatement(line, prevStatement);
		}

		if (line.trim().isEmpty()) {
			return new BlankStatement(line);
		}
		if (line.trim().startsWith("//")) {
			return new CommentStatement(line);
		}
		if (line.length() < 6) {
			return new BlankStatement(line);
		}
		if (line.length() < 8) {
			return new BlankStatement(line);
		}
		// Column 6 holds the form type. An asterisk in columns 7-8 makes the whole line a comment,
		// whatever its form type; lines shorter than 8 characters were already returned as blank.
		Character formType = line.charAt(5);
		String controlLevel = line.substring(6, 8);
		if (controlLevel.contains("*")) {
			return new CommentStatement(line);
		}
		if (formType.equals('C')) {
			return new CalculationStatement(line);
		}
		if (formType.equals('E')) {
			return new ExtensionStatement(line);
		}
		if (formType.equals('D')) {
			return new DefinitionStatement(line);
		}
		if (formType.equals('F')) {
			return new FileStatement(line);
		}
		if (formType.equals('H')) {
			return new HeadingStatement(line);
		}
		if (formType.equals('P')) {
			return new ProcedureStatement(line);
		}
		if (formType.equals('O')) {
			return new OutputStatement(line);
		}
		if (formType.equals('I')) {
			return new InputStatement(line);
		}
		if (formType.equals('L')) {
			return new LineCountStatement(line);
		}
		return null;
	}

	/**
	 * Each line after an incomplete statement is appended to it until a line with '/END-FREE'
	 * starting at column 7 arrives. That line marks the statement complete and is not appended
	 * itself. The same object is returned, so the caller sees its completeness change.
	 */
	private Statement completeStatement(String line, Statement prevStatement) {
		if (line.length() > 6) {
			String compilerDirective = line.substring(6);
			if (compilerDirective.startsWith("/END-FREE")) {
				prevStatement.setComplete();
			} else {
				prevStatement.appendLine(line);
			}
		} else {
			prevStatement.appendLine(line);
		}
		return prevStatement;
	}

	public boolean isRunOnce() {
		return false;
	}

	public boolean isAlwaysExecute() {
		return false;
	}

}
