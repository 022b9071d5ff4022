package com.midadex.framework.helper;

import com.midadex.framework.enumeration.CustomNamingBehaviour;

/**
 * A client's naming rules for generated code: the package (application path) of a program and the
 * names of classes, fields and methods made from COBOL names.
 */
public interface NamingFrameworkDef {

	/**
	 * Gives the package for the named program.
	 */
	String getApplicationPath(String name);

	/**
	 * The context object is passed on as the caller gives it.
	 */
	String filterClassName(Object context, String name, String qualifier, CustomNamingBehaviour behaviour, String alias);

	String filterFieldName(Object context, String name);

	String filterMethodName(Object context, String name);
}
