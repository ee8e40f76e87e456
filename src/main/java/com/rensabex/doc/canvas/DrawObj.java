/*
 * Abstract base for the shapes drawn on a document page. It keeps the document, page and object
 * ids and the paint settings that every shape shares. Each subclass supplies draw, which loads
 * these settings into a Paint before painting, and offset, which shifts the shape's points.
 * Equality and hashing here use just the six int fields declared in this class.
 */
package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.Serializable;

public abstract class DrawObj implements Serializable {
	private static final long serialVersionUID = 1L;
	private int mDocId;
	private int mCurrentPage;
	private int mObjId;
	private int mPaintColor;
	/**
	 * Holds a Paint.Style ordinal that subclasses turn back into a style with Style.values()[...],
	 * so it must stay a valid index into that enum.
	 */
	private int mPaintStyle;
	private int mPaintWidth;
	
	/**
     * draw，画出本对象
     * 
     * @param canvas
     *            画布
     * @param paint
     *            画笔
     */
	public abstract void draw(Canvas canvas, Paint paint);

	/**
     * offset，平移本对象
     * 
     * @param offsetPoint
     *            PointObj，x,y分别相加
     */
	public abstract void offset(PointObj offsetPoint);
	
	public int getDocId() {
		return mDocId;
	}
	public void setDocId(int mDocId) {
		this.mDocId = mDocId;
	}
	public int getCurrentPage() {
		return mCurrentPage;
	}
	public void setCurrentPage(int mCurrentPage) {
		this.mCurrentPage = mCurrentPage;
	}
	public int getObjId() {
		return mObjId;
	}
	public void setObjId(int mObjId) {
		this.mObjId = mObjId;
	}
	public int getPaintColor() {
		return mPaintColor;
	}
	public void setPaintColor(int mPaintColor) {
		this.mPaintColor = mPaintColor;
	}
	public int getPaintStyle() {
		return mPaintStyle;
	}
	public void setPaintStyle(int mPaintStyle) {
		this.mPaintStyle = mPaintStyle;
	}
	public int getPaintWidth() {
		return mPaintWidth;
	}
	public void setPaintWidth(int mPaintWidth) {
		this.mPaintWidth = mPaintWidth;
	}
	@Override
	public int hashCode() {
		// Folds the six fields in order as result*31+field. With every field zero the result is
		// 31^6 = 887503681.
		final int prime = 31;
		int result = 1;
		result = prime * result + mCurrentPage;
		result = prime * result + mDocId;
		result = prime * result + mObjId;
		result = prime * result + mPaintColor;
		result = prime * result + mPaintStyle;
		result = prime * result + mPaintWidth;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing runtime classes keeps a shape from equalling a shape of another subclass that
		// has the same ids and paint values.
		if (getClass() != obj.getClass())
			return false;
		DrawObj other = (DrawObj) obj;
		if (mCurrentPage != other.mCurrentPage)
			return false;
		if (mDocId != other.mDocId)
			return false;
		if (mObjId != other.mObjId)
			return false;
		if (mPaintColor != other.mPaintColor)
			return false;
		if (mPaintStyle != other.mPaintStyle)
			return false;
		if (mPaintWidth != other.mPaintWidth)
			return false;
		return true;
	}
}
