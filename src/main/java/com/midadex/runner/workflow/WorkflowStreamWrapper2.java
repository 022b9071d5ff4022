/*
 * Carries one item between two workflow steps: a source file and stream from the upstream step's
 * IO, and a target IO that receives the result. At construction it works out the item's path
 * relative to the source IO's root directory; getTargetFile replays that path under the target
 * IO's root with the target extension, mirroring the directory layout. Source content can be read
 * as a reader over the stream passed in, or re-read from the file into memory. A result stream can
 * be attached for the next step.
 */
package com.midadex.runner.workflow;

import com.midadex.framework.adapter.IWorkflowStreamWrapper;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.commons.lang3.StringUtils;

/**
 * Le workflow Item
 *
 * Workflow items between workflow steps
 */
public class WorkflowStreamWrapper2 implements IWorkflowStreamWrapper
{
    private final WorkflowStepIO2 _sourceIOStep;
    private final WorkflowStepIO2 _targetIOStep;
    private final File _sourceFile;
    private final InputStream _sourceStream;
    private String _sourceExt;
    /**
     * Stays null until setTargetStream is called.
     */
    private InputStream _targetStream = null;

    private String _mirrorDir;
    private String _mirrorFile;
    private String _canonicalRoot;
    /**
     * Null until getTargetFile computes it, so getTargetFile must be called before
     * getTargetWriter.
     */
    private File _targetFile = null;

    public WorkflowStreamWrapper2(File file, InputStream inputStream, WorkflowStepIO2 source, WorkflowStepIO2 target) throws IOException
    {
        _sourceIOStep = source;
        _targetIOStep = target;
        _sourceFile = file;
        _sourceStream = inputStream;
        _sourceExt = source.getExt();

        initializeSource(file);
    }

    private void initializeSource(File file) throws IOException
    {
        if (_sourceFile != null)
        {
            File workflowRootFile = new File(_sourceIOStep.getStep().getGroup().getWorkflow().getRoot());
            // Backslashes become forward slashes so that paths from either platform compare the
            // same way.
            String tmpCanonicalPath = _sourceFile.getCanonicalPath().replace('\\', '/');
            _canonicalRoot = workflowRootFile.getCanonicalPath().replace('\\', '/');
            
            String unserRelativePath = _sourceIOStep.getC14nRootDirectory().replace('\\', '/');

            // Example: source root "/data/in" and file "/data/in/a/b/x.xml" give mirrorPath
            // "/a/b/x.xml", hence mirrorDir "/a/b" and mirrorFile "x.xml".
            String mirrorPath = StringUtilities.substringAfter(tmpCanonicalPath, unserRelativePath);

            // A file outside the source root keeps only its name, so mirrorDir becomes "" and the
            // target lands directly in the target root.
            if (mirrorPath.length() == 0)
            {
                mirrorPath = "/" + StringUtilities.substringAfterLast(tmpCanonicalPath, "/");
            }

            _mirrorDir = StringUtils.substringBeforeLast(mirrorPath, "/");
            _mirrorFile = _sourceFile.getName();

            // Only this item's extension changes; the step's own stays for its later items.
            if (_sourceIOStep.getExt() != null && !_mirrorFile.toLowerCase().endsWith("." + _sourceIOStep.getExt().toLowerCase()))
            {
                //Step produce des alternatives .xml.zip du .xml
                _sourceExt = "zip";
            }

        }
    }

    public File getSourceFile()
    {
        return _sourceFile;
    }

    /**
     * The mirror name is changed in place: upper-casing and stripping a trailing ".zip" persist
     * across calls, and the last remaining extension is then replaced by the target IO's
     * extension.
     */
    public File getTargetFile(boolean hasUpperCaseName) throws IOException
    {
        if (_mirrorFile != null)
        {
            if (hasUpperCaseName)
            {
                _mirrorFile = _mirrorFile.toUpperCase();
            }

            if (StringUtils.endsWithIgnoreCase(_mirrorFile, ".zip"))
            {
                _mirrorFile = StringUtils.removeEndIgnoreCase(_mirrorFile, ".zip");
            }

            // Continuing the example with target root "/data/out", the path starts
            // "/data/out/a/b/" followed by the extension-less name and the target extension.
            String targetPath = _targetIOStep.getC14nRootDirectory() + _mirrorDir + "/" + FileUtilities.removeExtension(_mirrorFile) + "." + _targetIOStep.getExt();
            _targetFile = new File(targetPath);
        }

        // Returns null when the wrapper was built without a source file.
        return _targetFile;
    }

    public String getSourceExt()
    {
        return _sourceExt;
    }

    public WorkflowStepIO2 getSourceIOStep()
    {
        return _sourceIOStep;
    }

    public WorkflowStepIO2 getTargetIOStep()
    {
        return _targetIOStep;
    }

    public Writer getTargetWriter() throws IOException
    {
        return new FileWriter(_targetFile);
    }

    public InputStream getSourceStream()
    {
        // Reads the file afresh into memory, independent of the stream given at construction,
        // passing the source IO's encoding and "UTF-8" to the conversion.
        return FileUtilities.getByteArrayInputStream(_sourceFile, _sourceIOStep.getEncoding(), "UTF-8");
    }

    public InputStream getTargetStream()
    {
        return _targetStream;
    }

    public void setTargetStream(InputStream targetArray)
    {
        _targetStream = targetArray;
    }

    /**
     * Only the stream given at construction is closed; streams returned by getSourceStream are
     * separate.
     */
    public void closeSourceStream() throws IOException
    {
        if (_sourceStream != null)
        {
            _sourceStream.close();
        }
    }

    public Reader getSourceReader()
    {
        // The empty placeholder is either replaced or never returned, since a missing stream
        // throws TaskException; the stream is decoded as UTF-8 whatever the source IO's encoding.
        Reader reader = new InputStreamReader(new ByteArrayInputStream("".getBytes()));
        if (_sourceStream != null)
        {
            try
            {
                reader = new InputStreamReader(_sourceStream, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                throw new TaskException(e);
            }
        }
        else
        {
            throw new TaskException("getSourceReader/Source Stream Unreadable");
        }

        return reader;
    }

    /**
     * Lets callers check before getSourceReader, which throws when there is no stream.
     */
    public boolean hasSource()
    {
        return _sourceStream != null;
    }
}
