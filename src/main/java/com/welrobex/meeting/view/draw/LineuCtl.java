/*
 * Draws a straight line from the start point to the stop point with the shared paint.
 */
package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

/**
 * Straight line (type 1), as DrawObjLine.
 */
public class LineuCtl extends ShapeuCtl {

	/**
	 * The width here is penSize; the six-argument constructor uses width 3 and draws immediately.
	 */
	public LineuCtl(int penSize, int penColor) {
		super(penSize, penColor, false);
	}

	public LineuCtl(int penColor, Canvas m_canvas, int startx, int starty, int stopx, int stopy) {
		super(penColor, false, startx, starty, stopx, stopy);
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawLine(startx, starty, stopx, stopy, mPaint);
		}
	}
}
