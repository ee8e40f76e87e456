package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;
import android.graphics.Path;

/**
 * Freehand pen (type 12), drawn as a stroked path.
 */
public class PenuCtl extends ShapeuCtl {
	private Path m_path = new Path();

	public PenuCtl(int penSize, int penColor) {
		super(penSize, penColor, false);
	}

	/**
	 * moveType 1 starts the shared path at (x, y), 3 extends and draws it, 2 ends, draws and resets it.
	 */
	public PenuCtl(int penColor, Canvas m_canvas, int x, int y, int moveType, Path path) {
		super(3, penColor, false);
		m_path = path;
		switch (moveType) {
		case 1:
			touchDown(x, y);
			break;
		case 3:
			touchMove(x, y);
			draw(m_canvas);
			break;
		case 2:
			touchUp(x, y);
			draw(m_canvas);
			path.reset();
			break;
		default:
			break;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawPath(m_path, mPaint);
		}
	}

	@Override
	public void touchDown(float x, float y) {
		m_path.reset();
		m_path.moveTo(x, y);
	}

	@Override
	public void touchMove(float x, float y) {
		m_path.lineTo(x, y);
	}

	@Override
	public void touchUp(float x, float y) {
		m_path.lineTo(x, y);
		super.touchUp(x, y);
	}

	@Override
	public void cleanAll() {
		m_path.reset();
		super.cleanAll();
	}
}
