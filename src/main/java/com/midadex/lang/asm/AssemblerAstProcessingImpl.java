/*
 * Prefixes bare numeric operands with "R" for a fixed set of register-style and shift mnemonics,
 * so register numbers come out as register names; the shift mnemonics keep only their first
 * operand prefixed, and every other mnemonic's operands are returned unchanged.
 */
package com.midadex.lang.asm;

import com.midadex.lang.asm.task.AbstractAssemblerAstProcessingImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AssemblerAstProcessingImpl extends AbstractAssemblerAstProcessingImpl {

	@Override
	protected List<String> processOperands(ArrayList<String> results, String op) {
		switch (op) {
		case "BALR":
		case "BCR":
		case "BCTR":
		case "BHR":
		case "BLR":
		case "BMR":
		case "BNER":
		case "BNHR":
		case "BNLR":
		case "BNMR":
		case "BNOR":
		case "BNPR":
		case "BNZR":
		case "BOR":
		case "BPR":
		case "BR":
		case "BZR":
		case "CLR":
		case "CR":
		case "ENTDC":
		case "ENTNC":
		case "ENTRC":
		case "LNR":
		case "LPR":
		case "LTR":
		case "NOPR":
		case "NR":
		case "OR":
		case "SR":
		case "SRA":
		case "TRT":
		case "XR":
		case "LR":
		case "AR":
		case "SLR":
		case "ALR":
		case "SRL":
		case "MR":
		case "DR":
		case "BER":
		case "LCR":
		case "TR":
		case "SRDA":
		case "SRP":
		case "SRDL": {
			// bare numeric operands are register numbers, except a shift op's shift amount; give
			// them the R prefix
			List<String> extendedResults = new ArrayList<>();
			for (String item : results) {
				// The numeric check uses the trimmed text but the untrimmed item is prefixed; for
				// a shift op, only a numeric first operand is prefixed, e.g. SRA ["3","12"] gives
				// ["R3","12"], while LR ["1","2"] gives ["R1","R2"].
				if (StringUtils.isNumeric(item.trim()) && !(isShift(op) && !extendedResults.isEmpty())) {
					extendedResults.add("R" + item);
				} else {
					extendedResults.add(item);
				}
			}
			return extendedResults;
		}
		// Returns the caller's list itself, not a copy.
		default:
			return results;
		}
	}

	private static boolean isShift(String op) {
		return "SRA".equals(op) || "SRL".equals(op) || "SRDA".equals(op) || "SRDL".equals(op)
				|| "SRP".equals(op);
	}

}
