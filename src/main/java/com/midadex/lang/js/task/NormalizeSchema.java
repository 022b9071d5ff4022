/*
 * Moves every complex type nested in an xs:element out to the end of the schema root as a named
 * type, and points the element at it through a type attribute. Identical definitions under the
 * same element name share one named type, while differing ones get numbered suffixes. The
 * rewritten document becomes the output stream, and the per-name lists of serialized definitions
 * are logged.
 */
package com.midadex.lang.js.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.gson.GsonHelper;
import com.midadex.framework.log.CoreLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NormalizeSchema implements IFrameworkGraphene, CoreConstants {

	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

		TaskStatus result				= new TaskStatus();

		Map<String, ASTElement> mapCT	= new TreeMap<String, ASTElement>();

		Map<String, List<String>>		map		= new HashMap<String, List<String> >();


		ASTDocument dom					= new ASTDocument(source);

		String name						= "xs:complexType";

		ASTElement root					= dom.getDocumentElement();

		List<ASTElement> xsds			= root.getDescendantsOrSelf(name);

		for(int index = xsds.size() - 1 ; index >= 0; index--) {
			ASTElement xsd	= xsds.get(index);

			ASTElement parentElement	= xsd.getParent("xs:element");
			if (parentElement != null) {

				//Detach
				xsd.detachFromParent();

				String elementName		= parentElement.getAttribute("name");
				if (! map.containsKey(elementName)) {
					map.put(elementName, new ArrayList<String>());
				}

				// Serialized after detaching and before this task sets a name, so copies compare
				// by content alone.
				String serialize		= xsd.serialize();
				List<String> set		= map.get(elementName);
				boolean added			= ! set.contains(serialize);
				if (added) {
					set.add(serialize);
				}

				// The position in the per-name list picks the suffix: for element "Order" the
				// first distinct definition becomes "typeOrder", the second "typeOrder-1", and a
				// repeat of the first maps back to "typeOrder".
				String version		= (set.indexOf(serialize) == 0) ? "" : "-" + set.indexOf(serialize);

				String nameXsd		= "type" + elementName + version;

				parentElement.setAttribute("type", nameXsd);

				// Only the first copy of a definition is renamed and kept; a repeat stays detached
				// and is dropped.
				if (added) {
					xsd.setAttribute("name", nameXsd);

					mapCT.put(nameXsd, xsd);
				}
			}
		}

		// mapCT is a TreeMap, so the named types are appended sorted by name.
		for (String key : mapCT.keySet()) {
			// Append to the end
			root.appendChild(mapCT.get(key));
		}

		CoreLogger.println(GsonHelper.toJsonFormatted(map));

		target.setStream(dom.dom2InputStream(true));

		return result;
	}
}
