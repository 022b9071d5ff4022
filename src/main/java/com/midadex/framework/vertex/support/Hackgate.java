package com.midadex.framework.vertex.support;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/** The entries of a hack-gate file, one a line; blank lines and lines starting with # are skipped. */
public class Hackgate
{
	private final Set<String> _entries = new LinkedHashSet<String>();

	public Hackgate(File file)
	{
		try
		{
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
			{
				// Lines are trimmed before the tests and before they are stored, so "  # x" counts
				// as a comment and repeated entries collapse into one.
				if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
				{
					_entries.add(line.trim());
				}
			}
		}
		catch (IOException e)
		{
			// Read failures come out unchecked, so the constructor declares no IOException.
			throw new UncheckedIOException(e);
		}
	}
}
