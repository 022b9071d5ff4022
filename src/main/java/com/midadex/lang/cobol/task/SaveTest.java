/*
 * Parses the source into an AST, logs how many elements it holds counting the root, and saves the
 * tree unchanged through the target. The whole run is timed from start to end.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.TimingUtilities;

public class SaveTest implements IFrameworkGraphene, CoreConstants {

    @Override
    public TaskStatus execute(
            IAdapterInput source, 
            IAdapterOutput target, 
            IEnvironment parm) throws Exception {

        TimingUtilities tu = new TimingUtilities(false);
        
        TaskStatus result = new TaskStatus();
        tu.printElapsedTime("START ASTDocument");
        ASTDocument ast = new ASTDocument(source);

        CoreLogger.println("Element Count : " + ast.getDescendantsOrSelf().size());
   
        // No transformation is applied, so the saved tree matches what was parsed.
        target.save(ast);

        
        tu.printElapsedTime("END Task");
        return result;
    }

    


}
