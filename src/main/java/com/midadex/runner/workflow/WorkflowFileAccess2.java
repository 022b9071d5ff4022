package com.midadex.runner.workflow;

/**
 * A file-access element of a step: a further file the step reads, by folder, name, file and
 * extension.
 */
public class WorkflowFileAccess2
{
    private String _ext = null;
    private String _file = null;
    private String _folder = null;
    private String _name = null;

    public void setExt(String ext)
    {
        _ext = ext;
    }

    public void setFile(String file)
    {
        _file = file;
    }

    public void setFolder(String folder)
    {
        _folder = folder;
    }

    public void setName(String name)
    {
        _name = name;
    }

    @Override
    public String toString()
    {
        // Unset fields print as "null". For example, name "n" with only ext "xml" set gives
        // "n::null::null::xml".
        return _name + "::" + _folder + "::" + _file + "::" + _ext;
    }
}
