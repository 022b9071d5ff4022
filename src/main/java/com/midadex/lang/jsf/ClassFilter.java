/*
 * Parses method identifiers of the form path:(descriptor)return into a MethodParameters holding
 * the path, the parameter type names and the return type. It also tells whether a name lies
 * outside the java-prefixed namespaces, which graph building uses to skip library types.
 */
package com.midadex.lang.jsf;

import org.apache.commons.lang3.StringUtils;

public class ClassFilter {
    /**
     * Returns false for any name whose trimmed form begins with "java", which also covers javax
     * and any other name with that prefix; everything else is relevant, including an empty string.
     */
    public static boolean isRelevant(String line) {
        String name = line.trim();
        if (name.startsWith("java")) {
            return false;
        }
        return true;
    }
    
	/**
	 * Example: "a.B.m:(Ljava/lang/String;I)V" gives path "a.B.m", parameters "java.lang.String"
	 * and "I", and return type "V". Input without ":" keeps the whole string as path, with no
	 * parameters and a null return type.
	 */
	public static MethodParameters normalizeName(String input) {
		String name = input;
		MethodParameters methodParameters = new MethodParameters();
		if (name.contains(":")) {
			String rest = StringUtils.substringAfter(name, ":");
			if (rest.startsWith("(")) {
				rest = StringUtils.substringAfter(rest, "(");
				String parameters = StringUtils.substringBeforeLast(rest, ")");
				for (String parameter : parameters.split(";")) {
					// Leading "[" array markers are removed, and a parameter starting with L then
					// loses that leading L.
					parameter = StringUtils.stripStart(parameter, "[");
					if (parameter.startsWith("L")) {
						parameter = parameter.substring(1);
					}
					methodParameters.addParameter(parameter.replace("/", "."));
				}
				// The return type only has its slashes turned into dots, so "Ljava/lang/Object;"
				// becomes "Ljava.lang.Object;" and keeps its L and semicolon.
				String returnType = StringUtils.substringAfterLast(rest, ")");
				methodParameters.addReturnType(returnType.replace("/", "."));
			}

			name = StringUtils.substringBefore(name, ":");
			methodParameters.setPath(name);
		} else {
			methodParameters.setPath(name);
		}
		return methodParameters;
	}	
		
}
