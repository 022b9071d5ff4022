/*
 * Checks three ExcelUtils formatters: list entries are joined by newlines, an over-long entry
 * wraps after its comma, and output is capped at 20000 characters.
 */
package com.midadex.lang.poi.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ExcelUtilsTest
{
	@Test
	void cellTextIsJoinedByLinesWrappedAtACommaAndCapped()
	{
		assertEquals("3\n42", ExcelUtils.formatMultiline1(Arrays.asList(3, 42)));

		String longEntry = "a".repeat(160) + ",b";
		// The 162-character entry breaks after the comma, and the rest starts on a new line with
		// four spaces of indent.
		assertEquals("a".repeat(160) + ",\n    b", ExcelUtils.formatMultiline(Collections.singletonList(longEntry)));

		String huge = "x".repeat(25000);
		assertEquals(20000, ExcelUtils.formatMultilineNoLimit(Collections.singletonList(huge)).length());
	}
}
