/*
 * Copies the input line by line, wrapping each line whose first non-blank character is # in a pair
 * of LINE_COMMENT markers so that later stages can find whole-line comments.
 */
package com.midadex.lang.ksh.core.source;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.IOException;
import java.io.InputStream;

public class KshPreprocessor implements CoreConstants {

	public KshPreprocessor() {
	}

	public InputStream preprocess(final InputStream stream, final String fileName) throws IOException {
		StringBuffer sb = new StringBuffer();
		FileWalker fw = new FileWalker(stream);
		while(fw.hasNext()) {
			String line = fw.next();
			if(line.trim().startsWith("#")) {
				sb.append("§§LINE_COMMENT§§");
				sb.append(line);
				sb.append("§§LINE_COMMENT§§");
			} else {
				sb.append(line);
			}
			// Every line, including the last, ends with a newline in the output.
			sb.append('\n');			
		}
		return StreamUtilities.stringBuffer2InputStream(sb);
	}
}
