package com.midadex.framework.mining;

import com.google.gson.annotations.Expose;

/**
 * A picture of a shape, saved as a local image file.
 */
public class StructuredPicture {
	@Expose
	private final LocalImageData localImageData;

	public StructuredPicture(String pathname) {
		localImageData = new LocalImageData(pathname);
	}

	public LocalImageData getLocalImageData() {
		return localImageData;
	}

	/** Where the image data is saved. */
	public static class LocalImageData {
		@Expose
		private final String pathname;

		/**
		 * The constructor is package-private, so image data is only created through
		 * StructuredPicture within this package.
		 */
		LocalImageData(String pathname) {
			this.pathname = pathname;
		}

		public String getPathname() {
			return pathname;
		}
	}
}
