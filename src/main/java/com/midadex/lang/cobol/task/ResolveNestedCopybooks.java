/*
 * Reads the bytes of the input source file and gives them, with the output file path, to
 * NestedCopybooks, which resolves nested copybooks against two directories: the directory holding
 * the source file and a root copybook directory. The root directory is the source root followed by
 * the canonicalized "copybook-dir" parameter. All of this runs only when testParameters accepts
 * the "test-name"/"test-value" pair. Otherwise the task returns a new, untouched TaskStatus.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.ByteUtilities;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.lang.cobol.core.source.NestedCopybooks;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class ResolveNestedCopybooks extends VertexTask implements IFrameworkGraphene {

    private static final String COPYBOOK_DIR= "copybook-dir";
    ASTDocument _dom = null;
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        TaskStatus result= new TaskStatus();

        //====================================================================================
        //Make sure mandatory field exists
        //====================================================================================
        if (testParameters(source, "test-name", "test-value"))  {

            byte[] byteArray = ByteUtilities.getBytesFromFile(new File(source.getFullPath()));

            // The directory part is everything before the last "/", so "/proj/src/A.cbl" gives
            // "/proj/src". If the path has no "/", StringUtils returns the whole path.
            String copyBookDir= StringUtils.substringBeforeLast(source.getFullPath(), "/");
            String rootCopybookDirRel= source.getParameterValue(COPYBOOK_DIR);
            // An empty "copybook-dir" is reported through CoreLogger.fatal.
            if(rootCopybookDirRel.length() ==0) {
                CoreLogger.fatal("Missing Required Parameter ' copybook-dir'");
            }

            // The relative parameter is appended directly to the source root, so it is resolved
            // under that root.
            String rootCopybookDir= source.getRoot() + FileUtilities.cannonicalizePath(rootCopybookDirRel,true, false);


            if(! new File(rootCopybookDir).exists() ) {

            }

            NestedCopybooks instrumentation= new NestedCopybooks(byteArray,target.getFilePath());

            instrumentation.resolve(copyBookDir, rootCopybookDir);
        }
        return result;
    }

}
