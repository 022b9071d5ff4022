package com.midadex.lang.tpf;

import com.midadex.lang.asm.task.AbstractAssemblerAstProcessingImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * For the listed mnemonics, purely numeric operands get an "R" prefix, so "3" becomes "R3". For the listed
 * shift mnemonics only the first (register) operand is prefixed.
 */
public class TpfAstProcessingImpl extends AbstractAssemblerAstProcessingImpl {

	@Override
	protected List<String> processOperands(ArrayList<String> results, String op) {
		switch (op) {
		case "ALR", "AR", "BALR", "BCR", "BCTR", "BER", "BHR", "BLR", "BMR", "BNER", "BNHR", "BNLR", "BNMR", "BNOR",
				"BNPR", "BNZR", "BOR", "BPR", "BR", "BZR", "CLR", "CR", "DR", "ENTDC", "ENTNC", "ENTRC", "LCR", "LNR",
				"LPR", "LR", "LTR", "MR", "NOPR", "NR", "OR", "SLR", "SR",
				"TR", "TRT", "XR":
			List<String> extendedResults = new ArrayList<String>();
			for (String item : results) {
				// The check is done on the trimmed text, but the untrimmed item is what is
				// prefixed.
				if (StringUtils.isNumeric(item.trim())) {
					extendedResults.add("R" + item);
				} else {
					extendedResults.add(item);
				}
			}
			return extendedResults;

		case "SRA", "SRDA", "SRDL", "SRL":
			List<String> shiftResults = new ArrayList<String>(results);
			if (!shiftResults.isEmpty() && StringUtils.isNumeric(shiftResults.get(0).trim())) {
				shiftResults.set(0, "R" + shiftResults.get(0));
			}
			return shiftResults;

		default:
			return results;
		}
	}

}
