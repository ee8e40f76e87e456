package com.welrobex.meeting.view.shadow;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Background with a blurred shadow: a round rect in bgColor, inset on the shadow sides (by the
 * left offset on the left, by the radius elsewhere), drawn with Paint.setShadowLayer. The view
 * needs a software layer for the shadow to show.
 */
public class ShadowViewDrawable extends Drawable {
    private final ShadowProperty mProperty;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRx;
    private final float mRy;

    public ShadowViewDrawable(ShadowProperty property, int bgColor, float rx, float ry) {
        mProperty = property;
        mRx = rx;
        mRy = ry;
        mPaint.setColor(bgColor);
        mPaint.setShadowLayer(property.shadowRadius, 0, property.shadowDy, property.shadowColor);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        int side = mProperty.shadowSide;
        int r = mProperty.shadowRadius;
        mRect.set(bounds.left + ((side & ShadowProperty.LEFT) != 0 ? mProperty.leftOffset : 0),
                bounds.top + ((side & ShadowProperty.TOP) != 0 ? r : 0),
                bounds.right - ((side & ShadowProperty.RIGHT) != 0 ? r : 0),
                bounds.bottom - ((side & ShadowProperty.BOTTOM) != 0 ? r + mProperty.shadowDy : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(mRect, mRx, mRy, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
