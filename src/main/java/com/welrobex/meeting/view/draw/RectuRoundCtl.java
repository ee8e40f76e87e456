package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

import com.rensabex.doc.canvas.FinalCanvasUtil;

/**
 * Rounded rectangle with a 10 px corner radius, outlined (type 5) or filled (type 6), as
 * DrawObjRectRound.
 */
public class RectuRoundCtl extends ShapeuCtl {

	public RectuRoundCtl(int penColor, Canvas m_canvas, int type, int startx, int starty, int stopx, int stopy) {
		super(penColor, type == FinalCanvasUtil.WB_OBJ_ROUNDRECTFILL, startx, starty, stopx, stopy);
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawRoundRect(startx, starty, stopx, stopy, 10, 10, mPaint);
		}
	}
}
