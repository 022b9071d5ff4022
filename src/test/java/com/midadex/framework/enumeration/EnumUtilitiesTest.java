package com.midadex.framework.enumeration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.midadex.lang.smf.standalone.bre.SmfBreSingelStepEnum;

class EnumUtilitiesTest
{
	@Test
	void singleStepIsFoundByItsNameOrTextInAnyCase()
	{
		assertEquals(SmfBreSingelStepEnum.LOAD_TEMPLATES, SmfBreSingelStepEnum.DEFAULT.getEnum("LOAD_TEMPLATES"));
		assertEquals(SmfBreSingelStepEnum.SCAN_SMF, SmfBreSingelStepEnum.DEFAULT.getEnum("scan-smf"));
		assertEquals("load-scheduler", SmfBreSingelStepEnum.LOAD_SCHEDULER.getTextEquivalent());
		assertEquals(DisplayType.PROGRAM_TEXT, DisplayType.DEFAULT.getEnum("program-text"));
	}

	@Test
	void unknownTextIsRefusedWithTheAllowedValues()
	{
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> SmfBreSingelStepEnum.DEFAULT.getEnum("load-everything"));
		assertEquals("Unknown value \"load-everything\", expected one of [default, load-templates, load-scheduler, scan-smf]",
				e.getMessage());
		assertThrows(IllegalArgumentException.class, () -> TrueFalse.DEFAULT.getEnum(null));
	}

	@Test
	void lookupsThatFallBackInsteadOfRefusing()
	{
		assertEquals(ProcessingMode.EXTENDED_LIFECYCLE, ProcessingMode.getEnum("extended-lifecycle"));
		assertEquals(ProcessingMode.UNKNOWN, ProcessingMode.getEnum("lifecycle"));
		assertEquals(OptimizationLevel.LEVEL_3, OptimizationLevel.getOptimizationLevel("level-3"));
		assertEquals(null, OptimizationLevel.getOptimizationLevel(null));
	}

	@Test
	void ebcdicFormatIsReadFromManualTextAndFromItsOwnOutput()
	{
		assertEquals(EbcdicDataType.FLOATING, EbcdicDataType.getMatchingString("floating point"));
		assertEquals(EbcdicDataType.PACKED, EbcdicDataType.getMatchingString(EbcdicDataType.PACKED.toString()));
		assertEquals(EbcdicDataType.UNKNOWN, EbcdicDataType.getMatchingString("flags"));
		assertEquals(EbcdicDataType.BINARY, EbcdicDataType.getValueFromShortName("F"));
		assertEquals(EbcdicDataType.UNKNOWN, EbcdicDataType.getValue("binary"));
	}
}
