package com.midadex.lang.cobol.core.report;

import java.awt.Point;

/*
 * A directed segment from a start point to a stop point.
 */
public class Vector2D {

	private final Point startPoint;
	private final Point stopPoint;

	public Vector2D(Point startPoint, Point stopPoint) {
		this.startPoint = startPoint;
		this.stopPoint = stopPoint;
	}

	/**
	 * Gets the startPoint
	 *
	 * @return the startPoint
	 */
	public Point getStartPoint() {
		return startPoint;
	}

	/**
	 * Gets the stopPoint
	 *
	 * @return the stopPoint
	 */
	public Point getStopPoint() {
		return stopPoint;
	}

}
