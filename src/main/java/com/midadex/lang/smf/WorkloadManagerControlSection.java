/*
 * Prints a fixed field-by-field breakdown of a workload manager control block. As with the other
 * sections, process writes a banner to out and then makes one ebcdicExtraction.println call per
 * field in ascending offset order. Each call picks EBCDIC for name and description text and BINARY
 * for flags, counters, coefficients and STCK timestamps. The fields run contiguously from byte 0
 * to byte 268. The result is the extraction object's max size wrapped in a SubSectionReturn.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;

public class WorkloadManagerControlSection extends SmfHandlerBase {
    public WorkloadManagerControlSection(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int maxSize, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        // All arguments pass unchanged to SmfHandlerBase, which supplies out, ebcdicExtraction and
        // logger.
        super(out, fc, offset, repeatCount, maxSize, mapOffsetHandler, ebcdicExtraction, logger);
    }

    @Override
    public SubSectionReturn process(int position) {
        // position is not read; offsets below are fixed constants, and the banner precedes every
        // field line in out.
        out.println("Begin Workload Manager Control Section");

        // Two one-byte flag fields and two reserved bytes fill bytes 0 to 3: 0+1=1, 1+1=2, 2+2=4.
        ebcdicExtraction.println(0, 1, "Service/Report class flags", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(1, 1, "Flags", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(2, 2, "Reserved", EbcdicDataType.BINARY, logger);
        // Name and description text fields are 8 and 32 bytes long and are typed EBCDIC, so 4+8=12
        // and 12+32=44.
        ebcdicExtraction.println(4, 8, "Policy name.", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(12, 32, "Policy description", EbcdicDataType.EBCDIC, logger);
        // The eight-byte STCK timestamp is printed as BINARY rather than converted to a date here.
        ebcdicExtraction.println(44, 8, "Local time/date of policy activation (STCK format).", EbcdicDataType.BINARY, logger);
        // Four coefficient fields of four bytes each occupy 52 to 67; the labels say each value is
        // scaled by 10,000.
        ebcdicExtraction.println(52, 4, "CPU service coefficient * 10,000", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(56, 4, "I/O service coefficient * 10,000", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(60, 4, "Storage service coefficient * 10,000", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(64, 4, "SRB service coefficient * 10,000", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(68, 4, "WLM sample interval (in milliseconds).", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(72, 4, "Number of times when WLM sampling code ran", EbcdicDataType.BINARY, logger);
        // A two-byte EBCDIC suffix at 76 plus two reserved bytes bring the next offset to 80.
        ebcdicExtraction.println(76, 2, "Suffix of the IEAOPTxx parmlib member.", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(78, 2, "Reserved", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(80, 8, "Workload name", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(88, 32, "Workload description", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(120, 8, "Service/Report class name", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(128, 32, "Service/Report class description", EbcdicDataType.EBCDIC, logger);
        // A two-byte count at 160 and a one-byte count at 162, followed by three reserved bytes,
        // reach 163+3=166.
        ebcdicExtraction.println(160, 2, "Number of periods belonging to this service or report class.", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(162, 1, "Number of entries in the work/resource manager state section belonging to a subsystem", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(163,3, "Reserved", EbcdicDataType.BINARY, logger);
        // Six bytes typed EBCDIC take this field from 166 to 172, where the four-byte field
        // starts.
        ebcdicExtraction.println(166, 6, "Enqueue residency CPU service factor", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(172, 4, "Adjustment factor for CPU rate", EbcdicDataType.BINARY, logger);
        // The name, description, install time and userid repeat the 8/32/8/8 layout: 176, 184,
        // 216, 224, then 232.
        ebcdicExtraction.println(176, 8, "Service definition name", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(184, 32, "Service definition description", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(216, 8, "Local time/date the service definition was installed (STCK format)", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(224, 8, "Userid that installed the service definition", EbcdicDataType.EBCDIC, logger);
        ebcdicExtraction.println(232, 8, "Service class that last contributed to this report class", EbcdicDataType.EBCDIC, logger);
        // From 240 to 268, seven four-byte BINARY factors follow one another with no gaps.
        ebcdicExtraction.println(240, 4, "Normalization factor for zAAP", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(244, 4, "Normalization factor for zIIP", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(248, 4, "Nominal adjustment factor for CPU rate", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(252, 4, "CEC adjustment factor", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(256, 4, "Multithreading maximum capacity numerator for general purpose processors", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(260, 4, "Multithreading maximum capacity numerator for zIIP", EbcdicDataType.BINARY, logger);
        ebcdicExtraction.println(264, 4, "Multithreading maximum capacity numerator for zAAP", EbcdicDataType.BINARY, logger);



        // The size comes from the extraction object, not from the last field here, which ends at
        // 264+4=268.
        return new SubSectionReturn(this.ebcdicExtraction.getMaxSize());
    }
}
