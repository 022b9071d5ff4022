/*
 * Gathers the string entries a FileWalker yields for a path into a list held by the private
 * singleton; setPathname fills the list and getDataList hands out copies of it.
 */
package com.midadex.lang.cobol.singleton;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OneToManyStringMap
{
	private static final OneToManyStringMap _this = 
		new OneToManyStringMap();

	private final List<String> _list = new ArrayList<String>();

	private String pathname = null;

	/**
	 * Collects all entries found below the given path.
	 */
	public void setPathname(String pathname)
	{
		this.pathname = pathname;
		// Entries are appended without clearing, so a second call keeps the earlier entries; any
		// walk failure is logged and rethrown unchecked, and entries added before it stay in the
		// list.
		try
		{
			FileWalker fw = new FileWalker(new File(this.pathname));
			while(fw.hasNext())
			{
				_list.add(fw.next());
			}
		}
		catch(Exception e)
		{
			CoreLogger.captureException(e);
			throw new RuntimeException(e);
		}
	}

	private OneToManyStringMap(){
		
	}

	/**
	 * @return singleton
	 */
	public static OneToManyStringMap getInstance(){
		return _this;
	}

	/**
	 * @return copy of the collected entries
	 */
	public List<String> getDataList(){
		return new ArrayList<String>(_list);
	}
	
	// no-op
	public void addEntry(String fileName, String target)
	{
		
	}
}
