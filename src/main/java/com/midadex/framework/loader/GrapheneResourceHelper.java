package com.midadex.framework.loader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Makes the jars of a workflow's library folder visible to the threads that run its tasks.
 */
public class GrapheneResourceHelper {
	/**
	 * A null folder, or one without jars, leaves the class loader as it is; threads created
	 * afterwards inherit the new one.
	 */
	public static void setJarFileFolder(String folder) throws Exception {
		if (folder == null) {
			return;
		}
		// The extension is matched in any case; listFiles gives null where the folder is missing
		// or is no directory, which leaves the loader unchanged.
		File[] jars = new File(folder).listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
		if (jars != null && jars.length > 0) {
			URL[] urls = new URL[jars.length];
			for (int i = 0; i < jars.length; i++) {
				urls[i] = jars[i].toURI().toURL();
			}
			Thread thread = Thread.currentThread();
			// The current loader is kept as parent, so classes already visible stay so; each call
			// adds one more layer.
			thread.setContextClassLoader(new URLClassLoader(urls, thread.getContextClassLoader()));
		}
	}
}
