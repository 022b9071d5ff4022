/*
 * Declares the parameter keys of the T-SQL process, from the source path through the preprocess,
 * tokenize and structure outputs, and supplies defaults from one static map shared by all
 * instances.
 */
package com.midadex.lang.cobol.standalone.tsql;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes the parameters of the T-SQL process.
 */
public class TSqlParameters implements IValidatingParameters {

    /**
     * Parameter keys of the T-SQL process.
     */
    public static enum TSqlEnum implements StandAloneEnum {
        SOURCE_EGL, TARGET_PREPROCESS, TARGET_TOKENIZE,

        TARGET_STRUCTURE_AST, TARGET_STRUCTURE_FORM_CSV, TARGET_STRUCTURE_FORM_CSV_SINGLETON, TARGET_STRUCTURE_LOGIC_GRAPHML,
        TARGET_STRUCTURE_LOGIC_RDF, TARGET_STRUCTURE_PSEUDO_CODE, TARGET_STRUCTURE_PSEUDO_CODE_REDUCED,

        TARGET_STRUCTURE_LOGIC_REDUCED_GRAPHML, TARGET_STRUCTURE_LOGIC_REDUCED_RDF,

        ROOT;

        /**
         * Each key delegates its name to StandAloneUtils.getName.
         */
        @Override
        public String getName() {

            return StandAloneUtils.getName(this);
        }
    }

    // default parameter values
    static Map<StandAloneEnum, String> map = new HashMap<StandAloneEnum, String>();

    @Override
    public Map<StandAloneEnum, String> getDefaultValueKeyMap() {

        // Copies the shared static map, so changes a caller makes to the returned map never reach
        // other instances.
        return new HashMap<StandAloneEnum, String>(map);
    }
}
