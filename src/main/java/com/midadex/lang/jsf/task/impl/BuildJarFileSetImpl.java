/*
 * Copies one source file to a target path built from the support's file name plus its extension,
 * creating the parent directories first. Before copying, it asks the shared JarCollector for the
 * sorted set of names collected under this file name. When that set has more than one entry, only
 * the name that sorts last is copied and the others are logged as skipped. With one entry or none,
 * the file is always copied. Both isRunOnce and isAlwaysExecute return false.
 */
package com.midadex.lang.jsf.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;
import com.midadex.framework.utilities.CopyUtils;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.lang.jsf.task.JarCollector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedSet;

/**
 * BuildJarFileSet.java - Copies a jar file; when several jars are collected for its name, only the last one in sort order
 * is copied.
 */
public class BuildJarFileSetImpl implements IStandaloneTask {

    @Override
    public TaskStatus execute(ITaskSupport support) throws Exception, FileNotFoundException, IOException {

        JarCollector jarCollector = JarCollector.getInstance();
        String fileName = support.getFileName();
        String filePath = support.getTarget().getCanonicalPath(fileName + support.getFileExtension());
        // The directory is everything before the last "/" of the target path; it is created so
        // that FileOutputStream can open the file.
        File dirFile = new File(StringUtilities.stringOrSubstringBeforeLast(filePath, "/"));
        dirFile.mkdirs();

        SortedSet<String> sortedNames = jarCollector.getSet(fileName);
        String fullPath = support.getSource().getFullPath();
        // For example, with the set {"a-1.0", "a-2.0"} in the set's own order, "a-2.0" is copied
        // and "a-1.0" only logs a skip.
        if(sortedNames.size() > 1) {
            if(sortedNames.last().equals(fileName)) {
                // Try-with-resources closes both streams even when the copy throws.
                try (FileInputStream fis = new FileInputStream(fullPath);
                     OutputStream fos = new FileOutputStream(filePath)) {
                    CopyUtils.copy(fis, fos);
                    fos.flush();
                }
            } else {
                CoreLogger.println("Skipping : " + fileName);
            }

        } else {
            try (FileInputStream fis = new FileInputStream(fullPath);
                 OutputStream fos = new FileOutputStream(filePath)) {
                CopyUtils.copy(fis, fos);
                fos.flush();
            }
        }
        // A fresh status is returned whether the file was copied or skipped.
        return new TaskStatus();
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isRunOnce() */
    @Override
    public boolean isRunOnce() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.midadex.framework.standalone.IStandaloneTask#isAlwaysExecute() */
    @Override
    public boolean isAlwaysExecute() {
        return false;
    }

}
