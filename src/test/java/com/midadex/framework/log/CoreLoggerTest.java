package com.midadex.framework.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CoreLoggerTest
{
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;
	private final ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
	private final ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();

	@BeforeEach
	void capture()
	{
		System.setOut(new PrintStream(outBuffer, true));
		System.setErr(new PrintStream(errBuffer, true));
	}

	@AfterEach
	void restore()
	{
		System.setOut(out);
		System.setErr(err);
	}

	@Test
	void levelsGoToTheirStreamsWithLabelsAligned()
	{
		CoreLogger.showStatus("Files", 3);
		CoreLogger.showError("A.cbl", "Missing Copybook", "COPY1");
		String nl = System.lineSeparator();
		assertEquals("INFO    : Files" + " ".repeat(35) + " : 3" + nl, outBuffer.toString());
		assertEquals("ERROR   : A.cbl : Missing Copybook" + " ".repeat(16) + " : COPY1" + nl, errBuffer.toString());
	}

	@Test
	void uniqueMessagesAreLoggedOnce()
	{
		Set<String> messages = new HashSet<>();
		CoreLogger.uniqueWarning("Invalid AST construct : 7", messages);
		CoreLogger.uniqueWarning("Invalid AST construct : 7", messages);
		assertEquals("WARNING : Invalid AST construct : 7" + System.lineSeparator(), errBuffer.toString());
	}
}
