package com.midadex.framework.standalone;

import com.midadex.framework.TaskResultState;
import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.enumeration.ValidationEnum;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.TaskSupportImpl;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.vertex.exception.FatalTaskException;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A standalone program: its parameters are the defaults of its parameter class, overridden by the
 * arguments, with each {$name} replaced by the value of the parameter name (project-root,
 * client-name...). Relative paths start at the parameter root (default: the working folder).
 * runTask runs a task over the files that its source-path names; with
 * parameter-skip-task-if-target-exists true, a task that is not always executed is told by
 * processSource to leave a file whose target is there.
 */
public abstract class StandaloneTask<E extends Enum<E> & StandAloneEnum> {

	/**
	 * A name may hold letters, digits, underscores and hyphens; for example "{$project-root}/src"
	 * captures project-root.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\{\\$([A-Za-z0-9_-]+)\\}");

	protected final LocalParameters uparms = new LocalParameters();
	private final DriverStatus driverStatus = new DriverStatus();
	private final File root;

	public StandaloneTask(Class<E> clazz, ConfigContainer cc, IValidatingParameters parameters) throws FileNotFoundException, IOException {
		Map<StandAloneEnum, String> defaults = parameters.getDefaultValueKeyMap();
		Map<String, String> values = new LinkedHashMap<>();
		// the defaults are matched by name, as a program may read them through another enum of the same keys
		Map<String, String> defaultsByName = new LinkedHashMap<>();
		// When two default keys share a name, the one met later wins.
		defaults.forEach((key, value) -> defaultsByName.put(key.getName(), value));
		for (E key : clazz.getEnumConstants()) {
			String value = defaultsByName.get(key.getName());
			// Every constant of the enum gets an entry, with an empty string when it has no
			// default.
			values.put(key.getName(), value == null ? "" : value);
		}
		// Arguments override defaults of the same name, and arguments whose names are not in the
		// enum are added too.
		values.putAll(cc.getValues());
		for (Map.Entry<String, String> entry : values.entrySet()) {
			// Each value is resolved against the raw values, so a reference works whatever the
			// order of the entries.
			uparms.addParm(entry.getKey(), resolve(entry.getValue(), values, 0));
		}
		String rootPath = uparms.getValue("root");
		// An empty root means the working folder; the canonical form makes relative source paths
		// absolute and free of "..".
		root = new File(rootPath.isEmpty() ? "." : rootPath).getCanonicalFile();
		// For example, a root of C:\work is stored as "C:/work/".
		ProjectEnvironmentSettings.getRunTime().setRootPath(root.getPath().replace('\\', '/') + "/");
		TaskSupportImpl.startRun();
	}

	/** replaces {$name} by the value of name; names without a value stay as they are */
	private static String resolve(String value, Map<String, String> values, int depth) {
		Matcher matcher = VARIABLE.matcher(value);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			String replacement = values.get(matcher.group(1));
			// Depth 10 is the last level that is expanded, so a loop such as a={$b}, b={$a} ends
			// with the reference left as text.
			if (replacement == null || depth > 10) {
				replacement = matcher.group();
			} else {
				replacement = resolve(replacement, values, depth + 1);
			}
			// Quoting makes $ and \ in a value count as plain text, not as group references.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	public abstract DriverStatus execute() throws Exception;

	public DriverStatus getDriverStatus() {
		return driverStatus;
	}

	public void setStatus(TaskStatus status) {
		driverStatus.setStatus(status);
	}

	/** true while the last status set has valid output, so the program's loop goes on */
	public boolean isStatus() {
		return TaskResultState.hasValidOutput(driverStatus.getStatus().getResult());
	}

	public void clearStatus() {
		driverStatus.setStatus(new TaskStatus());
	}

	/**
	 * The value of key must be empty or name constants of the enum of validation, several of them
	 * separated by commas; any other value stops the program.
	 */
	public void validate(E key, ValidationEnum validation) {
		String value = uparms.getValue(key);
		// An empty value gives one empty item, and items such as the middle of "a,,b" are empty
		// too; both are skipped.
		for (String item : value.split(",")) {
			String name = item.trim();
			if (!name.isEmpty() && !isValid(name, validation)) {
				List<String> valid = new ArrayList<>();
				for (ValidationEnum ve : validation.getNameSet()) {
					valid.add(((Enum<?>) ve).name());
				}
				CoreLogger.showError("Invalid value of " + key.getName(), name);
				throw new FatalTaskException("Invalid value of " + key.getName() + " : " + name + ", expected one of " + valid);
			}
		}
	}

	private static boolean isValid(String name, ValidationEnum validation) {
		for (ValidationEnum ve : validation.getNameSet()) {
			// If the text equivalent is null, equalsIgnoreCase returns false and only the constant
			// name can match.
			if (((Enum<?>) ve).name().equalsIgnoreCase(name) || name.equalsIgnoreCase(ve.getTextEquivalent())) {
				return true;
			}
		}
		return false;
	}

	/** The value of key as a number, the default when it is empty or not a number. */
	public int getParameterAsInt(E key, int defaultValue) {
		try {
			// Surrounding blanks are trimmed, and a number outside the int range also gives the
			// default.
			return Integer.parseInt(uparms.getValue(key).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Whether any entry of the map has the value; a null map has none. */
	public boolean containsValue(Map<String, Boolean> map, boolean value) {
		return map != null && map.containsValue(value);
	}

	public SortedMap<String, StandaloneConnector> runTask(Class<? extends IStandaloneTask> clazz, LocalParameterList list) {
		return runTask2(clazz, list, null);
	}

	public SortedMap<String, StandaloneConnector> runTask2(Class<? extends IStandaloneTask> clazz, LocalParameterList list) {
		return runTask2(clazz, list, null);
	}

	/** as runCases; a checked exception of the task comes out as a TaskException */
	public SortedMap<String, StandaloneConnector> runTask2(Class<? extends IStandaloneTask> clazz, LocalParameterList list, SortedMap<String, Boolean> previous) {
		try {
			return runCases(clazz, list, previous);
		} catch (RuntimeException e) {
			// Runtime exceptions such as FatalTaskException pass through unchanged; only checked
			// ones are wrapped.
			throw e;
		} catch (Exception e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Runs the task over each case of its source files, a case being a folder below the source
	 * folder when use-top-directory-as-case is true, else all of them. A case that the previous
	 * pass reports as needing no further processing is left out.
	 */
	private SortedMap<String, StandaloneConnector> runCases(Class<? extends IStandaloneTask> clazz, LocalParameterList list, SortedMap<String, Boolean> previous) throws Exception {
		LocalParameters lparms = new LocalParameters();
		list.addLocalPrameters(lparms);
		// The task class needs a no-argument constructor; if it cannot be created, runTask2
		// reports that as a TaskException.
		IStandaloneTask task = clazz.getDeclaredConstructor().newInstance();
		CoreLogger.showStatus("Run Task", clazz.getSimpleName());

		// Without a source-path there are no files, and the root is the single case.
		File sourceFolder = root;
		List<File> files = new ArrayList<>();
		String sourcePath = lparms.getValue("source-path");
		if (!sourcePath.isEmpty()) {
			sourceFolder = listSourceFiles(sourcePath, lparms.getParameterSettings("source-path").getFilter(), files);
		}
		boolean topAsCase = lparms.testValueIgnoreCase("use-top-directory-as-case", "true");
		SortedMap<String, List<File>> cases = new TreeMap<>();
		for (File file : files) {
			String caseName = sourceFolder.getName();
			Path relative = sourceFolder.toPath().relativize(file.toPath());
			// For example, with source folder src, the file src/A/x.cbl is in case A and src/y.cbl
			// is in case src.
			if (topAsCase && relative.getNameCount() > 1) {
				caseName = relative.getName(0).toString();
			}
			cases.computeIfAbsent(caseName, k -> new ArrayList<>()).add(file);
		}
		if (cases.isEmpty()) {
			if (!sourcePath.isEmpty() && !task.isRunOnce()) {
				CoreLogger.showWarning("No source files", sourcePath);
			}
			// The empty case runs the task once, but only for a run-once task or when there is no
			// source-path (see the break below).
			cases.put(sourceFolder.getName(), new ArrayList<>());
		}

		SortedMap<String, StandaloneConnector> result = new TreeMap<>();
		// This is read from the program's parameters, not from the task's local list.
		boolean skipExistingTargets = uparms.testValueIgnoreCase("parameter-skip-task-if-target-exists", "true") && !task.isAlwaysExecute();
		int count = 0;
		for (Map.Entry<String, List<File>> entry : cases.entrySet()) {
			// Only an explicit FALSE skips a case; a case that is missing or TRUE runs.
			if (previous != null && Boolean.FALSE.equals(previous.get(entry.getKey()))) {
				continue;
			}
			List<File> caseFiles = entry.getValue();
			if (task.isRunOnce() && caseFiles.size() > 1) {
				// The list is copied so the list held in cases is not changed.
				caseFiles = new ArrayList<>(caseFiles.subList(0, 1));
			}
			// A case named like the source folder uses the source folder itself.
			File caseFolder = topAsCase && !caseFiles.isEmpty() && !entry.getKey().equals(sourceFolder.getName()) ? new File(sourceFolder, entry.getKey()) : sourceFolder;
			StandaloneConnector connector = new StandaloneConnector(entry.getKey(), root, caseFolder, lparms, caseFiles, skipExistingTargets);
			do {
				if (caseFiles.isEmpty() && !sourcePath.isEmpty() && !task.isRunOnce()) {
					break;
				}
				TaskSupportImpl support = new TaskSupportImpl(connector, connector.getTarget());
				connector.setCurrentStatus(task.execute(support));
				support.close();
				// count adds up the executions of all cases and files.
				count++;
			} while (connector.next());
			result.put(entry.getKey(), connector);
		}
		driverStatus.addTask(clazz.getSimpleName(), count);
		return result;
	}

	/**
	 * The files of a source path: a file, all files below a folder, or the files below the folder
	 * of a pattern whose last part (*.cbl) their names match. Returns the source folder.
	 */
	private File listSourceFiles(String sourcePath, String filter, List<File> files) throws IOException {
		// The backslashes are converted so that a Windows-style path splits into folders on any
		// platform.
		String path = sourcePath.replace('\\', '/');
		File file = new File(path).isAbsolute() ? new File(path) : new File(root, path);
		if (file.isFile()) {
			files.add(file.getCanonicalFile());
			return file.getCanonicalFile().getParentFile();
		}
		String glob = "*";
		if (!file.isDirectory()) {
			glob = file.getName();
			file = file.getParentFile();
		}
		File folder = file.getCanonicalFile();
		if (!folder.isDirectory()) {
			// A missing folder adds no files, and runCases then warns.
			return folder;
		}
		// "*.*" matches every name, including names without a dot. Otherwise the text is quoted, *
		// becomes .* and ? becomes ., so "*.cbl" becomes \Q\E.*\Q.cbl\E and is matched ignoring
		// case.
		Pattern pattern = Pattern.compile("*.*".equals(glob) ? ".*" : ("\\Q" + glob + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"),
			Pattern.CASE_INSENSITIVE);
		// The filter is a further regex that only has to be found somewhere in the file name.
		Pattern namePattern = filter == null || filter.isEmpty() ? null : Pattern.compile(filter);
		// The walk goes into all subfolders and its stream is closed here; sorting gives a fixed
		// file order.
		try (Stream<Path> walk = Files.walk(folder.toPath())) {
			files.addAll(walk.filter(Files::isRegularFile)
				.filter(p -> pattern.matcher(p.getFileName().toString()).matches())
				.filter(p -> namePattern == null || namePattern.matcher(p.getFileName().toString()).find())
				.sorted().map(Path::toFile).collect(Collectors.toList()));
		}
		return folder;
	}
}
