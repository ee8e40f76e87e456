package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

import com.rensabex.doc.canvas.DrawObjArrow;

/**
 * Arrow line (type 2), as DrawObjArrow.
 */
public class ALuCtl extends ShapeuCtl {

	public ALuCtl(int penColor, Canvas m_canvas, int startx, int starty, int stopx, int stopy) {
		super(penColor, false, startx, starty, stopx, stopy);
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		// A zero-length arrow has no direction for its head.
		if (canvas != null && (startx != stopx || starty != stopy)) {
			DrawObjArrow.drawAL(startx, starty, stopx, stopy, canvas, mPaint);
		}
	}
}
