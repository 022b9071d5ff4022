/*
 * Static helpers that turn raw SMF record fields, given as hex strings or single bytes, into
 * readable text. The is... predicates look at a field's descriptive name to pick a conversion, and
 * the matching get..., extract... or format method renders the value. Most converters share one
 * failure rule: log the bad input, then return the raw value when
 * parms.getShowInvalidValuesAsHex() is true, or null otherwise. No state is kept between calls;
 * each date formatter is created inside the call that uses it.
 */
package com.midadex.framework.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.constants.CoreConstants;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class SmfEbcdicUtils implements CoreConstants {

    /**
     * getTimeFromFormat1 checks for both this spelling and the public one below, so a field
     * labelled either way gets hundredths-of-a-second handling.
     */
    private static final String _HUNDREDTHS_OF_A_SECOND = "hundredths of a second";
    private static final String _IN_128_MICROSECOND_UNITS = "in 128-microsecond units";
    public static final String _HUNDREDS_OF_A_SECOND = "hundreds of a second";

    /**
     * Builds a comma-separated description of a flag byte. One storage-format code always comes
     * first, followed by a label for each set attribute bit. Example: 0x92 gives "RSR, Open for
     * EXCP processing, Extended format".
     */
    public static String getDataSetDescriptorFlags(int flags) {

        StringBuffer sb = new StringBuffer();

        // The tests run in order and the first match wins. For 0x92: 0x92 & 0xC0 = 0x80 and 0x92 &
        // 0xB0 = 0x90, so both fail; 0x92 & 0x80 = 0x80 matches, giving RSR.
        if ((flags & 0xC0) == 0xC0) {
            sb.append("GSR");
        } else if ((flags & 0xB0) == 0xB0) {
            sb.append("LSR");
        } else if ((flags & 0x80) == 0x80) {
            sb.append("RSR");
        } else {
            sb.append("NSR");
        }

        // Each attribute bit is tested on its own, and the buffer already holds the format code,
        // so addComma always inserts a separator before these labels.
        if ((flags & 0x10) == 0x10) {
            addComma(sb);
            sb.append("Open for EXCP processing");
        }

        if ((flags & 0x08) == 0x08) {
            addComma(sb);
            sb.append("Non-VSAM fixed length records");
        }

        if ((flags & 0x04) == 0x04) {
            addComma(sb);
            sb.append("Program library");
        }

        if (isFileExtended(flags)) {
            addComma(sb);
            sb.append("Extended format");
        }

        if (isFileCompressed(flags)) {
            addComma(sb);
            sb.append("Compressed format");
        }

        return sb.toString();

    }

    /**
     * Maps one byte through the explicit case table to a one-character string, and any value not
     * listed becomes a single space.
     */
    public static String getText(byte value) {
        int hexValue;
        // Masking with 0xFF turns Java's signed byte into 0..255 so it can match the case labels;
        // for example, byte -63 becomes 0xC1.
        hexValue = value & 0xFF;
        switch (hexValue) {

            case 0x40:
                return " ";
            case 0x4A:
                return "¢";
            case 0x4B:
                return ".";
            case 0x4C:
                return "<";
            case 0x4D:
                return "(";
            case 0x4E:
                return "+";
            case 0x4F:
                return "|";

            case 0x50:
                return "&";

            case 0x5A:
                return "!";
            case 0x5B:
                return "$";
            case 0x5C:
                return "*";
            case 0x5D:
                return ")";
            case 0x5E:
                return ";";
            case 0x5F:
                return "¬";

            case 0x60:
                return "-";
            case 0x61:
                return "/";

            case 0x6A:
                return "|";
            case 0x6B:
                return ",";
            case 0x6C:
                return "%";
            case 0x6D:
                return "-";
            case 0x6E:
                return ">";
            case 0x6F:
                return "?";

            case 0x79:
                return "`";
            case 0x7A:
                return ":";
            case 0x7B:
                return "#";
            case 0x7C:
                return "@";
            case 0x7D:
                return "'";
            case 0x7E:
                return "=";
            case 0x7F:
                return "\"";

            case 0x81:
                return "a";
            case 0x82:
                return "b";
            case 0x83:
                return "c";
            case 0x84:
                return "d";
            case 0x85:
                return "e";
            case 0x86:
                return "f";
            case 0x87:
                return "g";
            case 0x88:
                return "h";
            case 0x89:
                return "i";

            case 0x91:
                return "j";
            case 0x92:
                return "k";
            case 0x93:
                return "l";
            case 0x94:
                return "m";
            case 0x95:
                return "n";
            case 0x96:
                return "o";
            case 0x97:
                return "p";
            case 0x98:
                return "q";
            case 0x99:
                return "r";

            case 0xA1:
                return "~";
            case 0xA2:
                return "s";
            case 0xA3:
                return "t";
            case 0xA4:
                return "u";
            case 0xA5:
                return "v";
            case 0xA6:
                return "w";
            case 0xA7:
                return "x";
            case 0xA8:
                return "y";
            case 0xA9:
                return "z";

            case 0xB0:
                return "^";
            case 0xBA:
                return "[";
            case 0xBB:
                return "]";

            case 0xC1:
                return "A";
            case 0xC2:
                return "B";
            case 0xC3:
                return "C";
            case 0xC4:
                return "D";
            case 0xC5:
                return "E";
            case 0xC6:
                return "F";
            case 0xC7:
                return "G";
            case 0xC8:
                return "H";
            case 0xC9:
                return "I";

            case 0xD1:
                return "J";
            case 0xD2:
                return "K";
            case 0xD3:
                return "L";
            case 0xD4:
                return "M";
            case 0xD5:
                return "N";
            case 0xD6:
                return "O";
            case 0xD7:
                return "P";
            case 0xD8:
                return "Q";
            case 0xD9:
                return "R";

            case 0xE2:
                return "S";
            case 0xE3:
                return "T";
            case 0xE4:
                return "U";
            case 0xE5:
                return "V";
            case 0xE6:
                return "W";
            case 0xE7:
                return "X";
            case 0xE8:
                return "Y";
            case 0xE9:
                return "Z";

            case 0xF0:
                return "0";
            case 0xF1:
                return "1";
            case 0xF2:
                return "2";
            case 0xF3:
                return "3";
            case 0xF4:
                return "4";
            case 0xF5:
                return "5";
            case 0xF6:
                return "6";
            case 0xF7:
                return "7";
            case 0xF8:
                return "8";
            case 0xF9:
                return "9";

        }

        // The fallback for unlisted values means unprintable bytes appear as blanks rather than
        // causing an error.
        return " ";

    }

    /**
     * Appends a separator when the buffer already has content.
     *
     * @param sb
     */
    public static void addComma(StringBuffer sb) {
        // A separator is added only after existing content, so the first item never gets a leading
        // ", ".
        if (sb.length() != 0) {
            sb.append(", ");
        }
    }

    public static boolean isFileExtended(int flags) {
        // Bit 0x02 of the descriptor flags; getDataSetDescriptorFlags uses it for the "Extended
        // format" label.
        return (flags & 0x02) == 0x02;
    }

    public static boolean isFileCompressed(int flags) {
        // Bit 0x01 of the same flags byte; it drives the "Compressed format" label.
        return ((flags & 0x01) == 0x01);
    }

    /**
     * Some time values are in the format 'Time since midnight'. Those values will be converted to time format.
     *
     * @param name
     * @return
     */
    public static boolean isTimeSinceMidnightFormat(String name) {
        // This match is case-sensitive: a prefix test for the first phrase and substring tests for
        // the other two.
        return name.startsWith("Time since midnight") //RT4 Format
                || name.contains("CPU time") //RT30 Format
                || name.contains("Interval start time"); //RT70 Format
    }

    public static boolean isPDS_Flag(String name) {
        // Both conditions must hold, so a "Data set type" name without "PDS" in it does not match.
        return name.startsWith("Data set type") && name.contains("PDS");
    }

    public static String getPDS_Flag(String value) {
        String result;

        // The value must be exactly two uppercase hex digits, because equals is case-sensitive and
        // "0a" falls through to UNKNOWN. The label gives the decimal equivalent, for example "0A"
        // gives 10 and "16" gives 22.
        if (value.equals("01")) {
            result = " [1 Physical sequential]";
        } else if (value.equals("02")) {
            result = " [2 PDS]";
        } else if (value.equals("03")) {
            result = " [3 PDSE]";
        } else if (value.equals("04")) {
            result = " [4 Direct access]";
        } else if (value.equals("05")) {
            result = " [5 ISAM]";
        } else if (value.equals("06")) {
            result = " [6 EXCP]";
        } else if (value.equals("07")) {
            result = " [7 Extended format data set]";
        } else if (value.equals("0A")) {
            result = " [10 HFS]";
        } else if (value.equals("10")) {
            result = " [16 KSDS data component][VSAM]";
        } else if (value.equals("11")) {
            result = " [17 KSDS index component][VSAM]";
        } else if (value.equals("12")) {
            result = " [18 RRDS data component][VSAM]";
        } else if (value.equals("13")) {
            result = " [19 RRDS index component][VSAM]";
        } else if (value.equals("14")) {
            result = " [20 Fixed length RRDS][VSAM]";
        } else if (value.equals("15")) {
            result = " [21 Linear data set]";
        } else if (value.equals("16")) {
            result = " [22 ESDS][VSAM]";
        } else {
            result = " [UNKNOWN DATA TYPE]";
        }


        return result;
    }

    /**
     * Some values are stored in hex format. E.g. Number of errors on the device. Those values will be converted to a
     * number format.
     *
     * @param name
     * @return
     */
    public static boolean isNumberFormat(String name) {

        // Most tests use the lowercased name, but several below compare the original name
        // case-sensitively. A name matching any single test counts, so "Block size" matches both
        // "size" and "Block size".
        String lcName = name.toLowerCase();


        return lcName.startsWith("offset")
                || lcName.equals("record type")
                || lcName.startsWith("class of data")
                || lcName.contains("physical cpu adjustment factor")
                || lcName.contains("record length")
                || lcName.contains("number")
                || lcName.contains("count")
                || lcName.contains("size")
                || name.equals("Normalization factor")
                || lcName.contains("service definition coefficient ") // Service Definition Coefficient CPU
                || name.toLowerCase().contains("average")
                || name.contains("CPU service units")
                || name.contains("MSU")
                || lcName.startsWith("length")
                || name.startsWith("Record type")
                || name.startsWith("Record subtype")
                || name.startsWith("Number of")
                || name.startsWith("Block size")
                || (name.contains("Average") && name.contains("time ")) // Average write pending time (.01s)
                || name.startsWith("Number")
                // START of smf 42 constants
                || name.startsWith("Sequential read")
                || name.startsWith("Sequential write")
                || name.startsWith("Direct read")
                || name.startsWith("Direct write")
                || name.startsWith("Directory read")
                || name.startsWith("Directory write")
                || name.startsWith("Minimum")
                || name.startsWith("Maximum")
                || name.startsWith("Device number")
                || name.startsWith("Total");
        // END of smf 42 constants
    }

    /**
     * It is dedicated to
     * <ul>
     * <li>rt18 Day of scheduling
     * <li>rt19 - 7 Start date
     * </ul>
     */
    public static String getDateFromFormat1(String value, String pattern, String name, LocalLogger logger, SmfContentParameters parms) {

        // The substrings below read up to index 7, so shorter input is logged and returned raw or
        // as null.
        if (value.length() < 7) {
            logger.println("\nInvalid Value getDateFromFormat1   : " + name + " : " + value);

            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }

            return null;
        }
        // Reads the layout 0cyydddF: index 1 holds the century digit, indexes 2-3 the year within
        // the century and indexes 4-6 the day of the year.
        String centuryText = value.substring(1, 2);
        String yearText = value.substring(2, 4);
        String daysText = value.substring(4, 7);

        Calendar calendar = Calendar.getInstance();

        int YearPart1;

        // Century digit 0 means 1900 and 1 means 2000. Any other digit leaves a base of 0, and
        // year 00 with century 0 is treated as an empty date, returning null.
        if (centuryText.equals("0")) {
            if (yearText.startsWith("00")) {
                return null;
            } else
                YearPart1 = 1900;
        } else if (centuryText.equals("1")) {
            YearPart1 = 2000;
        } else {
            YearPart1 = 0;
        }


        // Example: "0120045F" has century 1, so base 2000 plus year 20 gives 2020, and day 45 is
        // set as the day of the year before formatting with the caller's pattern.
        try {
            int yearPart2 = (int) Long.parseLong(yearText);
            int dayOfYear = (int) Long.parseLong(daysText);
            int year = YearPart1 + yearPart2;

            // The Calendar from getInstance is lenient by default, so a day number beyond the
            // year's length rolls over into the next year instead of failing.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
            Date date = calendar.getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(date);

        } catch (Exception e) {
            // Any parse failure, such as hex letters in the year or day digits, returns the raw
            // value or null without the log line used above.
            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }
            return null;
        }
    }

    /**
     * Converts a hex count of time units since midnight into HH:MM:SS, with an optional .hh
     * fraction. The unit is chosen from words in the name; with no unit words, the count is taken
     * as whole seconds.
     */
    public static String getTimeFromFormat1(String name, String value, String varName, LocalLogger logger, SmfContentParameters parms) {

        // Blank input is passed back unchanged and nothing is logged.
        if (value.trim().isEmpty()) {
            return value;
        }

        try {
            // The field is hex, so "00002EE0" parses to 12000.
            int time = (int) Long.parseLong(value, 16);
            int hundreds = 0;


            // Example: 12345 hundredths splits into time 123 s and hundreds 45.
            if (name.contains(_HUNDREDS_OF_A_SECOND) || name.contains(_HUNDREDTHS_OF_A_SECOND)) {
                int timeHS = time;
                time = timeHS / 100;
                hundreds = timeHS - time * 100;
            } else if (name.contains(_IN_128_MICROSECOND_UNITS)) {
                // The value is multiplied in long before dividing, keeping precision without
                // overflow. Example: 100000 units × 128 = 12800000 µs, which gives 12 s.
                long micros = (long) time * 128L;
                time = (int) (micros / 1000000L);
            }

            String mss;

            // The fraction is shown only when it is nonzero, so 12000 hundredths prints as
            // 00:02:00 with no ".00".
            if (hundreds != 0) {
                mss = "." + StringUtils.leftPad("" + hundreds, 2, "0");
            } else {
                mss = "";
            }

            int hours = time / (3600);
            // A whole-hour count above 24 or below 0 is treated as invalid and returned raw or as
            // null.
            if (hours > 24 || hours < 0) {
                if (parms.getShowInvalidValuesAsHex()) {
                    return value;
                }
                return null;
            }
            // Continuing 123 s: hours 0, mins (123 - 0) / 60 = 2, secs 123 % 60 = 3, which gives
            // "00:02:03.45".
            int mins = (time - hours * 3600) / 60;
            int secs = (time) % 60;

            return StringUtils.leftPad("" + hours, 2, "0")
                    + ":" + StringUtils.leftPad("" + mins, 2, "0")
                    + ":" + StringUtils.leftPad("" + secs, 2, "0")
                    + mss;
        } catch (Throwable e) {
            // Any Throwable, including a NumberFormatException from non-hex input, is logged as a
            // warning before the raw-or-null fallback.
            logger.warning(e.getClass().getName() + "\t" + e.getMessage());

            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }

            return null;

        }

    }

    public static boolean isDataSetDescriptorFlag(String name) {
        return name.contains("Data set descriptor flags");
    }

    /**
     * Some binary values have to be displayed in binary format 2 halves. E.g.
     *
     * <pre>
     * Data set descriptor flags
     * Bit Meaning
     * .... 0...   A RSR format data set was requested.
     * </pre>
     *
     * @param name
     * @return
     */
    public static boolean isBinaryFlags(String name) {
        // Any one of these name checks selects the split 4+4 bit display that getBinaryFlags
        // produces.
        return name.contains("Data set descriptor flags")
                || name.contains("Bit Meaning")
                || name.contains("Data set descriptor flags")
                || name.startsWith("Entry descriptor flag");
    }

    /**
     * Converts value to 'time of day' format.
     *
     * <pre>
     * <b>See:</b>
     * SMF30TOD "time of day"
     * "Character TOD clock values are stored in the format:
     *
     * setr leap 1 static storage
     * tsr lts setr+2 binary tod clock representation
     *
     * leap ds 8c local patchable area for leap seconds
     * lts ds 8c local tod to gmt seconds difference
     * </pre>
     *
     * @param value
     * @return
     */
    public static String getTodFormat(String value) {

        // Parsing through BigInteger accepts 16 hex digits with the top bit set, which
        // Long.parseLong rejects. longValue keeps the low 64 bits, and the unsigned shift below
        // then treats them as unsigned.
        BigInteger bi = new BigInteger(value, 16);
        long tod = bi.longValue();

        // shift out the low 12 bits to get microseconds since 1900
        tod = tod >>> 0xC;
        // subtract the microseconds between 1900 and 1970
        tod = tod - 2208988800000000L;
        // microseconds to milliseconds
        tod = tod / 1000L;

        // Both formatters use the default locale and the JVM's default time zone, so the same TOD
        // value can print differently on different hosts.
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss.SS z Z", Locale.getDefault());
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        return " [" + timeFormatter.format(new Date(tod)) + " " + dateFormatter.format(new Date(tod)) + "]";

    }

    /**
     * Should a variable be converted to 'time of day' format.
     *
     * @param name  the variable name
     * @param value the hex value
     * @return true when the variable must be converted
     */
    public static boolean isTodFormat(String name, String value) {
        // A TOD field holding all zeros is excluded from conversion.
        return name.contains("TOD") && !value.contentEquals("0000000000000000");
    }

    public static String getBinaryFlags(String value, String name, LocalLogger logger, SmfContentParameters parms) {
        // The hex value becomes a binary string left-padded to 8 digits and split into two halves,
        // so "92" gives "10010010" and then "1001 0010".
        String binaryString = StringUtils.leftPad(Integer.toBinaryString((int) Long.parseLong(value, 16)), 8, "0");

        if (binaryString.length() > 4) {
            return binaryString.substring(0, 4) + " " + binaryString.substring(4, 8);
        } else {
            logger.println("\nInvalid Value getBinaryFlags   : " + name + " : " + value);

            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }

            return null;
        }
    }

    public static String getSstttFormat(String value, String name, LocalLogger logger, SmfContentParameters parms) {
//0msssttF
        if (value.length() > 7) {
            // Field layout 0msssttF; example "01234567" gives "01:23.456" from indexes 0-1, 2-3
            // and 4-6.
            return value.substring(0, 2) + ":" + value.substring(2, 4) + "." + value.substring(4, 7);
        } else {
            logger.println("\nInvalid Value getSstttFormat   : " + name + " : " + value);

            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }

            return null;
        }
    }

    public static boolean isSstttFormat(String name) {
        return name.contains("mmsstttF");
    }

    public static String getHhmmssFormat(String value, String name, LocalLogger logger, SmfContentParameters parms) {
        if (value.length() > 7) {
            // Index 0 is skipped and indexes 1-6 hold hh, mm and ss, so "0123456F" gives
            // "12:34:56".
            return value.substring(1, 3) + ":" + value.substring(3, 5) + ":" + value.substring(5, 7);
        } else {
            logger.println("\nInvalid Value getHhmmssFormat   : " + name + " : " + value);

            if (parms.getShowInvalidValuesAsHex()) {
                return value;
            }

            return null;
        }
    }

    public static boolean isHhmmssFormat(String name) {
        return name.contains("0hhmmssF");
    }

    public static boolean isCyydddFormat(String name) {
        // Both the five-digit and four-digit date masks in a name count as the century date
        // layout.
        return name.contains("0cyydddF") || name.contains("0cyyddF");
    }

    public static boolean isReserved(String name) {
        // Dots are removed and case is ignored, so "Reserved." and "RESERVED" both match.
        return name.replace(".", "").toLowerCase().equals("reserved");
    }

    public static boolean isTOD(String varDesc) {
        // Requires "(TOD)" in parentheses, which is stricter than the bare "TOD" test in
        // isTodFormat.
        return varDesc.contains("(TOD)");
    }


    /**
     * Formats using COMP-3 from binary to number.
     *
     * @param value
     * @return
     */

    public static String extractComp3Value(String value) {

        if (value == null) {
            return null;
        }

        // Checks run in order: all zeros gives "Null Value", repeated "40" pairs or a 4 followed
        // by zeros give "Blank Value", and anything else must be digits ending in a C, D or F sign
        // nibble.
        if (value.matches("^[0]+$")) {
            return "Null Value";
        }

        if (value.matches("^(40)+$")) {
            return "Blank Value";
        }

        if (value.matches("^[4][0]+$")) {
            return "Blank Value";
        }

        // Only uppercase sign letters pass, and a value made only of digits is rejected here.
        if (!value.matches("^[0-9]+[CDF]$")) {
            return "Invalid Value";
        }

        // Example: "00012345D" is trimmed to "12345D" and returned as "-12345"; "0000C" is trimmed
        // to "0C" and returned as "0".
        String part1 = removeLeadingZeros(value);

        if (part1.endsWith("C")) {
            return StringUtils.substringBefore(part1, "C");
        } else if (part1.endsWith("D")) {
            return "-" + StringUtils.substringBefore(part1, "D");
        } else if (part1.endsWith("F")) {
            return StringUtils.substringBefore(part1, "F");
        } else {
            return "Invalid Value";
        }

    }

    /**
     * Removes useless leading zeros
     *
     * <code>
     * 000001F --> 1F
     * </code>
     *
     * @param value
     * @return
     */
    public static String removeLeadingZeros(String value) {
        // The regex keeps at least one digit, because (\d+) must match one; so "000" becomes "0"
        // and "000.50" becomes "0.50".
        return value.replaceAll("^[0]+(\\d+)", "$1");
    }

    /**
     * Applies a mask to a zoned decimal value. Each '0' in the mask takes the next digit of the value;
     * other mask characters are copied as they are.
     *
     * @param value  the zoned decimal value as hex
     * @param format the mask, e.g. <i>000.00</i>
     * @return
     */
    public static String format(String value, String format) {

        // The value must be pairs of F and a digit, ending in an F, C or D zone followed by a
        // digit; matches tests the whole string.
        if (!value.matches("^([F]\\d)+[FCD]\\d")) {
            return "Invalid Value";
        }

        String sign;

        // Only the D zone makes the result negative; C and F are both treated as positive.
        if (value.contains("D")) {
            sign = "-";
        } else {
            sign = "";
        }

        // Removing the zone letters leaves one digit per byte, so "F1F2F3C4" gives "1234".
        String digits = value.replaceAll("[CDF]", "");
        List<Character> sArray = getCharacterList(digits);
        List<Character> formatArray = getCharacterList(format);

        int p = 0;

        StringBuffer sb = new StringBuffer();

        // Each '0' in the mask takes the next digit, and any other character is copied as is. With
        // mask "00.00", "1234" becomes "12.34". A mask needing more digits than exist returns
        // "Format Error".
        for (Character character : formatArray) {

            if (character.equals('0')) {
                if (p >= sArray.size()) {
                    return "Format Error";
                }
                sb.append(sArray.get(p));
                p++;
            } else {
                sb.append(character);
            }

        }
        // Example: "F0F1D5" with mask "000" gives digits "015", then "15", and with the sign
        // "-15".
        return sign + removeLeadingZeros(sb.toString());
    }

    /**
     * Splits a string into its characters.
     *
     * @param s
     * @return
     */
    private static List<Character> getCharacterList(String s) {
        // Produces a boxed character list so that format can walk the mask and the digits in the
        // same way.
        List<Character> list = new ArrayList<Character>();

        for (int p = 0; p < s.length(); p++) {
            list.add(s.charAt(p));
        }
        return list;
    }
}
