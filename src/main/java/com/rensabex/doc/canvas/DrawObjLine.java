/*
 * Draws a single straight segment between two stored points using the stored color and width.
 * offset adds the same delta to both points, changing the stored PointObj instances in place
 * rather than replacing them.
 */
package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

public class DrawObjLine extends DrawObj {
	private PointObj mStartPoint;
	private PointObj mEndPoint;

	public DrawObjLine() {
	}

	public DrawObjLine(PointObj startPoint, PointObj endPoint, int docId,
			int currentPage, int objId, int paintColor, int paintStyle,
			int paintWidth) {
		mStartPoint = startPoint;
		mEndPoint = endPoint;
		setDocId(docId);
		setCurrentPage(currentPage);
		setObjId(objId);
		setPaintColor(paintColor);
		setPaintStyle(Paint.Style.STROKE.ordinal());
		setPaintWidth(paintWidth);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Color, style and width are set on every call, so values left in the Paint by an earlier
		// draw do not carry over. Other Paint fields are left as they are.
		paint.setColor(getPaintColor());
		paint.setStyle(Style.values()[getPaintStyle()]);
		paint.setStrokeWidth(getPaintWidth());
		// Equal start and end points give a zero-length segment; unlike the arrow, no check is
		// made before drawing.
		canvas.drawLine(mStartPoint.getPointX(), mStartPoint.getPointY(),
				mEndPoint.getPointX(), mEndPoint.getPointY(), paint);
	}

	@Override
	public void offset(PointObj offsetPoint) {
		// Example: an offset of (5,-2) moves the start from (10,10) to (15,8) and the end from
		// (40,30) to (45,28).
		mStartPoint.setPointX(mStartPoint.getPointX() + offsetPoint.getPointX());
		mStartPoint.setPointY(mStartPoint.getPointY() + offsetPoint.getPointY());
		mEndPoint.setPointX(mEndPoint.getPointX() + offsetPoint.getPointX());
		mEndPoint.setPointY(mEndPoint.getPointY() + offsetPoint.getPointY());
	}

	public PointObj getStartPoint() {
		return mStartPoint;
	}

	public void setStartPoint(PointObj startPoint) {
		this.mStartPoint = startPoint;
	}

	public PointObj getEndPoint() {
		return mEndPoint;
	}

	public void setEndPoint(PointObj endPoint) {
		this.mEndPoint = endPoint;
	}

	@Override
	public String toString() {
		return "[ DrawObj : DrawObjLine \n startPoint.x = " + getStartPoint().getPointX() + " | startPoint.y = " + getStartPoint().getPointY() 
				+ "\n endPoint.x = " + getEndPoint().getPointX() + " | endPoint.y = " + getEndPoint().getPointY() 
				+ "\n docId = " + getDocId()
				+ "\n currentPage = " + getCurrentPage() 
				+ "\n objId = " + getObjId()
				+ "\n paintColor = " + getPaintColor() 
				+ "\n paintWidth = " + getPaintWidth() + " ]";
	}
}
