package com.midadex.framework.utilities.ast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Operand text of assembler statements: splitting, names used, registers and literals.
 */
public class AssemblerUtilities {

	private AssemblerUtilities() {
	}

	/** Splits at the commas outside parentheses and quotes; literals known in the map are replaced by their names. */
	public static List<String> isolateOperandList(String operands, Map<String, String> mapLiterals) {
		List<String> result = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		int depth = 0;
		boolean quoted = false;
		// A quote toggles quoting, so the doubled quote inside C'IT''S' closes and reopens it,
		// leaving the state unchanged.
		for (char ch : operands.trim().toCharArray()) {
			if (ch == '\'')
				quoted = !quoted;
			else if (!quoted && ch == '(')
				depth++;
			else if (!quoted && ch == ')')
				depth--;
			// Example: "A,B(1,2),C'X,Y'" gives A, B(1,2) and C'X,Y'.
			if (ch == ',' && depth == 0 && !quoted) {
				result.add(sb.toString());
				sb.setLength(0);
			} else {
				sb.append(ch);
			}
		}
		// A trailing comma gives no empty last item; an empty operand text gives an empty list.
		if (sb.length() > 0)
			result.add(sb.toString());
		// Only whole operands are looked up; a literal inside a larger operand stays.
		result.replaceAll(op -> mapLiterals != null && mapLiterals.containsKey(op) ? mapLiterals.get(op) : op);
		return result;
	}

	/** The names and numbers in the operands, in order; quoted text and literals are skipped. */
	public static List<String> isolateOperandVariables(String operands) {
		List<String> result = new ArrayList<>();
		// Removes constants such as =F'1', CL8'ABC' and X'FF' before splitting, so their text is
		// not taken for names.
		String text = operands.replaceAll("=?[A-Za-z]?L?\\d*'[^']*'", " ");
		for (String item : text.split("[^A-Za-z0-9@#$_]+"))
			if (!item.isEmpty())
				result.add(item);
		return result;
	}

	public static boolean isRegisterName(String name) {
		// R0 to R15 in either case; a bare number such as 14 is not a register name here.
		return name != null && name.trim().matches("(?i)R(1[0-5]|[0-9])");
	}

	public static String expandRegisterName(String name) {
		return isRegisterName(name) ? "Register " + name.trim().substring(1) : name;
	}

	/** The registers from the first to the last, wrapping after R15 (as STM R14,R12 stores). */
	public static List<String> getRegisterRange(String first, String last) {
		List<String> result = new ArrayList<>();
		if (!isRegisterName(first) || !isRegisterName(last))
			return result;
		int from = Integer.parseInt(first.trim().substring(1));
		int to = Integer.parseInt(last.trim().substring(1));
		// Example: R14 to R12 gives R14, R15, R0 up to R12; equal ends give the one register.
		for (int r = from;; r = (r + 1) % 16) {
			result.add("R" + r);
			if (r == to)
				break;
		}
		return result;
	}

	/** A literal (=F'1'), a quoted constant (C'A', X'FF') or a number. */
	public static boolean isLiteral(String name) {
		String text = name.trim();
		// A number may carry a sign; a quoted constant needs both quotes.
		return text.startsWith("=") || text.matches("[A-Za-z]?L?\\d*'.*'") || text.matches("[+-]?\\d+");
	}

	/** Drops empty lines and lines that repeat the line before. */
	public static List<String> compressPseudoCodeList(List<String> lines) {
		List<String> result = new ArrayList<>();
		for (String line : lines)
			if (line != null && !line.trim().isEmpty() && (result.isEmpty() || !result.get(result.size() - 1).equals(line)))
				result.add(line);
		return result;
	}
}
