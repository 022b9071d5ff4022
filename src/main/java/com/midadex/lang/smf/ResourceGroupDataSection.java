/*
 * Handles the resource group data section without decoding any of its fields: process prints one
 * marker line and returns a section result built with zero.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class ResourceGroupDataSection extends SmfHandlerBase {

	public ResourceGroupDataSection(PrintWriter out, ILargeByteArray fc, int offset,
			int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction,
								 LocalLogger logger) {
		super(out, fc, repeatCount, offset, size, mapOffsetHandler, ebcdicExtraction, logger);
	}

	public SubSectionReturn process(int position) {

		out.println("UNKNOWN STRUCTURE Resource Group Data Section");
		// Zero is passed here where the other handlers pass ebcdicExtraction.getMaxSize(), so this
		// section reports no size.
		return new SubSectionReturn(0);
	}

}
