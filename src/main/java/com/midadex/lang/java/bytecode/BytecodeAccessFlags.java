/*
 * Decodes a JVM class access_flags word into one boolean per known mask and a readable keyword
 * string, all fixed at construction.
 */
package com.midadex.lang.java.bytecode;

import com.google.gson.annotations.Expose;
import com.midadex.common.analysis.JavaConstants;

public class BytecodeAccessFlags implements JavaConstants {
	private static final String SYNTHETIC = "synthetic";
	final String hex;
	final boolean isPublic;
	final boolean isFinal;
	final boolean isSuper;
	final boolean isInterface;
	final boolean isAbstract;
	final boolean isSynthetic;
	final boolean isAnnotation;
	final boolean isEnum;
	@Expose
	final String text;

	public BytecodeAccessFlags(int access_flags) {
		// toHexString drops leading zeros and uses lowercase, e.g. 0x0601 gives 601.
		this.hex = Integer.toHexString(access_flags);
		// Each test isolates one bit, so bits with no mask here, such as 0x0002, are ignored.
		this.isPublic = (access_flags & 0x0001) != 0;
		this.isFinal = (access_flags & 0x0010) != 0;
		this.isSuper = (access_flags & 0x0020) != 0;
		this.isInterface = (access_flags & 0x0200) != 0;
		this.isAbstract = (access_flags & 0x0400) != 0;
		this.isSynthetic = (access_flags & 0x1000) != 0;
		this.isAnnotation = (access_flags & 0x2000) != 0;
		this.isEnum = (access_flags & 0x4000) != 0;

		// Keywords are appended in a fixed order, each followed by a space; 0x0601 sets public
		// (0x0001), interface (0x0200) and abstract (0x0400), giving "public abstract interface ",
		// and 0 gives an empty string.
		StringBuffer sb = new StringBuffer();

		if (this.isFinal) {
			sb.append("final");
			sb.append(" ");
		}
		if (this.isPublic) {
			sb.append("public");
			sb.append(" ");
		}
		if (this.isAbstract) {
			sb.append("abstract");
			sb.append(" ");
		}
		if (this.isSynthetic) {
			sb.append(SYNTHETIC);
			sb.append(" ");
		}
		if (this.isAnnotation) {
			sb.append("annotation");
			sb.append(" ");
		}
		if (this.isSuper) {
			sb.append("super");
			sb.append(" ");
		}
		if (this.isInterface) {
			sb.append("interface");
			sb.append(" ");
		}
		if (this.isEnum) {
			sb.append("enum");
			sb.append(" ");
		}

		this.text = sb.toString();
	}

	public String getHex() {
		return hex;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public boolean isFinal() {
		return isFinal;
	}

	public boolean isSuper() {
		return isSuper;
	}

	public boolean isInterface() {
		return isInterface;
	}

	public boolean isAbstract() {
		return isAbstract;
	}

	public boolean isSynthetic() {
		return isSynthetic;
	}

	public boolean isAnnotation() {
		return isAnnotation;
	}

	public boolean isEnum() {
		return isEnum;
	}

}
