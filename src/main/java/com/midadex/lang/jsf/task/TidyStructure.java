package com.midadex.lang.jsf.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.csv.ModelConstants;
import com.midadex.framework.utilities.StreamUtilities;
import com.midadex.lang.jsf.JsfScanner;

import java.io.IOException;
import java.io.InputStream;

public class TidyStructure implements IFrameworkGraphene, CoreConstants, ModelConstants {

    /**
     * Transform an html/jsf document into something that a parser can handle.
     * 
     * @param source IAdapterInput
     * @param target IAdapterOutput
     * @param parm IEnvironment
     * @throws Exception
     */
    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        JsfScanner jsfScanner = new JsfScanner();
        String text = cleanData(source.getStream());
        jsfScanner.parse(StreamUtilities.stringToInputStream(text));
        target.setStream(jsfScanner.getDOM().toInputStream());
        return new TaskStatus();
    }

    /**
     * The page text as JsfScanner parses it (UTF-8).
     * 
     * @param inputStream
     * @return
     * @throws IOException
     */
    private String cleanData(InputStream inputStream) throws IOException {
        return StreamUtilities.InputStream2String(inputStream);
    }

}
