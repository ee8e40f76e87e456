/*
 * Draws a freehand stroke as a polyline through an array of points. draw resets the paint and
 * applies color, anti-aliasing, width and the stored style, then drawPath joins the points in
 * array order. A null or empty array gives no path, and nothing is drawn. Unlike the base class,
 * equals and hashCode also compare the point array, element by element.
 */
package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import java.util.Arrays;

public class DrawObjPencil extends DrawObj {

	PointObj[] mPointList;

	public DrawObjPencil() {
	}
	
	public DrawObjPencil(PointObj[] pointList, int docId, int currentPage, int objId, int paintColor, int paintStyle,
			int paintWidth) {
		mPointList = pointList;
		setDocId(docId);
		setCurrentPage(currentPage);
		setObjId(objId);
		setPaintColor(paintColor);
		setPaintStyle(Paint.Style.STROKE.ordinal());
		setPaintWidth(paintWidth);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// reset clears every setting left by earlier users of this Paint, so just the values set
		// below apply.
		paint.reset();// 重置
		paint.setColor(getPaintColor());
		paint.setAntiAlias(true);//设置是否使用抗锯齿功能，会消耗较大资源，绘制图形速度会变慢。
		paint.setStrokeWidth(getPaintWidth());

		paint.setStyle(Style.values()[getPaintStyle()]);
		
		Path path = drawPath();
		
		if (path != null) {
			canvas.drawPath(path, paint);
		}
	}
	
	@Override
	public void offset(PointObj offsetPoint) {
		// Unlike draw, offset needs a non-null array; each PointObj is moved in place.
		for (PointObj point : mPointList) {
			point.setPointX(point.getPointX() + offsetPoint.getPointX());
			point.setPointY(point.getPointY() + offsetPoint.getPointY());
		}
	}

	private Path drawPath() {
		Path path = null;
		// A single point yields a path holding only moveTo, which draws no segment; three points
		// give two segments.
		if (mPointList != null && mPointList.length != 0) {
			path = new Path();
			PointObj startPoint = mPointList[0];
			path.moveTo(startPoint.getPointX(), startPoint.getPointY());
			for (int i = 1; i < mPointList.length; i++) {
				PointObj point = mPointList[i];
				path.lineTo(point.getPointX(), point.getPointY());
			}
		}
		return path;
	}

	public PointObj[] getPointList() {
		return mPointList;
	}

	public void setPointList(PointObj[] pointList) {
		this.mPointList = pointList;
	}

	@Override
	public String toString() {
		// Needs a non-null array, since it reads its length directly.
		return "[ DrawObj : DrawObjPencil \n mPointList.length = " + mPointList.length 
				+ "\n docId = " + getDocId() 
				+ "\n currentPage = " + getCurrentPage() 
				+ "\n objId = " + getObjId() 
				+ "\n paintColor = " + getPaintColor() 
				+ "\n paintWidth = " + getPaintWidth() + " ]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Arrays.hashCode and Arrays.equals rely on PointObj's own hashCode and equals for each
		// element.
		result = prime * result + Arrays.hashCode(mPointList);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		DrawObjPencil other = (DrawObjPencil) obj;
		if (!Arrays.equals(mPointList, other.mPointList))
			return false;
		return true;
	}
}
