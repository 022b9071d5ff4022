/*
 * Base body that gives each instance a transient date-time formatter, which Gson skips when
 * serializing.
 */
package com.midadex.framework.elasticsearch;

import java.text.SimpleDateFormat;

/**
 * 
 * Base implementation of {@link ElasticSearchBody}
 *
 */
public class ElasticSearchBodyImpl implements ElasticSearchBody {

	transient final SimpleDateFormat formatterDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
}
