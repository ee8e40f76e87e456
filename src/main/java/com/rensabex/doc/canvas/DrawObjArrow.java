/*
 * Draws a straight arrow from a start point to an end point. draw loads the stored color, style
 * and width into the paint, then drawAL paints the shaft and a triangular head whose tip sits on
 * the end point. rotateVec turns the shaft direction by plus and minus the head half-angle and
 * rescales it to the wing length. The wing ends are found by stepping back from the tip by those
 * vectors. offset moves both stored PointObj instances in place.
 */
package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

public class DrawObjArrow extends DrawObj {
	private PointObj mStartPoint;
	private PointObj mEndPoint;

	public DrawObjArrow() {
	}

	public DrawObjArrow(PointObj startPoint, PointObj endPoint, int docId,
			int currentPage, int objId, int paintColor, int paintStyle,
			int paintWidth) {
		mStartPoint = startPoint;
		mEndPoint = endPoint;
		setDocId(docId);
		setCurrentPage(currentPage);
		setObjId(objId);
		setPaintColor(paintColor);
		// With STROKE, the head triangle built in drawAL is outlined rather than filled.
		setPaintStyle(Paint.Style.STROKE.ordinal());
		setPaintWidth(paintWidth);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {

		paint.setColor(getPaintColor());
		paint.setStyle(Style.values()[getPaintStyle()]);
		paint.setStrokeWidth(getPaintWidth());

		// Only drawn when the points differ. This keeps rotateVec from normalising a zero-length
		// vector, where 0/0 would give NaN wing points.
		if (mStartPoint.getPointX() != mEndPoint.getPointX() || mStartPoint.getPointY() != mEndPoint.getPointY()) {
			drawAL(mStartPoint.getPointX(), mStartPoint.getPointY(),
					mEndPoint.getPointX(), mEndPoint.getPointY(), canvas, paint);
		}
	}

	@Override
	public void offset(PointObj offsetPoint) {
		mStartPoint.setPointX(mStartPoint.getPointX() + offsetPoint.getPointX());
		mStartPoint.setPointY(mStartPoint.getPointY() + offsetPoint.getPointY());
		mEndPoint.setPointX(mEndPoint.getPointX() + offsetPoint.getPointX());
		mEndPoint.setPointY(mEndPoint.getPointY() + offsetPoint.getPointY());
	}
	
	/**
	 * 箭头算法：画出(sx,sy)到(ex,ey)的直线，再将直线方向矢量分别旋转±awrad并缩放为箭翼长度，
	 * 由终点减去所得矢量得到两翼端点，与终点连成三角形箭头。
	 */
	public static void drawAL(float sx, float sy, float ex, float ey, Canvas myCanvas, Paint m_paint) {
		double H = 8; // 箭头高度
		double L = 3.5; // 底边的一半
		int x3 = 0;
		int y3 = 0;
		int x4 = 0;
		int y4 = 0;
		// With H=8 and L=3.5, awrad = atan(0.4375) ≈ 0.412 rad (about 23.6°), and the wing length
		// is sqrt(76.25) ≈ 8.73.
		double awrad = Math.atan(L / H); // 箭头角度
		double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度
		double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
		double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
						
		// Example: for a shaft from (0,0) to (100,0), the two rotated vectors are about (8,3.5)
		// and (8,-3.5), so the wing ends are (92,-3.5) and (92,3.5).
		double x_3 = ex - arrXY_1[0]; //箭头的两边
		double y_3 = ey - arrXY_1[1];
		double x_4 = ex - arrXY_2[0];
		double y_4 = ey - arrXY_2[1];
				
		Double X3 = new Double(x_3);
		// intValue truncates toward zero, so the example's wing ends become (92,-3) and (92,3).
		// The wing corners land on whole units while the tip keeps its float coordinates.
		x3 = X3.intValue();
		Double Y3 = new Double(y_3);
		y3 = Y3.intValue();
		Double X4 = new Double(x_4);
		x4 = X4.intValue();
		Double Y4 = new Double(y_4);
		y4 = Y4.intValue();
				
		// 画线
		myCanvas.drawLine(sx, sy, ex, ey, m_paint);
		// The closed path runs from the tip to the first wing, then the second wing, then back to
		// the tip. It is drawn with the same paint as the shaft.
		Path triangle = new Path();
		triangle.moveTo(ex, ey);
		triangle.lineTo(x3, y3);
		triangle.lineTo(x4, y4);
		triangle.close();
		myCanvas.drawPath(triangle, m_paint);
	}
	
	/**
	 * Rotates (px,py) by ang radians with the standard rotation matrix. When isChLen is true it
	 * rescales the result to length newLen; when it is false, the returned array stays {0,0}. Both
	 * callers pass true. A zero input vector would make d zero, which the check in draw rules out
	 * before drawAL is reached.
	 */
	private static double[] rotateVec(float px, float py, double ang,
			boolean isChLen, double newLen) {
		double mathstr[] = new double[2];
		// 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
		double vx = px * Math.cos(ang) - py * Math.sin(ang);
		double vy = px * Math.sin(ang) + py * Math.cos(ang);
		if (isChLen) {
			double d = Math.sqrt(vx * vx + vy * vy);
			vx = vx / d * newLen;
			vy = vy / d * newLen;
			mathstr[0] = vx;
			mathstr[1] = vy;
		}
		return mathstr;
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
		// Reads both points directly, so it needs them set; the no-argument constructor leaves
		// them null.
		return "[ DrawObj : DrawObjArrow \n startPoint.x = " + getStartPoint().getPointX() + " | startPoint.y = " + getStartPoint().getPointY() 
				+ "\n endPoint.x = " + getEndPoint().getPointX() + " | endPoint.y = " + getEndPoint().getPointY() 
				+ "\n docId = " + getDocId() 
				+ "\n currentPage = " + getCurrentPage() 
				+ "\n objId = " + getObjId() 
				+ "\n paintColor = " + getPaintColor() 
				+ "\n paintWidth = " + getPaintWidth() + " ]";
	}
}
