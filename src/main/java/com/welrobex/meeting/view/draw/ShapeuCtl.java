/*
 * Holds the paint that every tool draws with: round joins and caps, stroke or fill style, and the
 * given colour and width. hasDraw turns true on touchUp and false again on cleanAll.
 */
package com.welrobex.meeting.view.draw;

import android.graphics.Paint;

/**
 * Shared paint and start/stop points of the drawing tools: touchDown sets the start, touchMove and
 * touchUp the stop point.
 */
abstract class ShapeuCtl implements ISketchpadDraw {
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float startx;
	protected float starty;
	protected float stopx;
	protected float stopy;
	private boolean m_hasDrawn = false;

	ShapeuCtl(int penSize, int penColor, boolean fill) {
		mPaint.setColor(penColor);
		mPaint.setStrokeWidth(penSize);
		mPaint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	ShapeuCtl(int penColor, boolean fill, int sx, int sy, int ex, int ey) {
		// Replays a finished shape: width 3, start and stop set and hasDraw true, so a subclass
		// can draw it right away.
		this(3, penColor, fill);
		touchDown(sx, sy);
		touchUp(ex, ey);
	}

	@Override
	public void touchDown(float x, float y) {
		// The stop point starts at the start point, so a shape with no move has zero size.
		startx = stopx = x;
		starty = stopy = y;
	}

	@Override
	public void touchMove(float x, float y) {
		stopx = x;
		stopy = y;
	}

	@Override
	public void touchUp(float x, float y) {
		touchMove(x, y);
		m_hasDrawn = true;
	}

	@Override
	public boolean hasDraw() {
		return m_hasDrawn;
	}

	@Override
	public void cleanAll() {
		m_hasDrawn = false;
	}
}
