/*
 * Prints the accounting section of a type-30 record: a one-byte binary length, then an EBCDIC
 * field of exactly that many bytes. It returns the helper's maximum size as the section's extent.
 */
package com.midadex.lang.smf.recordType30;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

public class AccountingSection extends SmfHandlerBase {

    public AccountingSection(final PrintWriter out, final ILargeByteArray fc, final int offset, final int repeatCount, final int size,
        final SubTypeHandler mapOffsetHandler, final SmfEbcdicExtraction ebcdicExtraction, final LocalLogger logger) {
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {

        out.println("Begin Accounting Section");

        // The length comes back as text from offset 0 and excludes this byte, so the variable
        // field starts at offset 1; a length of 8, for example, prints bytes 1 through 8.
        String length = ebcdicExtraction.println(0, 1, "\tLength of accounting section (excluding this field)", EbcdicDataType.BINARY, logger);

        try {
            // If the length text does not parse as an integer, the exception is caught and
            // ignored, so the variable field is not printed but the section still returns
            // normally.
            ebcdicExtraction.println(1, Integer.parseInt(length), "\tJob or step accounting field (Length is variable defined above)", EbcdicDataType.EBCDIC,
                logger);
        } catch (Exception e) {

        }

        return new SubSectionReturn(ebcdicExtraction.getMaxSize());

    }

}
