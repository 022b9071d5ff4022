/*
 * Splits one assembler source line into label, opcode, operand and trailing text, and marks the
 * opcode either as one that sets the condition code or as a branch with a named test. The
 * constructor does all the parsing once. getSplitPoint finds each field boundary. extractParens
 * and extractQuotes swap parenthesised and quoted spans for numbered keys, so blanks inside them
 * don't end the operand, and resolve puts the spans back. Because every field is final, the
 * getters only read, though getComment and getSanatizedComment trim the stored text on each call.
 */
package com.midadex.lang.asm;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.constants.TpfConstants;
import com.midadex.lang.assembler.Layout;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AssemblerLayout
implements Layout, CoreConstants, TpfConstants
{
	@Expose
	private final int lineCount;
	@Expose
	private final String label;
	@Expose
	private final String op;
	@Expose
	private final String operand;
	/**
	 * Holds a whole comment line, remarks after the operand, or the rest of the line when it
	 * starts with an asterisk.
	 */
	@Expose
	private final String text;
	@Expose
	private final Boolean setsConditionCode;
	@Expose
	private final String testName;
	@Expose
	private final String testValue;

	@Override
	public String getTestName()
	{
		return testName;
	}

	@Override
	public String getTestValue()
	{
		return testValue;
	}

	@Override
	public Boolean getSetsConditionCode()
	{
		return setsConditionCode;
	}

	public AssemblerLayout(final String line1, final int lineCount)
	{
		this.lineCount = lineCount;
		// Whole-line comments keep the full line in text with label, op and operand null, so the
		// op switch below falls to its null branch.
		if (line1.startsWith("*") || line1.startsWith(".*"))
		{
			label = null;
			op = null;
			operand = null;
			text = line1;
		}
		else
		{
			// For an indented line such as "  MVC A,B" the split is 1, so the label trims to an
			// empty string and line2 becomes "MVC A,B".
			final int split1 = getSplitPoint(line1);
			label = StringUtils.substring(line1, 0, split1).trim();
			// Requires a split inside the line, otherwise there is nothing after the label to
			// parse.
			if (split1 != -1 && line1.length() > split1)
			{
				final String line2 = line1.substring(split1).trim();
				final int split2 = getSplitPoint(line2);
				if (split2 != -1)
				{
					op = StringUtils.substring(line2, 0, split2).trim();
					String rest = line2.substring(split2).trim();
					final Map<String, String> mapSubs = new HashMap<String, String>();
					// Parens are pulled out before quotes, and both share one map whose size
					// numbers the keys, so a "##P0##" and a "##Q1##" never collide.
					rest = extractParens(rest, mapSubs);
					rest = extractQuotes(rest, mapSubs);
					if (rest.startsWith("*"))
					{
						operand = null;
						text = rest;
					}
					else
					{
						// Example: "C'A B' NOTE" becomes "##Q0## NOTE", the first blank splits it,
						// and resolve turns "##Q0##" back into "C'A B'" for the operand.
						operand = resolve(mapSubs, StringUtils.substringBefore(rest, " ").trim());
						text = resolve(mapSubs, StringUtils.substringAfter(rest, " ").trim());
					}
				}
				else
				{
					operand = null;
					text = null;
					// With no second split, as in "  BR", the whole remainder is the opcode and
					// there is no operand.
					op = line2.trim();
				}
			}
			else
			{
				op = null;
				operand = null;
				text = null;
			}
		}
		// Opcodes in the first group set the condition code; branch opcodes instead record the
		// comparison they test, with testValue "0" where the branch tests against zero.
		if (op != null)
		{
			switch (op)
			{
			case "CLC":
			case "CDS":
			case "CH":
			case "CL":
			case "CP":
			case "ZAP":
			case "CLM":
			case "CLCL":
			case "CLL":
			case "CLR":
			case "C":
			case "CR":
			case "CLI":
			case "CS":
			case "ICM":
			case "LTR":
			case "MP":
			case "NI":
			case "NC":
			case "NR":
			case "O":
			case "OC":
			case "OI":
			case "OR":
			case "X":
			case "XC":
			case "XI":
			case "XR":
			case "S":
			case "SH":
			case "SL":
			case "SLA":
			case "SLDA":
			case "SLDL":
			case "SLL":
			case "SLR":
			case "SP":
			case "SR":
			case "SRA":
			case "SRDA":
			case "SRDL":
			case "SRL":
			case "SRP":
			case "A":
			case "AH":
			case "AL":
			case "ALR":
			case "AP":
			case "AR":
			case "N":
			{
				setsConditionCode = true;
				testName = null;
				testValue = null;
				break;
			}
			case "BZ":
			{
				setsConditionCode = false;
				testName = "eq-compare";
				testValue = "0";
				break;
			}
			case "BE":
			{
				setsConditionCode = false;
				testName = "eq-compare";
				testValue = null;
				break;
			}
			case "BNE":
			{
				setsConditionCode = false;
				testName = "ne";
				testValue = null;
				break;
			}
			case "BL":
			{
				setsConditionCode = false;
				testName = "lt";
				testValue = null;
				break;
			}
			case "BH":
			{
				setsConditionCode = false;
				testName = "gt";
				testValue = null;
				break;
			}
			case "BNL":
			{
				setsConditionCode = false;
				testName = "ge";
				testValue = null;
				break;
			}
			case "BNH":
			{
				setsConditionCode = false;
				testName = "le";
				testValue = null;
				break;
			}
			// BCT and BNZ share one test, "ne" against "0".
			case "BCT":
			case "BNZ":
			{
				setsConditionCode = false;
				testName = "ne";
				testValue = "0";
				break;
			}
			default:
			{
				setsConditionCode = false;
				testName = null;
				testValue = null;
				break;
			}
			}
		}
		else
		{
			setsConditionCode = false;
			testName = null;
			testValue = null;
		}
	}

	// Returns the index ending the first field: the first blank after a field starting at column 0,
	// the position just before the first non-blank when the line is indented, otherwise -1.
	private int getSplitPoint(final String line)
	{
		int firstNonBlank = -1;
		int firstBlank = -1;
		for (int p = 0; p < line.length(); ++p)
		{
			if (firstNonBlank == -1)
			{
				if (line.charAt(p) != ' ')
				{
					firstNonBlank = p;
				}
			}
			else
			{
				if (firstBlank != -1)
				{
					break;
				}
				if (line.charAt(p) == ' ')
				{
					firstBlank = p;
				}
			}
		}
		if (firstNonBlank == 0)
		{
			return firstBlank;
		}
		if (firstNonBlank >= 1)
		{
			return firstNonBlank - 1;
		}
		return -1;
	}

	public String extractQuotes(String rest, final Map<String, String> mapSubs)
	{
		// Loops while the string holds at least two apostrophes, taking the first pair each time
		// and replacing every copy of that span.
		while (rest.length() - rest.replace("'", "").length() > 1)
		{
			final int index1 = rest.indexOf("'");
			final int index2 = rest.indexOf("'", index1 + 1);
			final String sub = "'" + rest.substring(index1 + 1, index2) + "'";
			final String key = "##Q" + mapSubs.size() + "##";
			mapSubs.put(key, sub);
			rest = rest.replace(sub, key);
		}
		return rest;
	}

	public String extractParens(String rest, final Map<String, String> mapSubs)
	{
		// substringBetween pairs the first "(" with the first ")" after it, and the loop stops
		// once no non-empty pair is left.
		String text = StringUtils.substringBetween(rest, "(", ")");
		while (text != null && !text.isEmpty())
		{
			final String sub = "(" + text + ")";
			final String key = "##P" + mapSubs.size() + "##";
			mapSubs.put(key, sub);
			rest = rest.replace(sub, key);
			text = StringUtils.substringBetween(rest, "(", ")");
		}
		return rest;
	}

	private String resolve(final Map<String, String> map, String text)
	{
		// HashMap iteration order is not defined, so passes repeat until no key is left to replace.
		boolean replaced = true;
		while (replaced)
		{
			replaced = false;
			for (final String key : map.keySet())
			{
				if (text.contains(key))
				{
					// A restored quote span can itself contain a paren key, so that key only
					// appears after this replacement.
					text = text.replace(key, map.get(key));
					replaced = true;
				}
			}
		}
		return text;
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public String getOp()
	{
		return op;
	}

	@Override
	public String getOperand()
	{
		return operand;
	}

	@Override
	public String getComment()
	{
		if (text != null)
		{
			// Drops one trailing period, so "LOAD VALUE." gives "LOAD VALUE"; null text gives "".
			if (text.endsWith("."))
			{
				return StringUtils.substringBeforeLast(text, ".");
			}
			else
			{
				return text;
			}
		}
		else
		{
			return "";
		}
	}

	@Override
	public String getSanatizedComment()
	{
		if (text != null)
		{
			String comment = text;
			// Example: "* GET REC   AB12" loses its leading asterisk, then the run after three
			// blanks, and returns "GET REC".
			while (comment.startsWith("*-"))
			{
				comment = StringUtils.substringAfter(comment, "*-").trim();
			}
			while (comment.startsWith("*"))
			{
				comment = StringUtils.substringAfter(comment, "*").trim();
			}
			// Removes trailing tags such as "*AB1", repeating while another one is left at the
			// end.
			while (comment.matches("^.*\\*[A-Za-z0-9]+$"))
			{
				comment = StringUtils.substringBeforeLast(comment, "*").trim();
			}
			while (comment.matches("^.*\\s{3}[A-Za-z0-9 ]+$"))
			{
				comment = comment.replaceAll("\\s{3}[A-Za-z0-9 ]+$", "").trim();
			}
			if (comment.endsWith("."))
			{
				return StringUtils.substringBeforeLast(comment, ".");
			}
			else
			{
				return comment;
			}
		}
		else
		{
			return "";
		}
	}

	@Override
	public int getLineNumber()
	{
		return lineCount;
	}
}
