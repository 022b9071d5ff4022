package com.midadex.framework.vertex.analysis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The values that conditions allow: for each variable, the operators it is compared with and the
 * operands of each. Conditions joined by AND or OR are children.
 */
public class PossibleStateValue
{
	public enum PsvEnum
	{
		ROOT, VARIABLE_NAME, OPERATION, OPERAND, AND, OR
	}

	private final PsvEnum _type;
	/**
	 * Variable, then operator, then operands, with insertion order kept at each level.
	 */
	private final Map<String, Map<String, List<String>>> _entries = new LinkedHashMap<String, Map<String, List<String>>>();
	private final List<PossibleStateValue> _children = new ArrayList<PossibleStateValue>();

	public PossibleStateValue(PsvEnum type)
	{
		_type = type;
	}

	public PsvEnum getType()
	{
		return _type;
	}

	/** Records that the variable is compared by the operator with the operand; repeats are kept. */
	public void addEntry(String varName, String operator, String operand)
	{
		// Calling addEntry("x", "=", "1") twice gives x: {=: [1, 1]}.
		_entries.computeIfAbsent(varName, k -> new LinkedHashMap<String, List<String>>())
				.computeIfAbsent(operator, k -> new ArrayList<String>()).add(operand);
	}

	public Set<String> getVarNames()
	{
		return _entries.keySet();
	}

	public Set<String> getOperators(String varName)
	{
		// varName must be one added by addEntry; otherwise the first get returns null and this
		// throws NullPointerException.
		return _entries.get(varName).keySet();
	}

	public List<String> getOperands(String varName, String operator)
	{
		return _entries.get(varName).get(operator);
	}

	public List<PossibleStateValue> getChildren()
	{
		// The live list, not a copy; changes to it show in later trees.
		return _children;
	}

	public void appendChild(PossibleStateValue child)
	{
		_children.add(child);
	}

	/** The entries as a tree under a node of the name and kind: variable, operator, operand; then the children. */
	public TreeObject<String, PsvEnum> getTree(String name, PsvEnum type)
	{
		// The root takes the name and kind the caller gives, not this node's own type.
		TreeObject<String, PsvEnum> root = new TreeObject<String, PsvEnum>(name, type);
		for (String varName : getVarNames())
		{
			TreeObject<String, PsvEnum> var = root.addChild(varName, PsvEnum.VARIABLE_NAME);
			for (String operator : getOperators(varName))
			{
				TreeObject<String, PsvEnum> op = var.addChild(operator, PsvEnum.OPERATION);
				for (String operand : getOperands(varName, operator))
				{
					op.addChild(operand, PsvEnum.OPERAND);
				}
			}
		}
		for (PossibleStateValue child : _children)
		{
			// A child's node is named after its own kind, such as AND or OR.
			root.addChild(child.getTree(child._type.name(), child._type));
		}
		return root;
	}
}
