/*
 * Turns an assembler-style record layout listing into pipe-separated text, one row per field:
 * decimal offset, hex offset, name, length, format and description. A line of asterisks toggles a
 * title block; the text between two such lines is joined and written between "+++" marker lines,
 * the same shape DbLoadSmfTemplates parses. Field lines are consumed token by token into an
 * SmfTemplates, and any leftover text is appended to the description. writeRecord flushes the
 * pending field and hands back a fresh template.
 */
package com.midadex.lang.smf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.utilities.FileWalker;
import com.midadex.lang.smf.SmfTemplates;

import java.io.PrintWriter;

import org.apache.commons.lang3.StringUtils;

public class Asm2Text implements IFrameworkGraphene {

	private static final String _DISP_ = "DISP(";
	private static final String _TYPE_ = "TYPE(";
	private static final String _LEN_ = "LEN(";
	private static final String _FLD_ = "";

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		String line;
		FileWalker fw = new FileWalker(source.getStream());

		PrintWriter out = target.getPrintWriter();

		// True between an opening and a closing asterisk line; while it is true, lines are
		// collected as title text.
		boolean titleOpen = false;
		StringBuffer sb = new StringBuffer();

		out.println("| Offset (Dec.) | Offset (Hex) | Name | Length | Format | Description");

		SmfTemplates smf = new SmfTemplates();

		while (fw.hasNext()) {

			// Tabs are removed, not replaced with spaces, before runs of whitespace are collapsed.
			line = StringUtils.normalizeSpace(fw.next().replace("\t", "")).trim();

			if (line.contains("******************************************************")) {

				// The opening asterisk line flushes any pending field first, so the field is
				// written before the title block. For example, an asterisk line, "* TITLE *" and
				// another asterisk line give "+++…", "TITLE" and "+++…".
				if (!titleOpen) {
					smf = writeRecord(out, smf);
					out.println("+++++++++++++++++++++");
				}

				titleOpen = !titleOpen;

				if (!titleOpen) {
					out.println(StringUtils.normalizeSpace(sb.toString()));
					sb = new StringBuffer();
					out.println("+++++++++++++++++++++");
				}

				continue;
			}

			if (titleOpen) {
				// Title lines are appended with no separator; asterisks and slashes become spaces,
				// which normalizeSpace collapses when the title is printed.
				sb.append(line.replace("*", " ").replace("/", " "));
				continue;
			}

			// A line that starts a field flushes the previous field before its own tokens are
			// parsed.
			if (line.startsWith(_FLD_)) {
				smf = writeRecord(out, smf);
			}

			// Each pass removes one recognised token from the front of line; unrecognised text
			// ends the loop as description.
			while (line.length() != 0) {

				if (line.startsWith(_FLD_)) {

					line = StringUtils.substringAfterLast(line, _FLD_).trim();
					String varName = StringUtils.substringBefore(line, " ");
					line = StringUtils.substringAfterLast(line, varName).trim();
					smf.setVarName(varName);

				} else if (line.startsWith(_LEN_)) {

					// For example, "LEN(4) rest" sets the length to 4 and leaves "rest". A
					// non-numeric length makes parseInt throw out of execute.
					line = StringUtils.substringAfterLast(line, _LEN_).trim();
					String varLength = StringUtils.substringBefore(line, ")");
					line = StringUtils.substringAfter(line, ")").trim();
					smf.setVarLength(Integer.parseInt(varLength));

				} else if (line.startsWith(_TYPE_)) {

					line = StringUtils.substringAfterLast(line, _TYPE_).trim();
					String varType = StringUtils.substringBefore(line, ")");
					line = StringUtils.substringAfter(line, ")").trim();
					smf.setVarType(EbcdicDataType.getValueFromShortName(varType).toString());

				} else if (line.startsWith(_DISP_)) {

					line = StringUtils.substringAfterLast(line, _DISP_).trim();
					String varOffset = StringUtils.substringBefore(line, ")");
					line = StringUtils.substringAfter(line, ")").trim();
					smf.setVarOffset(Integer.parseInt(varOffset));
				} else {

					String varDesc = StringUtils.normalizeSpace(line.replace("*", " ").replace("/", " "));
					smf.setVarDesc(smf.getVarDesc() + " " + varDesc);

					// Stops here so the description text is not scanned again for tokens.
					break;
				}
			}
		}
		// Flushes the last field, since no later field line or title block remains to trigger it.
		writeRecord(out, smf);

		return new TaskStatus();
	}

	/**
	 * Writes only when a name has been set, then returns a new template; otherwise it returns the
	 * same one, so callers must reassign smf. The hex column is upper-case, e.g. offset 26 prints
	 * "1A".
	 */
	public SmfTemplates writeRecord(PrintWriter out, SmfTemplates smf) {
		if (smf != null && smf.getVarName() != null) {
			out.print(" | ");
			out.print(smf.getVarOffset());
			out.print(" | ");
			out.print(Integer.toHexString(smf.getVarOffset().intValue()).toUpperCase());
			out.print(" | ");
			out.print(smf.getVarName());
			out.print(" | ");
			out.print(smf.getVarLength());
			out.print(" | ");
			out.print(smf.getVarEnumType());
			out.print(" | ");
			out.println(smf.getVarDesc());
			smf = new SmfTemplates();
		}
		return smf;
	}
}
