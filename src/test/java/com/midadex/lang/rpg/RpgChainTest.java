/*
 * Runs the RPG example workflow of examples/rpg/rpg-chain.xrt on sources placed in a temporary
 * directory and checks the tokens, parsed statements, AST with pseudo-code and graphs it writes.
 * Each workflow test rewrites the xrt's root and source folder so input and output stay in that
 * directory, then calls WorkflowRunner.main in-process. The last test parses one fixed-column
 * calculation line directly with CalculationStatement.
 */
package com.midadex.lang.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.lang.rpg.enums.RPGName;
import com.midadex.lang.rpg.enums.RPGOpcodes;
import com.midadex.runner.start.WorkflowRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RpgChainTest
{
	@TempDir
	Path dir;

	/** The example workflow: preprocess and tokenize, then parse into statements, AST with pseudo-code and graphs. */
	@Test
	void chainWritesTokensAstPseudoCodeAndGraphs() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.copy(Path.of("examples/rpg/src/BILLING.rpg"), dir.resolve("src/BILLING.rpg"));
		Files.copy(Path.of("examples/rpg/src/FREEBILL.rpg"), dir.resolve("src/FREEBILL.rpg"));
		Path xrt = dir.resolve("rpg.xrt");
		// The first replacement roots the workflow at the temp directory and the second points its
		// source folder at /src, where the sources were placed.
		Files.writeString(xrt, Files.readString(Path.of("examples/rpg/rpg-chain.xrt"))
			.replace("root=\".\"", "root=\"" + dir + "\"").replace("/examples/rpg/src", "/src"));

		WorkflowRunner.main(new String[] { xrt.toString() });

		// Outputs go under target/rpg of the root, one file per source, named after it.
		assertTrue(Files.readString(dir.resolve("target/rpg/tokens/BILLING.xml")).contains("text=\"DATEDIT\""));
		assertTrue(Files.readString(dir.resolve("target/rpg/parse/BILLING.json")).contains("\"statementType\": \"CalculationStatement\""));
		String ast = Files.readString(dir.resolve("target/rpg/ast/parse/BILLING.rpg-ast-xml"));
		// Pseudo-code is kept in an XML attribute, so its line breaks appear as &#10;.
		assertTrue(ast.contains("IF *IN90 = *OFF THEN&#10;    SET TOTAL TO TOTAL + AMOUNT") && ast.contains("PERFORM SRUPDDTA"), ast);
		// ADD 1 COUNT adds; a program without a label has its pseudo-code on the document element
		assertTrue(ast.contains("SET COUNT TO COUNT + 1&#10;"), ast);
		String freeBill = Files.readString(dir.resolve("target/rpg/ast/parse/FREEBILL.rpg-ast-xml"));
		// The free-form source's pseudo-code sits on the result element, with > escaped as &gt;.
		assertTrue(freeBill.contains("<result pseudo-code=\"SET TOTAL TO TOTAL * RATE + 10&#10;IF TOTAL &gt; 100 THEN&#10;"), freeBill);
		assertTrue(Files.readString(dir.resolve("target/rpg/graphml/BILLING-logic.graphml")).contains("SRUPDDTA"));
		// CALLP NAME(...) arrives with its arguments already folded into parameters
		assertTrue(Files.readString(dir.resolve("target/rpg/ast/parse/FREEBILL.rpg-ast-xml")).replaceAll("\\s+", " ")
			.matches(".*text=\"LOGTOTAL\" original-name=\"call-a-prototyped-procedure-or-program\"> <parameter> <identifier [^>]*text=\"TOTAL\"/> </parameter>.*"));
	}

	/** A continuation line after a line of an unknown form type continues the statement before that line. */
	@Test
	void aContinuationLineReachesBackOverALineWithoutAStatement() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/CONT.rpg"), "   100   00100C                   EVAL      TOTAL = 1\n   200   00200X                             NOTE\n"
			+ "   300   00300C                             + 2\n   400   00400C                   EVAL      COUNT = 0\n");
		Path xrt = dir.resolve("rpg.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/rpg/rpg-chain.xrt"))
			.replace("root=\".\"", "root=\"" + dir + "\"").replace("/examples/rpg/src", "/src"));

		WorkflowRunner.main(new String[] { xrt.toString() });

		String ast = Files.readString(dir.resolve("target/rpg/ast/parse/CONT.rpg-ast-xml"));
		assertTrue(ast.contains("pseudo-code=\"SET TOTAL TO 1 + 2&#10;SET COUNT TO 0\""), ast);
	}

	/** The test grammar of ExtensionStatement lists valid values for the form type alone; the other columns go unchecked. */
	@Test
	void aColumnThatTheGrammarDoesNotRestrictIsTakenAsItIs() throws Exception
	{
		Files.createDirectories(dir.resolve("src"));
		// An E (extension) line followed by one calculation line.
		Files.writeString(dir.resolve("src/EXT.rpg"), "   100   00100E                    ARR        10  5 0\n   200   00200C                   EVAL      TOTAL = 1\n");
		Path xrt = dir.resolve("rpg.xrt");
		Files.writeString(xrt, Files.readString(Path.of("examples/rpg/rpg-chain.xrt"))
			.replace("root=\".\"", "root=\"" + dir + "\"").replace("/examples/rpg/src", "/src"));

		WorkflowRunner.main(new String[] { xrt.toString() });

		assertTrue(Files.readString(dir.resolve("target/rpg/parse/EXT.json")).contains("\"statementType\": \"ExtensionStatement\""));
		assertTrue(Files.readString(dir.resolve("target/rpg/ast/parse/EXT.rpg-ast-xml")).contains("SET TOTAL TO 1"));
	}

	@Test
	void calculationColumnsGiveOpcodeFactorsAndIndicators()
	{
		// In the fixed columns BILLNO is factor 1, CHAIN(N) the opcode with extension N, BILLPF
		// factor 2, and 90 sits in the high resulting indicator column.
		CalculationStatement calc = new CalculationStatement("00700C     BILLNO        CHAIN(N)  BILLPF                             90");
		assertEquals(RPGOpcodes.findEnum("CHAIN"), calc.getOpCode());
		assertEquals("N", calc.getOpCodeExtension());
		assertEquals("BILLNO", calc.getValue(RPGName.FACTOR_1));
		// The indicator number comes back as the name *IN90.
		assertEquals("*IN90", calc.getValue(RPGName.RESULTING_INDICATOR_HIGH));
		// A blank result field reads as null, not as an empty string.
		assertNull(calc.getValue(RPGName.RESULT));
	}
}
