/*
 * Maps each ontology class to its name, which is the constant's name with only the first letter in
 * upper case, as ABSTRACTTARGET to "Abstracttarget". getName gives that text, and getEnum turns
 * text back into a constant.
 */
package com.midadex.framework.constants;

public enum OntClass
{
	ABSTRACTTARGET("Abstracttarget"),
	ASSEMBLY("Assembly"),
	BLOCK("Block"),
	BREAK("Break"),
	BUILDSTEP("Buildstep"),
	BUSINESS("Business"),
	BUSINESSINFORMATION("Businessinformation"),
	CLASS("Class"),
	CLASSIFIER("Classifier"),
	CLUSTER("Cluster"),
	COMPONENT("Component"),
	COMPOUNDTYPE("Compoundtype"),
	COMPUTATIONALDEFINITION("Computationaldefinition"),
	COMPUTATIONALDIRECTIVE("Computationaldirective"),
	COMPUTATIONALLOGIC("Computationallogic"),
	CONTAINER("Container"),
	CONTINUE("Continue"),
	CUSTOMVIEW("Customview"),
	DALOPERATION("Daloperation"),
	DATA("Data"),
	DATACONTAINER("Datacontainer"),
	ENTITY("Entity"),
	ENUMERATION("Enumeration"),
	EVENT("Event"),
	EXCEPTIONBLOCK("Exceptionblock"),
	EXTERNALACTION("Externalaction"),
	EXTERNALRESOURCE("Externalresource"),
	EXTERNALTRANSFERTARGET("Externaltransfertarget"),
	FIELD("Field"),
	IMPLEMENTATION("Implementation"),
	INTERFACE("Interface"),
	LOOP("Loop"),
	MODULE("Module"),
	MODULEFRAGMENT("Modulefragment"),
	PACKAGE("Package"),
	PARAMETER("Parameter"),
	PAYLOAD("Payload"),
	PROCESS("Process"),
	PROTECTEDBLOCK("Protectedblock"),
	PROVENANCE("Provenance"),
	RESOURCE("Resource"),
	RETURN("Return"),
	SATTELITEREPOSITORY("Satteliterepository"),
	SCOPE("Scope"),
	SELECTION("Selection"),
	STEP("Step"),
	SYNCHRONIZEDBLOCK("Synchronizedblock"),
	TECHNICALSERVICE("Technicalservice"),
	THROWDIRECTIVE("Throwdirective"),
	TOKEN("Token"),
	TRANSFERPOINT("Transferpoint"),
	TRANSFERTARGET("Transfertarget"),
	UI("Ui"),
	UNRESOLVEDTYPE("Unresolvedtype"),
	USERINFORMATION("Userinformation"),
	VALUE("Value"),
	VARIABLE("Variable");

	private final String _name;

	private OntClass(String name)
	{
		_name = name;
	}

	public String getName()
	{
		return _name;
	}

	/**
	 * Static form for a value that may be null: null gives null instead of a NullPointerException.
	 */
	public static String getName(OntClass ontClass)
	{
		return ontClass == null ? null : ontClass._name;
	}

	/** Accepts the constant or its ontology name, in any case; null when neither matches. */
	public static OntClass getEnum(String name)
	{
		if (name != null)
		{
			for (OntClass ontClass : values())
			{
				// The input is trimmed and compared without case to both forms, so " field ",
				// "FIELD" and "Field" all give FIELD. The scan is linear and returns the first
				// match in declaration order.
				if (ontClass.name().equalsIgnoreCase(name.trim()) || ontClass._name.equalsIgnoreCase(name.trim()))
				{
					return ontClass;
				}
			}
		}
		// Reached for null input, which skips the scan, or for text that matches no constant.
		return null;
	}
}
