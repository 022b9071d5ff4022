package com.midadex.runner.workflow;

import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Input or output side of a step: root directory, file name and extension, and the paths derived
 * from them.
 */
public class WorkflowStepIO2 extends WorkflowVariable2 implements CoreConstants
{
    private final WorkflowStep2 _workflowStep;
    private String _fileName = null;
    private String _tracePrefix = null;
    private String _ext = null;
    private String _encoding = "UTF-8";
    private String _c14nRootDirectory = null;
    private String _rootDirectory = null;
    private String _protocol;

    public WorkflowStepIO2(WorkflowStep2 step)
    {
        super();
        _workflowStep = step;
    }

    public String getRootDirectory()
    {
        return _rootDirectory;
    }

    String getC14nRootDirectory()
    {
        if (_c14nRootDirectory == null)
        {
            try
            {
                if (_rootDirectory != null)
                {
                    String path;

                    if (_rootDirectory.startsWith("file://"))
                    {
                        path = _rootDirectory.substring("file://".length());
                    }
                    else
                    {
                        path = _workflowStep.getGroup().getWorkflow().getRoot().concat(_rootDirectory);
                    }

                    File fileDir = new File(path);
                    _c14nRootDirectory = fileDir.getCanonicalPath();
                }
            }
            catch (Exception e)
            {
                CoreLogger.captureException(e);
            }
        }
        return _c14nRootDirectory;
    }

    public boolean setRootDirectory(String rootDirectory)
    {
        if (rootDirectory == null)
            return false;

        if (rootDirectory.startsWith("file://"))
        {
            if (rootDirectory.endsWith("/"))
            {
                _rootDirectory = rootDirectory;
            }
            else 
            {
                _rootDirectory = rootDirectory + "/";
            }    
        }
        else 
        {
            _rootDirectory = FileUtilities.cannonicalizePath(rootDirectory,true,false);
        }
        return rootDirectory != null;
    }

    public String getFile()
    {
        return _fileName;
    }

    public boolean setFile(String file)
    {
        _fileName = file;
        return _fileName != null;
    }

    public String getExt()
    {
        return _ext;
    }
    
    public String getTracePrefix()
    {
    	return _tracePrefix;
    }
    
    public boolean setExt(String ext)
    {
        _ext = ext;
        return ext != null;
    }

    public String getPathDescriptor()
    {
        String result = "";

        if (_rootDirectory != null)
            result = _rootDirectory.concat("//");
        else
            result = "//";

        if (_fileName != null)
            result = result.concat(_fileName);
        else
            result = result.concat("*");

        if (_ext != null)
            result = result.concat(".").concat(_ext);
        else
            result = result.concat(".").concat("*");

        return result;
    }

    public WorkflowStep2 getStep()
    {
        return _workflowStep;
    }

    public boolean setEncoding(String encoding)
    {
        if (encoding != null)
            _encoding = encoding;

        return encoding != null;
    }

    public String getEncoding()
    {
        return _encoding;
    }

    /**
     * Path of the file below the canonical root, without extension. If the file does not end with
     * the step's extension, or the step has none, only a ".zip" suffix is stripped.
     */
    public String getInternalPath(File file) throws IOException
    {
        String filePath = file.getCanonicalPath();
        String result = StringUtilities.substringAfterLast(filePath, getC14nRootDirectory());

        String mirror = null;
        if (_ext != null && filePath.toLowerCase().endsWith(".".concat(_ext.toLowerCase())))
        {
            mirror = StringUtils.substringBeforeLast(result, ".");
        }

        if (mirror == null)
        {
            mirror = StringUtils.substringBeforeLast(result, ".zip");
        }

        return mirror.trim();
    }

    /**
     * Returns null unless the path, root and extension are all set. The result is workflow root +
     * root directory + internal path + "." + ext, or, for a "file://" root directory, that
     * directory + internal path + "." + ext.
     */
    public File getFileFromInternalPath(String internalPath)
    {
        File result = null;

        if (internalPath != null && _rootDirectory != null && _ext != null)
        {
            String path;
            if (_rootDirectory.startsWith("file://"))
                path = _rootDirectory.substring("file://".length());
            else
                path = _workflowStep.getGroup().getWorkflow().getRoot().concat(_rootDirectory);
            path = path.concat(internalPath).concat(".").concat(_ext);
            result = new File(path);
        }

        return result;
    }
    
    /**
     * Each field is resolved in turn and recorded under varName in varMap, so the value left in
     * the map is the root directory, the last one resolved.
     */
    public void replaceVariable(String varName, HashMap<String, String> varMap)
    {
    	_fileName = replaceVariable(varName, varMap, _fileName);
    	_tracePrefix = replaceVariable(varName, varMap, _tracePrefix);
    	_ext = replaceVariable(varName, varMap, _ext);
    	_rootDirectory = replaceVariable(varName, varMap, _rootDirectory);
    }

    public void setTracePrefix(String value)
    {
    	this._tracePrefix = value;
    }
    
    @Override
    public String toString()
    {
        return _rootDirectory+"::"+_fileName+"::"+_ext; 
    }

    public void setProtocol(String protocol)
    {
        this._protocol = protocol;
    }
    
    public String getProtocol()
    {
        return this._protocol;
    }
}
