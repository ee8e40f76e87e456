package com.welrobex.meeting.view.draw;

import android.graphics.Canvas;

/**
 * A drawing tool of the sketchpad.
 */
public interface ISketchpadDraw {
	void draw(Canvas canvas);

	void touchDown(float x, float y);

	void touchMove(float x, float y);

	void touchUp(float x, float y);

	boolean hasDraw();

	void cleanAll();
}
