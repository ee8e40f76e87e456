/*
 * Places a pointer icon. The constructor stores the bitmap, sets both points to (x, y) and draws
 * at once if it is given a canvas.
 */
package com.welrobex.meeting.view.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.rensabex.doc.canvas.DrawObjBitmap;
import com.rensabex.doc.canvas.FinalCanvasUtil;
import com.rensabex.doc.canvas.PointObj;

/**
 * Pointer icon (type 13) with its bottom-right corner at the point, drawn through DrawObjBitmap.
 */
public class DrawuCtl extends ShapeuCtl {
	private Bitmap mIcon;

	public DrawuCtl(Bitmap icon, int penColor, Canvas m_canvas, int x, int y) {
		super(penColor, false, x, y, x, y);
		mIcon = icon;
		draw(m_canvas);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			// Built anew on each draw from the stop point, which equals the given point.
			DrawObjBitmap obj = new DrawObjBitmap(new PointObj(stopx, stopy), 0, 0, 0, FinalCanvasUtil.WB_OBJ_ICON);
			obj.setBitmap(mIcon);
			obj.draw(canvas, mPaint);
		}
	}
}
