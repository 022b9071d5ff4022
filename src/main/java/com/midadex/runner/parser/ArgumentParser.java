/*
 * Holds the runner's settings: an xrt file path, a thread count that defaults to 1, and an
 * optional sequence name. The array constructor parses and checks positional arguments at once;
 * the two-value constructor takes path and count as given, without checking the file.
 */
package com.midadex.runner.parser;

import com.midadex.framework.utilities.StringUtilities;

import java.io.File;

public class ArgumentParser {
	private String[] _args;
	private int _threadCount = 1;
	private String _xrtPath;
	private String _sequenceName = null;

	public ArgumentParser(String[] args) throws Exception {
		_args = args;
		parse();
	}

	public ArgumentParser(String xrtPath, int threadCount) {
		_xrtPath = xrtPath;

		// A thread count of 0 keeps the default of 1.
		if (threadCount != 0) {
			_threadCount = threadCount;
		}
	}

	private void parse() throws Exception {
		if (_args.length != 0) {
			_xrtPath = _args[0];

			File file = new File(_xrtPath);
			if (!file.exists()) {
				throw new Exception(ArgumentParser.class.getSimpleName() + "/missing xrt-file: " + file.getCanonicalPath());

			}

			// Backslashes become forward slashes so getXrtFileName can split on "/", e.g.
			// "C:\jobs\load.xrt" becomes "C:/jobs/load.xrt" and yields "load.xrt".
			_xrtPath = _xrtPath.replaceAll("\\\\", "/");

			if (_args.length > 1) {
				try {
					_threadCount = Integer.parseInt(_args[1]);
				} catch (Exception e) {
					throw new Exception(ArgumentParser.class.getSimpleName() + "/wrong argument(thread-count)! Secound argument must be an integer");
				}
			}

			// The third argument, the sequence name, stays null when not given.
			if (_args.length > 2) {
				_sequenceName = _args[2];
			}
		} else {
			throw new Exception(ArgumentParser.class.getSimpleName() + "/missing arguments! 1:xrt-path(required) 2:thread-count(optional)");
		}
	}

	public int getThreadCount() {
		return _threadCount;
	}

	public String getXrtPath() {
		return _xrtPath;
	}

	public String getXrtFileName() {
		return StringUtilities.substringAfterLast(_xrtPath, "/");
	}
	
	public String getSequenceName() {
		return _sequenceName;
	}
}
