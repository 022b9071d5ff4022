package com.midadex.framework.runtime;

import com.midadex.framework.enumeration.ClientDefinitions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The settings of the running project, one for the run: its root folder, the debug level, the
 * client constants of generated code and the programs that use an execution stack.
 */
public class ProjectEnvironmentSettings {

	/**
	 * Created once when the class loads; every caller shares this instance and its mutable
	 * settings.
	 */
	private static final ProjectEnvironmentSettings runTime = new ProjectEnvironmentSettings();

	private String rootPath = "";
	private boolean debug = false;
	private int debugLevel = 0;
	private final Map<ClientDefinitions, String> clientConstants = new HashMap<>();
	private final Map<String, TypeDefintion> typeDefinitions = new HashMap<>();
	private final Set<String> executionStackNames = new HashSet<>();

	private ProjectEnvironmentSettings() {
	}

	public static ProjectEnvironmentSettings getRunTime() {
		return runTime;
	}

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setDebugLevel(int debugLevel) {
		this.debugLevel = debugLevel;
	}

	/** true in debug mode, or when the debug level reaches level */
	public boolean isDebug(int level) {
		// The level check applies only to a positive debug level. With level 2, isDebug(1) and
		// isDebug(2) are true and isDebug(3) is false; with level 0 even isDebug(0) is false.
		return debug || debugLevel >= level && debugLevel > 0;
	}

	public void addClientConstant(ClientDefinitions definition, String value) {
		clientConstants.put(definition, value);
	}

	public String get(ClientDefinitions definition) {
		return clientConstants.get(definition);
	}

	/** the names replace the earlier list */
	public void setUseExecutionStackNames(String[] names) {
		executionStackNames.clear();
		// Names are stored as given, but useExecutionStack looks up the upper-cased file name, so
		// a name given with lower-case letters never matches.
		executionStackNames.addAll(Arrays.asList(names));
	}

	public boolean useExecutionStack(String fileName) {
		// A null file name never uses the stack.
		return fileName != null && executionStackNames.contains(fileName.toUpperCase());
	}

	/** null for a type without definition */
	public TypeDefintion getTypeDefinition(String type) {
		return typeDefinitions.get(type);
	}
}
