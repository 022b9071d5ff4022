/*
 * Builds cell text for spreadsheets by joining entries with newlines, then truncating the result
 * to the cell length limit from ExcelConstants. The integer variant converts each value to its
 * decimal string and reuses the plain join. The wrapping variant also splits long entries at
 * commas before truncating.
 */
package com.midadex.lang.poi.utils;

import com.midadex.lang.poi.constants.ExcelConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExcelUtils implements ExcelConstants {
    public static String formatMultilineNoLimit(Collection<String> list) {
        StringBuffer sb = new StringBuffer();
        for (String p : list) {
            // Checking the buffer length rather than the loop position means leading empty entries
            // add no separator, so ["", "a"] gives "a".
            if (sb.length() != 0) {
                sb.append("\n");
            }
            sb.append(p);
        }
        String string = sb.toString();
        // The whole joined text is cut to the limit, even in this NoLimit variant, and the cut can
        // fall mid-line.
        if (string.length() > _MAX_CELL_LENGTH_)
            return string.substring(0, _MAX_CELL_LENGTH_);
        return string;
    }

    public static String formatMultiline1(Collection<Integer> list) {
        List<String> listOut = new ArrayList<String>();
        for (Integer p : list) {
            // A null element fails here when it is unboxed.
            listOut.add(Integer.toString((p)));
        }
        return formatMultilineNoLimit(listOut);
    }


    public static String formatMultiline(Collection<String> list) {
        StringBuffer sb = new StringBuffer();
        for (String p : list) {
            if (sb.length() != 0) {
                sb.append("\n");
            }
            if (p.length() > _MAX_CELL_CHARACTER_WIDTH_) {
                // Wrap long entries at the first comma past column 150, indenting continuation lines
                String pTmp = p;
                // The search starts at index _MAX_CELL_CHARACTER_WIDTH_, so each piece is at least
                // that long plus its trailing comma.
                int pos = pTmp.indexOf(',', _MAX_CELL_CHARACTER_WIDTH_);
                while (pTmp.length() > _MAX_CELL_CHARACTER_WIDTH_ && pos != -1) {
                    String s = pTmp.substring(0, pos + 1);
                    // pTmp equals p only before the first cut, so only continuation pieces get the
                    // indent.
                    if (!p.equals(pTmp))
                        sb.append("\n    ");
                    sb.append(s);
                    pTmp = pTmp.substring(pos + 1);
                    pos = pTmp.indexOf(',', _MAX_CELL_CHARACTER_WIDTH_);
                }
                // The remainder keeps the indent only if at least one piece was cut off before it.
                if (!p.equals(pTmp))
                    sb.append("\n    ");
                sb.append(pTmp);
            } else {
                sb.append(p);
            }
        }
        String string = sb.toString();
        if (string.length() > _MAX_CELL_LENGTH_)
            return string.substring(0, _MAX_CELL_LENGTH_);
        return string;
    }
 

}
