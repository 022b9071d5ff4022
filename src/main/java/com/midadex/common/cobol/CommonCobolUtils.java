package com.midadex.common.cobol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.framework.data.DataDivisionModel;
import com.midadex.framework.data.DataDivisionModelList;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.utilities.StringUtilities;

/**
 * COBOL rewrites that several procedure division steps share: SET ... UP/DOWN BY, level-88
 * condition names and the literals that stand for them, and the variables passed to CALLs.
 */
public class CommonCobolUtils {

	private CommonCobolUtils() {
	}

	/** "UP BY" and "DOWN BY" of SET statements become single up-by and down-by tokens. */
	public static void groupSets(ASTList initialList) {
		initialList.combineToSingleToken("up-by", "up", "by");
		initialList.combineToSingleToken("down-by", "down", "by");
	}

	/**
	 * A level-88 condition name used in a condition becomes the comparison it stands for: its
	 * parent item against the 88's first value ("IF END-OF-FILE" gives "WS-EOF = 'Y'").
	 */
	public static void processLevel88(DataDivisionModelList ddml, ASTList initialList) {
		// Only identifiers inside a condition are rewritten. The name must resolve to exactly one
		// level-88 item that has a parent and an initial value.
		for (ASTElement identifier : initialList.retain("identifier")) {
			DataDivisionModel level88 = getLevel88(ddml, identifier.getAttribute("text"));
			if (level88 != null && identifier.getFirstAncestor("condition") != null && level88.getParent() != null
					&& level88.hasInitialValue()) {
				ASTElement compare = identifier.wrap("eq-compare");
				compare.setAttribute("level-88", level88.getName());
				// The identifier now names the parent item, and the eq-compare keeps the 88's
				// name.
				identifier.setAttribute("text", level88.getParent());
				compare.appendChild(createValue(compare, level88.getInitialValue()));
			}
		}
	}

	/**
	 * A literal compared with or moved to an item that has level-88 values is marked with the
	 * name of the 88 that holds the same value.
	 */
	public static void processLiterals(DataDivisionModelList ddml, ASTList initialList) {
		for (ASTElement literal : initialList.retain("single-quoted-string", "double-quoted-string", "string")) {
			ASTElement parent = literal.getParent();
			// A literal already removed from the tree is skipped.
			if (parent == null) {
				continue;
			}
			String value = unquote(literal.getAttribute("text"));
			// Every identifier beside the literal is checked, so both "MOVE 'Y' TO WS-EOF" and "IF
			// WS-EOF = 'Y'" are covered.
			for (ASTElement identifier : parent.getDescendants("identifier")) {
				List<DataDivisionModel> models = ddml.getModelList(identifier.getAttribute("text"));
				if (models != null) {
					// A name defined more than once is checked only through its first model.
					for (DataDivisionModel child : models.get(0).getChildren()) {
						if (child.getLevel() != null && child.getLevel() == 88 && child.getValues() != null) {
							for (String childValue : child.getValues()) {
								if (unquote(childValue).equals(value)) {
									// When several 88s hold the same value, the last one checked
									// wins.
									literal.setAttribute("level-88", child.getName());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The variables passed to CALLs ("CALL 'X' USING A B"), each with the programs it is passed to;
	 * the items under a passed group are passed with it.
	 */
	public static Map<String, Set<String>> extractCallParameterDependencies(ITaskSupport support, DataDivisionModelList ddml,
			ASTList initialList) {
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (ASTElement call : initialList.retain("call")) {
			ASTElement target = call.getFirstChild("single-quoted-string", "double-quoted-string", "identifier");
			// A CALL with no literal or identifier target is attributed to the current file. For
			// an identifier target, the variable's name is used.
			String program = target == null ? support.getFileName() : unquote(target.getAttribute("text"));
			ASTElement using = call.getFirstDescendant("using");
			// USING may sit under the call or directly after it.
			if (using == null && call.getNext() != null && call.getNext().testName("using")) {
				using = call.getNext();
			}
			if (using != null) {
				for (ASTElement parameter : using.getDescendants("identifier")) {
					Set<String> names = ddml.getVariableListSubset(parameter.getAttribute("text"));
					names.add(parameter.getAttribute("text"));
					for (String name : names) {
						// A TreeSet keeps each variable's programs sorted and free of duplicates.
						if (!result.containsKey(name)) {
							result.put(name, new TreeSet<String>());
						}
						result.get(name).add(program);
					}
				}
			}
		}
		return result;
	}

	private static DataDivisionModel getLevel88(DataDivisionModelList ddml, String name) {
		List<DataDivisionModel> models = ddml.getModelList(name);
		// A name with more than one model is never treated as an 88.
		if (models != null && models.size() == 1 && models.get(0).getLevel() != null && models.get(0).getLevel() == 88) {
			return models.get(0);
		}
		return null;
	}

	private static ASTElement createValue(ASTElement parent, String value) {
		String text = unquote(value);
		// "-12" and "3.5" give numbers. Any value written with a single quote stays a string, so
		// '5' is a string.
		ASTElement elem = parent.createElement(text.matches("-?\\d+(\\.\\d+)?") && !value.contains("'") ? "number" : "string");
		elem.setAttribute("text", text);
		return elem;
	}

	private static String unquote(String text) {
		// The text is decoded first, then single quotes are stripped, then double quotes.
		return StringUtilities.removeDoubleQuotes(StringUtilities.removeSingleQuotes(StringUtilities.internalDecode(text)));
	}
}
