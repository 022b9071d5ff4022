/*
 * Rewrites COBOL COPY statements whose copybook name carries a file extension into the form copy
 * NAME-EXT, and returns the rewritten source as a new stream. preprocess walks the source line by
 * line, keeps the first seven columns as they are and rewrites only the rest of the line, using
 * replaceMatchSequence for the regular-expression substitutions.
 */
package com.midadex.lang.cobol.core.source;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** This class preprocess statements in a source file.
 * 
 * Statements analyzed are "COPY".
 */
public class ExtensionPreprocessor implements CoreConstants {

	/** Modify the original source as needed.
	 * 
	 * @param stream Input stream of original source
	 * @param fileName Name of original source file
	 * @return InputStream of modified source
	 * @throws IOException
	 */
	public InputStream preprocess(final InputStream stream, final String fileName) throws IOException {
		final StringBuffer sb = new StringBuffer();
	
		final FileWalker fw = new FileWalker(stream);
		while (fw.hasNext()) {
			String line = fw.next();
			String newLine = ""; //$NON-NLS-1$
			// Lines of six characters or fewer come out as empty lines, because newLine stays
			// empty for them.
			if (line.length() > 6) {
				String pre6 = line.substring(0, 7);
				line = line.substring(7);
				// A line whose first dot is its last character, like copy ABC., is left alone;
				// with no dot at all, indexOf gives -1 and the check passes.
				if (line.toLowerCase().startsWith("copy") && line.indexOf(".") < line.length()-1) { //$NON-NLS-1$
					if (line.contains("\"") && line.trim().lastIndexOf("\"") > line.trim().indexOf(".") && line.indexOf("\"") < line.indexOf(".")) { //$NON-NLS-1$ //$NON-NLS-2$
						// take out the '.'
						String cpyName = ""; //$NON-NLS-1$
						String cpyExt = ""; //$NON-NLS-1$
						// The slice keeps the opening quote but not the closing one, so COPY
						// "ABC.CPY". gives "ABC.CPY, then name ABC, extension CPY and the line
						// copy ABC-CPY.
						final String cpyStatement = line.substring(line.indexOf("\""), line.lastIndexOf("\"")); //$NON-NLS-1$ //$NON-NLS-2$
						if(cpyStatement.length() > 0 && cpyStatement.contains(".")) { //$NON-NLS-1$
							 cpyName = cpyStatement.substring(1, cpyStatement.indexOf("."));
							 cpyExt = cpyStatement.substring(cpyStatement.indexOf(".")+1);
							 final String newCopy = "copy " + cpyName + "-" + cpyExt;
							 line = replaceMatchSequence(line, "[Cc][Oo][Pp][Yy][\\s]*[\"][^\"\n\r]*[\"]", newCopy); //$NON-NLS-1$
						}
					} else if(line.contains(".") && line.trim().lastIndexOf(".") > line.trim().indexOf(".")) {
						// The keyword is normalised to lower case with one space, so the name
						// starts at index 5.
						line = replaceMatchSequence(line, "^[Cc][Oo][Pp][Yy][\\s]*", "copy ");
						String cpyName = line.substring(5, line.indexOf(".")); 
						String cpyExt = ""; //$NON-NLS-1$
						// The extension is exactly the three characters after the first dot: for
						// copy ABC.CPY. the dot is at 8, giving CPY and the tail ".", so the line
						// becomes copy ABC-CPY.
						if(line.length() > line.indexOf(".")+4) {
							 cpyExt = line.substring(line.indexOf(".")+1, line.indexOf(".")+4);
							 line = line.substring(line.indexOf(".")+4);
							 line = "copy " + cpyName + "-" + cpyExt + line;		 
						} else {
							CoreLogger.println("oops"); //$NON-NLS-1$
						}
					}
				}
				newLine = pre6 + line;
			}
			sb.append(newLine);
			sb.append('\n');
		}
		return StreamUtilities.stringBuffer2InputStream(sb);
	}

	/**
	 * Each new search starts just after the inserted text, and find(pos) resets the matcher on the
	 * edited buffer, so the inserted text is not searched again.
	 */
	private synchronized static String replaceMatchSequence(String line, String regex, final String text) {
		final StringBuffer sb = new StringBuffer(line);
		final Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(sb);
		int pos = 0;
		while (matcher.find(pos)) {
			sb.replace(matcher.start(), matcher.end(), text);
			pos = matcher.start() + text.length();
		}
		line = sb.toString();
		return line;
	}

}
