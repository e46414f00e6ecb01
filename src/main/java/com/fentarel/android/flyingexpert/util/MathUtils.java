package com.fentarel.android.flyingexpert.util;

import android.graphics.Point;

/**
 * Geometry for the rockers.
 */
public class MathUtils {

	/** Distance between (x1, y1) and (x2, y2), truncated. */
	public static int getLength(int x1, int y1, float x2, float y2) {
		return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	/** The point at distance radius from center towards touch. */
	public static Point getBorderPoint(Point center, Point touch, int radius) {
		float radian = getRadian(center, touch);
		return new Point(center.x + (int) (radius * Math.cos(radian)), center.y + (int) (radius * Math.sin(radian)));
	}

	/** Angle of the line center to touch, -PI..PI, y pointing down. */
	public static float getRadian(Point center, Point touch) {
		return (float) Math.atan2(touch.y - center.y, touch.x - center.x);
	}
}
