package com.sytera.math;

/**
 * Mutable 2-D point with public float coordinates. The double constructor narrows its arguments,
 * so results of double maths can be stored without casts.
 */
public class Point {

	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point(double x, double y) {
		// Values finer than float precision are rounded, and values beyond float range become
		// infinity.
		this.x = (float) x;
		this.y = (float) y;
	}
}
