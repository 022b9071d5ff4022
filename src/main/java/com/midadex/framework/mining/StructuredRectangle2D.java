package com.midadex.framework.mining;

import java.awt.geom.Rectangle2D;

import com.google.gson.annotations.Expose;

/**
 * The position and size of a shape, kept as plain numbers so that it is written to JSON.
 */
public class StructuredRectangle2D {
	@Expose
	private final double x;
	@Expose
	private final double y;
	@Expose
	private final double width;
	@Expose
	private final double height;

	/**
	 * The rectangle must not be null. Its four values are read once, here.
	 */
	public StructuredRectangle2D(Rectangle2D rectangle) {
		x = rectangle.getX();
		y = rectangle.getY();
		width = rectangle.getWidth();
		height = rectangle.getHeight();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
