/*
 * Shared string constants: COBOL data names tied to WGMTBLSS and WGMDTCLS, plus text templates for
 * date arithmetic with $B, $E and $N markers. Extending CobolConstants lets an implementing class
 * such as ElevanceClaimLogIndexImpl reach both sets by simple name.
 */
package com.midadex.lang.cobol.task.impl.elevance;

import com.midadex.framework.constants.CobolConstants;

public interface ElevanceConstants extends CobolConstants {

    // MISCELLANEOUS
    String WGMTBLSS_PGM_NAME = "WGMTBLSS-PGM-NAME";
    String WGMTBLSS = "WGMTBLSS";
    String WGMTBLSS_NOT_FOUND = "WGMTBLSS-NOT-FOUND";
    String WGMTBLSS_STATUS_OK = "WGMTBLSS-STATUS-OK";

    /**
     * Each template keeps its $ markers verbatim. The $N templates wrap the marker in double
     * quotes, while the $B templates leave it bare.
     */
    String _$B_PLUS_DAYS_$N = "$B PLUS DAYS \"$N\"";
    String _$B_PLUS_MONTHS_$N = "$B PLUS MONTHS \"$N\"";

    String _$E_MINUS_DAYS_$N = "$E MINUS DAYS \"$N\"";
    String _$E_MINUS_MONTHS_$N = "$E MINUS MONTHS \"$N\"";

    String _$E_MINUS_DAYS_$B = "$E MINUS DAYS $B";
    String _$E_MINUS_MONTHS_$B = "$E MINUS MONTHS $B";
    String _$E_MINUS_WEEKS_$B = "$E MINUS WEEKS $B";
    String _$E_MINUS_YEARS_$B = "$E MINUS YEARS $B";

    String _GMDTCLS_ANSWER_MONTHS = "GMDTCLS-ANSWER-MONTHS";
    String _GMDTCLS_Y = "GMDTCLS-Y";

    // GMDTCLS data
    String _WGMDTCLS = "WGMDTCLS-";
    /**
     * The names ending in a hyphen, like the one just above, are prefixes of the full names that
     * follow rather than full data names.
     */
    String _WGMDTCLS_ADD_ = "WGMDTCLS-ADD-";
    String _WGMDTCLS_ADD_DAYS = "WGMDTCLS-ADD-DAYS";
    String _WGMDTCLS_ADD_MONTHS = "WGMDTCLS-ADD-MONTHS";
    String _WGMDTCLS_ANSWER_ = "WGMDTCLS-ANSWER-";
    String _WGMDTCLS_ANSWER_DAYS = "WGMDTCLS-ANSWER-DAYS";
    String _WGMDTCLS_ANSWER_MONTHS = "WGMDTCLS-ANSWER-MONTHS";
    String _WGMDTCLS_ANSWER_WEEKS = "WGMDTCLS-ANSWER-WEEKS";
    String _WGMDTCLS_ANSWER_YRS = "WGMDTCLS-ANSWER-YRS";
    String _WGMDTCLS_BEGIN_DATE = "WGMDTCLS-BEGIN-DATE";
    String _WGMDTCLS_DATES_DIFFERENCE = "WGMDTCLS-DATES-DIFFERENCE";
    String _WGMDTCLS_END_DATE = "WGMDTCLS-END-DATE";
    String _WGMDTCLS_D = "WGMDTCLS-D";
    String _WGMDTCLS_DIFF = "WGMDTCLS-DIFF";
    String _WGMDTCLS_NBR_DAYS = "WGMDTCLS-NBR-DAYS";
    String _WGMDTCLS_NBR_MONTHS = "WGMDTCLS-NBR-MONTHS";
    String _WGMDTCLS_NBR_MOS = "WGMDTCLS-NBR-MOS";
    String _WGMDTCLS_NBR_WEEKS = "WGMDTCLS-NBR-WEEKS";
    String _WGMDTCLS_NBR_YEARS = "WGMDTCLS-NBR-YEARS";
    String _WGMDTCLS_OK = "WGMDTCLS-OK";
    String _WGMDTCLS_PGM_NAME = "WGMDTCLS-PGM-NAME";
    String _WGMDTCLS_STATUS_CODE = "WGMDTCLS-STATUS-CODE";
    String _WGMDTCLS_SUB_ = "WGMDTCLS-SUB-";
    String _WGMDTCLS_SUB_MONTHS = "WGMDTCLS-SUB-MONTHS";
    String _WGMDTCLS_SUB_DAYS = "WGMDTCLS-SUB-DAYS";

}
