/*
 * Runs the tokenizer for one source file, writing its XML token list to the task's output. For the
 * first file it asks KeywordsGenAppAI for a keyword JSON and saves it as the supplemental
 * "source-json" output. Later files, and the first file when generation returns null, read that
 * saved JSON back instead, so every file of a run shares one keyword set.
 */
package com.midadex.lang.training.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.constants.CoreConstants;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

public class vb1TokenizeImpl implements CoreConstants, IStandaloneTask {

    @Override
    public TaskStatus execute(final ITaskSupport support) throws Exception {
        TaskStatus result = new TaskStatus();
        // The upper-cased file name becomes the id prefix for every token of this file.
        String prefix = support.getFileName().toUpperCase();
        PrintWriter out = support.getPrintWriter();
        String tokens;
        if( support.isFirstFile() )
        {
            KeywordsGenAppAI getKey = new KeywordsGenAppAI();
            tokens = getKey.getKeywords();

            /* Save generated keywords for the following files */
            if ( tokens != null) {
                PrintWriter outtoken = support.getSupplementalPrintWriter("source-json");
                outtoken.print(tokens);
                support.flushAndClose(outtoken);
            } else {
                // otherwise read the keywords from the supplemental file.
                tokens = this.getkeywords(support);
            }
        } else {
            tokens = this.getkeywords(support);
        }

        // All tokenizing and writing happen in the constructor, so the created object is not kept.
        new VBSemanticProcessor(support.getSource().getStream(), out, prefix, tokens);

        // The writer is closed only after the constructor has written the whole result element.
        support.flushAndClose(out);
        return result;
    }

    private String getkeywords(ITaskSupport support) throws IOException {
        InputStream response = support.getSupplementalFileInputStream("source-json");
        // The saved keyword JSON is read in full and decoded as UTF-8.
        return new String(response.readAllBytes(), StandardCharsets.UTF_8);
    }

    public boolean isRunOnce() {
        return false;
    }

    public boolean isAlwaysExecute() {
        return false;
    }

}
