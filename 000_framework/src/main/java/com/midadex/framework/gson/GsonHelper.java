package com.midadex.framework.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON output of any object, through gson: the fields marked {@code @Expose}.
 */
public class GsonHelper {
	private static final Gson _GSON_ = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().disableHtmlEscaping().serializeSpecialFloatingPointValues()
			.create();

	private GsonHelper() {
	}

	/** The object as indented JSON. */
	public static String toJsonFormatted(Object object) {
		return _GSON_.toJson(object);
	}
}
