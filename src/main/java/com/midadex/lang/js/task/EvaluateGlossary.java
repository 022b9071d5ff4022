/*
 * Scans the input text line by line for field definitions that contain "DEFINE FIELD ", translates
 * each dot-separated part of the field name through a translation table, and logs the name beside
 * its translated words. Originals go into one of two sets depending on how the translation
 * compares with the lowercase part. Once the whole input is read, both sets and their sizes are
 * logged, and a fresh TaskStatus with nothing set on it is returned.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.code.EceTranslationTable;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.enumeration.EncodingType;
import com.midadex.framework.enumeration.VariableResolution;
import com.midadex.framework.generation.CodeItem;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileWalker;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class EvaluateGlossary implements IFrameworkGraphene {

	private static final String		_DEFINE_FIELD				= "DEFINE FIELD ";

	/**
	 * Built once per task instance with no variable resolutions, so every line and every call to
	 * execute share the same table.
	 */
	private final EceTranslationTable	eceTranslationTable		= new EceTranslationTable(new	VariableResolution[]{});

	public EvaluateGlossary() {
	}

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskStatus result			= new TaskStatus();

		Set<String>		matched		= new HashSet<String>();
		Set<String>		unmatched	= new HashSet<String>();

		FileWalker fw				= new FileWalker(source.getStream());

		while( fw.hasNext()) {

			String line	= fw.next();
			if (line.contains(_DEFINE_FIELD)) {

				// Keeps the text after the last "DEFINE FIELD ", trimmed, up to the first space:
				// "DEFINE FIELD CUST.ADDR PIC X" yields "CUST.ADDR", and with no later space the
				// whole trimmed rest is kept.
				String	name	= StringUtils.substringBefore( StringUtils.substringAfterLast(line, _DEFINE_FIELD).trim(), " ");

				// Translate each dotted part of the field name
				StringBuffer sb		= new StringBuffer();
				for (String item : name.split("\\.")) {
					String				lowerCase		= item.toLowerCase();
					CodeItem			tramslation		= eceTranslationTable.translate(lowerCase, EncodingType.TRANSLATION_ONLY);

					if (tramslation.equals(lowerCase)) {
						unmatched.add(tramslation.getOriginal());
					} else {
						matched.add(tramslation.getOriginal());
					}

					sb.append(tramslation);
					sb.append(" ");
				}
				// normalizeSpace drops the space appended after the last part and collapses any
				// runs of spaces.
				CoreLogger.println(name + "\t : " + StringUtils.normalizeSpace(sb.toString()));
			}
		}

		CoreLogger.println(GsonHelper.toJsonFormatted(matched));
		CoreLogger.println(GsonHelper.toJsonFormatted(unmatched));

		CoreLogger.println("Matched : " + matched.size());
		CoreLogger.println("Unmatched : " + unmatched.size());

		return result;
	}
}
