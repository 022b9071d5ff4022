/*
 * Keeps three parallel lists that addElem fills together, so the same index holds an AST element,
 * its offset and its rhs value. getOffset returns the distinct offsets sorted as strings.
 * getRhsValuesByOffset walks the offset list to gather the values stored beside a match.
 */
package com.midadex.lang.tpf.data;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class LogicGroup {

	final ASTList list = new ASTList();
	
	final List<String> rhsList = new ArrayList<String>();
	
	final List<String> offsetList = new ArrayList<String>();

	public void addElem(final ASTElement elem, final String offset, final String rhsValue) {
		list.add(elem);
		rhsList.add(rhsValue);
		offsetList.add(offset);
	}
	
	public int size(){
		return list.size();
	}
	
	public boolean isEmpty(){
		return list.isEmpty();
	}
	
	
	public SortedSet<String> getOffset(){
		SortedSet<String> result = new TreeSet<String>();
		result.addAll(offsetList);
		return result;
	}
	
	/**
	 * For offsets [4, 8, 4] with rhs values [A, B, A], offset 4 yields {A} because the set drops
	 * the repeat, and an offset that never occurs yields an empty set.
	 */
	public SortedSet<String> getRhsValuesByOffset(String offset) {		
		SortedSet<String> result = new TreeSet<String>();
		for (int p = 0; p < offsetList.size(); p++) {
			if (offsetList.get(p).equals(offset))
				result.add(rhsList.get(p));
		}		
		return result;
	}
	
	
}
