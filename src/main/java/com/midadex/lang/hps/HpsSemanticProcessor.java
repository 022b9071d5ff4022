/*
 * Specializes the mainframe semantic processor for HPS input. It forwards every constructor
 * argument unchanged to the parent and overrides both hooks with empty bodies.
 */
package com.midadex.lang.hps;

import com.midadex.framework.enumeration.CaseSensitivity;
import com.midadex.framework.enumeration.WhitespaceProcessing;
import com.midadex.framework.token.MainFrameSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

public class HpsSemanticProcessor extends MainFrameSemanticProcessor {

	/**
	 * Passes the stream, blank and case settings, type label, writer and prefix straight through,
	 * in that order. Any exception from the parent constructor reaches the caller.
	 */
	public HpsSemanticProcessor(
		final InputStream		inputStream,
		final WhitespaceProcessing	ignoreBlanks,
		final CaseSensitivity		caseSensitivity,
		final String			type,
		final PrintWriter		out,
		final String			preoutfix
	) throws Exception {
		super(
			inputStream,
			ignoreBlanks,
			caseSensitivity,
			type,
			out,
			preoutfix
		);
	}

	/**
	 * Defines no keywords of its own.
	 */
	@Override
	protected void defineKeywords() {
	}

	/**
	 * Adds no tokens of its own.
	 */
	@Override
	protected void addTokens() {
	}

}
