/*
 * One instance is created on the first call to getInstance, and every later call returns it. Each
 * add method appends a new pair to its own list in call order, keeping duplicates. Each getter
 * hands back that same list rather than a copy, so callers see later additions and can change it.
 */
package com.midadex.framework.data;

import com.midadex.framework.schema.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of four name/value lists that tasks fill file by file and write out after
 * the last file.
 */
public class NameValuePairList {
	private static NameValuePairList instance = null;

	/**
	 * list goes with addNvp and getList, list1 with addNvp1 and getList1, and so on.
	 */
	private final List<NameValuePair<String, String>> list = new ArrayList<NameValuePair<String, String>>();
	private final List<NameValuePair<String, String>> list1 = new ArrayList<NameValuePair<String, String>>();
	private final List<NameValuePair<String, String>> list2 = new ArrayList<NameValuePair<String, String>>();
	private final List<NameValuePair<String, String>> list3 = new ArrayList<NameValuePair<String, String>>();

	/**
	 * The method is synchronized so that two first calls at once cannot both see null and build
	 * two instances.
	 */
	public static synchronized NameValuePairList getInstance() {
		if (instance == null) {
			instance = new NameValuePairList();
		}
		return instance;
	}

	public void addNvp(String name, String value) {
		list.add(new NameValuePair<String, String>(name, value));
	}

	public void addNvp1(String name, String value) {
		list1.add(new NameValuePair<String, String>(name, value));
	}

	public void addNvp2(String name, String value) {
		list2.add(new NameValuePair<String, String>(name, value));
	}

	public void addNvp3(String name, String value) {
		list3.add(new NameValuePair<String, String>(name, value));
	}

	public List<NameValuePair<String, String>> getList() {
		return list;
	}

	public List<NameValuePair<String, String>> getList1() {
		return list1;
	}

	public List<NameValuePair<String, String>> getList2() {
		return list2;
	}

	public List<NameValuePair<String, String>> getList3() {
		return list3;
	}
}
