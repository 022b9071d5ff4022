package com.midadex.lang.tpf;

import com.google.gson.annotations.Expose;

import org.apache.commons.lang3.StringUtils;

/**
 * Decoded <B>name</B> of a <I>variable</I>, which may or may not contain an
 * embedded <I>suffix</I> separated by an ampersand (<CODE>&amp;</CODE>).<BR>
 * <BR>
 * Given a <I>variable name</I> with an ampersand within it, the part before
 * the first ampersand is the <I>data name</I> and the part after it is the
 * <I>suffix</I>. Without an ampersand the whole label is the <I>data name</I>
 * and there is no <I>suffix</I>.
 */
public class VariableDescriptor {
	/** The data item suffix which follows the '&'. */
	@Expose
	private final String suffix;
	/** The actual data item name found in the portion prior to the '&'. */
	@Expose
	private final String dataName;

	/**
	 * Create a <CODE>VariableDescriptor</CODE> dissecting the elements out of
	 * the supplied <CODE>label</CODE>, and defining its <em>suffix</em>.
	 * 
	 * @param label
	 *            Assigned name with an optional '&' designator
	 */
	public VariableDescriptor(final String label) {
		// A null label skips the split and leaves both dataName and suffix null.
		if (null != label && label.contains("&")) {
			// Only the first ampersand splits: "A&B&C" gives dataName "A" and suffix "B&C"; "A&"
			// gives an empty suffix, not null.
			dataName = StringUtils.substringBefore(label, "&");
			suffix = StringUtils.substringAfter(label, "&");
		} else {
			dataName = label;
			suffix = null;
		}
	}

	/**
	 * @return the suffix which follows the '&'.
	 */
	public String getSuffix() {
		return suffix;
	}

	/**
	 * @return the actual data item name.
	 */
	public String getDataName() {
		return dataName;
	}
}
