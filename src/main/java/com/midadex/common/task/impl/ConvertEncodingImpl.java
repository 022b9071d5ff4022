/*
 * Decodes the whole source with source-encoding and re-encodes it with target-encoding into a
 * supplemental file named by the source's short path with extension. It runs on every execution.
 */
package com.midadex.common.task.impl;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.metrics.ITaskSupport;
import com.midadex.framework.standalone.IStandaloneTask;

import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Converts each source file from source-encoding to target-encoding into the file target-path
 * names for it.
 */
public class ConvertEncodingImpl implements IStandaloneTask {

	@Override
	public TaskStatus execute(ITaskSupport support) throws Exception {
		// An unknown or illegal charset name throws here, before the source is read.
		Charset sourceEncoding = Charset.forName(support.getParameterValue("source-encoding"));
		Charset targetEncoding = Charset.forName(support.getParameterValue("target-encoding"));
		String text = new String(support.getSource().getStream().readAllBytes(), sourceEncoding);
		OutputStream out = support.getNamedSupplementalFileOutputStream("target-path", support.getShortFilePathWithExtension());
		// Characters the target charset cannot encode are replaced with its default replacement
		// bytes, not reported.
		out.write(text.getBytes(targetEncoding));
		support.flushAndClose(out);
		return new TaskStatus();
	}

	@Override
	public boolean isRunOnce() {
		return false;
	}

	@Override
	public boolean isAlwaysExecute() {
		return true;
	}
}
