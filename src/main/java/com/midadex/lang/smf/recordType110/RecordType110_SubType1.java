/*
 * Prints a labelled report line for each field of the fixed layouts in type 110 subtype 1 records,
 * and every line goes through the SmfEbcdicExtraction passed to the constructor. The constructor
 * only forwards its arguments to SmfHandlerBase, from which process takes ebcdicExtraction and
 * logger. process keeps a running start offset, a field length and a data type (EBCDIC, BINARY or
 * PACKED), and hands all three with a label to println for each field. Because start is reset to 0
 * at each layout and dataType carries over from one field to the next, the order of the steps
 * fixes both where each field is read and how it is decoded.
 */
package com.midadex.lang.smf.recordType110;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.lang.smf.SmfHandlerBase;
import com.midadex.lang.smf.SubSectionReturn;
import com.midadex.lang.smf.SubTypeHandler;

import java.io.PrintWriter;

/**
 * CICS Type 110 Subtype 1: Emit a labelled line for each field of the
 * record sections.
 */
public class RecordType110_SubType1 extends SmfHandlerBase {

    /**
     * Construct a list of the pertinent variables
     *
     * @param out PrintWriter object for report file
     * @param fc the master byte array
     * @param offset the starting byte position of the section
     * @param repeatCount the number of repeats this section is expected
     * @param size the size of this section
     * @param mapOffsetHandler the handler used to further process this bit of data
     * @param ebcdicExtraction the extractor used to print the fields
     * @param logger the logger
     */
    public RecordType110_SubType1(PrintWriter out, ILargeByteArray fc,
            int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler,
            SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger) {
        // pass along the details
        super(out, fc, offset, repeatCount, size, mapOffsetHandler, ebcdicExtraction, logger);
    }

    /**
     * Prints seven layouts in a row: the field dictionary entry, the exception record, the
     * resource data header, and the ID, File, TSQueue and Distributed Program entries. Each one
     * begins with start at 0, so every offset below is counted from that layout's own first byte.
     * The method ends by returning null, so a caller must handle a null SubSectionReturn.
     */
    @Override
    public SubSectionReturn process(int position) {
        // start is the byte offset of the current field within the current layout. Most steps add
        // the previous field's length before setting the new one, so start is the sum of the
        // earlier lengths, except where a step adds 0 or 5 on purpose.
        int start = 0;
        int length = 0;
        // dataType carries over between calls. A field whose step sets no type reuses the last one
        // set, so inserting or moving a step can change how every later field without its own
        // assignment is decoded.
        EbcdicDataType dataType = EbcdicDataType.EBCDIC;

        // Each label is wrapped in tab characters, which puts it in its own tab-separated column
        // on the printed line. Several labels also carry no-break spaces before the closing tab,
        // and those become part of the printed text.
        String description = "\tThe identifier of the group to which the field belongs\u00a0" + 
                              "\t";
        // Field dictionary entry: group identifier at 0 (8 bytes), field type at 8 (1), field
        // identifier at 9 (3), length at 12 (2), connector at 14 (2), offset at 16 (2) and
        // informal name at 18 (8). That is 26 bytes in all.
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe field type\u00a0\u00a0" + "\t";
        // 0 + 8 = 8 places the 1-byte field type directly after the 8-byte group identifier. The
        // following step, 8 + 1 = 9, starts the 3-byte identifier.
        start += 8;
        length = 1;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe field identifier\t";
        start += 1;
        length = 3;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe length of the field\u00a0" + "\t";
        start += 3;
        length = 2; // A binary number.
        // The three 2-byte numbers at 12, 14 and 16 are decoded as BINARY. The connector and
        // offset steps set no type of their own and depend on this assignment.
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe connector value assigned to the field\t";
        start += 2;
        length = 2; // A binary number.
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe offset of the field\t";
        start += 2;
        length = 2;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe informal name of the field.\t";
        length = 8;
        start += 2;
        // Switching back to EBCDIC for the 8-byte name at 18 also leaves EBCDIC in force for the
        // first fields of the next layout.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The exception record layout starts again at 0. The steps trace as follows: transaction
        // id 0, terminal 4, user 8, start type 16, start time 20, stop time 28, transaction number
        // 36, priority 40, and so on up to the real LU name at 444. The layout ends at byte 452.
        start = 0;
        description = "\tTRANSACTION IDENTIFICATION\t";
        length = 4; //       **     TRANSACTION IDENTIFICATION
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTERMINAL IDENTIFICATION\t";
        start += 4;
        //       **     TERMINAL IDENTIFICATION
        length = 4;
        // The terminal identification is read as EBCDIC, like the user identification after it.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tUSER IDENTIFICATION\t";
        start += 4;
        //       **      USER IDENTIFICATION
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The start type at 16 sets no type of its own and stays EBCDIC from the user
        // identification step before it.
        description = "\tTRANSACTION START TYPE\t";
        start += 8;
        //       **      TRANSACTION START TYPE
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tEXCEPTION START TIME\t";
        start += 4;
        //       **      EXCEPTION START TIME
        length = 8;
        // The two 8-byte times at 20 and 28 are decoded as BINARY. The stop time step relies on
        // this assignment.
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tEXCEPTION STOP TIME\t";
        start += 8;
        //       **      EXCEPTION STOP TIME
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTRANSACTION NUMBER\t";
        start += 8;
        //       **      TRANSACTION NUMBER
        length = 4;
        // The transaction number at 36 is this layout's only PACKED field. Its 4 bytes go to
        // println as packed data, and the priority step after it must set BINARY again.
        dataType = EbcdicDataType.PACKED;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTRANSACTION PRIORITY\t";
        start += 4;
        //       **      TRANSACTION PRIORITY
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The reserved word at 44 is printed as 4 EBCDIC bytes. The 8-byte LU name follows at 48,
        // and a second reserved word at 56.
        description = "\tRESERVED\t";
        start += 4;
        //       **      RESERVED
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLUNAME\t";
        start += 4;
        //       **      LUNAME
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tRESERVED\t";
        start += 8;
        //       **      RESERVED
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The exception number at 60 is a 4-byte BINARY value. The resource type and resource id
        // follow at 64 and 72, each 8 EBCDIC bytes.
        description = "\tEXCEPTION NUMBER\t";
        start += 4;
        //       **      EXCEPTION NUMBER
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tEXCEPTION RESOURCE TYPE\t";
        start += 4;
        //       **      EXCEPTION RESOURCE TYPE
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tEXCEPTION RESOURCE ID\t";
        start += 8;
        //       **      EXCEPTION RESOURCE ID
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The exception type at 80 is 2 bytes of BINARY. Two reserved bytes at 82 follow it, so
        // the transaction class name begins at 84.
        description = "\tEXCEPTION TYPE\u00a0" + "\t";
        start += 8;
        //       **      EXCEPTION TYPE
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tRESERVED\t";
        start += 2;
        //       **      RESERVED
        length = 2;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTRANSACTION CLASS NAME\t";
        start += 2;
        //       **      TRANSACTION CLASS NAME
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The service and report class names at 92 and 100 reuse EBCDIC from the transaction class
        // step.
        description = "\tSERVICE CLASS NAME\t";
        start += 8;
        //       **      SERVICE CLASS NAME
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tREPORT CLASS NAME\t";
        start += 8;
        //       **      REPORT CLASS NAME
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The unit-of-work prefix takes 20 EBCDIC bytes at 108. The 8-byte suffix at 128 is
        // decoded as BINARY, and the transaction flags at 136 inherit that type.
        description = "\tNETWORK UNIT-OF-WORK PREFIX\t";
        start += 8;
        //       **      NETWORK UNIT-OF-WORK PREFIX
        length = 20;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNETWORK UNIT-OF-WORK SUFFIX\t";
        start += 20;
        //       **      NETWORK UNIT-OF-WORK SUFFIX
        length = 8;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTRANSACTION FLAGS\t";
        start += 8;
        //       **      TRANSACTION FLAGS
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTRANSACTION FACILITY NAME\t";
        start += 8;
        //       **      TRANSACTION FACILITY NAME
        length = 4;
        // Setting EBCDIC here covers three fields: the facility name at 144, the current program
        // at 148 and the bridge transaction id at 156.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tCURRENT PROGRAM NAME\t";
        start += 4;
        //       **      CURRENT PROGRAM NAME
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tBRIDGE TRANSACTION ID\t";
        start += 8;
        //       **      BRIDGE TRANSACTION ID
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The 16-byte recovery id at 160 takes the layout to 176.
        description = "\tRRMS/MVS UNIT OF RECOVERY ID\t";
        start += 4;
        //       **      RRMS/MVS UNIT OF RECOVERY ID
        length = 16;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The BINARY length at 176 is only printed. The extended resource id after it is always
        // printed as a fixed 256 bytes from 180, so the network id lands at 180 + 256 = 436.
        description = "\tEXCEPTION RESOURCE ID LENGTH\t";
        start += 16;
        //       **      EXCEPTION RESOURCE ID LENGTH
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tEXCEPTION RESOURCE ID (EXTENDED)\t";
        start += 4;
        //       **      EXCEPTION RESOURCE ID (EXTENDED)
        length = 256;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The network id at 436 and the real LU name at 444 both inherit EBCDIC from the extended
        // id step.
        description = "\tNETWORK ID\u00a0" + "\t";
        start += 256;
        //       **			NETWORK ID
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tREAL LUNAME\t";
        start += 8;
        //       **			REAL LUNAME
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The resource data header restarts at 0 and spans 56 bytes: BINARY length and domain id
        // at 0 and 2, a one-byte version at 4, reserved bytes, a header length at 8, more reserved
        // bytes, a triplet count at 20, and four triplets from 24.
        start = 0;
        //  * Resource data header
        description = "\tLength of resource data\u00a0" + "\t";
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tMonitoring domain id (79)\u00a0" + "\t";
        start += 2;
        length = 2;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tDSECT version number (X'02')\u00a0" + "\t";
        start += 2;
        length = 1;
        // The version byte at 4 and the three reserved bytes at 5 are printed as EBCDIC. The
        // header length at 8 switches back to BINARY.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tReserved\u00a0" + "\t";
        start += 1;
        length = 3;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLength of header data\u00a0" + "\t";
        start += 3;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tReserved\u00a0" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // Two reserved runs, 2 bytes at 10 and 8 bytes at 12, bring the layout to the triplet
        // count at 20. Another 2 reserved bytes at 22 come before the first triplet.
        description = "\tReserved\u00a0" + "\t";
        start += 2;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNumber of record triplets" + "\t";
        start += 8;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tReserved\u00a0" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // Each triplet is 8 bytes: a 4-byte offset at +0, a 2-byte entry length at +4 and a 2-byte
        // entry count at +6. The ID triplet is at 24, File at 32, TSQueue at 40 and Distributed
        // Program at 48. process does not read these values back; each entry layout below restarts
        // start at 0 instead.
        description = "\tOffset to ID data\u00a0" + "\t";
        start += 2;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLength of ID entry\u00a0" + "\t";
        start += 4;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNumber of ID entries\u00a0" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tOffset to File data\u00a0" + "\t";
        start += 2;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLength of File entry\u00a0" + "\t";
        start += 4;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNumber of File entries\u00a0" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tOffset to TSQueue data\u00a0" + "\t";
        start += 2;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLength of TSQueue entry\u00a0" + "\t";
        start += 4;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNumber of TSQueue entries\u00a0" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tOffset to Distributed Program data\u00a0" + "\t";
        start += 2;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tLength of Distributed Program entry\u00a0" + "\t";
        start += 4;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNumber of Distributed Program entries" + "\t";
        start += 2;
        length = 2;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The ID entry restarts at 0. It holds transaction id 0, terminal 4, user 8, start type
        // 16, times 20 and 28, sequence number 36, LU name 40, first program 48, unit-of-work
        // prefix 56 and suffix 76, remote sysid 84, flags 88, facility 96, record type 100, and
        // terminal information at 104.
        start = 0; // ID Data

        description = "\tTransaction id\u00a0" + "\t";
        length = 4;
        // The transaction, terminal and user ids at 0, 4 and 8 and the start type at 16 all share
        // this one EBCDIC assignment.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTerminal id\u00a0" + "\t";
        start += 4;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tUser id\u00a0" + "\t";
        start += 4;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTransaction Start type\u00a0" + "\t";
        start += 8;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTransaction Start time\u00a0" + "\t";
        start += 4;
        length = 8;
        // The start and stop times at 20 and 28 are 8-byte BINARY values. The stop time step
        // reuses this assignment.
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTransaction Stop time\u00a0" + "\t";
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The sequence number is read as PACKED, like the transaction number in the exception
        // layout.
        description = "\tTransaction Sequence Number\u00a0" + "\t";
        start += 8;
        // * *  TRANSACTION SEQUENCE NUMBER
        length = 4;
        dataType = EbcdicDataType.PACKED;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tVTAM Luname\u00a0" + "\t";
        start += 4;
        length = 8;
        // This EBCDIC assignment covers every field from the LU name at 40 through the terminal
        // information at 104. That includes the 8-byte unit-of-work suffix at 76, which the
        // exception layout decodes as BINARY.
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFirst program name\u00a0" + "\t";
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNetwork Unit-of-Work Prefix\u00a0" + "\t";
        start += 8;
        length = 20;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNetwork Unit-of-Work Suffix\u00a0" + "\t";
        start += 20;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tRemote sysid routed to\u00a0" + "\t";
        start += 8;
        // * *  REMOT SYSID ROUTED TO
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTransaction flags\u00a0" + "\t";
        start += 4;
        // * *  TRANSACTION FLAGS
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTransaction Facility name\u00a0" + "\t";
        start += 8;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tResource Record Type\u00a0" + "\t";
        start += 4;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The terminal information is printed once as a single 4-byte EBCDIC field at 104. The
        // next four steps then add 0, 1, 1 and 1, so the same bytes 104 to 107 are printed again
        // one at a time as BINARY nature, session type, access method and device type.
        description = "\tTerminal Information\u00a0" + "\t";
        start += 4;
        // * *  TERMINAL INFORMATION
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tNature\u00a0\u00a0" + "\t";
        // Adding 0 keeps the nature byte at 104, which is the first byte of the terminal
        // information just printed rather than the byte after it.
        start += 0;
        length = 1;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tSession Type\u00a0\u00a0" + "\t";
        start += 1;
        length = 1;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tAccess method\u00a0\u00a0" + "\t";
        start += 1;
        length = 1;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tDevice type code. See TYPETERM RDO attribute\u00a0" + "\t";
        start += 1;
        length = 1;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // Adding 1 after the device type at 107 gives 108, just past the four terminal information
        // bytes. The connection name switches back to EBCDIC.
        description = "\tTerminal Connection name\u00a0" + "\t";
        start += 1;
        // * *  TERMINAL CONNECTION NAME
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The resource flags at 112 follow the same pattern. They are printed as 4 EBCDIC bytes,
        // then again as flag 1 at 112 and 3 reserved bytes at 113, both as BINARY.
        description = "\tResource flags\u00a0" + "\t";
        start += 4;
        // * *  RESOURCE FLAGS
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tResource flag 1\u00a0\u00a0" + "\t";
        // Adding 0 overlays flag 1 on the first byte of the resource flags group printed by the
        // step before.
        start += 0;
        length = 1;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tReserved\u00a0" + "\t";
        start += 1;
        length = 3;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tName of the IPIC (IPCONN) entry of the TCP/IP service "
                + "that attached the user task.\t" ;
        // 113 + 3 = 116 is the end of the 4-byte flags group. The 8-byte IPIC name starts there,
        // back in EBCDIC.
        start += 3;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tIP address of the originating client or Telnet client.\u00a0" +
                       "\t";
        // The 40-byte originating IP address at 124 is printed as EBCDIC text. The network
        // identifier follows at 164 and the applid at 172.
        start += 8;
        // * * ORIGINATING INTERNET PROTOCOL (IP) ADDRESS
        length = 40;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tnetwork identifier from which this work request "
                + "(transaction) originated.\t";
        start += 40;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tapplid of the CICS region where this work request "
                + "(transaction) originated; for example, the region in "
                + "which the CWXN task ran\t";
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The origin data uses the same types as the exception layout: start time at 180 as
        // BINARY, task number at 188 as PACKED, and transid at 192 back in EBCDIC.
        description = "\ttime when the originating task, for example, the CWXN "
                + "task, was started\t";
        start += 8;
        length = 8;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe number of the originating task; for example, "
                + "the CWXN task.\t";
        start += 8;
        length = 4;
        dataType = EbcdicDataType.PACKED;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\ttransaction ID (TRANSID) of the originating task; for "
                + "example, the CWXN task.\u00a0" + "\t";
        start += 4;
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe originating Userid-2 or Userid-1, for "
                + "example, from CWBA, depending on the originating "
                + "task.\t";
        start += 4;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The 64-byte user correlator at 204 is the widest field of the ID entry. The TCPIPSERVICE
        // name follows at 268 and its BINARY port at 276.
        description = "\tThe originating user correlator.\u00a0" + "\t";
        start += 8;
        length = 64;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tname of the originating TCPIPSERVICE\t";
        start += 64;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe port number used by the originating "
                + "TCPIPSERVICE.\t";
        start += 8;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tIP address of the originating client or "
                + "Telnet client.\t";
        // The client IP address at 280 is again 40 EBCDIC bytes, and its BINARY port follows at
        // 320.
        start += 4;
        length = 40;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe TCP/IP port number of the originating "
                + "client or Telnet client.\t";
        start += 40;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe originating transaction flags. This 64-bit "
                + "string is used for signaling transaction definition "
                + "and status information.\t";
        // The originating transaction flags at 324 are printed as 8 EBCDIC bytes, while the
        // transaction flags at 88 in this entry inherit EBCDIC too. The facility name follows at
        // 332.
        start += 4;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe facility name of the originating transaction. "
                + "If the originating transaction is not associated "
                + "with a facility, this field is null.\t";
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe network identifier of the CICS system of an "
                + "immediately previous task in another CICS region with "
                + "which this task is associated.\t";
        // The previous-hop block starts here: network id at 340 and applid at 348 in EBCDIC, start
        // time at 356 as BINARY, task number at 364 as PACKED, transid at 368 as EBCDIC, and
        // request count at 372 as BINARY.
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe APPLID from previous hop data. This is the "
                + "APPLID of the CICS system of a previous task in "
                + "another CICS system with which this task is associated.\t";
        start += 8;
        length = 8;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe start time of the immediately previous task in "
                + "another CICS system with which this task is associated.\t";
        start += 8;
        length = 8;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe task number of the immediately previous task in "
                + "another CICS system with which this task is associated.\t";
        start += 8;
        length = 4;
        dataType = EbcdicDataType.PACKED;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe transaction ID (TRANSID) of the immediately previous "
                + "task in another CICS system with which this task is "
                + "associated.\t" ;
        start += 4;
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe number of times there has been a request from "
                + "one CICS system to another CICS region to initiate a "
                + "task with which this task is associated.\t";
        start += 4;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tThe transaction group ID of the originating task."
                + "\t";
        // The 28-byte group ID at 376 closes the ID entry at byte 404.
        start += 4;
        length = 28;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The File entry restarts at 0 with an 8-byte name, followed by 8-byte time/count slots.
        // Each slot prints a 4-byte BINARY time at its start, then adds 5 to print a 3-byte count,
        // then adds 3 to reach the next slot. For example, Get has its time at 8 to 11, its count
        // at 13 to 15, and Put starts at 16.
        start = 0; // *  FILE

        description = "\tFile name\u00a0" + "\t";
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile Get time/count" + "\t";
        start += 8;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // 8 + 5 = 13 skips byte 12 of the Get slot, so the 3-byte count covers 13 to 15 and the
        // slot ends at 16.
        start += 5;
        length = 3; // *  FILE GET COUNT
        description = "\tFile Get time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile Put time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  FILE PUT COUNT
        description = "\tFile Put time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile Browse time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  FILE BROWSE COUNT
        description = "\tFile Browse time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The slots continue at 8-byte steps: Put at 16, Browse at 24, Add at 32, Delete at 40 and
        // Total at 48.
        description = "\tFile Add time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  FILE ADD COUNT
        description = "\tFile Add time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile Delete time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  FILE DELETE COUNT
        description = "\tFile Delete time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile Total time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  FILE TOTAL COUNT
        description = "\tFile Total time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // After the Total slot (48 to 55), the value at 53 + 3 = 56 is a single 4-byte BINARY
        // request count with no count half. Four reserved EBCDIC bytes follow at 60.
        description = "\tFile Access Method request count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tReserved\u00a0" + "\t";
        start += 4;
        length = 4;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tFile I/O wait time/count" + "\t";
        start += 4;
        length = 4;
        // BINARY is set again after the reserved bytes. The wait slots use the 8-byte pattern: I/O
        // wait at 64, RLS at 72 and CFDT at 80, each with its time at +0 and its count at +5.
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  File I/O WAIT COUNT
        description = "\tFile I/O wait time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tRLS File I/O wait time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  RLS FILE I/O WAIT COUNT
        description = "\tRLS File I/O wait time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tCFDT File I/O wait time/count" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // *  CFDT FILE I/O WAIT COUNT
        description = "\tCFDT File I/O wait time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // Eight reserved EBCDIC bytes at 88 end the File entry at 96.
        description = "\tReserved" + "\t";
        start += 3;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The TSQueue entry restarts at 0. Labels that carry a number, such as 24, 32 or 80, name
        // the offset where the following field starts, not the offset where the labelled value is
        // read.
        start = 0; // *  TSQUEUE

        // The queue name is read as 16 bytes. The Get time that follows starts at offset 16.
        description = "\tTSQueue Name 16" + "\t";
        length = 16;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Get time/count" + "\t";
        // After this step the Get time is at offset 16.
        start += 16;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The Get count is read at 16 + 5 = 21 to 23, skipping byte 20 of the slot, in the same
        // way as in the File entry.
        start += 5;
        length = 3; // * * TS GET COUNT
        description = "\tTSQueue Get time/count 24" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Put Aux time/count" + "\t";
        // Adding 3 to 21 puts the Put Aux time at 24.
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * * TS PUT AUX COUNT
        description = "\tTSQueue Put Aux time/count 32" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Put Main time/count" + "\t";
        // The Put Main time is read at offset 32.
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * *  TS PUT MAIN COUNT
        description = "\tTSQueue Put Main time/count 40" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Total time/count" + "\t";
        // The Total time is read at offset 40.
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * * TS TOTAL COUNT
        description = "\tTSQueue Total time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // After the Total slot at 40 to 47 come four 4-byte BINARY words at 48, 52, 56 and 60: a
        // reserved word, then the Get, Put Aux and Put Main item lengths.
        description = "\tReserved\u00a0" + "\t";
        start += 3;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Get Item length\u00a0" + "\t";
        start += 4;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Put Aux Item length\u00a0" + "\t";
        start += 4;
        // * * TS PUT AUX LENGTH
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue Put Main Item length\u00a0" + "\t";
        start += 4;
        // * * TS PUT MAIN LENGTH
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The 8 reserved bytes at 64 switch to EBCDIC, which is why the I/O wait step after them
        // must set BINARY again.
        description = "\tReserved 72" + "\t";
        start += 4;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tTSQueue I/O wait time/count" + "\t";
        // Adding 8 to 64 puts the I/O wait time at 72.
        start += 8;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * * TS IO WAIT COUNT
        description = "\tTSQueue I/O wait time/count 80" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description = "\tShared TSQueue I/O wait time/count" + "\t";
        // The shared I/O wait time is read at offset 80.
        start += 3;
        length = 4;
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The shared I/O wait count is read at 85 to 87. Adding 3 then reaches the shared GET slot
        // at 88.
        start += 5;
        length = 3; // * * SHARED TS IO WAIT COUNT
        description = "\tShared TSQueue I/O wait time/count\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The shared GET slot at 88 (time 88 to 91, count 93 to 95) and the shared PUT slot at 96
        // (time 96 to 99, count 101 to 103) repeat the 8-byte time/count pattern.
        description =
                "\tThe elapsed time that the user task waited for completion of "
                        + "GET requests to shared temporary storage, issued by "
                        + "the user task for this temporary storage queue. The count "
                        + "part of this field (the low-order 24 bits) contains the "
                        + "number of GET requests to shared temporary storage issued "
                        + "against the temporary storage queue.\t" ;
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * *  SHARED TS GET COUNT
        description = "\tCount portion of above field\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description =
                "\tThe elapsed time that the user task waited for completion of "
                        + "PUT requests to shared temporary storage, issued by "
                        + "the user task for this temporary storage queue. The count "
                        + "part of this field (the low-order 24 bits) contains the "
                        + "number of PUT requests to shared temporary storage issued "
                        + "against the temporary storage queue.\u00a0" + "\t";
        start += 3;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        start += 5;
        length = 3; // * *  SHARED TS PUT COUNT
        description = "\tCount portion of above field\u00a0" + "\t";
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The two total lengths are printed as 2-byte BINARY fields. The first is at 104. The next
        // step adds 4 to reach 108 for the second, so bytes 106 and 107 are not printed.
        description =
                "THE TOTAL LENGTH OF ALL ITEMS OBTAINED FROM THIS SHARED "
                        + "TEMPORARY STORAGE QUEUE.\t" ;
        start += 3;
        length = 2;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description =
                "THE TOTAL LENGTH OF ALL ITEMS WRITTEN TO THIS SHARED "
                        + "TEMPORARY STORAGE QUEUE.\t" + "\t";
        start += 4;
        length = 2;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // The Distributed Program entry restarts at 0 and spans 16 bytes: program name at 0 (8
        // bytes EBCDIC), remote sysid at 8 (4 bytes, still EBCDIC) and a 4-byte BINARY link count
        // at 12.
        start = 0; // Distributed Program Link

        description =
                "\tThe name of the program to which the following data "
                        + "fields refer.\t" ;
        length = 8;
        dataType = EbcdicDataType.EBCDIC;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description =
                "\tThe name of the remote system to which this program was "
                        + "routed for the distributed program link.\t" ;
        start += 8;
        length = 4;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        description =
                "\tThe number of distributed program link requests issued by the "
                        + "user task for this program and sysid combination.\u00a0\t" ;
        start += 4;
        length = 4; // **     DISTRIBUTED PROGRAM LINK COUNT
        dataType = EbcdicDataType.BINARY;
        ebcdicExtraction.println(start, length, description,
                dataType, logger);

        // Every call reaches this line and returns null, so a caller must not dereference the
        // result.
        return null;

    }
}
