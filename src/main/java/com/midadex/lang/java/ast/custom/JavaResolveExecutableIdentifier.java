/*
 * Rewrites a call identifier of the form target.method, with any this. prefix dropped, into the
 * target's type path from the import processor followed by the method name.
 */
package com.midadex.lang.java.ast.custom;

import com.midadex.common.analysis.JavaImportProcessor;
import com.midadex.framework.ast.ASTCustomProcessor;
import com.midadex.framework.ast.ASTElement;

import org.apache.commons.lang3.StringUtils;

public class JavaResolveExecutableIdentifier implements ASTCustomProcessor {
	
	private JavaImportProcessor javaImports;

	public JavaResolveExecutableIdentifier(JavaImportProcessor javaImports) {
		this.javaImports = javaImports;
	}

	@Override
	public void process(ASTElement elem) {
		String rawName = elem.getAttribute("text");
		String name;
		// Uses contains, so text after the first this. anywhere in the name is kept.
		if (rawName.contains("this.")) {
			name = StringUtils.substringAfter(rawName, "this.");
		} else {
			name = rawName;
		}
		if (name.contains(".")) {
			String target = StringUtils.substringBefore(name, ".");
			String method = StringUtils.substringAfter(name, ".");
			// Only names with exactly one dot are handled; original-text is saved even when the
			// target cannot be resolved. E.g. Util.run with path p.Util becomes p.Util.run.
			if (!method.contains(".")) {
				elem.setAttribute("original-text", rawName);
				String dataTypePath = javaImports.getDataTypePath(target);
				if (dataTypePath != null && !dataTypePath.equals("null")) {
					elem.setAttribute("text", dataTypePath + "." + method);
				}
			}
		}
	}
}
