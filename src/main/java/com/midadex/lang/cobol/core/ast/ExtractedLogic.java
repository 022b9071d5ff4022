/*
 * Turns an ordered list of AST elements into a sorted set of condition items. The constructor
 * stores the list and walks it at once. Each "if" element that has an element before it gets its
 * condition child resolved to program text. The item also records whether that earlier element was
 * a then branch or an else branch. Equality and hashing look only at these items, so instances
 * built from different element lists are equal when they give the same items.
 */
package com.midadex.lang.cobol.core.ast;

import com.google.gson.annotations.Expose;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.config.TreeResolverConfig;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.enumeration.DisplayType;
import com.midadex.framework.log.CoreLogger;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ExtractedLogic implements CoreConstants {

	/**
	 * One shared resolver setting, so every condition is rendered as program text.
	 */
	private static final TreeResolverConfig trc = new TreeResolverConfig(DisplayType.PROGRAM_TEXT);

	@Expose
	private final SortedSet<ExtractedLogicItem> list;

	private final List<ASTElement> ancestors;

	public ExtractedLogic(List<ASTElement> ancestors) {
		list = new TreeSet<>();
		this.ancestors = ancestors;
		buildList();
	}

	/**
	 * Here prev is the element just before the current one in the list. An "if" at index 0 has no
	 * predecessor and is never recorded.
	 */
	private void buildList() {
		ASTElement prev = null;
		for (ASTElement elem : ancestors) {
			if (elem.testName("if")) {
				if (prev != null) {
					ASTElement condition = elem.getFirstChild("condition");
					if (condition != null) {
						// The position is list.size() before the add, so items are numbered 0, 1,
						// 2 in the order they are found. For example, the second recorded
						// condition gets pos 1.
						ExtractedLogicItem extractedLogicItem = new ExtractedLogicItem(condition.resolveBinaryTree(trc), list.size());
						list.add(extractedLogicItem);
						if (prev.testName("then")) {
							extractedLogicItem.setState("true");
						}
						else if (prev.testName("else")) {
							extractedLogicItem.setState("false");
						}
						else {
							// The item is already in the set, so it stays there with a null state.
							CoreLogger.warning("Invalid Logic Structure : " + prev);
						}
					}
					else {
						if (!elem.testName("label")) {
							CoreLogger.warning("Invalid If Structure : " + condition);
						}
					}
				}
			}
			prev = elem;
		}
	}
	
	public List<ASTElement> getElementList() {
		return ancestors;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder();
		// Iterates in the set's sort order, which is the same order equals compares in.
		for(ExtractedLogicItem item : list) {
			builder.append(item);
		}
		return builder.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof ExtractedLogic) {
			ExtractedLogic item = (ExtractedLogic) obj;
			// Checking sizes first keeps the paired iteration below from running past the end of
			// the other set.
			if(list.size() != item.list.size()) {
				return false;
			}
			Iterator<ExtractedLogicItem> iter1 = list.iterator();
			Iterator<ExtractedLogicItem> iter2 = item.list.iterator();
			while(iter1.hasNext()) {
				ExtractedLogicItem s1 = iter1.next();
				ExtractedLogicItem s2 = iter2.next();
				// An item without a state is unequal to every item. So any instance that holds
				// such an item compares unequal here.
				if(!s1.equals(s2)) {
					return false;
				}
			}
			return true;
		}
		// For any object that is not an ExtractedLogic, this falls back to the inherited equals.
		return super.equals(obj);
	}

	public SortedSet<ExtractedLogicItem> getExtractedLogicItemList() {
		return list;
	}
}
