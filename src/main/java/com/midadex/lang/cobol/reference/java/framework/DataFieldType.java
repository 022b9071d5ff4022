package com.midadex.lang.cobol.reference.java.framework;

/**
 * Kinds of nodes in the field tree.
 */
public enum DataFieldType
{
	DATAPOINT, // elementary field
	DATACONTAINER, // group of fields
	DATAROOT, // root of the tree
	REDEFINES // redefinition of another field
}
