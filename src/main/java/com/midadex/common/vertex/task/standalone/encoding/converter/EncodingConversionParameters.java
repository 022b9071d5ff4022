/*
 * Supplies defaults for the encoding conversion parameters. The constructor records four defaults
 * keyed by enum constant, and getDefaultValueKeyMap hands out a copy, so callers cannot alter the
 * stored map.
 */
package com.midadex.common.vertex.task.standalone.encoding.converter;

import com.midadex.framework.constants.StandAloneEnum;
import com.midadex.framework.standalone.IValidatingParameters;
import com.midadex.framework.standalone.StandAloneUtils;
import com.midadex.framework.utilities.bre.ParameterUtils;

import java.util.HashMap;
import java.util.Map;

public class EncodingConversionParameters implements IValidatingParameters {
	public enum EncodingConversionEnum implements StandAloneEnum {
		/**
		 * Only SOURCE_PATH, TARGET_PATH and the two encoding constants receive defaults in the
		 * constructor.
		 */
		CLIENT_NAME, PROJECT_ROOT, PARAMETER_SOURCE_FILTER, ROOT, SOURCE_PATH, TARGET_PATH, PARAMETER_SOURCE_ENCODING, PARAMETER_TARGET_ENCODING;
		@Override
		public String getName() {
			return StandAloneUtils.getName(this);
		} 
	   
	}
	public EncodingConversionParameters() {
		this.setDefault(EncodingConversionEnum.SOURCE_PATH, "source/{$project-root}/*.*");
		this.setDefault(EncodingConversionEnum.TARGET_PATH, "{$project-root}/*.*");
		this.setDefault(EncodingConversionEnum.PARAMETER_SOURCE_ENCODING,"ISO-8859-1");
		this.setDefault(EncodingConversionEnum.PARAMETER_TARGET_ENCODING, "UTF-8"); 
	}
	private void setDefault(StandAloneEnum key, String value) {
		ParameterUtils.setDefault(key, value, map);
	}
	/**
	 * Field initializers run before the constructor body, so this map already exists when the
	 * constructor calls setDefault, even though it is declared later.
	 */
	private Map<StandAloneEnum, String> map = new HashMap<>();

	public Map<StandAloneEnum, String> getDefaultValueKeyMap() {
		return new HashMap<>(map);
	}
}
