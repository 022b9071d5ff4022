package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

/**
 * Sample Task ....<br>
 * takes the name between the parentheses of the source file name as target name<br>
 * and copies the source lines to the target
 */
public class MyFirstTask implements IFrameworkGraphene 
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		TaskStatus result = new TaskStatus( );
		String name = source.getFileName( );
		// Takes the text between the first "(" and the next ")"; "LIB(PROG1)" gives "PROG1". With
		// no "(" the name is empty, so the output file is ".txt".
		String newName = StringUtils.substringBefore( StringUtils.substringAfter( name , "(" ) , ")" );
		
		PrintWriter out = target.getPrintWriter( newName + ".txt" );

		FileWalker fw = new FileWalker( source.getStream( ) );
		
		while ( fw.hasNext( ) ) {
			out.println( fw.next( ) );
		}
				
		return( result );
	}
}
