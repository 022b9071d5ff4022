/*
 * Parses one RPG source file. It reads the lines in upper case into Statement objects, joins
 * embedded SQL blocks and multi-line statements, and merges continuation calculation lines into
 * the statement they extend. It writes the list as formatted JSON to the main output, builds an
 * AST from it and runs pseudo-code generation. It then writes the serialized AST to its own file
 * and builds the call and logic graphs. The support object is closed only after the graphs are
 * built, because graph generation writes through it.
 */
package com.midadex.lang.rpg.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.metrics.TransitionalConstants;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.rpg.BlankStatement;
import com.midadex.lang.rpg.CalculationStatement;
import com.midadex.lang.rpg.CommentStatement;
import com.midadex.lang.rpg.DefinitionStatement;
import com.midadex.lang.rpg.DirectiveStatement;
import com.midadex.lang.rpg.ExecStatement;
import com.midadex.lang.rpg.ExtensionStatement;
import com.midadex.lang.rpg.FileStatement;
import com.midadex.lang.rpg.HeadingStatement;
import com.midadex.lang.rpg.InputStatement;
import com.midadex.lang.rpg.LineCountStatement;
import com.midadex.lang.rpg.OutputStatement;
import com.midadex.lang.rpg.ProcedureStatement;
import com.midadex.lang.rpg.Statement;
import com.midadex.lang.rpg.ast.ASTAxaRPG;
import com.midadex.lang.rpg.ast.ASTRPG;
import com.midadex.lang.rpg.enums.Directive;
import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;
import com.midadex.lang.rpg.results.RPGGraphGeneration;
import com.midadex.lang.rpg.results.RPGPseudoCodeGenerator;
import com.midadex.lang.rpg.support.RpgSupport;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Parse implements IFrameworkGraphene, CoreConstants, TransitionalConstants {

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskSupportImpl support =  new RpgSupport(source, target);
		PrintWriter out = target.getPrintWriter();
		// The text after the last dot is dropped, so "PGM.RPGLE" gives "PGM"; a name with no dot
		// is used whole.
		String name = StringUtils.substringBeforeLast(source.getFileName(), ".");
		PrintWriter outAst = target.getPrintWriter("../ast/parse/" + name + ".rpg-ast-xml");

		List<Statement> list = buildExecutionList(source);
		out.print(GsonHelper.toJsonFormatted(list));

    ASTRPG ast = new ASTAxaRPG("result");

   // The AST must exist before either generator is built, since both read it.
   ast.buildAst(list,name);
   
   RPGPseudoCodeGenerator pseudoCodeGenerator = new  RPGPseudoCodeGenerator(ast,support);
   pseudoCodeGenerator.buildCode();


		outAst.print(ast.serialize(true));

    // Graph generation makes its own RPGPseudoCodeGenerator over the same AST and support to look
    // up routine descriptions.
    RPGGraphGeneration graphGeneration = new RPGGraphGeneration(ast, support);
    graphGeneration.buildGraphs();
		support.close();

		return new TaskStatus();
	}

	private List<Statement> buildExecutionList(IAdapterInput source) throws UnsupportedEncodingException, IOException {

		FileWalker fw = new FileWalker(source.getStream());
		List<Statement> list = new ArrayList<>();
		Statement prevStatement = null;

		Statement execStatement = null;
		while (fw.hasNext()) {
			// Every line is uppercased here, so all later matching sees upper case only.
			String line = fw.next().toUpperCase();
			if (line.startsWith("**")) {
				// Nothing from the first line starting with "**" onward is read.
				break;
			}

			if (line.contains("C/EXEC SQL")) {
				execStatement = new ExecStatement(line);


				// Text after the marker on the opening line is kept, so "C/EXEC SQL SELECT X"
				// starts the SQL text with "SELECT X"; the statement is listed at once and grows
				// as later lines are appended.
				execStatement.appendLine(StringUtils.substringAfter(line, "C/EXEC SQL").trim());
				list.add(execStatement);
				
				continue;
			}
			// The closing line is dropped and ends the block; lines between the markers never
			// reach getStatement.
			if (line.contains("C/END-EXEC")) {
				execStatement = null;
				continue;
			}
			if (execStatement != null) {
				execStatement.appendLine(line);

				continue;

			}

			// Returns null for an unknown form type, or the still-open previous statement when
			// this line continues it.
			Statement statement = getStatement(line, prevStatement);

			/**
			 * If this statement can span lines then we are going to store it here.
			 */
			if (statement == null) {
				// Null results are kept as null entries; an incomplete statement is only added on
				// the line that completes it, so a statement still open at the end of input is
				// never listed.
				list.add(statement);
			} else if (statement.isComplete()) {
				list.add(statement);
			}

			if (statement == null) {
				// A null result, like a complete one, leaves no open statement to continue.
				prevStatement = statement;
			}

			else if (statement.isComplete()) {
				prevStatement = null;
			} else {

				prevStatement = statement;
			}
		}
		
		
		
		// A C-form statement with a blank opcode, found at any position after the first, is folded
		// into the nearest earlier entry that is non-null and active; the backward search stops at
		// index 0, and if nothing is found the line stays as it is.
		for (int pos = 0; pos < list.size(); pos++) {
			Statement stmt = list.get(pos);

			/* A blank-opcode calculation line continues the nearest preceding active statement */
			if (stmt != null && stmt.getFormType().equals('C') && stmt.getFormType().equals('C')
					&& RPGOpcodes.BLANK.equals(stmt.getOpCode()) && pos != 0) {
				int offset = 1;
				Statement stmtPrev = list.get(pos - offset);
				while ((stmtPrev == null || !stmtPrev.isActive()) && offset < pos) {
					offset++;
					stmtPrev = list.get(pos - offset);
				}
				if (stmtPrev == null || !stmtPrev.isActive()) {
					continue;
				}

				String text1;
				// A statement not yet continued contributes its extended factor 2 (lines without a
				// statement may lie between); one that has built multiline content is extended.
				if (stmtPrev.getMultilineContent() == null) {
					text1 = stmtPrev.getValue(RPGName.EXTENDED_FACTOR_2);
				} else {
					text1 = stmtPrev.getMultilineContent();
				}
				String text2 = stmt.getValue(RPGName.EXTENDED_FACTOR_2);
				// With A active at index 0, null at 1 and blank-opcode B at 2, A's content becomes
				// A's extended factor 2, a space, then B's; B is made inactive, so a blank-opcode
				// C at 3 skips B and adds to A's multiline content.
				stmtPrev.setMultilineContent(text1 + " " + text2);
				stmt.setInactive();
			}

		}
		
	    return list;
	}







	private Statement getStatement(String line, Statement prevStatement) {
		// Directive tags are matched from the seventh character, and before an open statement is
		// continued, so a directive line ends up as its own statement.
		if (line.length() > 6) {
			String test = line.substring(6).toUpperCase();
			for (Directive directive : Directive.values()) {
				if (test.startsWith(directive.getTag())) {
					return new DirectiveStatement(line, directive);
				}
			}
		}
		if (prevStatement != null) {
			if (!prevStatement.isComplete()) {
				return completeStatement(line, prevStatement);
			}

		}

		// Lines that are empty or all spaces become BlankStatements before any column is read.
		if (line.trim().isEmpty()) {
			return new BlankStatement(line);
		}
		if (line.trim().startsWith("//")) {
			return new CommentStatement(line);
		}

		// Lines shorter than eight characters also become BlankStatements, because the form type
		// at index 5 and the control level at indexes 6–7 need eight characters.
		if (line.length() < 6) {

			return new BlankStatement(line);
		}

		if (line.length() < 8) {

			return new BlankStatement(line);
		}

		Character formType = line.charAt(5);
		String controlLevel = line.substring(6, 8);
		// An asterisk in either of the two control-level columns makes the whole line a comment.
		if (controlLevel.contains("*")) {
			return new CommentStatement(line);
		}

		if (formType.equals('C')) {
			return new CalculationStatement(line);
		} else if (formType.equals('E')) {
			return new ExtensionStatement(line);
		} else if (formType.equals('D')) {
			return new DefinitionStatement(line);
		} else if (formType.equals('F')) {
			return new FileStatement(line);
		} else if (formType.equals('H')) {
			return new HeadingStatement(line);
		} else if (formType.equals('P')) {
			return new ProcedureStatement(line);
		} else if (formType.equals('O')) {
			return new OutputStatement(line);
		} else if (formType.equals('I')) {
			return new InputStatement(line);
		} else if (formType.equals('L')) {
			return new LineCountStatement(line);
		}

		// Any other form type character yields null, which buildExecutionList stores as a null
		// entry.
		return null;
	}



	private Statement completeStatement(String line, Statement prevStatement) {


		if (line.length()>6){
			String compilerDirective = line.substring(6);
			// A "/END-FREE" line closes the open statement without being appended; every other
			// line is appended and the same, still incomplete, statement is returned.
			if (compilerDirective.startsWith("/END-FREE")){
				prevStatement.setComplete();
				return prevStatement;
			}
		}

				prevStatement.appendLine(line);
				return prevStatement;


	}

}
