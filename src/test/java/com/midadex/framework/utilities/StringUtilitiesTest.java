package com.midadex.framework.utilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringUtilitiesTest
{
	@Test
	void substringsGiveEmptyOrWholeTextWhereTheSeparatorIsMissing()
	{
		assertEquals("b/c", StringUtilities.substringAfter("a/b/c", "/"));
		assertEquals("", StringUtilities.substringAfterLast("name", "/"));
		assertEquals("", StringUtilities.substringBeforeLastIgnoreCase("File.CBL", ".txt"));
		assertEquals("File", StringUtilities.substringBeforeLastIgnoreCase("File.CBL", ".cbl"));
		assertEquals("name", StringUtilities.stringOrSubstringBeforeLast("name", "/"));
		assertEquals("a/b", StringUtilities.stringOrSubstringBeforeLast("a/b/c", "/"));
	}

	@Test
	void internalEncodingRoundTripsAndLeavesOtherMarkersAlone()
	{
		String text = "IF A < \"#1\" & B";
		String encoded = StringUtilities.internalEncode(text);
		assertEquals(-1, encoded.indexOf('<'));
		assertEquals(text, StringUtilities.internalDecode(encoded));
		assertEquals("#A10A#", StringUtilities.internalDecode("#A10A#"));
	}

	@Test
	void namesQuotesAndCase()
	{
		assertEquals(1, StringUtilities.getMatchIndexByName("b", new String[] { "a", "b" }));
		assertEquals(-1, StringUtilities.getMatchIndexByName("B", new String[] { "a", "b" }));
		assertEquals("x'y", StringUtilities.removeSingleQuotes("'x'y'"));
		assertEquals("'x", StringUtilities.removeSingleQuotes("'x"));
		assertEquals("Open The File", StringUtilities.toTitleCase("open the file"));
		assertEquals("CustName", StringUtilities.getCamelCase("CUST-NAME"));
		assertArrayEquals(new String[] { "a", "b" }, StringUtilities.getDelimittedValues(" a , b ", ","));
		assertEquals("X  Y", StringUtilities.removeBlockComments("X /* c */ Y", "/*", "*/"));
		assertEquals("print totals", StringUtilities.removeAllExcluding("*print totals!", "[A-Za-z0-9]"));
	}
}
