/*
 * Groups MetricItem objects by OntClass, then by string key, in one map on the shared instance.
 */
package com.midadex.lang.cobol.singleton;

import com.google.gson.annotations.Expose;
import com.midadex.framework.constants.OntClass;
import com.midadex.lang.cobol.tng.metrics.MetricItem;

import java.util.HashMap;
import java.util.Map;

public class MetricContainer{

	@Expose
	private final Map<OntClass, Map<String, MetricItem>> map = new HashMap<OntClass, Map<String, MetricItem>>();

	private static final MetricContainer _this = new MetricContainer();

	public static MetricContainer getInstance(){
		return _this;
	}

	/**
	 * Creates and stores an empty inner map the first time a class is requested, so callers can
	 * add items straight into the returned live map.
	 */
	public Map<String, MetricItem> getMetricItems(OntClass occ){
		if (!map.containsKey(occ))
		{
			map.put(occ, new HashMap<String, MetricItem>());
		}
		return map.get(occ);
	}

}
