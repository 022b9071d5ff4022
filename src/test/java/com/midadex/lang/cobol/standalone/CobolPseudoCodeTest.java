/*
 * Runs GatherDependencies over COBOL sources laid out under source/demo/COBOL in a temporary root,
 * then reads the pseudo-code text written under demo/cobol/13_logic-pseudo-code/full. One test
 * copies the PAYROLL sample and looks for whole indented blocks of arithmetic, loops, calls and
 * READ branches. The other writes a small program to check the operand order of DIVIDE ... INTO.
 */
package com.midadex.lang.cobol.standalone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.lang.cobol.standalone.gather.dependencies.GatherDependencies;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pseudo-code GatherDependencies writes for the sample program. */
class CobolPseudoCodeTest
{
	/**
	 * JUnit injects a fresh temporary directory into this field for each test, so the two runs
	 * never see each other's sources or output.
	 */
	@TempDir
	Path root;

	@Test
	void pseudoCodeKeepsEveryStatementAndTheOperatorPrecedence() throws Exception
	{
		Files.createDirectories(root.resolve("source/demo/COBOL"));
		Files.copy(Path.of("examples/cobol/src/PAYROLL.cbl"), root.resolve("source/demo/COBOL/PAYROLL.cbl"));
		GatherDependencies.main(new String[] { "root=" + root, "project-root=demo" });

		// Carriage returns are stripped so that the expected blocks, written with \n alone, match
		// the output whatever its line endings are.
		final String code = Files.readString(root.resolve("demo/cobol/13_logic-pseudo-code/full/PAYROLL.txt")).replace("\r", "");
		// The expected text keeps the parentheses around EMP-RATE * 2 inside the addition to
		// WS-TOTAL.
		assertTrue(code.contains("ADD-PARA:\n    SET WS-COUNT TO WS-COUNT + 1\n    IF EMP-RATE > 100 THEN\n"
				+ "        SET WS-TOTAL TO WS-TOTAL + (EMP-RATE * 2)\n    ELSE\n        SET WS-TOTAL TO WS-TOTAL + EMP-RATE\n    END-IF"), code);
		// PERFORM ... UNTIL is a loop that runs while its condition does not hold
		assertTrue(code.contains("    OPEN INPUT EMP-FILE\n    WHILE NOT END-OF-FILE\n        PERFORM READ-PARA\n    END-LOOP\n"), code);
		assertTrue(code.contains("    CALL 'TAXCALC' USING WS-TOTALS\n    STOP RUN\n"), code);
		assertTrue(code.contains("    READ EMP-FILE INTO EMP-RECORD\n        AT END\n            SET WS-EOF TO 'Y'\n        NOT AT END\n            PERFORM ADD-PARA\n"), code);
	}

	@Test
	void divideIntoDividesTheFieldAfterInto() throws Exception
	{
		Files.createDirectories(root.resolve("source/demo/COBOL"));
		// DIVIDE WS-A INTO WS-B stores WS-B / WS-A in WS-B. With the values 2 and 10 that is 10 /
		// 2 = 5, so the expected SET line names the field after INTO as both target and dividend.
		Files.writeString(root.resolve("source/demo/COBOL/DIVPROG.cbl"), String.join("\n",
				"       IDENTIFICATION DIVISION.",
				"       PROGRAM-ID. DIVPROG.",
				"       DATA DIVISION.",
				"       WORKING-STORAGE SECTION.",
				"       01  WS-A                  PIC 9(5) VALUE 2.",
				"       01  WS-B                  PIC 9(5) VALUE 10.",
				"       PROCEDURE DIVISION.",
				"       MAIN-PARA.",
				"           DIVIDE WS-A INTO WS-B",
				"           DISPLAY WS-B",
				"           STOP RUN.", ""));
		GatherDependencies.main(new String[] { "root=" + root, "project-root=demo" });

		final String code = Files.readString(root.resolve("demo/cobol/13_logic-pseudo-code/full/DIVPROG.txt")).replace("\r", "");
		assertTrue(code.contains("MAIN-PARA:\n    SET WS-B TO WS-B / WS-A\n"), code);
	}
}
