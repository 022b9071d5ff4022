/*
 * Copies the source line by line to the target, removing every Japanese corner bracket 「 and 」 and
 * leaving the rest of each line intact.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;

public class NormalizeJapaneseCode implements IFrameworkGraphene
{
	public TaskStatus execute( IAdapterInput source , IAdapterOutput target , IEnvironment parm ) throws Exception 
	{
		FileWalker fw = new FileWalker( source.getStream( ) );
		PrintWriter out = target.getPrintWriter( );
		
		while ( fw.hasNext( ) ) {
			String line = fw.next( );
			// The two brackets are removed independently, so an unpaired bracket is removed as
			// well.
			line = line.replace( "「" , "" );
			line = line.replace( "」" , "" );
			out.println( line );
		}		

		return( new TaskStatus( ) );
	}
}
