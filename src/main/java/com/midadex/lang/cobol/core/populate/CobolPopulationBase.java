/*
 * An empty class that implements CoreConstants and declares no members of its own.
 */
package com.midadex.lang.cobol.core.populate;

import com.midadex.framework.constants.CoreConstants;

public class CobolPopulationBase implements CoreConstants {
}
