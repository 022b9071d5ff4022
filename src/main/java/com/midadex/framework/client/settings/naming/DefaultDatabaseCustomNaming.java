/*
 * Maps COBOL names to database names by swapping hyphens for underscores, varying only the case.
 */
package com.midadex.framework.client.settings.naming;

import com.midadex.framework.enumeration.CustomNamingBehaviour;
import com.midadex.framework.helper.NamingFrameworkDef;

/**
 * Database names from COBOL names: hyphens become underscores, table and column names in upper
 * case.
 */
public class DefaultDatabaseCustomNaming implements NamingFrameworkDef {

	@Override
	public String getApplicationPath(String name) {
		// Example: "CUST-REC" gives "db.cust_rec".
		return "db." + name.toLowerCase().replace('-', '_');
	}

	@Override
	public String filterClassName(Object context, String name, String qualifier, CustomNamingBehaviour behaviour, String alias) {
		// Only the name is used: "cust-name" gives "CUST_NAME".
		return name.replace('-', '_').toUpperCase();
	}

	@Override
	public String filterFieldName(Object context, String name) {
		return name.replace('-', '_').toUpperCase();
	}

	@Override
	public String filterMethodName(Object context, String name) {
		// The case is kept: "Read-Rec" gives "Read_Rec".
		return name.replace('-', '_');
	}
}
