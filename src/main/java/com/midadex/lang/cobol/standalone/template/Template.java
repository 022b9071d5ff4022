package com.midadex.lang.cobol.standalone.template;

import com.midadex.common.task.impl.CopyImpl;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.runtime.DriverStatus;
import com.midadex.framework.standalone.ConfigContainer;
import com.midadex.framework.standalone.LocalParameterList;
import com.midadex.framework.standalone.LocalParameters;
import com.midadex.framework.standalone.StandaloneTask;
import com.midadex.lang.cobol.standalone.template.TemplateParameters.TemplateEnum;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Run the template process: copies the source code path to the target copy path.
 */
public class Template extends StandaloneTask<TemplateParameters.TemplateEnum> implements CoreConstants {

   public Template(final ConfigContainer cc) throws FileNotFoundException, IOException {

      super(TemplateParameters.TemplateEnum.class, cc, new TemplateParameters());
   }

   /**
    * Create an instance and then execute it.
    * 
    * @param args
    *          collection of strings that can define parameter locations, etc
    * @throws Exception
    */
   public static void main(final String[] args) throws Exception {

      // The container is built from the raw arguments before construction, so a parameter problem
      // surfaces here, before any copy starts.
      Template process = new Template(new ConfigContainer(args));
      process.execute();
   }

   @Override
   public DriverStatus execute() throws Exception {

      DriverStatus ds = getDriverStatus();

      // A single copy step: source and target come straight from the user parameters, with no
      // default supplied by this class.
      runTask(CopyImpl.class, new LocalParameterList() {
         public void addLocalPrameters(LocalParameters lparms) {

            lparms.addParm("source-path", uparms.getValue(TemplateEnum.SOURCE_CODE_PATH));
            lparms.addParm("target-path", uparms.getValue(TemplateEnum.TARGET_COPY_PATH));
         }

      });

      // The status is read before the task runs and returned unchanged; this method does not
      // update it itself.
      return ds;
   }

}
