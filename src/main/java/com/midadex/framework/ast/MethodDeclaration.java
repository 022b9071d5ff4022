package com.midadex.framework.ast;

/**
 * A method in the class catalog: its name, return type and whether it leaves its object unchanged.
 */
public class MethodDeclaration {

	private final String name;
	private final String returnType;
	private final boolean imutable;

	public MethodDeclaration(String name, String returnType, boolean imutable) {
		this.name = name;
		this.returnType = returnType;
		this.imutable = imutable;
	}

	public String getName() {
		return name;
	}

	public TypeDeclaration getReturnType() {
		// A null return type gives an UNKNOWN type. Any other value is taken as a resolved path. A
		// new object is made on each call.
		return new TypeDeclaration(returnType == null ? TypeDefinition.UNKNOWN : TypeDefinition.RESOLVED_PATH, returnType, null);
	}

	public boolean isImutable() {
		return imutable;
	}
}
