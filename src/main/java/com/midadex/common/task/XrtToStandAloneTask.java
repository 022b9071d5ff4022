package com.midadex.common.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.runner.parser.XrtFileParser;
import com.midadex.runner.workflow.WorkflowGroup2;
import com.midadex.runner.workflow.WorkflowParameter2;
import com.midadex.runner.workflow.WorkflowStep2;
import com.midadex.runner.workflow.WorkflowStepIO2;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns an xrt workflow into a standalone program: the main class (target-java-1), its parameters
 * class (target-java-2) and its constants (target-java-3). Each batch becomes a runTask of the
 * standalone form of its class (pkg.X: pkg.impl.XImpl), its source, target and parameters keys of
 * the program whose defaults sit below {$project-root}; a folder that no batch writes is read from
 * source/{$project-root}.
 */
public class XrtToStandAloneTask implements IStandaloneTask {

	/**
	 * Insertion-ordered, so constants, enum keys and defaults follow the order of the batches.
	 */
	private final Map<String, String> constants = new LinkedHashMap<>();
	private final Map<String, String> defaults = new LinkedHashMap<>();
	/**
	 * A flat list per batch: {task class, description}, then one {parameter name, enum key} per
	 * parameter, then null, which writeMain reads as the end of the runTask.
	 */
	private final List<String[]> calls = new ArrayList<>();

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// The instance runs once per xrt file, so the state of the previous file is dropped.
		constants.clear();
		defaults.clear();
		calls.clear();
		XrtFileParser parser = new XrtFileParser(support.getSource().getFullPath());
		parser.parse();
		// the workflow keeps its root canonical and a missing name as "unknown": both are read as written
		XMLStreamReader definition = XMLInputFactory.newInstance().createXMLStreamReader(support.getSource().getStream());
		// The root element of the workflow, whose root and name attributes are read below.
		definition.nextTag();
		String root = StringUtils.defaultString(definition.getAttributeValue(null, "root"));
		String xrtName = StringUtils.defaultString(definition.getAttributeValue(null, "name"));
		String name = toClassName(xrtName.isEmpty() ? support.getFileName() : xrtName);
		String packageName = getPackage(support, "target-java-1");

		List<WorkflowStep2> steps = new ArrayList<>();
		for (WorkflowGroup2 group : parser.getWorkflow().getGroups()) {
			steps.addAll(Arrays.asList(group.getSteps()));
		}
		// Collected before any batch is handled, so a folder read by one batch and written by a
		// later one still counts as written.
		List<String> written = new ArrayList<>();
		for (WorkflowStep2 step : steps) {
			if (step.getTarget().getRootDirectory() != null) {
				written.add(folder(step.getTarget()));
			}
		}
		// When present, ROOT is the first default and so the first enum key.
		if (!root.isEmpty()) {
			defaults.put("ROOT", root);
		}
		for (int b = 0; b < steps.size(); b++) {
			WorkflowStep2 step = steps.get(b);
			String clazz = step.getClazz();
			String simple = clazz.substring(clazz.lastIndexOf('.') + 1);
			// "pkg.X" becomes "pkg.impl.XImpl", and a class without a dot becomes "impl.XImpl". A
			// name already ending in Impl is kept as is.
			String task = clazz.endsWith("Impl") ? clazz : clazz.substring(0, clazz.lastIndexOf('.') + 1) + "impl." + simple + "Impl";
			// The batch number keeps keys unique when one class appears twice. For example, the
			// second batch of FilterVariables gives FILTER_VARIABLES_2.
			String prefix = toKey(simple) + "_" + (b + 1);
			List<String[]> parms = new ArrayList<>();
			WorkflowStepIO2 source = step.getSource();
			if (source.getRootDirectory() != null) {
				String path = folder(source);
				parms.add(new String[] { "source-path", key("SOURCE_" + prefix, (written.contains(path) ? "" : "source/") + pathValue(path, source)) });
			}
			WorkflowStepIO2 target = step.getTarget();
			if (target.getRootDirectory() != null) {
				parms.add(new String[] { "target-path", key("TARGET_" + prefix, pathValue(folder(target), target)) });
			}
			for (WorkflowParameter2 parameter : step.getParameters()) {
				String parmName = StringUtils.defaultString(parameter.getName());
				String value = StringUtils.defaultString(parameter.getValue());
				if (value.contains("/") || value.contains("*")) {
					value = "{$project-root}/" + value;
				}
				parms.add(new String[] { parmName, key("PARAMETER_" + prefix + "_" + toKey(parmName), value) });
			}
			calls.add(new String[] { task, StringUtils.defaultString(step.getDescription()) });
			for (String[] parm : parms) {
				calls.add(parm);
			}
			// Closes this batch's runTask in writeMain.
			calls.add(null);
		}

		writeConstants(support, packageName, name);
		writeParameters(support, packageName, name);
		writeMain(support, packageName, name);
		return new TaskStatus();
	}

	private static String folder(WorkflowStepIO2 io) {
		// Leading and trailing slashes are dropped so that "/out/" and "out" compare equal in
		// written.
		return io.getRootDirectory().replaceAll("^/+|/+$", "");
	}

	private static String pathValue(String folder, WorkflowStepIO2 io) {
		String file = StringUtils.defaultString(io.getFile());
		String ext = StringUtils.defaultString(io.getExt());
		String last = !file.isEmpty() ? file : ext.isEmpty() ? "*.*" : "*." + ext;
		return "{$project-root}/" + (folder.isEmpty() ? "" : folder + "/") + last;
	}

	/** the key of the value, with the constant that holds it */
	private String key(String key, String value) {
		// The constant's name comes from the value, so equal values share one constant.
		String constant = toConstant(value);
		constants.put(constant, value);
		defaults.put(key, constant);
		return key;
	}

	static String toConstant(String value) {
		return "_" + value.toUpperCase().replaceAll("[^A-Z0-9$]+", "_").replaceAll("^_+", "") + "_";
	}

	private static String toKey(String name) {
		// For example, "FilterVariables" becomes FILTER_VARIABLES and
		// "parameter-common-component-threshold" becomes PARAMETER_COMMON_COMPONENT_THRESHOLD.
		return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toUpperCase().replaceAll("[^A-Z0-9]+", "_");
	}

	static String toClassName(String name) {
		StringBuilder sb = new StringBuilder();
		// Drops the last extension, splits on non-alphanumerics and capitalises only the first
		// letter of each part: "my-flow.xrt" becomes "MyFlow".
		for (String part : name.replaceAll("\\.[^.]*$", "").split("[^A-Za-z0-9]+")) {
			if (!part.isEmpty()) {
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		// An empty result or a leading digit would not be a class name: "2step.xrt" becomes
		// "Xrt2step".
		return sb.length() == 0 || Character.isDigit(sb.charAt(0)) ? "Xrt" + sb : sb.toString();
	}

	/** the package of a path below src/main/java, else none */
	private static String getPackage(ITaskSupport support, String name) {
		File file = support.getSupplementalFile(name);
		// Backslashes are turned into slashes so Windows paths match too. The package is the part
		// after the first "/java/" (6 characters): ".../src/main/java/com/x" gives "com.x".
		String path = file == null ? "" : file.getAbsoluteFile().getParent().replace('\\', '/');
		int at = path.indexOf("/java/");
		return at < 0 ? "" : path.substring(at + 6).replace('/', '.');
	}

	private static void header(PrintWriter out, String packageName) {
		// A class in the default package gets no package line.
		if (!packageName.isEmpty()) {
			out.println("package " + packageName + ";");
			out.println();
		}
	}

	private void writeConstants(ITaskSupport support, String packageName, String name) throws IOException {
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-java-3", name + "Constants");
		header(out, packageName);
		out.println("public interface " + name + "Constants {");
		for (Map.Entry<String, String> entry : constants.entrySet()) {
			// Each value is escaped so it is a valid Java string literal.
			out.println("\tString " + entry.getKey() + " = \"" + escape(entry.getValue()) + "\";");
		}
		out.println("}");
		support.flushAndClose(out);
	}

	private void writeParameters(ITaskSupport support, String packageName, String name) throws IOException {
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-java-2", name + "Parameters");
		header(out, packageName);
		out.println("import com.midadex.framework.constants.StandAloneEnum;");
		out.println("import com.midadex.framework.standalone.IValidatingParameters;");
		out.println("import com.midadex.framework.standalone.StandAloneUtils;");
		out.println("import com.midadex.framework.utilities.bre.ParameterUtils;");
		out.println();
		out.println("import java.util.HashMap;");
		out.println("import java.util.Map;");
		out.println();
		out.println("public class " + name + "Parameters implements IValidatingParameters, " + name + "Constants {");
		out.println("\tpublic enum " + name + "Enum implements StandAloneEnum {");
		List<String> keys = new ArrayList<>(defaults.keySet());
		// PROJECT_ROOT and CLIENT_NAME are always enum keys, without defaults. ROOT is added when
		// the workflow has none, so every generated enum has it.
		keys.add("PROJECT_ROOT");
		keys.add("CLIENT_NAME");
		if (!keys.contains("ROOT")) {
			keys.add("ROOT");
		}
		out.println("\t\t" + String.join(", ", keys) + ";");
		out.println("\t\t@Override");
		out.println("\t\tpublic String getName() {");
		out.println("\t\t\treturn StandAloneUtils.getName(this);");
		out.println("\t\t}");
		out.println("\t}");
		out.println();
		out.println("\tprivate Map<StandAloneEnum, String> map = new HashMap<>();");
		out.println();
		out.println("\tpublic " + name + "Parameters() {");
		for (Map.Entry<String, String> entry : defaults.entrySet()) {
			// ROOT's default is a quoted literal. All other defaults are names of constants, which
			// resolve because the class implements the constants interface.
			String value = entry.getKey().equals("ROOT") ? "\"" + escape(entry.getValue()) + "\"" : entry.getValue();
			out.println("\t\tParameterUtils.setDefault(" + name + "Enum." + entry.getKey() + ", " + value + ", map);");
		}
		out.println("\t}");
		out.println();
		out.println("\t@Override");
		out.println("\tpublic Map<StandAloneEnum, String> getDefaultValueKeyMap() {");
		out.println("\t\treturn new HashMap<>(map);");
		out.println("\t}");
		out.println("}");
		support.flushAndClose(out);
	}

	private void writeMain(ITaskSupport support, String packageName, String name) throws IOException {
		PrintWriter out = support.getNamedSupplementalPrintWriter("target-java-1", name);
		String enumName = name + "Parameters." + name + "Enum";
		header(out, packageName);
		out.println("import com.midadex.framework.runtime.DriverStatus;");
		out.println("import com.midadex.framework.standalone.ConfigContainer;");
		out.println("import com.midadex.framework.standalone.LocalParameterList;");
		out.println("import com.midadex.framework.standalone.LocalParameters;");
		out.println("import com.midadex.framework.standalone.StandaloneTask;");
		out.println();
		out.println("import java.io.FileNotFoundException;");
		out.println("import java.io.IOException;");
		out.println();
		out.println("public class " + name + " extends StandaloneTask<" + enumName + "> {");
		out.println();
		out.println("\tpublic " + name + "(ConfigContainer cc) throws FileNotFoundException, IOException {");
		out.println("\t\tsuper(" + enumName + ".class, cc, new " + name + "Parameters());");
		out.println("\t}");
		out.println();
		out.println("\tpublic static void main(String[] args) throws Exception {");
		out.println("\t\tnew " + name + "(new ConfigContainer(args)).execute();");
		out.println("\t}");
		out.println();
		out.println("\tpublic DriverStatus execute() throws Exception {");
		out.println("\t\tDriverStatus ds = this.getDriverStatus();");
		// The first row after a null, or at the start, opens a runTask. The rows up to the next
		// null are its parameters, and the null closes it.
		boolean open = false;
		for (String[] call : calls) {
			if (call == null) {
				out.println("\t\t\t}");
				out.println("\t\t});");
				open = false;
			} else if (!open) {
				if (!call[1].isEmpty()) {
					out.println("\t\t// " + call[1]);
				}
				out.println("\t\trunTask(" + call[0] + ".class, new LocalParameterList() {");
				out.println("\t\t\tpublic void addLocalPrameters(LocalParameters lparms) {");
				open = true;
			} else {
				out.println("\t\t\t\tlparms.addParm(\"" + escape(call[0]) + "\", uparms.getValue(" + enumName + "." + call[1] + "));");
			}
		}
		out.println("\t\treturn ds;");
		out.println("\t}");
		out.println("}");
		support.flushAndClose(out);
	}

	private static String escape(String text) {
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again.
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
