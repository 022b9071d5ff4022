/*
 * Names the kinds of edge between graph vertices. Each constant has its camelCase name, the
 * constant name of its inverse or null, and a flag telling whether it is the forward direction.
 * Inverses come in pairs that point at each other; in each pair one side is forward, as CALLS, and
 * the other is not, as CALLED_BY. Every property without an inverse is marked forward. getInverse
 * follows the stored name, and getEnum turns a name of either form into a constant.
 */
package com.midadex.framework.constants;

public enum OntProperty
{
	/**
	 * The inverse is given as a constant name in a string, since an enum constant's arguments
	 * cannot name a constant declared after it. Each such string must match a constant name
	 * exactly.
	 */
	ACCESSED_BY("accessedBy", "ACCESSES", false),
	ACCESSES("accesses", "ACCESSED_BY", true),
	ASPECT("aspect", null, true),
	ASSIGNED_TO("assignedTo", "ASSIGNMENT_OF", true),
	ASSIGNED_TO_CLUSTER("assignedToCluster", "CLUSTER_CONTAINS", false),
	ASSIGNMENT_OF("assignmentOf", "ASSIGNED_TO", false),
	CALCULATED_BY("calculatedBy", "CALCULATES", false),
	CALCULATES("calculates", "CALCULATED_BY", true),
	CALCULATES_VALUE_OF("calculatesValueOf", "VALUE_CALCULATED_BY", true),
	CALLED_BY("calledBy", "CALLS", false),
	CALLS("calls", "CALLED_BY", true),
	CALLS_ON_CONSTRUCTION("callsOnConstruction", null, true),
	CALLS_ON_DESTRUCTION("callsOnDestruction", null, true),
	CALLS_ON_ERROR("callsOnError", null, true),
	CLASSIFICATION_OF("classificationOf", "CLASSIFIED_AS", false),
	CLASSIFIED_AS("classifiedAs", "CLASSIFICATION_OF", true),
	CLUSTER_CONTAINS("clusterContains", "ASSIGNED_TO_CLUSTER", true),
	COBOLMAPPING("cobolmapping", null, true),
	COMPOSED_OF("composedOf", "COMPOSES", false),
	COMPOSES("composes", "COMPOSED_OF", true),
	CONSTRAINS("constrains", null, true),
	CONSUMES("consumes", null, true),
	CONTAINED_BY("containedBy", "CONTAINS", false),
	CONTAINS("contains", "CONTAINED_BY", true),
	CREATE("create", "CREATED_BY", true),
	CREATED_BY("createdBy", "CREATE", false),
	DATA_TYPE_DEFINED_BY("dataTypeDefinedBy", null, true),
	DEFINED_BY("definedBy", "DEFINES", false),
	DEFINES("defines", "DEFINED_BY", true),
	DEFINES_BEHAVIOUR("definesBehaviour", null, true),
	DEFINES_EXPORT("definesExport", "EXPORT_DEFINED_BY", true),
	DEFINES_VARIABLE("definesVariable", "VARIABLE_DEFINED_BY", true),
	DELETE("delete", "DELETED_BY", true),
	DELETED_BY("deletedBy", "DELETE", false),
	DEPENDENCY("dependency", null, true),
	DEPENDS_ON("dependsOn", null, true),
	DETAILS_AT("detailsAt", null, true),
	EXECUTED_BY("executedBy", "EXECUTES", false),
	EXECUTES("executes", "EXECUTED_BY", true),
	EXPORT_DEFINED_BY("exportDefinedBy", "DEFINES_EXPORT", false),
	EXTENDED_BY("extendedBy", "EXTENDS", false),
	EXTENDS("extends", "EXTENDED_BY", true),
	HAS_RETURN_TYPE("hasReturnType", null, true),
	HAS_TYPE("hasType", null, true),
	HELD_BY("heldBy", "HOLDS", false),
	HOLDS("holds", "HELD_BY", true),
	IMPLEMENTS("implements", null, true),
	IMPORTED_BY("importedBy", "IMPORTS", false),
	IMPORTS("imports", "IMPORTED_BY", true),
	INSTANTIATES("instantiates", null, true),
	JUMP("jump", "JUMP_FROM", true),
	JUMP_FROM("jumpFrom", "JUMP", false),
	MAPPING("mapping", null, true),
	NEXT_IN_COLUMN_SEQUENCE("nextInColumnSequence", null, true),
	NEXT_IN_PROTECTED_SEQUENCE("nextInProtectedSequence", null, true),
	NEXT_IN_SEQUENCE("nextInSequence", "PREVIOUS_IN_SEQUENCE", true),
	NEXT_IN_SEQUENCE_IF_FALSE("nextInSequenceIfFalse", "PREV_IN_SEQUENCE_IF_FALSE", true),
	NEXT_IN_SEQUENCE_IF_TRUE("nextInSequenceIfTrue", "PREV_IN_SEQUENCE_IF_TRUE", true),
	NEXT_PARAMETER("nextParameter", null, true),
	OVERWRITEN_BY("overwritenBy", "OVERWRITES", false),
	OVERWRITES("overwrites", "OVERWRITEN_BY", true),
	PREVIOUS_IN_SEQUENCE("previousInSequence", "NEXT_IN_SEQUENCE", false),
	PREV_IN_SEQUENCE_IF_FALSE("prevInSequenceIfFalse", "NEXT_IN_SEQUENCE_IF_FALSE", false),
	PREV_IN_SEQUENCE_IF_TRUE("prevInSequenceIfTrue", "NEXT_IN_SEQUENCE_IF_TRUE", false),
	PRODUCED_BY("producedBy", "PRODUCES", false),
	PRODUCES("produces", "PRODUCED_BY", true),
	PROVENANCE("provenance", null, true),
	READ("read", "READ_BY", true),
	READ_BY("readBy", "READ", false),
	REFERENCED_BY("referencedBy", "REFERENCES", false),
	REFERENCES("references", "REFERENCED_BY", true),
	SQLMAPPING("sqlmapping", null, true),
	TRIGGERS("triggers", null, true),
	UPDATE("update", "UPDATED_BY", true),
	UPDATED_BY("updatedBy", "UPDATE", false),
	USED_BY("usedBy", "USES", false),
	USES("uses", "USED_BY", true),
	VALUE_CALCULATED_BY("valueCalculatedBy", "CALCULATES_VALUE_OF", false),
	VARIABLE_DEFINED_BY("variableDefinedBy", "DEFINES_VARIABLE", false),
	WRITE("write", null, true);

	private final String _name;
	private final String _inverse;
	/**
	 * The flag that isForwardEdge returns and isInversedEdge negates. It is true for CALLS, USES
	 * and NEXT_IN_SEQUENCE, and false for CALLED_BY, USED_BY and PREVIOUS_IN_SEQUENCE.
	 */
	private final boolean _forward;

	private OntProperty(String name, String inverse, boolean forward)
	{
		_name = name;
		_inverse = inverse;
		_forward = forward;
	}

	public String getName()
	{
		return _name;
	}

	/** The inverse relation (CALLS and CALLED_BY), or the property itself where it has none. */
	public OntProperty getInverse()
	{
		// valueOf looks the stored name up on each call: CALLS gives CALLED_BY, whose inverse
		// gives CALLS again. A string that matched no constant would throw
		// IllegalArgumentException here, so renaming a constant means updating its partner's
		// string.
		return _inverse == null ? this : valueOf(_inverse);
	}

	public boolean hasInverse()
	{
		// False for properties such as ASPECT or MAPPING, where getInverse returns the property
		// itself.
		return _inverse != null;
	}

	public boolean isForwardEdge()
	{
		return _forward;
	}

	public boolean isInversedEdge()
	{
		// Always the opposite of isForwardEdge, so an inverse side such as READ_BY gives true.
		return !_forward;
	}

	public static OntProperty getEnum(String name)
	{
		if (name != null)
		{
			for (OntProperty property : values())
			{
				// The input is trimmed and compared without case to both forms, so "CALLED_BY",
				// "calledby" and " calledBy " all give CALLED_BY. Null input or no match gives
				// null.
				if (property.name().equalsIgnoreCase(name.trim()) || property._name.equalsIgnoreCase(name.trim()))
				{
					return property;
				}
			}
		}
		return null;
	}
}
