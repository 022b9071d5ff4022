/*
 * Collects ImsTransaction objects in a list on the shared instance from getInstance:
 * addTransaction wraps the element, its initial list and the file name in a new ImsTransaction and
 * appends it, and getUsingList returns that live list in insertion order.
 */
package com.midadex.lang.cobol.singleton;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.ast.ASTList;
import com.midadex.lang.cobol.tng.ims.ImsTransaction;

import java.util.ArrayList;
import java.util.List;

public class ImsCollector{

	private static final ImsCollector _this = new ImsCollector();

	public static ImsCollector getInstance(){
		return _this;
	}

	private final List<ImsTransaction> list = new ArrayList<ImsTransaction>();

	public void addTransaction(ASTElement elem, ASTList initialList, String fileName){
		list.add(new ImsTransaction(elem, initialList, fileName));
	}
	
	public List<ImsTransaction> getUsingList(){
		return list;
	}	
}
