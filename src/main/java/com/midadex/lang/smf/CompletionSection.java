/*
 * Prints a short completion section: a heading line, then the 2-byte step completion code, the
 * 2-byte termination indicator and the 4-byte abend reason code at offsets 0, 2 and 4. It returns
 * ebcdicExtraction.getMaxSize() in a SubSectionReturn.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class CompletionSection extends SmfHandlerBase  {

	public CompletionSection(PrintWriter out, ILargeByteArray fc, int position, int bytesRead, int recordLength, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
		super(out, fc, position, bytesRead, recordLength, mapOffsetHandler, ebcdicExtraction, logger);	
	}

	@Override
	public SubSectionReturn process(int position) {
		// The heading goes straight to out, unlike the field lines, which are written through
		// ebcdicExtraction.
		this.out.println("Begin Completion Section");
		ebcdicExtraction.println(0, 2, "Step completion code", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(2, 2, "Step/Job termination indicator", EbcdicDataType.BINARY, this.logger);
		ebcdicExtraction.println(4, 4, "Abend reason code", EbcdicDataType.BINARY, this.logger);
			
		return new SubSectionReturn(ebcdicExtraction.getMaxSize());
}

	
}
