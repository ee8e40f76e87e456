/*
 * Holds a mutable x/y pair compared by value. equals uses Float.compare and hashCode uses
 * floatToIntBits, which agree: 0.0f and -0.0f differ, and NaN equals NaN. Moving a point that sits
 * in a hash set leaves it under its old hash.
 */
package com.rensabex.doc.canvas;

import java.io.Serializable;

/**
 * Point in page-image pixels; mutable, equal by value.
 */
public class PointObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private float mPointX;
	private float mPointY;

	public PointObj(float x, float y) {
		mPointX = x;
		mPointY = y;
	}

	public float getPointX() {
		return mPointX;
	}

	public void setPointX(float x) {
		mPointX = x;
	}

	public float getPointY() {
		return mPointY;
	}

	public void setPointY(float y) {
		mPointY = y;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(mPointX) + Float.floatToIntBits(mPointY);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PointObj))
			return false;
		PointObj other = (PointObj) obj;
		return Float.compare(mPointX, other.mPointX) == 0 && Float.compare(mPointY, other.mPointY) == 0;
	}
}
