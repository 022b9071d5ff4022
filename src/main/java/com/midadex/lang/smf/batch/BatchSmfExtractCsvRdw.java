/*
 * Runs the same CSV extraction for RDW-framed input, building on BatchSmfExtractCsvRdwBase. It
 * overrides writeRecord and writeHexRecord with the same row and hex formats as
 * BatchSmfExtractCsv. It leaves writeSingleRecord and setupProcessor empty, so those hooks add no
 * output and no setup.
 */
package com.midadex.lang.smf.batch;

import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.smf.SmfContentParameters;
import com.midadex.framework.smf.SmfContentResults;
import com.midadex.framework.smf.SmfEbcdicExtraction;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BatchSmfExtractCsvRdw extends BatchSmfExtractCsvRdwBase {

    public static void main(String args[]) throws Exception {
        // The first argument is the input path; main fails with ArrayIndexOutOfBoundsException
        // when none is given.
        BatchSmfAnalysisRdw bsa = new BatchSmfExtractCsvRdw(args[0]);
        bsa.process();
    }

    public BatchSmfExtractCsvRdw(String filePath) throws FileNotFoundException {
        super(filePath);
    }

    /**
     * Write the various types of record
     * 
     * @param results
     * @param recordType
     * @param pk
     * @param varValues
     * @param keySubDesc
     * @param varList
     * @throws IOException
     */
    @Override
    public void writeRecord(SmfContentResults results, int recordType, Integer pk, Map<String, String> varValues,
            Integer keySubDesc, List<String> varList) throws IOException {
        // Write the record
        if (keySubDesc != null && keySubDesc.intValue() > 0) {

            // Rows go to a per-subtype writer; a null writer skips the row, and keys of 0 or below
            // are skipped before this.
            PrintWriter out = results.getCsvDumpPrintWriter(keySubDesc, varList, recordType);
            if (out != null) {
                StringBuffer sb = new StringBuffer();
                // The pk leads unquoted and every variable follows comma-separated in quotes; a
                // missing or null value prints as null.
                sb.append(pk);
                for (String varName : varList) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append("\"");
                    sb.append(varValues.get(varName));
                    sb.append("\"");
                }
                out.println(sb.toString());
                out.flush();
            }
        }
    }

    /**
     * Empty override: nothing is written through this hook.
     */
    @Override
    void writeSingleRecord(SmfContentResults results, int recordType, Integer pk, Map<String, String> varAllValues,
            List<String> varList, boolean isFirstRecord) throws IOException {
    }

    /**
     * Empty override: no setup runs for this subclass.
     */
    @Override
    void setupProcessor(SmfContentParameters parms, SmfContentResults results) {
    }

    @Override
    protected void writeHexRecord(SmfContentParameters parms, SmfContentResults results, int recordType, Integer pk,
            Integer keySubDesc, SmfEbcdicExtraction ebcdicExtraction, int size) throws IOException {
        // Output is written only when hex dumping is enabled, as pk in 12 right-aligned columns
        // then the section bytes in groups of eight characters.
        if (parms.getDumpRecordsAsHex()) {
            PrintWriter out = results.getPrintWriterHex(keySubDesc, recordType);
            String value = ebcdicExtraction.getExtractedValue(0L, size, EbcdicDataType.UNSIGNED);
            out.print(StringUtils.leftPad(Long.toString(pk.intValue()), 12, " "));
            out.print(" ");
            // A space precedes each group of eight characters, e.g. 12 characters print as 8 then
            // 4.
            for (int pos = 0; pos < value.length(); pos++) {
                if ((pos % 8) == 0) {
                    out.print(" ");
                }
                out.print(value.charAt(pos));
            }
            out.println();
            out.flush();
        }

    }

}
