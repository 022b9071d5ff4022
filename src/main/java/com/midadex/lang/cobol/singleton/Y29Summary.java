/*
 * Sorts module names into an affected list and a not-affected list on the shared instance; the add
 * methods append, duplicates included, and the getters return the live lists in insertion order.
 */
package com.midadex.lang.cobol.singleton;

import java.util.ArrayList;
import java.util.List;

public class Y29Summary
{

	private static final Y29Summary _this = new Y29Summary();
	
	public static Y29Summary getInstance(){
		return _this;
	}
	
	private final List<String> affectedList = new ArrayList<String>();
	private final List<String> notAffectedList = new ArrayList<String>();
	
	public List<String> getAffectedList(){
		return affectedList;
	}
	
	public List<String> getNotAffectedList(){
		return notAffectedList;
	}
	
	public void addAffcted(String module){
		affectedList.add(module);
	}
	public void addNotAffcted(String module){
		notAffectedList.add(module);
	}	
}
