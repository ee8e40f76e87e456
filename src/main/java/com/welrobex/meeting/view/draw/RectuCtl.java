/*
 * Draws a rectangle from the start point to the stop point, once on construction if a canvas is
 * given.
 */
package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

import com.rensabex.doc.canvas.FinalCanvasUtil;

/**
 * Rectangle, outlined (type 3) or filled (type 4), as DrawObjRect.
 */
public class RectuCtl extends ShapeuCtl {

	public RectuCtl(int penColor, Canvas m_canvas, int type, int startx, int starty, int stopx, int stopy) {
		// Filled only for WB_OBJ_RECTFILL; any other type gives an outline.
		super(penColor, type == FinalCanvasUtil.WB_OBJ_RECTFILL, startx, starty, stopx, stopy);
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawRect(startx, starty, stopx, stopy, mPaint);
		}
	}
}
