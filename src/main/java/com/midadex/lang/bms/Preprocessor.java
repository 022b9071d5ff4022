/*
 * Three independent static passes, each reading records through FileWalker, then keeping, cutting
 * or joining them, closing the walker and returning the text as a new InputStream.
 */
package com.midadex.lang.bms;

import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;

import java.io.IOException;
import java.io.InputStream;

public class Preprocessor {

	public static InputStream preprocess(InputStream inStream) throws IOException {
		FileWalker fw = new FileWalker(inStream);
		StringBuffer sb = new StringBuffer();
		while (fw.hasNext()) {
			String record = fw.next();
			// An 80-column record loses columns 73 to 80; shorter records pass unchanged.
			if (record.length() > 72) {
				record = record.substring(0, 72);
			}
			sb.append(record + "\n");
		}
		fw.close();
		return StreamUtilities.stringToInputStream(sb.toString());
	}

	public static InputStream preprocess2(InputStream inStream) throws IOException {
		FileWalker fw = new FileWalker(inStream);
		StringBuffer sb = new StringBuffer();
		while (fw.hasNext()) {
			String record = fw.next();
			if (record.trim().startsWith("*")) {
				continue;
			} 
			if (record.startsWith("END")) {
				continue;
			}
			// indexOf(...) > 0 matches only after the first character; a record that starts with
			// END is dropped by the check above.
			if (record.indexOf("  END") > 0) {
				continue;
			} 
			if (record.indexOf("TYPE=FINAL") > 0) {
				continue;
			} 
			if (record.indexOf("PRINT NOGEN") > 0) {
				continue;
			} 
			sb.append(record + "\n");
		}
		fw.close();
		return StreamUtilities.stringToInputStream(sb.toString());
	}

	public static InputStream preprocess3(InputStream inStream) throws IOException {
		FileWalker fw = new FileWalker(inStream);
		StringBuffer sb = new StringBuffer();
		while (fw.hasNext()) {
			String record = fw.next();
			// A non-blank character in column 72 marks a continued line
			if (record.length() > 71) {
				if (record.charAt(71) != ' ') {
					// Columns 1 to 71 are kept with no newline, so the next record is appended
					// straight onto this one.
					sb.append(record.substring(0,71));
					continue;
				}
			}
			sb.append(record + "\n");
		}
		fw.close();
		return StreamUtilities.stringToInputStream(sb.toString());
	}
}
