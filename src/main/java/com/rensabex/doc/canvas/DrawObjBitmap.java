/*
 * Places a bitmap on a page so that its bottom-right corner sits at the stored point. The bitmap
 * is attached separately with setBitmap, and draw paints nothing while it is null. Style and width
 * are fixed at STROKE and 1, and draw does not set the paint color.
 */
package com.rensabex.doc.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

public class DrawObjBitmap extends DrawObj {
	private PointObj mStartPoint;
	private Bitmap mBitmap;
	private int mIconID;

	public DrawObjBitmap() {
	}
	
	public DrawObjBitmap(PointObj startPoint, int docId, int currentPage, int objId, int iconId) {
		mStartPoint = startPoint;
		setDocId(docId);
		setCurrentPage(currentPage);
		setObjId(objId);
		// 该处固定设定画笔风格和粗细
		setPaintStyle(Paint.Style.STROKE.ordinal());
		setPaintWidth(1);
		// mIconID is reported by toString but takes no part in drawing, equals or hashCode.
		mIconID = iconId;
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Style.values()[getPaintStyle()]);
		paint.setStrokeWidth(getPaintWidth());
		if (mBitmap != null) {
			// Example: a 32×32 bitmap with the point at (100,80) is drawn with its top-left corner
			// at (68,48).
			canvas.drawBitmap(mBitmap, mStartPoint.getPointX() - mBitmap.getWidth(), mStartPoint.getPointY() - mBitmap.getHeight(), paint);
		}
	}

	@Override
	public void offset(PointObj offsetPoint) {
		mStartPoint.setPointX(mStartPoint.getPointX() + offsetPoint.getPointX());
		mStartPoint.setPointY(mStartPoint.getPointY() + offsetPoint.getPointY());
	}

	public PointObj getStartPoint() {
		return mStartPoint;
	}

	public void setStartPoint(PointObj startPoint) {
		this.mStartPoint = startPoint;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	@Override
	public String toString() {
		return "[ DrawObj : DrawObjBitmap \n startPoint.x = " + getStartPoint().getPointX() + " | startPoint.y = " + getStartPoint().getPointY()
				+ "\n docId = " + getDocId()
				+ "\n currentPage = " + getCurrentPage() 
				+ "\n objId = " + getObjId()
				+ "\n paintColor = " + getPaintColor() 
				+ "\n paintWidth = " + getPaintWidth()
				+ "\n iconID = " + mIconID + " ]";
	}
}
