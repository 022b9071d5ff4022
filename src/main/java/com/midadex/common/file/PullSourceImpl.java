package com.midadex.common.file;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls the modules that the collection needs into the target tree: the modules the config file
 * lists, one a line, and those that the programs already pulled CALL, from source-main to
 * target-main; the copybooks they COPY from source-include-1 or -2 to target-include. Modules
 * found in no source are listed in target-html-1. The status is TERMINATE once a pass pulls
 * nothing new, which ends the collection.
 */
public class PullSourceImpl implements IStandaloneTask {

	/**
	 * Only a literal name in quotes is taken, so a CALL through a variable adds nothing. The match
	 * ignores case, and collect upper-cases the name.
	 */
	private static final Pattern CALL = Pattern.compile("\\bCALL\\s+['\"]([A-Z0-9@#$-]+)['\"]", Pattern.CASE_INSENSITIVE);
	/**
	 * The quote is optional here. The regex scans the whole text, so any COPY word followed by a
	 * name counts.
	 */
	private static final Pattern COPY = Pattern.compile("\\bCOPY\\s+['\"]?([A-Z0-9@#$-]+)", Pattern.CASE_INSENSITIVE);

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		Set<String> modules = new TreeSet<>();
		Set<String> copybooks = new TreeSet<>();
		// An empty file name means there is no config file. Then only the names called from
		// modules already pulled are added.
		if (!support.getFileName().isEmpty()) {
			for (String line : new String(support.getSource().getStream().readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
				// Blank lines and lines starting with # are skipped. Names are upper-cased to
				// match the names taken from CALL and COPY.
				if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
					modules.add(line.trim().toUpperCase());
				}
			}
		}
		// The name "x" is used only to get the target-main folder. Only its parent is kept.
		File targetFolder = support.getNamedSupplementalFile1("target-main", "x").getParentFile();
		// listFiles returns null when the folder does not exist yet, as on the first pass.
		File[] pulled = targetFolder.listFiles(File::isFile);
		if (pulled != null) {
			for (File file : pulled) {
				// ISO_8859_1 maps every byte to a char, so any file reads without decoding errors.
				String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
				collect(CALL, text, modules);
				collect(COPY, text, copybooks);
			}
		}
		Set<String> missing = new TreeSet<>();
		// Both calls always run. The count is the number of modules copied plus the number of
		// copybooks copied.
		int count = pull(support, modules, "target-main", missing, "source-main")
				+ pull(support, copybooks, "target-include", missing, "source-include-1", "source-include-2");
		// Written only when target-html-1 is set. An empty missing set still gives an empty table.
		if (!support.getParameterValue("target-html-1").isEmpty()) {
			PrintWriter out = support.getNamedSupplementalPrintWriter("target-html-1", "missing-modules");
			out.println("<html><body><h3>Missing Modules</h3><table border=\"1\">");
			for (String name : missing) {
				out.println("<tr><td>" + name + "</td></tr>");
			}
			out.println("</table></body></html>");
			support.flushAndClose(out);
		}
		support.showStatus("Pulled Modules", count);
		TaskStatus status = new TaskStatus();
		// Each pass scans what is already pulled, so modules called by newly pulled ones are only
		// pulled on the next pass. A pass that copies nothing changes nothing, so TERMINATE ends
		// the loop.
		if (count == 0) {
			status.setResult(TaskResultState.TERMINATE);
		}
		return status;
	}

	/**
	 * Group 1 is the name. The set drops duplicates.
	 */
	private void collect(Pattern pattern, String text, Set<String> names) {
		Matcher m = pattern.matcher(text);
		while (m.find()) {
			names.add(m.group(1).toUpperCase());
		}
	}

	/** copies each name missing from the target from the first source that holds it */
	private int pull(ITaskSupport support, Set<String> names, String target, Set<String> missing, String... sources) throws Exception {
		int count = 0;
		for (String name : names) {
			File targetFile = support.getNamedSupplementalFile1(target, name);
			// Files already in the target are neither copied nor counted, which lets the count
			// reach zero.
			if (targetFile.exists()) {
				continue;
			}
			File found = null;
			for (String source : sources) {
				// Sources are tried in the order given and the first that holds the file wins. A
				// source whose parameter is empty is skipped.
				File file = support.getParameterValue(source).isEmpty() ? null : support.getNamedSupplementalFile1(source, name);
				if (file != null && file.isFile()) {
					found = file;
					break;
				}
			}
			// Found in no source. The name goes to the report and is not counted.
			if (found == null) {
				missing.add(name);
				continue;
			}
			// Creates the target folder when it does not exist yet.
			targetFile.getParentFile().mkdirs();
			Files.copy(found.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			count++;
		}
		return count;
	}

	@Override
	public boolean isRunOnce() {
		return true;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
