/*
 * Computes the values of an Android Matrix that shows a bitmap on a screen: the first fit, the
 * double-tap toggle, the pinch-zoom limits, the snap back after release and the limits on drag
 * offsets. Callers first give screen and bitmap sizes, through the second constructor or through
 * setScreenInfo and setBmpInfo. Most methods then read a matrix's nine values, scale the stored
 * bitmap size by them, and return either a new value array or an offset for the caller to apply.
 * getInitScale stores its fit scale in the static MIN_SCALE, which canScale and getScaleByUpEvent
 * read, so it should run before them.
 */
package com.ralritia;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MatrixControl {

	/**
	 * Set only by the horizontal branch of getTranslate(float, float, Matrix): true when a drag
	 * pushes past a side edge, false when the image could still move that way.
	 */
	private boolean isFull;
	private float mScale = 0;
	private int mTranslateX;
	private int mTranslateY;
	private float mRealBmpW;
	private float mRealBmpH;
	private float mScreenW;
	private float mScreenH;
	private static final int MAX_SCALE = 5;
	private static final int MAX_MID = 3;
	/**
	 * Not final: getInitScale overwrites it with the fit scale. Because it is static, every
	 * instance shares the last value written.
	 */
	private static float MIN_SCALE = 1;

	private LocalScale mLocalScale;

	/**
	 * Sizes stay zero here until setBmpInfo and setScreenInfo are called, and the methods below
	 * divide or scale by them.
	 */
	public MatrixControl(int translateX, int translateY) {
		this.mTranslateX = translateX;
		this.mTranslateY = translateY;
		this.mRealBmpW = 0;
		this.mRealBmpH = 0;
		this.mScreenW = 0;
		this.mScreenH = 0;
		this.mLocalScale = new LocalScale();
	}

	public MatrixControl(int translateX, int translateY, int screenW,
			int screenH, int bmpW, int bmpH) {
		this.mTranslateX = translateX;
		this.mTranslateY = translateY;
		this.mRealBmpW = bmpW;
		this.mRealBmpH = bmpH;
		this.mScreenW = screenW;
		this.mScreenH = screenH;
		this.mLocalScale = new LocalScale(screenW, screenH, bmpW, bmpH);
	}

	/**
	 * Keeps the nested scale helper in step with this object's bitmap size.
	 */
	public void setBmpInfo(int width, int height) {
		mRealBmpW = width;
		mRealBmpH = height;
		mLocalScale.setBmpInfo(width, height);
	}
	public float getBmpWidth() {
		return mRealBmpW;
		
	}
	public float getBmpHeight() {
	
		 return mRealBmpH;
	}

	public void setScreenInfo(int width, int height) {
		mScreenW = width;
		mScreenH = height;
		mLocalScale.setScreenInfo(width, height);
	}

	public PointF getScreenMidPoint() {
		PointF pf = new PointF();
		pf.x = mScreenW / 2;
		pf.y = mScreenH / 2;
		return pf;
	}

	/**
	 * Needs a touch event with at least two pointers; pointers 0 and 1 are used. The midpoint is
	 * the smaller coordinate plus half the gap, so x values 100 and 300 give 200.
	 */
	public PointF getTwoFingerMidPoint(MotionEvent event) {
		PointF pf = new PointF();
		pf.x = Math.abs(event.getX(1) - event.getX(0)) / 2
				+ Math.min(event.getX(1), event.getX(0));
		pf.y = Math.abs(event.getY(1) - event.getY(0)) / 2
				+ Math.min(event.getY(1), event.getY(0));
		return pf;
	}
	public float getTransLateX(float scalex) {
		float scaleBmpW = mRealBmpW * scalex;
		return (mScreenW - scaleBmpW) / 2;
		
	}

	/**
	 * Returns how far the matrix's current translation is from the one that would center the
	 * scaled bitmap.
	 */
	public PointF getTranslate(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);

		PointF pf = new PointF();

		float scaleBmpW = mRealBmpW * values[Matrix.MSCALE_X];
		float scaleBmpH = mRealBmpH * values[Matrix.MSCALE_Y];
		float curPx = values[Matrix.MTRANS_X];
		float curPy = values[Matrix.MTRANS_Y];

		pf.x = (mScreenW - scaleBmpW) / 2 - curPx;
		pf.y = (mScreenH - scaleBmpH) / 2 - curPy;

		return pf;
    }

	/**
	 * Centers horizontally; vertically it centers only when the scaled bitmap is shorter than the
	 * screen, otherwise it pins the top at 0.
	 */
	public PointF getTranslate(float scaleX) {
		PointF pf = new PointF();

		float scaleBmpW = mRealBmpW * scaleX;
		float scaleBmpH = mRealBmpH * scaleX;

		pf.x = (mScreenW - scaleBmpW) / 2;
		if (mScreenH > scaleBmpH)
			pf.y = (mScreenH - scaleBmpH) / 2;
		else
			pf.y = 0;
		return pf;
	}
	public float[] getTranslateForFullScreen(float[] inScale) {
		float[] calcMatrix = new float[9];
		
		float bmpRatio = mRealBmpW / mRealBmpH;
		
		float curScale;
		// For any two positive sizes the ratio is positive, so the first branch fits the height.
		if (bmpRatio > 0)
			curScale = mScreenH / mRealBmpH;
		else if (bmpRatio < 0)
			curScale = mScreenW / mRealBmpW;
		else
			curScale = 1;

		// A new array is built only when the current scale is below the height-fitting scale; it
		// sets just the scale and translation entries.
		if (inScale[Matrix.MSCALE_X] < curScale) {
			float scaleBmpW = mRealBmpW * curScale;
			float scaleBmpH = mRealBmpH * curScale;
			calcMatrix[Matrix.MSCALE_X] = curScale;
			calcMatrix[Matrix.MSCALE_Y] = curScale;

			float x, y;
			x = (mScreenW - scaleBmpW) / 2;
			if (mScreenH > scaleBmpH)
				y = (mScreenH - scaleBmpH) / 2;
			else
				y = 0;
			calcMatrix[Matrix.MTRANS_X] = x;
			calcMatrix[Matrix.MTRANS_Y] = y;
		} else {
			// Otherwise the caller's own array is returned, not a copy.
			calcMatrix = inScale;
		}

		return calcMatrix;
	}
	public boolean getIsFull() {
		return isFull;
		
	}

	public void setIsFull(boolean b) {
		this.isFull = b;
		
	}

	/**
	 * Limits a drag delta (srcx, srcy) so that the matrix translation stays inside the range from
	 * getTransWidthRang and getTransHeightRang. Example: bitmap width 1000 at scale 2 on a 1080
	 * screen gives the range [-920, 0]. With translateX -900 and srcx -50 the sum passes -920, so
	 * pf.x is -920 - (-900) = -20.
	 */
	public PointF getTranslate(float srcx, float srcy, Matrix matrix) {
		PointF pf = new PointF();

		float[] values = new float[9];
		matrix.getValues(values);

		float[] widthRang = getTransWidthRang(values[Matrix.MSCALE_X]);
		float[] heightRang = getTransHeightRang(values[Matrix.MSCALE_Y]);
		float translateX = values[Matrix.MTRANS_X];
		if (srcx < 0)
		{
			// A [0, 0] range means no horizontal movement is allowed.
			if (0 == widthRang[0] && 0 == widthRang[1]) {
				pf.x = 0;
			} else {

				if (translateX <= widthRang[0]) {
					setIsFull(true);
					pf.x = 0;
				} else {
					setIsFull(false);

					if (translateX + srcx <= widthRang[0])
						pf.x = widthRang[0] - translateX;
					else
						pf.x = srcx;

				}

			}

		} else if (srcx > 0)
		{
			if (0 == widthRang[0] && 0 == widthRang[1]) {
				pf.x = 0;

			} else {

				if (translateX >= widthRang[1]) {
					setIsFull(true);
					pf.x = 0;
				} else {
					setIsFull(false);
					if (translateX + srcx > widthRang[1])
						pf.x = widthRang[1] - translateX;
					else
						pf.x = srcx;
				}
			}

		} else {
			pf.x = 0;
		}

		// The vertical rules mirror the horizontal ones but leave isFull alone.
		float translateY = values[Matrix.MTRANS_Y];
		if (srcy > 0)
		{
			if (0 == heightRang[0] && 0 == heightRang[1]) {
				pf.y = 0;
			} else {
				if (translateY >= heightRang[1])
					pf.y = 0;

				else {
					if (translateY + srcy > heightRang[1])
						pf.y = heightRang[1] - translateY;
					else
						pf.y = srcy;
				}
			}

		} else if (srcy < 0)
		{
			if (0 == heightRang[0] && 0 == heightRang[1]) {
				pf.y = 0;
			} else {
				if (translateY <= heightRang[0])
					pf.y = 0;
				else {
					if (translateY + srcy < heightRang[0])
						pf.y = heightRang[0] - translateY;
					else
						pf.y = srcy;
				}
			}
		} else {

			pf.y = 0;

		}
		return pf;
	}

	/**
	 * Returns the allowed [min, max] horizontal translation for a scale. A bitmap wider than the
	 * screen may slide left by its overflow, down to a maximum of 0; an exact fit allows none.
	 */
	public float[] getTransWidthRang(float xscale) {
		float[] rang = new float[2];
		float scaleW = mRealBmpW * xscale;
		if (scaleW < mScreenW) {
			rang[0] = 0;
			// Example: scaled width 540 on a 1080 screen gives a maximum of 270 + 540 = 810.
			rang[1] = (mScreenW - scaleW) / 2 + scaleW;

		} else if (scaleW > mScreenW) {
			rang[0] = (scaleW - mScreenW) * (-1);
			rang[1] = 0;
		} else {
			rang[0] = 0;
			rang[1] = 0;
		}

		return rang;
	}

	/**
	 * Toggles on double tap: if the scaled bitmap is at least as wide as the screen it goes back
	 * to scale 1, otherwise it is scaled to fill the width. The result is centered on both axes,
	 * and the other matrix entries are kept.
	 */
	public float[] getScaleByDoubleEvent(Matrix curMatrix) {
		float[] values = new float[9];

		curMatrix.getValues(values);
		float cScalew = mRealBmpW * values[Matrix.MSCALE_X];

		float scale;
		float scalew;
		float scaleh;

		if (cScalew - mScreenW >= 0) {
			scale = 1;
		} else {
			scale = mScreenW / mRealBmpW;
		}

		values[Matrix.MSCALE_X] = scale;
		values[Matrix.MSCALE_Y] = scale;

		scalew = mRealBmpW * scale;
		scaleh = mRealBmpH * scale;
		values[Matrix.MTRANS_X] = (mScreenW - scalew) / 2;
		values[Matrix.MTRANS_Y] = (mScreenH - scaleh) / 2;

		return values;
	}

	/**
	 * Strictly wider than the screen counts as full; an exact fit does not.
	 */
	public boolean docIsFull(Matrix matrix) {
		boolean isFull = false;

		float[] values = new float[9];
		matrix.getValues(values);

		float scaleW = mRealBmpW * values[Matrix.MSCALE_X];

		if (scaleW > mScreenW) {
			isFull = true;
		} else {
			isFull = false;
		}

		return isFull;
	}

	/**
	 * A bitmap no taller than the screen gets [0, 0], which blocks vertical drags in getTranslate.
	 */
	public float[] getTransHeightRang(float yscale) {
		float[] rang = new float[2];
		float scaleH = mRealBmpH * yscale;

		if (scaleH < mScreenH) {
			rang[0] = 0;
			rang[1] = 0;

		} else if (scaleH > mScreenH) {
			rang[0] = (scaleH - mScreenH) * (-1);
			rang[1] = 0;
		} else {
			rang[0] = 0;
			rang[1] = 0;
		}

		return rang;
	}

	/**
	 * The request goes to the LocalScale helper, which holds the limit rules.
	 */
	public boolean canScale(float scale, Matrix curMatrix) {
		return mLocalScale.canScale(scale, curMatrix);

	}

	/**
	 * Keeps length values worked out from the screen and bitmap diagonals, but canScale decides
	 * only from the matrix scale and the MAX_SCALE and MIN_SCALE limits.
	 */
	private class LocalScale {

		private float mMaxScaleLen;
		private float mMinScaleLen;
		private float mCurScaleLen;
		private int mBmpW;
		private int mBmpH;

		public LocalScale() {
		}

		public LocalScale(int screenW, int screenH, int bmpW, int bmpH) {
			mMaxScaleLen = (float) Math.sqrt(screenW * screenW + screenH
					* screenH) * 2;
			mMinScaleLen = (float) Math.sqrt(bmpW * bmpW + bmpH * bmpH);
			mCurScaleLen = mMinScaleLen;
			mBmpW = bmpW;
			mBmpH = bmpH;
		}

		public void setScreenInfo(int screenW, int screenH) {
			mMaxScaleLen = (float) Math.sqrt(screenW * screenW + screenH
					* screenH) * 2;
		}

		public void setBmpInfo(int bmpW, int bmpH) {
			mMinScaleLen = (float) Math.sqrt(bmpW * bmpW + bmpH * bmpH);
			mCurScaleLen = mMinScaleLen;
			mBmpW = bmpW;
			mBmpH = bmpH;

		}

		/**
		 * scale above 1 means zoom in, which is refused once the current scale exceeds MAX_SCALE;
		 * below 1 means zoom out, refused at or under MIN_SCALE; exactly 1 is always allowed.
		 */
		public boolean canScale(float scale, Matrix curMatrix) {

			float[] values = new float[9];
			curMatrix.getValues(values);

			boolean canScale = true;
			if (scale > 1) {
				if (values[Matrix.MSCALE_X] > MAX_SCALE) {

					canScale = false;
				}
			} else if (scale < 1) {
				if (values[Matrix.MSCALE_X] <= MIN_SCALE) {

					canScale = false;
				}

			}

			return canScale;
		}

	}

	/**
	 * Fits the whole bitmap on screen using the smaller of the two ratios. Example: a 2000x1000
	 * bitmap on a 1080x1920 screen gives min(0.54, 1.92) = 0.54, a 1080x540 image, x offset 0 and
	 * y offset 690.
	 */
	public float[] getInitScale() {
		float[] values = new float[9];

		float screenScaleX = mScreenW / mRealBmpW;
		float screenScaleY = mScreenH / mRealBmpH;

		float scale;
		float scalew;
		float scaleh;
		scale = screenScaleX > screenScaleY ? screenScaleY : screenScaleX;
		values[Matrix.MSCALE_X] = scale;
		values[Matrix.MSCALE_Y] = scale;

		scalew = scale * mRealBmpW;
		scaleh = scale * mRealBmpH;
		values[Matrix.MTRANS_X] = (mScreenW - scalew) / 2;
		if (mScreenH >= scaleh)
			values[Matrix.MTRANS_Y] = (mScreenH - scaleh) / 2;
		else
			values[Matrix.MTRANS_Y] = 0;

		// This fit scale becomes the zoom-out floor for every instance.
		MIN_SCALE = scale;

		return values;
	}
	
	public float[] getScaleByUpEvent1(Matrix curMatrix) {

		float[] values = new float[9];
		curMatrix.getValues(values);

		float scalew = 0;
		float scaleh = 0;
		boolean canScale = true;
		if (values[Matrix.MSCALE_X] > MAX_SCALE) {
			values[Matrix.MSCALE_X] = MAX_SCALE;
			values[Matrix.MSCALE_Y] = MAX_SCALE;
			scalew = mRealBmpW * MAX_SCALE;
			scaleh = mRealBmpH * MAX_SCALE;
		
		}else if (values[Matrix.MSCALE_X] < MIN_SCALE) {
			values[Matrix.MSCALE_X] = MIN_SCALE;
			values[Matrix.MSCALE_Y] = MIN_SCALE;
			scalew = mRealBmpW * MIN_SCALE;
			scaleh = mRealBmpH * MIN_SCALE;
			
		} else {
			canScale = false;
		}

		if (canScale) {

			values[Matrix.MTRANS_X] = (mScreenW - scalew) / 2;
			values[Matrix.MTRANS_Y] = (mScreenH - scaleh) / 2;

		}

		return values;
	}
	
	
	/**
	 * After a pinch, a scale outside [MIN_SCALE, MAX_SCALE] is snapped to that limit and the image
	 * is recentered; inside the range the values come back as read.
	 */
	public float[] getScaleByUpEvent(Matrix curMatrix) {

		float[] values = new float[9];
		curMatrix.getValues(values);

		float scalew = 0;
		float scaleh = 0;
		boolean canScale = true;
		if (values[Matrix.MSCALE_X] > MAX_SCALE) {
			values[Matrix.MSCALE_X] = MAX_SCALE;
			values[Matrix.MSCALE_Y] = MAX_SCALE;
			scalew = mRealBmpW * MAX_SCALE;
			scaleh = mRealBmpH * MAX_SCALE;
		
		}else if (values[Matrix.MSCALE_X] < MIN_SCALE) {
			values[Matrix.MSCALE_X] = MIN_SCALE;
			values[Matrix.MSCALE_Y] = MIN_SCALE;
			scalew = mRealBmpW * MIN_SCALE;
			scaleh = mRealBmpH * MIN_SCALE;
			
		} else {
			canScale = false;
		}

		if (canScale) {

			values[Matrix.MTRANS_X] = (mScreenW - scalew) / 2;
			values[Matrix.MTRANS_Y] = (mScreenH - scaleh) / 2;

		}
	
		
	
		return values;
	}
	
}
