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

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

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
     * Cleans up the raw page text before parsing. Currently performs no cleanup and returns null.
     * 
     * @param inputStream
     * @return
     * @throws UnsupportedEncodingException
     */
    private String cleanData(InputStream inputStream) throws UnsupportedEncodingException {
        return null;
    }

}
