/*
 * Collects candidate program descriptions from each input file by running three line-pattern
 * extractors over its text, keeping one ProgramDocumentation per file name in a static map shared
 * by every execution of this task class. Each call reads the whole source into memory, offers
 * every line position to every extractor, and leaves the results under the file name. Only the
 * call made for the last file prints the accumulated map as formatted JSON, so earlier files reach
 * the output through the shared map rather than through their own output.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.documentation.IContentExtraction;
import com.midadex.framework.documentation.ProgramDocumentation;
import com.midadex.framework.documentation.cobol.CobolPurpose;
import com.midadex.framework.documentation.cobol.german.CobolGermanBeduetung;
import com.midadex.framework.documentation.java.JavaCommentsBeforeClassDefinition;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Extract potental Program Descriptions.
 * 
 *
 */
public class ExtractProgramDescriptionImpl implements CoreConstants,IStandaloneTask{

	// Documentation collected per file name, written out after the last file
	private static final SortedMap<String,ProgramDocumentation> mapDocumentation=new TreeMap<String,ProgramDocumentation>();
	
	/*
	 * Extract all descriptions..
	 * 
	 * @see com.midadex.framework.standalone.IStandaloneTask#execute(com.midadex.framework.metrics.ITaskSupport)
	 */
	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {			
		
		// ------- Content Extraction Candidates
		//-------------------------------------------------------
		List<IContentExtraction> listPatterns=new ArrayList<IContentExtraction>();
		// Extractors are tried in this order at each line, and all of them write into the same
		// ProgramDocumentation.
		listPatterns.add(new CobolGermanBeduetung());
		listPatterns.add(new CobolPurpose());
		listPatterns.add(new JavaCommentsBeforeClassDefinition());
		
		String fileName=support.getFileName();
		ProgramDocumentation pd=new ProgramDocumentation();
		// The entry is stored before extraction and the same object is filled in afterwards, so
		// the map holds the results. A later file with the same name replaces the earlier entry.
		mapDocumentation.put(fileName, pd);
		
		//------ Load into LineSet Content Lines
		//-----------------------------------------------------------------------------
		List<String> content=new ArrayList<String>();
		// The whole file is buffered because each extractor receives the full line list plus a
		// position, which lets it look at neighbouring lines.
		FileWalker fw=new FileWalker(support.getSource().getStream());
		while (fw.hasNext()) {
			content.add(fw.next());
		}

		//------ Loop over all lines of content and try for match of each pattern
		//-----------------------------------------------------------------------------
		int size=content.size();
		// Every line index is offered to every extractor, so for n lines and three extractors
		// there are 3n applyPattern calls.
		for(int p=0;p<size;p++) {
			for(IContentExtraction ce:listPatterns) {
				ce.applyPattern(content, p,pd);
			}
		}
		
		//------ Write to JSON out representation of Map
		//-----------------------------------------------------------------------------
		if(support.isLastFile()) {
			// Only the last file triggers output, and it serialises the entries for all files seen
			// so far, ordered by file name because the map is a TreeMap.
			PrintWriter out=support.getPrintWriter();
			out.print(GsonHelper.toJsonFormatted(mapDocumentation));
		}
		
		return new TaskStatus();
	}

	/*
	*
	* @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce()
	*/
	@Override
	public boolean isRunOnce() {
		return false;
	}

	/*
	*
	* @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute()
	*/
	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
