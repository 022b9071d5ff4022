package com.midadex.framework.token.task.impl;

import com.midadex.framework.metrics.ITaskSupport;

import java.io.PrintWriter;

/**
 * AddLineNumbersImpl for tokenizers that write through the mirrored writer: the numbered tokens
 * keep the source's folder structure under the target path.
 */
public class AddLineNumbersMirrorImpl extends AddLineNumbersImpl
{

	@Override
	protected PrintWriter getPrintWriter(final ITaskSupport support) throws Exception
	{
		// Only the writer differs; the numbering is inherited unchanged.
		return support.getMirroredPrintWriter();
	}

}
