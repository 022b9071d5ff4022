/*
 * Copies the modules named in a file list from a source tree into the target directory and records
 * each one in the graph. The source root is "alternate-source" when testParameters accepts the
 * "alternate-name"/"alternate-value" pair, and otherwise the adapter's root directory. Every .cbl
 * file under that root is indexed by its name without extension. Each "module" element of the
 * parsed list becomes an upper-cased MODULE vertex linked by DEFINED_BY to one shared PROVENANCE
 * vertex. The matching file is then copied with the target extension, and modules with no match
 * are only logged as warnings.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.ast.ASTElement;
import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.runtime.ProjectEnvironmentSettings;
import com.midadex.framework.utilities.CopyUtils;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.TaskFileWalker;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.Vertex;
import com.midadex.framework.vertex.exception.VertexInvalidActionException;
import com.midadex.framework.vertex.factory.GraphContainer;
import com.midadex.framework.vertex.support.VertexTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class RetrieveModules extends VertexTask implements IFrameworkGraphene
{

	@Override
	public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm)
																						throws VertexInvalidActionException, Exception
	{
		TaskStatus result = new TaskStatus();

		String fieldID = source.getParameterValue("vertex-field");

		Graph graph = GraphContainer.getInstance().getGraph(fieldID);

		String rootDirectory = null;
		if (testParameters(source, "alternate-name", "alternate-value"))
		{
			rootDirectory = source.getParameterValue("alternate-source");
		}
		else
		{
			rootDirectory = source.getRootDirectory();
		}

		String root = ProjectEnvironmentSettings.getRunTime().getRootPath();
		String rootSourcePath = new File(root + rootDirectory).getCanonicalPath();
		String rootTargetPath = new File(root + target.getRootDirectory()).getCanonicalPath();

		// The "file-list" parameter is canonicalized and then resolved under the runtime root
		// path.
		File sourceFileList = new File(
				root + FileUtilities.cannonicalizePath(source.getParameterValue("file-list"), true, false));

		HashMap<String, String> map = new HashMap<String, String>();
		TaskFileWalker walker = new TaskFileWalker(rootSourcePath, "cbl");
		while (walker.hasNext())
		{
			File file = walker.next();
			// Keys are case-sensitive. A later file with the same key, from another subdirectory,
			// replaces the earlier one.
			map.put(FileUtilities.removeExtension(file.getName()), file.getCanonicalPath());

		}

		ASTDocument domFiles = new ASTDocument(FileUtilities.getByteArrayInputStream(sourceFileList));
		File dir = new File(rootTargetPath);
		if (!dir.exists())
			dir.mkdirs();

		// findOrCreateVertex reuses the provenance vertex if it already exists, so every module is
		// linked to the same node.
		Vertex vertexContainer = graph.findOrCreateVertex(OntClass.PROVENANCE, "vaeb-phase-2-source");

		// getDescendantsOrSelf also yields the document element itself when it is named "module".
		for (ASTElement elem : domFiles.getDocumentElement().getDescendantsOrSelf("module"))
		{
			String name = elem.getAttribute("name");
			// The vertex is created and linked before the file lookup, so a module missing from
			// disk still appears in the graph.
			Vertex vertex = graph.findOrCreateVertex(OntClass.MODULE, name.toUpperCase());
			vertex.addEdge(OntProperty.DEFINED_BY, vertexContainer);
			// The lookup uses the name exactly as written in the list, so "payroll" gives vertex
			// "PAYROLL" but does not match a file keyed "PAYROLL".
			String sourcePath = map.get(name);
			if (sourcePath != null)
			{
				String targetExt = target.getExtension();
				ByteArrayInputStream bais = FileUtilities.getByteArrayInputStream(new File(sourcePath),
						source.getEncoding(), target.getEncoding());
				// The output is named after the list entry rather than the found file, and it
				// replaces any existing file.
				FileOutputStream fos = new FileOutputStream(rootTargetPath + "/" + name + "." + targetExt);
				// The value CopyUtils.copy returns is what the next line logs as the size.
				int count = CopyUtils.copy(bais, fos);
				CoreLogger.println(sourcePath + ", Size=" + count);
				fos.flush();
				fos.close();
			}
			else
			{
				CoreLogger.warning("RetrieveModules/Unable to find module : " + name);
			}
		}
		return result;
	}
}
