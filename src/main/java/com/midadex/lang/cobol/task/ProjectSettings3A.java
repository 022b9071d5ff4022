/*
 * Configures the shared runtime settings object for a code-generation run. It sets the execution
 * stack names, sets the debug level from a task parameter, and registers client constants that map
 * each ClientDefinitions key to a package or fully qualified class name string. The task writes
 * nothing to its output and reads only the debug-level parameter from its input. Its whole effect
 * is the state it leaves on the object returned by getRunTime, so it has to run before anything
 * that reads those constants.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.ClientDefinitions;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.IntegerUtilities;

/**
 * ProjectSettings3A registers the client constants used for the generated Java code.
 */
public class ProjectSettings3A implements IFrameworkGraphene, CoreConstants {

	/**
	 * @see com.midadex.framework.core.IFrameworkGraphene#execute(com.midadex.framework.core.IAdapterInput,
	 *      com.midadex.framework.core.IAdapterOutput, com.midadex.framework.adapter.IEnvironment)
	 */
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
		// The status is created with defaults and never changed, so a failure here shows up only
		// as an exception thrown by one of the calls below.
		TaskStatus result = new TaskStatus();
		// Every setter below changes this runtime object in place; no separate configuration is
		// built and handed back.
		ProjectEnvironmentSettings runtime = ProjectEnvironmentSettings.getRunTime();
		// Replaces the execution stack name list with a fresh one-element array.
		runtime.setUseExecutionStackNames(new String[] { "BTNSCRT" });
		// IntegerUtilities.getValue converts the parameter text, so a missing or non-numeric
		// debug-level gets whatever fallback that helper applies.
		runtime.setDebugLevel(IntegerUtilities.getValue(source.getParameterValue("debug-level")));
		// These first two values are bare identifiers rather than package paths: a hyphenated
		// transfer-object name and an interface simple name.
		String _TRANSFER_OBJECT = "Transfer-Object";
		String _DATA_OBJECT = "IDataObject";
		// Root package for generated code; every package and class string below in both families
		// starts with this same prefix.
		String _JAVA_GENERATED_ROOT = "at.vaeb.hausprg";
		String _AT_VAEB_COMMON_BASE_SHARED_CLASS_FACTORY = "at.vaeb.hausprg.common.base.SharedClassFactory";
		String _JAVA_GENERATED_COMMON_BASE = "at.vaeb.hausprg.common.base";
		// The variants whose names end in an underscore carry a trailing dot, so a simple class
		// name can be appended directly. For example, this prefix plus FieldMap gives exactly the
		// string of the FIELD_MAP constant.
		String _JAVA_GENERATED_COMMON_BASE_ = "at.vaeb.hausprg.common.base.";
		String _JAVA_GENERATED_COMMON_BASE_DATA = "at.vaeb.hausprg.common.data";
		// The database grid class sits directly under the root package, not under common.base like
		// the other class names.
		String _JAVA_GENERATED_COMMON_DATABASE_GRID = "at.vaeb.hausprg.DatabaseGrid";
		String _JAVA_GENERATED_COMMON_BASE_DATA_ = "at.vaeb.hausprg.common.data.";
		String _JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT = "at.vaeb.hausprg.common.base.DebugEnvironment";
		String _JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS = "at.vaeb.hausprg.common.base.NestedLoopStatus";
		String _JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT = "at.vaeb.hausprg.common.base.TransferObject";
		String _JAVA_GENERATED_COMMON_BASE_FIELD_MAP = "at.vaeb.hausprg.common.base.FieldMap";
		String _JAVA_GENERATED_COMMON_BASE_DATA_OBJECT = "at.vaeb.hausprg.common.base.IDataObject";
		// Operator is written as a member of IDataObject with a dot, as in source code, rather
		// than the $ form of a binary class name.
		String _JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR = "at.vaeb.hausprg.common.base.IDataObject.Operator";
		String _JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION = "at.vaeb.hausprg.common.base.EndReadException";
		String _JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION = "at.vaeb.hausprg.common.base.InvalidKeyException";
		String _JAVA_GENERATED_COMMON_BASE_METHOD_EXIT = "at.vaeb.hausprg.common.base.MethodExit";
		String _JAVA_GENERATED_COMMON_BASE_PERFORM_THRU_EXIT = "at.vaeb.hausprg.common.base.PerformThruExit";
		// The CUSTOM_ family repeats the same strings as the family above. The two key families
		// resolve to identical names only while both sets are edited together, since changing one
		// does not change the other.
		String _CUSTOM_JAVA_GENERATED_ROOT = "at.vaeb.hausprg";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE = "at.vaeb.hausprg.common.base";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_ = "at.vaeb.hausprg.common.base.";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA = "at.vaeb.hausprg.common.data";
		String _CUSTOM_JAVA_GENERATED_COMMON_DATABASE_GRID = "at.vaeb.hausprg.DatabaseGrid";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_ = "at.vaeb.hausprg.common.data.";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT = "at.vaeb.hausprg.common.base.DebugEnvironment";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS = "at.vaeb.hausprg.common.base.NestedLoopStatus";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT = "at.vaeb.hausprg.common.base.TransferObject";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_FIELD_MAP = "at.vaeb.hausprg.common.base.FieldMap";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT = "at.vaeb.hausprg.common.base.IDataObject";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR = "at.vaeb.hausprg.common.base.IDataObject.Operator";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION = "at.vaeb.hausprg.common.base.EndReadException";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION = "at.vaeb.hausprg.common.base.InvalidKeyException";
		String _CUSTOM_JAVA_GENERATED_COMMON_BASE_METHOD_EXIT = "at.vaeb.hausprg.common.base.MethodExit";
		// Each call maps one ClientDefinitions key to its string. The keys mirror the local
		// variable names, so a new constant needs both a variable and a matching registration line
		// here.
		runtime.addClientConstant(ClientDefinitions.TRANSFER_OBJECT, _TRANSFER_OBJECT);
		runtime.addClientConstant(ClientDefinitions.DATA_OBJECT, _DATA_OBJECT);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_ROOT, _JAVA_GENERATED_ROOT);
		// The shared class factory key is named differently from its variable; its value is the
		// SharedClassFactory class in common.base.
		runtime.addClientConstant(ClientDefinitions.SHARED_CLASS_FACTORY, _AT_VAEB_COMMON_BASE_SHARED_CLASS_FACTORY);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE, _JAVA_GENERATED_COMMON_BASE);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_, _JAVA_GENERATED_COMMON_BASE_);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_DATA, _JAVA_GENERATED_COMMON_BASE_DATA);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_DATABASE_GRID, _JAVA_GENERATED_COMMON_DATABASE_GRID);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_DATA_, _JAVA_GENERATED_COMMON_BASE_DATA_);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT, _JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS, _JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT, _JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_FIELD_MAP, _JAVA_GENERATED_COMMON_BASE_FIELD_MAP);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_DATA_OBJECT, _JAVA_GENERATED_COMMON_BASE_DATA_OBJECT);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR, _JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION, _JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION, _JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION);
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_METHOD_EXIT, _JAVA_GENERATED_COMMON_BASE_METHOD_EXIT);
		// The perform-thru-exit name is registered only in this generated-code family; the custom
		// family below ends at the method-exit class.
		runtime.addClientConstant(ClientDefinitions.JAVA_GENERATED_COMMON_BASE_PERFORM_THRU_EXIT, _JAVA_GENERATED_COMMON_BASE_PERFORM_THRU_EXIT);
		// From here on the CUSTOM_ keys are registered with the duplicated strings declared above.
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_ROOT, _CUSTOM_JAVA_GENERATED_ROOT);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE, _CUSTOM_JAVA_GENERATED_COMMON_BASE);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_, _CUSTOM_JAVA_GENERATED_COMMON_BASE_);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA, _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_DATABASE_GRID, _CUSTOM_JAVA_GENERATED_COMMON_DATABASE_GRID);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_, _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT, _CUSTOM_JAVA_GENERATED_COMMON_BASE_DEBUG_ENVIRONMENT);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS, _CUSTOM_JAVA_GENERATED_COMMON_BASE_NESTED_LOOP_STATUS);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT, _CUSTOM_JAVA_GENERATED_COMMON_BASE_TRANSFER_OBJECT);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_FIELD_MAP, _CUSTOM_JAVA_GENERATED_COMMON_BASE_FIELD_MAP);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT, _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR, _CUSTOM_JAVA_GENERATED_COMMON_BASE_DATA_OBJECT_OPERATOR);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION, _CUSTOM_JAVA_GENERATED_COMMON_BASE_END_READ_EXCEPTION);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION, _CUSTOM_JAVA_GENERATED_COMMON_BASE_INVALID_KEY_EXCEPTION);
		runtime.addClientConstant(ClientDefinitions.CUSTOM_JAVA_GENERATED_COMMON_BASE_METHOD_EXIT, _CUSTOM_JAVA_GENERATED_COMMON_BASE_METHOD_EXIT);
		return result;
	}
}
