/*
 * Lets callers ask whether a job name, or a job and step program pair, is selected.
 */
package com.midadex.framework.smf;

public interface SmfSelectionFilter {


    boolean isJobUsed(String jobname);

    boolean isCombinationUsed(String jobname, String stepPgm);
}
