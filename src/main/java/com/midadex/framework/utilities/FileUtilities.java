package com.midadex.framework.utilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * File and path helpers. Paths are written with "/" whatever the platform.
 */
public class FileUtilities {
	private FileUtilities() {
	}

	/** "a/b/name.ext" gives "a/b/name"; a name without a dot in its last segment is returned as it is. */
	public static String removeExtension(String path) {
		final int dot = path.lastIndexOf('.');
		// A dot before the last "/" belongs to a folder, so "a.b/c" stays as it is. "a/.x" gives
		// "a/".
		return dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
	}

	/** Forward slashes, no doubled separators. */
	public static String cannonicalizePath(String path) {
		if (path == null) {
			return "";
		}
		String result = path.replace('\\', '/');
		// Repeats until no "//" is left, so "a///b" becomes "a/b". The leading "//" of a UNC path
		// is folded too.
		while (result.contains("//")) {
			result = result.replace("//", "/");
		}
		return result;
	}

	/**
	 * As cannonicalizePath(String), with a leading "/" added when leading is set, and the trailing
	 * "/" added when trailing is set and removed when it is not.
	 */
	public static String cannonicalizePath(String path, boolean leading, boolean trailing) {
		String result = cannonicalizePath(path);
		// A path that starts with a drive letter, such as "C:", gets no leading "/".
		if (leading && !result.startsWith("/") && !result.matches("^[A-Za-z]:.*")) {
			result = "/" + result;
		}
		if (trailing && !result.endsWith("/")) {
			result = result + "/";
		} else if (!trailing) {
			// Every trailing "/" goes, but a lone "/" is kept.
			while (result.length() > 1 && result.endsWith("/")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	/** The canonical path, with "/" separators. */
	public static String getNormalizedCanonicalPath(File file) throws IOException {
		return file.getCanonicalPath().replace('\\', '/');
	}

	public static String getValidC14nPath(String path) throws IOException {
		// The canonical form resolves "." and "..", which needs the file system and can throw
		// IOException.
		return getNormalizedCanonicalPath(new File(cannonicalizePath(path)));
	}

	/** A rule key made fit for a file name: every character other than letters, digits, '.', '-' and '_' becomes '_'. */
	public static String reformatRulePath(String path) {
		return path.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static void confirmFolderExists(File folder) {
		// Normalized first, so "a/../b" is created as "b" and the error names the full path.
		folder = folder.toPath().toAbsolutePath().normalize().toFile();
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IllegalStateException("Unable to create folder " + folder.getAbsolutePath());
		}
	}

	public static void confirmParentFolderExists(File file) {
		// Made absolute first, so a bare file name still has the working folder as its parent.
		final File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			confirmFolderExists(parent);
		}
	}

	public static ByteArrayInputStream getByteArrayInputStream(File file) throws IOException {
		return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
	}

	/** The file read in one encoding and handed on in another; no file gives an empty stream. */
	public static ByteArrayInputStream getByteArrayInputStream(File file, String encodingIn, String encodingOut) {
		if (file == null) {
			return new ByteArrayInputStream(new byte[0]);
		}
		try {
			// An unknown encoding name makes Charset.forName throw an unchecked exception.
			final String text = new String(Files.readAllBytes(file.toPath()), Charset.forName(encodingIn));
			return new ByteArrayInputStream(text.getBytes(Charset.forName(encodingOut)));
		} catch (IOException e) {
			// Wrapped as unchecked so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** The trimmed, non-empty lines of the stream (UTF-8), each once. */
	public static Set<String> getListFromFile(InputStream stream) {
		final Set<String> result = new LinkedHashSet<>();
		final FileWalker fw = new FileWalker(stream);
		while (fw.hasNext()) {
			final String line = fw.next().trim();
			if (line.length() > 0) {
				result.add(line);
			}
		}
		return result;
	}

	/** "cbl, CPY;txt" gives [cbl, cpy, txt]. */
	public static SortedSet<String> getExtensions(String extensions) {
		final SortedSet<String> result = new TreeSet<>();
		if (extensions != null) {
			// Commas, semicolons and white space all separate. An extension may come with or
			// without its dot, and "*.cbl" gives "cbl".
			for (final String ext : extensions.split("[,;\\s]+")) {
				final String e = StringUtilities.substringAfterLast("." + ext.trim(), ".").toLowerCase();
				// Empty items, such as the one before a leading separator, are skipped.
				if (e.length() > 0) {
					result.add(e);
				}
			}
		}
		return result;
	}

	/**
	 * The files under the folder, sub-folders included, whose extension is in the set (any file for
	 * an empty set); hidden files are passed over unless includeHidden is set.
	 */
	public static Collection<File> getFilesRecursive(File folder, SortedSet<String> extensions, boolean includeHidden, Object support) {
		final List<File> result = new ArrayList<>();
		final File[] files = folder.listFiles();
		// listFiles gives null for a path that is not a folder or cannot be read. That counts as
		// no files.
		if (files == null) {
			return result;
		}
		// Sorted, so the result does not depend on the order the file system lists them.
		java.util.Arrays.sort(files);
		for (final File file : files) {
			if (file.isHidden() && !includeHidden) {
				continue;
			}
			// With includeHidden off, a hidden folder is skipped with everything under it.
			if (file.isDirectory()) {
				result.addAll(getFilesRecursive(file, extensions, includeHidden, support));
			} else if (extensions.isEmpty()
					|| extensions.contains(StringUtilities.substringAfterLast(file.getName(), ".").toLowerCase())) {
				result.add(file);
			}
		}
		return result;
	}
}
