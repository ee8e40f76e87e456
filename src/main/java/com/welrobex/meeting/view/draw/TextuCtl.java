/*
 * Draws text for the sketchpad in one of three ways. The Context constructor is interactive:
 * touchDown opens a dialog, and on confirm the entered text is drawn at the touch point on the
 * canvas last passed to draw(). The String constructor lays out one string and draws it into the
 * given canvas at once. The list constructor replays stored items of one type, records a
 * SaveCanvasPath for each, and draws those whose page and view id match.
 */
package com.welrobex.meeting.view.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.EditText;

import com.welrobex.meeting.R;
import com.rensabex.doc.entity.LineItem;
import com.rensabex.doc.entity.SaveCanvasPath;

import java.util.List;

/**
 * 绘制文字类
 *
 */
public class TextuCtl implements ISketchpadDraw {

	private String textName;
	private Context context;
	private static final float TOUCH_TOLERANCE = 4;
	private Path m_path = new Path();
	private TextPaint textPaint = new TextPaint();
	private Paint mPaint = new Paint();
	private boolean m_hasDrawn = false;
	private float startx;
	private float starty;
	private String et_name;

	/**
	 * The context is needed by touchDown to build the dialog; penSize becomes the outline stroke
	 * width, replacing the width of 1 set by initPaint.
	 */
	public TextuCtl(int penSize, int penColor, Context context) {
		initPaint();
		textPaint.setColor(penColor);
		textPaint.setStrokeWidth(penSize);
		this.context = context;

	}

	private Canvas canvas;

	@Override
	public void draw(Canvas canvas) {
		// The canvas is kept so the dialog's confirm button can draw later. A confirm before any
		// draw() call leaves it null, and nothing is drawn.
		this.canvas = canvas;
		if (canvas != null && textName != null) {
			canvas.drawText(textName, startx, starty, textPaint);
		}

	}

	/**
	 * Draws at once into m_canvas, trimmed and wrapped at BITMAP_WIDTH. save/restore undoes the
	 * translate so later drawing on the canvas is not shifted. textName and startx stay unset, so
	 * draw() on this instance draws nothing.
	 */
	public TextuCtl(String textName, int penColor, Canvas m_canvas, int startx, int starty) {
		initPaint();
		textPaint.setColor(penColor);

		StaticLayout layout;

		if (textName == null) {
			return;
		}
		layout = new StaticLayout(textName.toString().trim(), textPaint, SketchpadView.BITMAP_WIDTH,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

		m_canvas.save();

		m_canvas.translate(startx, starty);
		layout.draw(m_canvas);

		m_canvas.restore();

	}

	public TextuCtl(List<LineItem> lists, int penColor, Canvas m_canvas, int type, int currentPage, List<SaveCanvasPath> mSaveCanvasPathList, int viewId) {
		initPaint();
		textPaint.setColor(penColor);

		SaveCanvasPath saveCanvasPath;
		if (lists.size() >= 0) {

			int sizes = lists.size();
			for (int i = 0; i < sizes; i++) {

				if (type == lists.get(0).getTypes()) {
					startx = lists.get(0).getStartx();
					// Stored y plus 17 is used both for drawing and in the recorded
					// SaveCanvasPath.
					starty = lists.get(0).getStarty() + 17;
					textName = lists.get(0).getTextName();
					// Recorded for every matching item whatever its page; drawing happens only
					// when page and view id match.
					saveCanvasPath = new SaveCanvasPath((int) startx, (int) starty,
							lists.get(0).getbLineWidth(), lists.get(0)
									.getLinePage(), 1, lists.get(0)
									.getDwObjID(), textName, lists.get(0).getTypes(), lists.get(0).getViewId());
					mSaveCanvasPathList.add(saveCanvasPath);

					if (currentPage == lists.get(0).getLinePage()&&viewId==lists.get(0).getViewId()) {

						StaticLayout layout;
						// A null text returns from the constructor, leaving the remaining items in
						// lists unprocessed.
						if (textName == null) {
							return;
						}

						layout = new StaticLayout(textName.toString().trim(), textPaint,
								SketchpadView.BITMAP_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
						m_canvas.save();

						m_canvas.translate(startx, starty);
						layout.draw(m_canvas);
						m_canvas.restore();
					}
					// The list is consumed from the front. Each pass looks only at element 0; an item of
					// another type moves to the back, so every item is looked at once.
					lists.remove(0);
				} else {
					// Example with type text: [A(text), B(other), C(text)] goes to [B, C], then
					// [C, B], then [B], leaving only non-matching items.
					lists.add(lists.remove(0));
				}

			}
		}

	}

	public void initPaint() {
		// 设置画笔的参数
		textPaint.setAntiAlias(true);// 抗锯齿
		textPaint.setDither(true);// 递色
		// STROKE style with width 1 draws glyph outlines at text size 22.
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeJoin(Paint.Join.ROUND);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextSize(22);// 设置文字大小
		textPaint.setStrokeWidth(1);
	}

	@Override
	public void touchDown(float x, float y) {

		// The dialog is shown asynchronously, so touchDown returns before the user answers.
		final EditText editText = new EditText(context);

		new AlertDialog.Builder(context).setTitle(R.string.doc_draw_text).setIcon(android.R.drawable.ic_dialog_info)
				.setView(editText)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						textName = editText.getText().toString();
						startx = x;
						starty = y;
						draw(canvas);
					}
				}).setNegativeButton(R.string.cancel, null).show();

		startx = x;
		starty = y;

		// Set even if the dialog is later cancelled.
		m_hasDrawn = true;
	}

	@Override
	public void touchMove(float x, float y) {
	}

	@Override
	public void touchUp(float x, float y) {

	}

	@Override
	public boolean hasDraw() {
		return m_hasDrawn;
	}

	@Override
	public void cleanAll() {
		m_path.reset();

	}

}
