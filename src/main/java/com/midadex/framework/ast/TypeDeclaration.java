package com.midadex.framework.ast;

/**
 * A resolved name: how it was resolved, the type path it resolved to and the element that declares it.
 */
public class TypeDeclaration {

	private final TypeDefinition type;
	private final String path;
	private final ASTElement elem;

	public TypeDeclaration(TypeDefinition type, String path, ASTElement elem) {
		this.type = type;
		this.path = path;
		this.elem = elem;
	}

	public TypeDefinition getType() {
		return type;
	}

	public String getPath() {
		return path;
	}

	public String getResolvedName() {
		// Same value as getPath.
		return path;
	}

	public ASTElement getElem() {
		return elem;
	}

	public String getAttribute(String key) {
		// Reads the attribute from the declaring element, so a declaration without one throws
		// NullPointerException here.
		return elem.getAttribute(key);
	}
}
