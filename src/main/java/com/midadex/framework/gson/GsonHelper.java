package com.midadex.framework.gson;

import java.lang.reflect.Field;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.midadex.framework.ast.ASTElement;

/**
 * JSON output of any object, through gson. A class that marks fields with @Expose (itself or a
 * class it extends) is written with its exposed fields only; any other class with all its fields.
 */
public class GsonHelper {
	private static final Gson _GSON_ = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeSpecialFloatingPointValues()
			.setExclusionStrategies(new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes field) {
					return field.getAnnotation(Expose.class) == null && usesExpose(field.getDeclaringClass());
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			}).registerTypeAdapterFactory(new TypeAdapterFactory() {
				// A class that uses @Expose is written by _EXPOSED_, so the fields it inherits from a
				// class without @Expose are left out too; any other class by _GSON_.
				@Override
				public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
					final Gson owner = usesExpose(type.getRawType()) ? _EXPOSED_ : _GSON_;
					return gson == owner ? null : owner.getAdapter(type);
				}
			}).registerTypeHierarchyAdapter(ASTElement.class, (JsonSerializer<ASTElement>) (elem, type, context) -> JsonParser.parseString(elem.toJson()))
			.create();
	private static final Gson _EXPOSED_ = _GSON_.newBuilder().excludeFieldsWithoutExposeAnnotation().create();

	private GsonHelper() {
	}

	private static boolean usesExpose(Class<?> clazz) {
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (final Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Expose.class)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The object as indented JSON. */
	public static String toJsonFormatted(Object object) {
		return _GSON_.toJson(object);
	}
}
