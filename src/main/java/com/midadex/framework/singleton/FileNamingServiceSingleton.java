package com.midadex.framework.singleton;

import com.midadex.framework.file.ICustomFileNaming;
import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.metrics.ITaskSupport;

/**
 * The client file naming named by the "parameter-custom-naming" parameter (a class implementing
 * ICustomFileNaming); a name that loads no class leaves the default naming.
 */
public class FileNamingServiceSingleton {
	private static final FileNamingServiceSingleton _INSTANCE_ = new FileNamingServiceSingleton();
	/** The write indicator where no custom naming is set. */
	private static final String _WRITE_ = "write";

	private FileNamingServiceSingleton() {
	}

	public static FileNamingServiceSingleton getInstance() {
		return _INSTANCE_;
	}

	public String getWriteIndicator(ITaskSupport support) {
		final ICustomFileNaming naming = getNaming(support);
		// Falls back to "write" whenever the parameter is blank or its class cannot be loaded.
		return naming == null ? _WRITE_ : naming.getWriteIndicator();
	}

	/**
	 * Reads the parameter and builds a new naming object on every call; nothing is cached.
	 */
	private ICustomFileNaming getNaming(ITaskSupport support) {
		final String className = support.getParameterValue("parameter-custom-naming");
		if (className == null || className.trim().isEmpty()) {
			return null;
		}
		try {
			// The class needs an accessible no-argument constructor. The name is trimmed before it
			// is loaded.
			return (ICustomFileNaming) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			// the programs' default names no class ("define.class.Here"): the default naming stays
			CoreLogger.showWarning("Unknown custom naming, default used", className);
			return null;
		}
	}
}
