package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

import com.rensabex.doc.canvas.FinalCanvasUtil;

/**
 * Oval inside the rectangle of the two points, outlined (type 7) or filled (type 8), as DrawObjOval.
 */
public class OvaluCtl extends ShapeuCtl {

	public OvaluCtl(int penColor, Canvas m_canvas, int type, int startx, int starty, int stopx, int stopy) {
		super(penColor, type == FinalCanvasUtil.WB_OBJ_ELLIPSEFILL, startx, starty, stopx, stopy);
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawOval(startx, starty, stopx, stopy, mPaint);
		}
	}
}
