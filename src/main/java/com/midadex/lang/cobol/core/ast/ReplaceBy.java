/*
 * Parses a copy-replacement clause of the form ==old== BY ==new==, keeping the old text in part2
 * and the new text in part4. If the second delimited part is missing, or the keyword between the
 * parts is not BY, part3 and part4 stay null and an error is shown for the file.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;

import org.apache.commons.lang3.StringUtils;

/**
 * This class provides the basic infrastructure for text replacements
 */
public class ReplaceBy implements CoreConstants {
    final String    part1;
    final String    part2;
    final String    part3;
    final String    part4;
    final String 	by;

    /**
     * For example, "==A== BY ==B==." gives part1 "A== BY ==B==.", part2 "A", by "BY", part3 "B==."
     * and part4 "B".
     */
    public ReplaceBy(final String text, final String fileName) {
        part1 = StringUtils.substringAfter(text, "==");
        part2 = StringUtils.substringBefore(part1, "==");
    
        final String    rest = StringUtils.substringAfter(part1, "==");
       
        if (rest.length() != 0) {
            by = StringUtils.substringBefore(rest, "==").trim();
            
            if ("by".equalsIgnoreCase(by)) {
                part3 = StringUtils.substringAfter(rest, "==").trim();
                part4 = StringUtils.substringBefore(part3, "==").trim();
            }
            else {
                part3 = null;
                part4 = null;
                
                CoreLogger.showError(fileName, "Unable to complete copy replacement", text);
            }
        }
        else {
            by = null;
            part3 = null;
            part4 = null;
            
            CoreLogger.showError(fileName, "Unable to complete copy replacement", text);
        }
    }

    public String getPart2() {
        return (part2);
    }

    public String getPart4() {
        return (part4);
    }

    public String getBy() {
        return (by);
    }    
}
