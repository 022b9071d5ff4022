/*
 * Holds one field read from bytecode and, at construction, turns its raw JVM descriptor into a
 * Java type name plus an optional array depth; getDescriptorText joins the two back into
 * source-like form.
 */
package com.midadex.lang.java.bytecode;

import com.google.gson.annotations.Expose;
import com.midadex.common.analysis.JavaConstants;
import com.midadex.framework.metrics.ITaskSupport;

import org.apache.commons.lang3.StringUtils;

public class FieldDeclaration implements JavaConstants {

	@Expose
	private final Object value;
	@Expose
	private final BytecodeAccessFlags access_flags;
	@Expose
	private final String type;
	@Expose
	private final String descriptor;
	@Expose
	private final Integer descriptorDimension;
	@Expose
	private final int attributeLength;

	public FieldDeclaration(Object value, BytecodeAccessFlags access_flags, String type, String rawDescriptor, int attributeLength, ITaskSupport support) {
		this.value = value;
		this.access_flags = access_flags;
		this.type = type;
		String descriptor;
		// rawDescriptor must not be null here. For "[[Ljava/lang/String;" the part after the last
		// '[' is "Ljava/lang/String;" and the part before it is "[", so the depth is 1 + 1 = 2.
		if (rawDescriptor.startsWith("[")) {
			descriptor = StringUtils.substringAfterLast(rawDescriptor, "[");
			// one '[' per array dimension
			descriptorDimension = StringUtils.substringBeforeLast(rawDescriptor, "[").length() + 1;
		} else {
			descriptor = rawDescriptor;
			descriptorDimension = null;
		}
		switch (descriptor) {
			case "V" -> this.descriptor = "void";
			case "Z" -> this.descriptor = "boolean";
			case "B" -> this.descriptor = "byte";
			case "C" -> this.descriptor = "char";
			case "S" -> this.descriptor = "short";
			case "I" -> this.descriptor = "int";
			case "J" -> this.descriptor = "long";
			case "F" -> this.descriptor = "float";
			case "D" -> this.descriptor = "double";
			default -> {
				if (descriptor.startsWith("L")) {
					// Strips the leading L and the trailing ; and turns slashes into dots, giving
					// java.lang.String.
					this.descriptor = StringUtils.substringBeforeLast(StringUtils.substringAfter(descriptor, "L"), ";").replace("/", ".");
				} else {
					// An unknown descriptor is reported through support and kept with an UNKNOWN:
					// prefix rather than failing construction.
					support.showError("Unprocessed Descriptor", descriptor);
					this.descriptor = "UNKNOWN:" + descriptor;
				}
			}
		}

		this.attributeLength = attributeLength;
	}

	public Object getValue() {
		return value;
	}

	public BytecodeAccessFlags getAccess_flags() {
		return access_flags;
	}

	public String getType() {
		return type;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public int getAttributeLength() {
		return attributeLength;
	}

	public String getDescriptorText() {
		if (descriptorDimension == null) {
			return descriptor;
		}
		// Appends one [] per dimension, so a depth of 2 gives java.lang.String[][]; a null depth
		// means the field is not an array.
		return descriptor + "[]".repeat(descriptorDimension);
	}

}
