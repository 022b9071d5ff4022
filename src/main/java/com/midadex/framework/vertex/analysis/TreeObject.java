package com.midadex.framework.vertex.analysis;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.midadex.framework.html.HtmlRoot;
import com.midadex.framework.html.HtmlRow;
import com.midadex.framework.html.HtmlTable;

/** A tree node with a value and a kind. */
public class TreeObject<V, T>
{
	private final V _value;
	private final T _type;
	/**
	 * Children keep the order they were added in, and that order sets the row order of appendHtml.
	 */
	private final List<TreeObject<V, T>> _children = new ArrayList<TreeObject<V, T>>();

	public TreeObject(V value, T type)
	{
		_value = value;
		_type = type;
	}

	public V getValue()
	{
		return _value;
	}

	public T getType()
	{
		return _type;
	}

	/**
	 * This is the live list, so adding to it changes the tree.
	 */
	public List<TreeObject<V, T>> getChildren()
	{
		return _children;
	}

	public TreeObject<V, T> addChild(V value, T type)
	{
		return addChild(new TreeObject<V, T>(value, type));
	}

	/**
	 * Returns the child, not this node, so that calls can go on building below it.
	 */
	public TreeObject<V, T> addChild(TreeObject<V, T> child)
	{
		_children.add(child);
		return child;
	}

	/**
	 * Adds the tree to the page as a table: one column a level, titled from the kinds found on
	 * that level, and one row for each path from this node to a leaf. The source is what the tree
	 * was made from.
	 */
	public void appendHtml(Object source, HtmlRoot html, TitleProcessor<T> titleProcessor)
	{
		List<Set<T>> typeList = new ArrayList<Set<T>>();
		collectTypes(0, typeList);
		HtmlTable table = html.addTable(titleProcessor.getTitles(typeList));
		List<List<V>> paths = new ArrayList<List<V>>();
		collectPaths(new ArrayList<V>(), paths);
		for (List<V> path : paths)
		{
			HtmlRow row = table.addRow();
			// Every row gets one cell per level, and a path shorter than the deepest level is
			// padded with empty cells. For example, a root with leaf a and with b, whose child is
			// c, gives rows [root, a, ""] and [root, b, c].
			for (int i = 0; i < typeList.size(); i++)
			{
				row.addCell().addContent(i < path.size() ? String.valueOf(path.get(i)) : "");
			}
		}
	}

	private void collectTypes(int level, List<Set<T>> typeList)
	{
		if (typeList.size() <= level)
		{
			// Levels are reached in order from 0, so one new set is always enough to make the
			// level exist.
			typeList.add(new LinkedHashSet<T>());
		}
		typeList.get(level).add(_type);
		for (TreeObject<V, T> child : _children)
		{
			child.collectTypes(level + 1, typeList);
		}
	}

	private void collectPaths(List<V> prefix, List<List<V>> paths)
	{
		// Each node copies the prefix, so sibling paths never share one list.
		List<V> path = new ArrayList<V>(prefix);
		path.add(_value);
		// Only leaves end a path. A root with no children gives one path of one value.
		if (_children.isEmpty())
		{
			paths.add(path);
		}
		for (TreeObject<V, T> child : _children)
		{
			child.collectPaths(path, paths);
		}
	}
}
