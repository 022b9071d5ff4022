/*
 * Turns fixed-format COBOL source into one stream of tagged text. preprocess reads with one line
 * of lookahead, because a continuation indicator in column 7 of the next line changes how the
 * current line is trimmed. getNextLine skips lines starting with # and tags comment lines with
 * §§LINE_COMMENT§§; those lines then pass through unchanged. For other lines, preprocess drops the
 * sequence area, joins continued string literals, prefixes statements with §§LINE§§ and the
 * original sequence number, and appends a §§TRACE_ID§§ with the file name and line index after
 * each logical line.
 */
package com.midadex.lang.cobol.core.source;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.framework.utilities.StringUtilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * CobolPreprocessorJapan.
 * 
 * @midadex::package_usage_start
 * @midadex::package_usage_end
 */
public class CobolPreprocessorJapan implements CoreConstants {


	/**
	 * preprocess
	 * 
	 * @param is
	 *            InputStream
	 * 
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream preprocess(InputStream is, String filename) throws IOException {

		StringBuffer sb = new StringBuffer();
		FileWalker fw = new FileWalker(is);
		long activeCount = 0L;
		long lineCount = 0L;

		CobolLine line = null;
		CobolLine nextLine = null;

		// The first line is read before the loop; every later line is read one iteration ahead as
		// nextLine.
		if (fw.hasNext()) {
			line = getNextLine(fw, line);
		}// if
		while (line != null) {

			if (fw.hasNext()) {
				nextLine = getNextLine(fw, line);
				if (nextLine != null) {
					// The lookahead line is padded to 72 at once, because its column 8 onward may
					// be cut before it becomes the current line.
					nextLine.formatRightPadding(72);
				}// if
			} else {
				nextLine = null;
			}// if

			if (!line.startsWith("§§LINE_COMMENT§§")) {

				line.replaceAll("\\@", " ");

				// This is the same as a length under 72; continuation lines are left unpadded so
				// that joined text gains no inner spaces.
				if (line.length() != 72 && line.length() <= 72) {
					if (!line.hasContinuation()) {
						line.formatRightPadding(72);
					}// if
				}// if

				if (line.trim().toUpperCase().startsWith("-INC")) {
					// The test is case-insensitive and ignores leading blanks, but the replacement
					// matches only the exact text -INC followed by a space.
					line.replace("-INC ", "       COPY ");
				} else {

					if (line.length() > 6) {

						if (line.startsWith("CLOSE")) {
							// The CLOSE keyword in columns 1 to 5 is blanked, and that area is cut
							// away below with the rest of the sequence area.
							line.setText("     " + line.substring(5));
						}// if

						if (line.substring(0, 1).equals("?")) {
							line.setText("      " + line.substring(6));
						}// if

						if (!line.hasContinuation()) {
							// hasContinuation and hasLineComment look at the line as first read,
							// so after the first six columns are cut they still refer to the
							// original columns 7 and beyond.
							line.setText(line.substring(6));
							line.setText(line.checkForSingleLineBlockComments());
						}// if

						if (line.length() > 0) {

							if (!line.hasContinuation()) {

								if (line.hasLineComment()) {
									line.setText("§§LINE_COMMENT§§" + line
											+ "§§LINE_COMMENT§§");

								} else {

									// After the cut, a leading slash, = or backslash means the
									// indicator column held that character, so the line becomes a
									// comment.
									if (line.startsWith("/")) {
										line.setText("§§LINE_COMMENT§§" + line
												+ "§§LINE_COMMENT§§");
									} else {

										if (line.startsWith("=")) {
											line.setText("§§LINE_COMMENT§§" + line
													+ "§§LINE_COMMENT§§");
										} else {

											if (line.startsWith("\\")) {
												line
														.setText("§§LINE_COMMENT§§"
																+ line
																+ "§§LINE_COMMENT§§");
											}// if
										}// if
									}// if
								}// if

							}// if

							if (nextLine != null) {

								if (nextLine.hasContinuation()) {

									// When the next line continues a literal, the closing quote
									// and the trailing padding are cut, so MOVE 'ABC' padded to 72
									// becomes MOVE 'ABC.
									if (line.endsWithQuote()) {
										if (line.containsSingleQuotedString()) {
											line.setText(line
													.substringBeforeLast("'"));
										}// if
									}// if
									// A continuation line loses its sequence area and its
									// indicator column.
									nextLine.setText(nextLine.substring(7));
									boolean nextLineStartsWithQuote = nextLine
											.trim().startsWith("'");

									// The continuation's opening quote and any blanks before it
									// are cut only when a quote is open in this line or its
									// continued predecessors; for example, 'DEF'. becomes DEF'.
									// and joins to MOVE 'ABCDEF'.
									if (nextLineStartsWithQuote) {
										if (line.containsSingleQuote()
												|| line.hasOpenQuote()) {
											nextLine.setText(nextLine
													.substringAfter("'"));

										}// if
									}// if
								}// if
							}// if
						}// if

						// Reads as (next line continues) or (this line continues); lines that
						// start or belong to a continued group get no sequence prefix.
						if (nextLine != null && nextLine.hasContinuation()
								|| line.hasContinuation()) {
							// Continuation. Also nix weiter machen

						} else {
							// For example, an original line starting 00123 gets the prefix
							// #A00123A# between §§LINE§§ markers.
							line.setText("§§LINE§§" + "#A"
									+ line.getOriginalLine().substring(0, 5)
									+ "A#" + "§§LINE§§" + line);
						}// if
					} else {

						if (!line.hasContinuation()) {
							// Lines of six characters or fewer are wrapped on both sides, because
							// they have no sequence area to cut.
							line.setText("§§LINE§§" + line + "§§LINE§§");
						}// if
					}// if
				}// if
			}// if

			sb.append(line);

			if (!line.hasContinuation()) {
				// activeCount keeps the zero-based index of the line that starts the current
				// statement, so continuation lines are traced to that line.
				activeCount = lineCount;
			}// if
			lineCount++;

			line = nextLine;

			if (line != null) {
				// The trace marker and newline go before a line only when it does not continue the
				// previous one, so continuation text ends up on the same output line as its start.
				// The last line gets no trace marker.
				if (!line.hasContinuation()) {
					sb.append("§§TRACE_ID§§" + filename + ":" + activeCount
							+ "§§TRACE_ID§§");
					sb.append('\n');
				}// if
			}// if

		}// while

		sb.append('\n');

		return StreamUtilities.stringBuffer2InputStream(sb);
	}// preprocess

	/**
	 * getNextLine
	 * 
	 * @param fw
	 *            FileWalker
	 * 
	 * @return CobolLine
	 * @throws IOException
	 */
	private CobolLine getNextLine(FileWalker fw, CobolLine prevLine)
			throws IOException {
		String lineCurrent;
		CobolLine line = null;

		if (fw.hasNext()) {
			lineCurrent = fw.next();
			// Lines whose first non-blank character is # are skipped entirely, with no output and
			// no line count.
			while (lineCurrent != null && lineCurrent.trim().startsWith("#")) {
				if (fw.hasNext()) {
					lineCurrent = fw.next();
				} else {
					lineCurrent = null;
				}// if
			}// while

			line = new CobolLine(StringUtilities
					.formatRightPadding(lineCurrent, 6), prevLine);

			if (line.length() == 0) {
				line.formatRightPadding(7);
			} else {
				// Text between a pair of question marks at the start of the line is blanked, as
				// often as such pairs repeat.
				line.clearInlineComments();

				if (line.length() > 0) {
					// A ÷ in column 1 is turned into a blank.
					if (line.charAt(0) == '÷') {
						line.setText(" " + line.substring(1));
					}// if
				}// if

				// Any line containing =@ is a comment regardless of column.
				if (line.contains("=@")) {
					line.setText("§§LINE_COMMENT§§" + line + "§§LINE_COMMENT§§");
				} else {
					if (line.startsWith("/")) {
						line.setText("§§LINE_COMMENT§§" + line + "§§LINE_COMMENT§§");
					} else {

						if (line.length() > 6 && line.charAt(6) == '*') {
							line.setText("§§LINE_COMMENT§§" + line
									+ "§§LINE_COMMENT§§");
						} else {

							if (line.length() > 7 && line.charAt(7) == '*') {
								line.setText("§§LINE_COMMENT§§" + line
										+ "§§LINE_COMMENT§§");
							} else {

								// A ? that is the first non-blank character and stands beyond
								// column 6 marks a comment; the same holds for // just below.
								if (line.indexOf("?") > 5
										&& line.trim().startsWith("?")) {
									line.setText("§§LINE_COMMENT§§" + line
											+ "§§LINE_COMMENT§§");
								} else {

									if (line.length() >= 7) {
										if (line.charAt(6) == '*') {
											line.setText("§§LINE_COMMENT§§" + line
													+ "§§LINE_COMMENT§§");
										} else {
											if (line.indexOf("//") > 5
													&& line.trim().startsWith("//")) {
												line.setText("§§LINE_COMMENT§§" + line
														+ "§§LINE_COMMENT§§");
											}// if
										}// if
									}// if
								}// if
							}// if
						}// if
					}// if
				}// if
			}// if
		}// if
		return line;
	}// getNextLine

}// CobolPreprocessorJapan
