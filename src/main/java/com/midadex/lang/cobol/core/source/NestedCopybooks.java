/*
 * Writes a copy of a source byte array to a target file, with each COPY line replaced by the
 * contents of the named .cpy copybook. The constructor creates the parent folder and opens the
 * output file. resolve then streams every line through, keeping each line's own newline sequence,
 * and closes the output at the end, so it can run only once per instance. Inlined copybook text is
 * written as is and is not scanned for further COPY lines. findParentBlock separately builds a
 * bracketed path of an AST element's ancestors.
 */
package com.midadex.lang.cobol.core.source;

import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ByteArrayFileWalker;
import com.midadex.framework.utilities.ByteUtilities;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.utilities.TaskFileWalker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NestedCopybooks implements CoreConstants {

	private byte[] _byteArray;

	private FileOutputStream _out;

	/**
	 * Newline sequence of the line being processed; it is written after that line or after the
	 * copybook that replaces it.
	 */
	private byte[] _newLine;

	public NestedCopybooks(final byte[] byteArray, final String targetPath) throws FileNotFoundException {
		this._byteArray = byteArray;
		final File f = new File(targetPath);
		FileUtilities.confirmParentFolderExists(f);
		this._out = new FileOutputStream(f);
	}

	public void resolve(final String copyBookDir, final String rootCopybookDir) throws IOException {
		final ByteArrayFileWalker fw = new ByteArrayFileWalker(this._byteArray);
		while (fw.hasNext()) {
			byte[] line = fw.next();
			this._newLine = fw.getCurrentNewLineSequence();
			if (line != null) {
				final String lineText = new String(line);
				// The keyword must sit in columns 12 to 15 and the name starts in column 17, so
				// for eleven spaces followed by COPY ABCD. the name read is ABCD. A name with no
				// dot is used without trimming.
				if (lineText.length() > 15 && lineText.toLowerCase().contains("copy")) {
					final String test = lineText.substring(11, 15);
					if (test.equalsIgnoreCase("copy")) {
						String copybook = lineText.substring(16);
						if (copybook.contains(".")) {
							copybook = StringUtilities.substringBefore(copybook, ".").trim();
						}

						File file = new File(copyBookDir + "/" + copybook + ".cpy");

						// Fall back to a case-insensitive search below the root copybook folder
						if (!file.exists()) {
							// The first matching file found by the walk is used, so if two files
							// differ only in case, whichever the walker returns first wins.
							final TaskFileWalker fileListIter = new TaskFileWalker(rootCopybookDir, "cpy");
							while (fileListIter.hasNext()) {
								final File f = fileListIter.next();
								final String name = FileUtilities.removeExtension(f.getName());
								if (name.equalsIgnoreCase(copybook)) {
									file = f;
									break;
								}
							}
						}

						// A found copybook replaces the COPY line entirely. Otherwise a warning is
						// logged and control falls through, so the original line is written.
						if (file.exists()) {
							final byte[] byteArray = ByteUtilities.getBytesFromFile(file);
							writeBytesToFile(byteArray);
							writeBytesToFile(this._newLine);
							continue;
						} else {
							CoreLogger.warning("instrument/ Unable to find file " + file.getCanonicalPath());
						}

					} else {
						CoreLogger.warning("instrument/ Unable to find copy " + lineText);
					}
				}
			}
			// A null line writes nothing itself, but its newline sequence is still written.
			writeBytesToFile(line);
			writeBytesToFile(this._newLine);

		}
		this._out.flush();
		this._out.close();
	}

	private void writeBytesToFile(final byte[] bytes) throws IOException {
		if (bytes != null) {
			this._out.write(bytes);
		}
	}

	String findParentBlock(final ASTElement elem, final String[] blocksTypes) {
		String result = ""; //$NON-NLS-1$
		if (elem != null) {
			final List<ASTElement> transferTargetAncestors = elem.getAncestorsOrSelf(blocksTypes);
			if (transferTargetAncestors != null) {
				for (final ASTElement transferTargetAncestor : transferTargetAncestors) {
					// Omit self-inclusion
					if (!transferTargetAncestor.equals(elem)) {
						String eText = transferTargetAncestor.getAttribute("text"); //$NON-NLS-1$
						if (!eText.equals("")) { //$NON-NLS-1$
							eText = ":" + eText; //$NON-NLS-1$
						}
						String eID = transferTargetAncestor.getAttribute("id"); //$NON-NLS-1$
						if (!eID.equals("")) { //$NON-NLS-1$
							eID = "@" + eID; //$NON-NLS-1$
						}
						// Each later ancestor in the list is placed in front of the earlier ones,
						// and empty text or id parts are left out; an ancestor named section with
						// text MAIN and no id adds [section:MAIN].
						result = "[" + transferTargetAncestor.getName() + eText + eID + "]." + result; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					}
				}
			}
		}
		return result;
	}

}
