/*
 * Reads fields out of a large byte array that holds records, renders each field as EBCDIC text or
 * hex, and prints dump lines to a PrintWriter with position columns and a decoded annotation.
 * Field positions are relative to recordStart; println, showPosition, addRecordTypeSeparator and
 * inspectByteRange also add the local offset through offset(), while printLine, getExtractedValue
 * and decodeDataSetDescriptorAtBypePosition do not. All methods share the maxPosition high-water
 * mark, and println also raises maxSize. Name-based checks in SmfEbcdicUtils choose how each
 * printed value is annotated, and annotation failures are swallowed so that a dump line is always
 * finished.
 */
package com.midadex.framework.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.enumeration.DbType;
import com.midadex.framework.enumeration.EbcdicDataType;
import com.midadex.framework.enumeration.EbcdicExtractionStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.HexUtils;
import com.midadex.framework.utilities.array.ILargeByteArray;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class SmfEbcdicExtraction {
    private final PrintWriter out;
    /**
     * Source of every byte read, addressed by absolute position; the overloads that take their own
     * array read that array instead.
     */
    private final ILargeByteArray fc;
    /**
     * Absolute position of the record's first byte; the constructor without a record start sets it
     * to -1.
     */
    private final long recordStart;
    private final int triggerPosition;
    private String name;
    /**
     * Added by offset() only in the methods that call it, so printLine output ignores it.
     */
    private int locatOffset = 0;
    /**
     * Largest pos + length seen by println; other extraction methods leave it unchanged.
     */
    private int maxSize = 0;
    /**
     * Largest position passed to or read by the extraction methods, which feed it whatever
     * position they handle, relative or absolute.
     */
    private long maxPosition;
    private final SmfContentParameters parms;

    public SmfEbcdicExtraction(int triggerPosition,
                               PrintWriter out,
                               ILargeByteArray fc,
                               long p,
                               String name,
                               EbcdicExtractionStatus status,
                               SmfContentParameters parms) {
        this.parms = parms;
        this.out = out;
        this.fc = fc;
        this.name = name;
        this.triggerPosition = triggerPosition;
        // The trigger sits triggerPosition bytes into the record. For example, p = 1000 and
        // triggerPosition = 4 give recordStart = 996.
        this.recordStart = p - triggerPosition;
        // The header is printed only for PRINT, and only after recordStart is set, because
        // addRecordTypeSeparator prints offset(recordStart).
        if (status == EbcdicExtractionStatus.PRINT) {
            this.addRecordTypeSeparator(this.name);
            out.println("Record begins  at " + this.recordStart);
            // The trigger line appears only when triggerPosition is non-zero.
            if (p != this.recordStart) {
                out.println("Trigger Detected  at " + p);
            }
        }
    }

    public long getRecordStart() {
        return this.recordStart;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public void addRecordTypeSeparator(String name){
        out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
        out.println("This Section begins at  " + offset(this.recordStart));
        // A name made of ". "-separated sentences is printed one sentence per line, with the
        // period restored. For example, "A. B" prints "Begin A." and then "B.".
        if (name.contains(". ")){
            out.print("Begin ");
            for (String n: name.split("\\. ")){
                out.println(n + ".");
            }
        }else{
            out.println("Begin " + name);
        }
    }
    
    /**
     * This constructor creates an extraction without a record start
     *
     * @param out
     * @param fc
     */
    public SmfEbcdicExtraction(PrintWriter out,
                               ILargeByteArray fc,
                               SmfContentParameters parms) {
        this.parms=parms;
        this.out = out;
        this.fc = fc;
        // Both values are -1, so recordStart + offset resolves one byte below the given offset.
        this.recordStart = -1;
        this.triggerPosition = -1;
    }

    /**
     * @param pos    -- position in the record where data is located
     *
     * @param length -- number of bytes to extract
     *
     * @param name   -- label printed and used to choose how the value is decoded
     *
     * @return value extracted at the position
     */
    public String println(int pos, int length, String name, EbcdicDataType type, LocalLogger logger) {
        // Example: pos = 10 and length = 4 leave maxSize at least 14.
        maxPosition = Math.max(maxPosition, pos);
        maxSize = Math.max(maxSize, pos + length);
        this.showPosition(pos, length);
        // Long labels are cut to 65 characters plus "..." and padded to 70, which keeps the value
        // column aligned.
        if (name.length() > 70) {
            this.out.print(StringUtils.rightPad(name.substring(0, 65) + "...", 70, " ") + " : ");
        } else {
            this.out.print(StringUtils.rightPad(name, 70, " ") + " : ");
        }
        StringBuffer sb = new StringBuffer();
        // Reads length bytes starting at recordStart + pos + local offset, without the isValid
        // check that getExtractedValue makes.
        for (long p = this.recordStart + offset(pos); p < this.recordStart + offset(pos) + length; p++) {
            // EBCDIC fields are decoded byte by byte to text, and every other type is rendered as
            // hex text, which the annotations below parse with radix 16.
            if (type == EbcdicDataType.EBCDIC){
                sb.append(SmfEbcdicUtils.getText(this.fc.getByte(p)));
            }else{
                sb.append(HexUtils.getHexValue(this.fc.getByte(p)));
            }
        }
        String value = sb.toString();
        this.out.print(value);
        // Any failure while annotating, such as a non-hex value or one too large for a long, is
        // ignored so the line still ends and the raw value is returned.
        try {
            long p;
            if (type == EbcdicDataType.BINARY_NUMERIC) {
                // Hex is shown as decimal. For example, "0104" prints [260].
                this.out.print(" [" + Long.parseLong(value, 16) + "]");
            } else if (SmfEbcdicUtils.isPDS_Flag(name)) {
                // The value is compared with exact hex text, so "0A" maps to code 10 and "10" to
                // code 16.
                if (value.equals("01")) {
                    this.out.print(" [1 Physical sequential]");
                } else if (value.equals("02")) {
                    this.out.print(" [2 PDS]");
                } else if (value.equals("03")) {
                    this.out.print(" [3 PDSE]");
                } else if (value.equals("04")) {
                    this.out.print(" [4 Direct access]");
                } else if (value.equals("05")) {
                    this.out.print(" [5 ISAM]");
                } else if (value.equals("06")) {
                    this.out.print(" [6 EXCP]");
                } else if (value.equals("07")) {
                    this.out.print(" [7 Extended format data set]");
                } else if (value.equals("0A")) {
                    this.out.print(" [10 HFS]");
                } else if (value.equals("10")) {
                    this.out.print(" [16 KSDS data component][VSAM]");
                } else if (value.equals("11")) {
                    this.out.print(" [17 KSDS index component][VSAM]");
                } else if (value.equals("12")) {
                    this.out.print(" [18 RRDS data component][VSAM]");
                } else if (value.equals("13")) {
                    this.out.print(" [19 RRDS index component][VSAM]");
                } else if (value.equals("14")) {
                    this.out.print(" [20 Fixed length RRDS][VSAM]");
                } else if (value.equals("15")) {
                    this.out.print(" [21 Linear data set]");
                } else if (value.equals("16")) {
                    this.out.print(" [22 ESDS][VSAM]");
                } else {
                    this.out.print(" [UNKNOWN DATA TYPE]");
                }
            }else {
                String lcName = name.toLowerCase();
                // The name tests mix case-insensitive matches on lcName with case-sensitive
                // matches on name, and any hit prints the value in decimal.
                if (lcName.startsWith("offset")
                        || lcName.equals("record type")
                        || lcName.startsWith("class of data")
                        || lcName.startsWith("length")
                        || lcName.contains("region size")
                        || lcName.contains("count")
                        || name.startsWith("Record type")
                        || name.startsWith("Block size")
                        || (name.contains("Average") && lcName.contains("time "))
                        || lcName.startsWith("number")
                        ||name.startsWith("Sequential read")
                        ||name.startsWith("Sequential write")
                        ||name.startsWith("Direct read")
                        ||name.startsWith("Direct write")
                        ||name.startsWith("Directory read")
                        ||name.startsWith("Directory write")
                        ||name.startsWith("Minimum")
                        ||name.startsWith("Maximum")
                        ||name.startsWith("Device number")
                        ||name.startsWith("Total")) {
                    this.out.print(" [" + Long.parseLong(value, 16) + "]");
                } else if (SmfEbcdicUtils.isDataSetDescriptorFlag(name)
                || name.startsWith("Entry descriptor flag")) {
                    // Shows the byte as eight binary digits split into nibbles. For example, "A4"
                    // becomes 164, then "10100100", printed as [1010 0100].
                    String binaryString = StringUtils.leftPad(Integer.toBinaryString((int) Long.parseLong(value, 16)), 8, "0");
                    this.out.print(" [" + binaryString.substring(0, 4) + " " + binaryString.substring(4, 8) + "]");
                }else if (SmfEbcdicUtils.isCyydddFormat(name)){
                    String date = SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", name, logger, parms);
                    this.out.print(" [" + date + "]");
                }else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(name)){
                    String time = SmfEbcdicUtils.getTimeFromFormat1(name, value,"UNKNOWN", logger, parms);
                    this.out.print(" [" + time + "]");
                }
            }
            // Runs after the branch above, so a descriptor flag can get a second bracket; it
            // decodes only the field's first byte.
            if (SmfEbcdicUtils.isDataSetDescriptorFlag(name)) {
                p = this.recordStart + this.offset(pos);
                StringBuffer sb2 = new StringBuffer();
                int flags = this.fc.getByte(p) & 0xff;
                // Masks are tested from the most bits to the fewest, so 0xF0 matches the 0xC0 test
                // first and gives GSR. 0xB0 fails 0xC0 (0xB0 & 0xC0 = 0x80) and gives LSR, and
                // 0x80 alone gives RSR.
                if ((flags & 0b11000000) == 0b11000000) {
                    sb2.append("GSR");
                } else if ((flags & 0b10110000) == 0b10110000) {
                    sb2.append("LSR");
                } else if ((flags & 0b10000000) == 0b10000000) {
                    sb2.append("RSR");
                } else {
                    sb2.append("NSR");
                }
                // Bits 0x10, 0x08 and 0x04 are tested independently, and each match is appended
                // after a comma.
                if ((flags & 0b010000) == 0b010000) {
                    SmfEbcdicUtils.addComma(sb2);
                    sb2.append("Open for EXCP processing");
                }
                if ((flags & 0b001000) == 0b001000) {
                    SmfEbcdicUtils.addComma(sb2);
                    sb2.append("Non-VSAM fixed length records");
                }
                if ((flags & 0b100) == 0b100) {
                    SmfEbcdicUtils.addComma(sb2);
                    sb2.append("Program library");
                }
                if (SmfEbcdicUtils.isFileExtended(flags)) {
                    SmfEbcdicUtils.addComma(sb2);
                    sb2.append("Extended format");
                }
                if (SmfEbcdicUtils.isFileCompressed(flags)) {
                    SmfEbcdicUtils.addComma(sb2);
                    sb2.append("Compressed format");
                }
                if (!(sb2.length() == 0)) {
                    this.out.print("[" + sb2.toString() + "]");
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        this.out.println();
        return value;
    }

    /**
     * @param offset   -- offset to data in the record
     * @param length   -- length of extraction from EBCDIC stream
     * @param name     -- description printed on screen, wrapped at 70 characters; a blank one is printed as '-'
     * @param varName  -- name of the variable, printed and passed to the formatters
     * @return value extracted at the position
     */
    public String printLine(int offset, int length, String name, EbcdicDataType type, String varName, Set<String> log, LocalLogger logger) {
        List<String> description = new ArrayList<String>();
        // A blank name becomes "-", so description always has an entry for get(0).
        String body = name.trim();
        if (body.length() == 0) {
            body = "-";
        }
        // Splits the label into chunks of at most 70 characters, breaking at the last space within
        // the limit. Where the limit holds no usable space, the chunk is a hard 70-character cut.
        // Each remainder keeps its leading space, and each pass removes at least one character, so
        // the loop ends.
        while (true) {
            if (body.length() == 0) {
                break;
            }
            if (body.length() <= 70) {
                description.add(body);
                break;
            }
            String part1 = StringUtils.substringBeforeLast(body.substring(0, 70), " ");
            if (part1.length() == 0) {
                part1 = body.substring(0, 70);
            }
            body = StringUtils.substringAfter(body, part1);
            description.add(part1);
        }
        // The returned width of 24 is used to indent the continuation lines of the label.
        int indent = this.showPosition2(offset, length);

        this.out.print(StringUtils.rightPad(description.get(0), 70, " ") + " : ");
        this.out.print(StringUtils.rightPad(varName, 11, " ") + ": ");
        // Bytes outside the array are skipped, so the value can be shorter than two hex digits per
        // byte.
        String value = this.getExtractedValue(offset, length, type);
        this.out.print(value);
        try {
            // Only the first matching test annotates the value. The name-based flag test comes
            // before the type test, so it wins even for BINARY_NUMERIC fields.
            if (SmfEbcdicUtils.isBinaryFlags(name)){
               String binaryString = SmfEbcdicUtils.getBinaryFlags(value, varName, logger, parms);
               this.out.print(" [" + binaryString + "]");
            }else if (type == EbcdicDataType.BINARY_NUMERIC) {
                this.out.print(" [" + Long.parseLong(value, 16) + "]");
            }else if(SmfEbcdicUtils.isSstttFormat(name)){
                this.out.print(" [" + SmfEbcdicUtils.getSstttFormat(value, varName, logger, parms) + "]");
            }else if(SmfEbcdicUtils.isHhmmssFormat(name)){
                this.out.print(" [" + SmfEbcdicUtils.getHhmmssFormat(value, varName, logger, parms) + "]");
            }else if (SmfEbcdicUtils.isPDS_Flag(name)) {
                // These helpers return the text exactly as printed, and no brackets are added
                // here.
                this.out.print(SmfEbcdicUtils.getPDS_Flag(value));
            }else if (SmfEbcdicUtils.isTodFormat(name, value)) {
                this.out.print(SmfEbcdicUtils.getTodFormat(value));
            }else if (SmfEbcdicUtils.isNumberFormat(name)) {
                this.out.print(" [" + Long.parseLong(value, 16) + "]");
            }else if (SmfEbcdicUtils.isCyydddFormat(name)){
                this.out.print(" [" + SmfEbcdicUtils.getDateFromFormat1(value, "EEE dd.MM.yyyy", name, logger, parms) + "]");
            }else if (SmfEbcdicUtils.isTimeSinceMidnightFormat(name)){
                this.out.print(" [" + SmfEbcdicUtils.getTimeFromFormat1(name, value,varName, logger, parms) + "]");
            }
        
         // Decodes the descriptor byte regardless of the branch taken above; a failure here is
         // swallowed like the others.
         if (SmfEbcdicUtils.isDataSetDescriptorFlag(name)) {
            String result = decodeDataSetDescriptorAtBypePosition(offset);
            if (!(result.length() == 0)) {
                this.out.print("[" + result + "]");
            }
        }
            // errors in formatting info are ignored
        } catch (Throwable e) {
            //ignore
        }
        this.out.println();
        // Continuation lines of the label start under the label column, 24 spaces in.
        for (int i = 1; i < description.size(); i++) {
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < indent; j++) {
                sb.append(" ");
            }
            sb.append(description.get(i));
            this.out.println(sb.toString());
        }
        return value;
    }
    
    public String decodeDataSetDescriptorAtBypePosition(int offset){
            // Uses recordStart plus offset only, with no local offset, and reads a single byte.
            long p = this.recordStart +  offset;
            int flags = this.fc.getByte(p) & 0xff;
            return SmfEbcdicUtils.getDataSetDescriptorFlags(flags);
    }

    public String getExtractedValue(long offset, int length, EbcdicDataType type) {
        StringBuffer sb = new StringBuffer();
        // Out-of-range bytes are logged and skipped, but maxPosition still advances to each
        // absolute position tried.
        for (long p = this.recordStart + offset; p < this.recordStart + offset + length; p++) {
            if (this.fc.isValid(p)) {
                if (type == EbcdicDataType.EBCDIC) {
                    sb.append(SmfEbcdicUtils.getText(this.fc.getByte(p)));
                } else {
                    sb.append(HexUtils.getHexValue(this.fc.getByte(p)));
                }
            }else {
                CoreLogger.debug("Index out of range : " + p + " / " + this.fc.getLengthText());
            }
            this.maxPosition = Math.max(this.maxPosition, p);
        }
        return sb.toString();
    }

    /**
     * Prints the absolute position, the position within the record and the length
     * @param pos
     * @param length
     */
    private void showPosition(int pos, int length) {
        this.maxPosition = Math.max(this.maxPosition, pos);
        // Columns are the absolute position (width 10), the relative pos (width 4) and the length
        // (width 4), followed by a space.
        this.out.print(StringUtils.leftPad("" + (this.recordStart + offset(pos)), 10, " "));
        this.out.print(StringUtils.leftPad("" + pos, 4, " "));
        this.out.print(StringUtils.leftPad("" + length, 4, " ") + " ");
    }
    
    private long offset(long pos) {
        // Applies the local offset. With the default of 0 the position passes through unchanged.
        return  pos + this.locatOffset ;
    }

    /**
     * Prints the absolute position, the offset and the length; returns the printed width
     * @param offset
     * @param length
     */
    private int showPosition2(int offset, int length) {
        // Unlike showPosition, the local offset is not added here.
        long pos = this.recordStart + offset;
        this.maxPosition = Math.max(this.maxPosition, pos);
        this.out.print(StringUtils.leftPad("" + pos, 10, " "));
        this.out.print(StringUtils.leftPad("" + offset, 10, " "));
        this.out.print(StringUtils.leftPad("" + length, 4, " ") + " ");     
        // Matches the three padded column widths and excludes the trailing space.
        return 10 + 10 + 4;
    }

    /**
     * pos is absolute; recordStart is not added.
     */
    private String getText(long pos, int size) {
        this.maxPosition = Math.max(this.maxPosition, pos);
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < size; p++) {
            sb.append(SmfEbcdicUtils.getText(this.fc.getByte(pos + p)));
        }
        return sb.toString();
    }

    public void inspectByteRange(long pos, long start, long end) {
        // Dumps only when the locally offset position equals start, then prints each byte from
        // there up to end (exclusive) as hex and EBCDIC text.
        if (offset(pos) == start ) {
            this.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            this.out.println("RecordBegins  at " + offset(pos));
            for (long p = offset(pos); p < end; p++) {
                String hexValue = HexUtils.getHexValue(this.fc.getByte(p));
                this.out.println("Value at " + p + " is hex / EBCDIC : " + hexValue + " " + SmfEbcdicUtils.getText(this.fc.getByte(p)));
                this.maxPosition = Math.max(this.maxPosition, p);
            }
        }
    }

    public int getAbsolutePosition(String value) {
        int position = 0;
        try {
            // Treats the value as a hex offset into the record. For example, recordStart = 996 and
            // "0010" give 1012. Unparsable input leaves 0.
            position = (int) (this.recordStart + Long.parseLong(value, 16));
        } catch (Throwable e) {

        }
        return position;
    }

    public void setLocalOffset(int offset) {
        // Because isLocalOffsetSet compares against 0, setting an offset of 0 counts as unset.
        this.locatOffset = offset;
    }
    
    public void clearLocalOffset(){
        this.locatOffset = 0;
    }
    
    public boolean isLocalOffsetSet(){
        return this.locatOffset != 0;
    }

    /**
     * Reads the given array at start + offset, not this.fc. Inside the loop, maxPosition is raised
     * with the loop index, not a position.
     */
    public String extractText(ILargeByteArray fc, long start, long offset, int length) {
        this.maxPosition = Math.max(this.maxPosition, start);
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < length; p++) {
            sb.append(SmfEbcdicUtils.getText(fc.getByte(p + start + offset)));
            this.maxPosition = Math.max(this.maxPosition, p);
        }
        return sb.toString();
    }

    public String getIntegerText(ILargeByteArray fc, int start, int pos, int size)  {
        try {
        // Reads size bytes at start + pos from the given array and prints them as decimal. It
        // returns null when parsing fails, for example when size is 0 (empty text) or when eight
        // bytes with the top bit set exceed Long.MAX_VALUE.
        return Long.toString(Long.parseLong(getHexValue(fc, start + pos, size), 16));
        } catch (Exception e) {
            //ignore
            return null;
        }
    }

    public String getValue(long pos, int size, DbType type, String varName, LocalLogger logger) {
        this.maxPosition = Math.max(this.maxPosition, pos);
        try {
            // Ignores size and reads 8 bytes: a 4-byte time since midnight, then a 4-byte date.
            // The date is formatted with this.name, which the constructor without a record start
            // never sets.
            if (type == DbType.DATE_TIME_SINCE_MIDNIGHT) {
                String time = this.getHexValue(pos, 4);
                String date = this.getHexValue(pos + 4, 4);
                String timeText = SmfEbcdicUtils.getTimeFromFormat1("hundreds of a second", time, varName, logger, parms);
                String dateText = SmfEbcdicUtils.getDateFromFormat1(date, "yyyy-MM-dd", this.name, logger, parms);
                return dateText + " " + timeText;
            }else if (type == DbType.VARCHAR) {
                return this.getText(pos, size);
            }
            else if (type == DbType.INTEGER) {
                return this.getIntegerText(pos, size);
            }else {
                // Types other than these three yield null, and so does any exception, which is
                // recorded through CoreLogger.
                return null;
            }
        } catch (Exception e) {
            CoreLogger.captureException(e);
            return null;
        }
    }

    private String getIntegerText(long pos, int size) {
        this.maxPosition = Math.max(this.maxPosition, pos);
        try {
            // Same conversion as the public overload, but reads this.fc at the absolute pos;
            // failures give null.
            return Long.toString(Long.parseLong(getHexValue(pos, size), 16));
        } catch (Exception e) {
            //ignore
            return null;
        }
    }

    /**
     * pos is absolute, and each byte in turn is appended as hex text.
     */
    public String getHexValue(long pos, int size) {
        this.maxPosition = Math.max(this.maxPosition, pos);
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < size; p++) {
            String text = HexUtils.getHexValue(this.fc.getByte(pos + p));
            sb.append(text);
        }
        return sb.toString();
    }

    public String getHexValue(ILargeByteArray fc, int pos, int size) {
        // The int overload reads the array passed in instead of this.fc.
        this.maxPosition = Math.max(this.maxPosition, pos);
        StringBuffer sb = new StringBuffer();
        for (int p = 0; p < size; p++) {
            String text = HexUtils.getHexValue(fc.getByte(pos + p));
            sb.append(text);
        }
        return sb.toString();
    }

    public long getMaxPosition() {
        return this.maxPosition;
    }
}
