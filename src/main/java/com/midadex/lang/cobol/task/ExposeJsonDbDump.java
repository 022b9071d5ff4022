/*
 * Loads a JSON data dump from the input and stores it in the DoocumentDB singleton under a name
 * taken from the source file. Input lines are trimmed and concatenated, then parsed with Gson into
 * a DbExport. The result is inserted using the file name minus its last extension as the key.
 */
package com.midadex.lang.cobol.task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.db.DbExport;
import com.midadex.framework.db.DoocumentDB;
import com.midadex.framework.utilities.FileWalker;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

/**
 * Expose data dump as DocumentDB
 */
public class ExposeJsonDbDump implements IFrameworkGraphene, CoreConstants {

	/**
	 * Task execution
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target,  IEnvironment parm) throws IOException {
		TaskStatus result = new TaskStatus();
        StringBuffer sb = new StringBuffer();

        FileWalker fw = new FileWalker(source.getStream());
        while (fw.hasNext()) {
        	// Lines are joined with no separator, so a string value spanning lines loses its line
        	// break and the blanks at each edge.
        	String next = fw.next().trim();
        	sb.append(next);
        }
        
		Gson gson = new GsonBuilder().create();  		    
    	String json = sb.toString();
    	DbExport dbExport = gson.fromJson(json, DbExport.class);
    	
    	// The key drops only the last extension: orders.dump.json gives orders.dump, and a name
    	// with no dot is used whole.
    	String name = StringUtils.substringBeforeLast(source.getFileName(), ".");
    	DoocumentDB doocumentDB = DoocumentDB.getInstance();
    	doocumentDB.insert(name,dbExport);
		return result;
	}
}
