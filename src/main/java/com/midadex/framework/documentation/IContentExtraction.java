package com.midadex.framework.documentation;

import java.util.List;

/**
 * A pattern that finds a program's description in its source lines; it is tried at every line.
 */
public interface IContentExtraction {

	/**
	 * position indexes content; an implementation adds what it finds to pd.
	 */
	void applyPattern(List<String> content, int position, ProgramDocumentation pd);
}
