/*
 * Copies each source file unchanged into one of three outputs chosen by its name and content. A
 * name with 'X' at index 3 goes to target-path-5; otherwise lines are scanned up to the first
 * marker, and only the ASSEMBLE flag selects target-path-1, everything else target-path-2.
 */
package com.midadex.lang.cobol.tng.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.PrintWriter;

public class CustomizedClassifyDocsNascoImpl implements CoreConstants, IStandaloneTask {

	// package level enums
	enum DocumentType {
		ASSEMBLER, UNKNOWN, COBOL
	}

	enum Naming {
		NamingModule, NamingUnknown, NamingCopy, NamingMacro, NamingComposite
	}

	@Override
	public TaskStatus execute( ITaskSupport support )
			throws Exception {

		FileWalker fw = new FileWalker( support.getSource().getStream() );

		boolean con1Comment = false;
		Naming fileNaming = Naming.NamingUnknown;

		boolean con2Comment = false;
		boolean con2CopyBook = false;
		String fileName = support.getFileName();

		// an 'X' in the fourth position of the file name marks a composite

		if ( fileName.startsWith( "X", 3 ) ) {
			fileNaming = Naming.NamingComposite;
		}
		else {
			fileNaming = Naming.NamingUnknown;
		}

		// The scan stops at the first ASSEMBLE flag, VSII COBOL flag, or trimmed line like ":L1
		// ..." (":L", one digit, whitespace).
		while ( fw.hasNext() ) {
			String line = fw.next();
			if ( line.contains( "'ASSEMBLE      ' = 'Y'" ) ) {
				con1Comment = true;
				break;
			}
			else if ( line.contains( "'VSII COBOL            ' = 'Y'" ) ) {
				con2Comment = true;
				break;
			}
			else if ( line.trim().matches( "^\\s*:L[0-9]\\s+.*$" ) ) {
				con2CopyBook = true;
				break;
			}
			else {
				con1Comment = false;
			}
		}

		PrintWriter out = null;

		if ( fileNaming == Naming.NamingComposite ) {
			out = support.getNamedSupplementalPrintWriter( "target-path-5", fileName );
		}
		else if ( con1Comment ) {
			out = support.getNamedSupplementalPrintWriter( "target-path-1", fileName );

		}
		else {
			out = support.getNamedSupplementalPrintWriter( "target-path-2", fileName );
		}

		out.print( StreamUtilities.InputStream2String( support.getSource().getStream() ) );
		support.flushAndClose( out );

		return new TaskStatus();

	}

	/**
	 * True when regex matches as a whole word, e.g. matches("CALL PGM", "CALL") is true but
	 * matches("RECALL", "CALL") is false.
	 */
	public boolean matches( String line,
			String regex ) {
		return line.matches( "^.*\\b" + regex + "\\b.*$" );
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return false;
	}

}
