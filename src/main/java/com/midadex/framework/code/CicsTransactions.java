/*
 * Collects a program's commands into lists by type, with types in sorted order and each list in
 * the order of adding; updatePossibelValues then fills in values for options given as literals.
 */
package com.midadex.framework.code;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The EXEC CICS commands of one program, grouped by command type.
 */
public class CicsTransactions {
	@Expose
	private final String fileName;
	@Expose
	private final SortedMap<String, List<CicsTransaction>> transactions = new TreeMap<String, List<CicsTransaction>>();

	public CicsTransactions(String fileName) {
		this.fileName = fileName;
	}

	public void addTransaction(String cicsType, CicsTransaction cicsTransaction) {
		// The list for a type is created with its first command.
		if (!transactions.containsKey(cicsType)) {
			transactions.put(cicsType, new ArrayList<CicsTransaction>());
		}
		transactions.get(cicsType).add(cicsTransaction);
	}

	public Set<String> getTransactions() {
		return transactions.keySet();
	}

	public List<CicsTransaction> getTransactionList(String cicsType) {
		// Null for a type with no commands.
		return transactions.get(cicsType);
	}

	/** An option given as a quoted literal and with no known values takes the literal as its value. */
	public void updatePossibelValues() {
		for (List<CicsTransaction> list : transactions.values()) {
			for (CicsTransaction transaction : list) {
				for (String name : transaction.getParameters()) {
					CicsParameter parameter = transaction.get(name);
					String reference = parameter.getCodeReference();
					// Only options with no values yet and with a reference of two or more
					// characters starting with a quote qualify; values already set are kept.
					if (parameter.getPossibleValues() == null && reference != null && reference.length() > 1
							&& (reference.startsWith("'") || reference.startsWith("\""))) {
						TreeSet<String> values = new TreeSet<String>();
						// The first and last characters are dropped: "'RECV'" gives "RECV", and
						// "''" gives an empty value.
						values.add(reference.substring(1, reference.length() - 1));
						parameter.setPossibleValues(values);
					}
				}
			}
		}
	}
}
