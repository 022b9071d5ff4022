/*
 * Pairs one parent AST element with the child elements appended to it, which are kept in insertion
 * order and returned as a new array.
 */
package com.midadex.lang.cobol.core.schema;

import com.midadex.framework.ast.ASTElement;

import java.util.ArrayList;

public class DataType {
	private ASTElement          _parent;
	private ArrayList<ASTElement> _list = new  ArrayList<ASTElement>();

	public DataType(ASTElement parent) {
		_parent = parent;
	}

	public void appendChild(ASTElement dde) {
		_list.add(dde);
	}

	public ASTElement [] getChildASTElements() {
		return _list.toArray(new ASTElement[0]);
	}

	public ASTElement getASTElement() {
		return _parent;
	}
}
