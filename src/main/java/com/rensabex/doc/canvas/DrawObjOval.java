/*
 * Draws an ellipse inscribed in the box spanned by two stored points. The seven-argument
 * constructor makes it filled with width 1; the eight-argument constructor makes it outlined with
 * the given width. draw copies the points into a RectF on every call, so moving the points with
 * offset or the setters shows on the next draw.
 */
package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

public class DrawObjOval extends DrawObj {
	private PointObj mStartPoint;
	private PointObj mEndPoint;
	/**
	 * Rebuilt from the two points on every draw, so it carries no state between calls.
	 */
	private RectF mRect = new RectF();
	
	public DrawObjOval() {
	}
	
	// 画实心椭圆
	public DrawObjOval(PointObj startPoint, PointObj endPoint, int docId, int currentPage, int objId, int paintColor, int paintStyle) {
		mStartPoint = startPoint;
		mEndPoint = endPoint;
		setDocId(docId);
		setCurrentPage(currentPage);
		setObjId(objId);
		setPaintColor(paintColor);
		// FILL paints the interior, so the width of 1 set next has no visible effect unless the
		// style is later changed to a stroke.
		setPaintStyle(Style.FILL.ordinal());
		setPaintWidth(1);
	}

	// 画空心椭圆
	public DrawObjOval(PointObj startPoint, PointObj endPoint, int docId, int currentPage, int objId, int paintColor, int paintStyle, int paintWidth) {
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
		paint.setColor(getPaintColor());
		paint.setStrokeWidth(getPaintWidth());
		paint.setStyle(Style.values()[getPaintStyle()]);
		// Start maps to left/top and end maps to right/bottom as given, without sorting. For
		// example, start (10,20) and end (110,70) give a 100×50 box, so the oval's radii are 50
		// and 25.
		mRect.left = mStartPoint.getPointX();
		mRect.top = mStartPoint.getPointY();
		mRect.right = mEndPoint.getPointX();
		mRect.bottom = mEndPoint.getPointY();
		canvas.drawOval(mRect, paint);
	}

	@Override
	public void offset(PointObj offsetPoint) {
		// Both points get the same delta, so the oval keeps its size and only changes position.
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
		return "[ DrawObj : DrawObjOval \n startPoint.x = " + getStartPoint().getPointX() + " | startPoint.y = " + getStartPoint().getPointY() 
				+ "\n endPoint.x = " + getEndPoint().getPointX() + " | endPoint.y = " + getEndPoint().getPointY() 
				+ "\n docId = " + getDocId() 
				+ "\n currentPage = " + getCurrentPage() 
				+ "\n objId = " + getObjId() 
				+ "\n paintColor = " + getPaintColor() 
				+ "\n paintWidth = " + getPaintWidth() + " ]";
	}
}
