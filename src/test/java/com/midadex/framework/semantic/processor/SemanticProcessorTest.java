/*
 * Runs the PL/1 training semantic processor on in-memory source and reduces its XML output to
 * name|text|token-type strings through a regular expression. The tests check keywords in any case,
 * longest-match operators, blanks, line-number hints, unknown characters and that a read failure
 * reaches the caller.
 */
package com.midadex.framework.semantic.processor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.training.task.impl.Pl1SemanticProcessorTraining;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SemanticProcessorTest
{
	/**
	 * Groups: element name, text, optional token-type; the id value is skipped and only
	 * self-closing elements match.
	 */
	private static final Pattern TOKEN = Pattern.compile("<([a-z-]+) id=\"[^\"]*\" text=\"([^\"]*)\"(?: token-type=\"([a-z-]+)\")? ?/>");

	private static String tokenize(final InputStream in) throws Exception
	{
		final StringWriter sw = new StringWriter();
		final PrintWriter out = new PrintWriter(sw);
		// Only the constructor is called, so it does the whole run; flush moves the buffered
		// output into sw.
		new Pl1SemanticProcessorTraining(in, out, "T1");
		out.flush();
		return sw.toString();
	}

	private static List<String> tokens(final String xml)
	{
		final List<String> result = new ArrayList<>();
		final Matcher m = TOKEN.matcher(xml);
		while (m.find())
		{
			// internalDecode turns the stored text back into raw characters, so an eol compares as
			// a real newline.
			result.add(m.group(1) + "|" + StringUtilities.internalDecode(m.group(2)) + (m.group(3) == null ? "" : "|" + m.group(3)));
		}
		return result;
	}

	@Test
	void pl1SourceBecomesTokenXmlWithHintsKeywordsLongestMatchBlanksAndAnyCase() throws Exception
	{
		// The marker pair yields a line-number token 0010. Mixed-case If is still a keyword, ** is
		// one exponentiation rather than two tokens, and GO  TO with two blanks becomes one goto.
		final String xml = tokenize(new ByteArrayInputStream("\u00a7\u00a7LINE\u00a7\u00a70010\u00a7\u00a7LINE\u00a7\u00a7If x ** 2 GO  TO l1;\n".getBytes(StandardCharsets.UTF_8)));

		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result id="), xml);
		assertTrue(xml.trim().endsWith("</result>"), xml);
		assertEquals(List.of("line-number|0010", "if|If|instruction", "blank-character| ", "identifier|x", "blank-character| ",
				"exponentiation|**", "blank-character| ", "number|2", "blank-character| ",
				"goto|GO  TO|instruction", "blank-character| ", "identifier|l1", "semicolon|;", "eol|\n"), tokens(xml));
	}

	@Test
	void inputItCannotTokenizeIsMarkedOrClosesTheResult() throws Exception
	{
		assertEquals(List.of("identifier|a", "unknown-character|\u00e9", "identifier|b"),
				tokens(tokenize(new ByteArrayInputStream("a\u00e9b".getBytes(StandardCharsets.UTF_8)))));

		// Every read fails, and the IOException is expected to propagate out of tokenize.
		final InputStream unreadable = new InputStream()
		{
			@Override
			public int read() throws IOException
			{
				throw new IOException("unreadable");
			}
		};
		assertThrows(IOException.class, () -> tokenize(unreadable));
	}
}
