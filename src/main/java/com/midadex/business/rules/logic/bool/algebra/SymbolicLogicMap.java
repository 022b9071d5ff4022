package com.midadex.business.rules.logic.bool.algebra;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Gives each condition a symbol (A, B, ... AA, AB ...), so that rules can be written and compared as boolean
 * expressions over the symbols.
 */
public class SymbolicLogicMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;

	private String getSymbol(String condition) {
		// "NOT (x)" shares the symbol of x and comes back negated, e.g. !A when x has A.
		String key = condition.startsWith("NOT (") && condition.endsWith(")") ? condition.substring(5, condition.length() - 1) : condition;
		// Symbols go in first-seen order: the nth distinct condition, counted from 0, gets
		// toSymbol(n).
		String symbol = computeIfAbsent(key, k -> toSymbol(size()));
		return key.equals(condition) ? symbol : "!" + symbol;
	}

	public String getExpression(List<String> conditions) {
		// No conditions means always true, written 1.
		if (conditions.isEmpty())
			return "1";
		StringBuilder sb = new StringBuilder();
		for (String condition : conditions) {
			if (sb.length() > 0)
				sb.append(" & ");
			sb.append(getSymbol(condition));
		}
		return sb.toString();
	}

	/**
	 * Bijective base 26: 0 gives A, 25 Z, 26 AA, 701 ZZ, 702 AAA.
	 */
	private static String toSymbol(int n) {
		String s = "";
		do {
			s = (char) ('A' + n % 26) + s;
			n = n / 26 - 1;
		} while (n >= 0);
		return s;
	}
}
