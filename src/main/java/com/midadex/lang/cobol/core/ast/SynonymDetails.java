/*
 * Pairs a key with a sorted set of synonyms; the constructor keeps the caller's set itself, so add
 * and size act on that same set.
 */
package com.midadex.lang.cobol.core.ast;

import java.util.TreeSet;

public class SynonymDetails
{
	private final TreeSet<String> synomyms;
	private final String key;

	public SynonymDetails(TreeSet<String> synomyms, String key)
	{
		super();
		this.synomyms=synomyms;
		this.key=key;
	}
	public TreeSet<String> getSynomyms()
	{
		return synomyms;
	}
	public String getKey()
	{
		return key;
	}
	public void add(String synomyn)
	{
		this.synomyms.add(synomyn);
	}
	public int size()
	{
		return this.synomyms.size();
	}
}
