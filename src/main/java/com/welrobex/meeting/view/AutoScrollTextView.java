package com.welrobex.meeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Banner ticker: while scrolling, the text enters at the right edge, moves left by the speed (px)
 * each frame and starts again at the right once it has left the view.
 */
public class AutoScrollTextView extends TextView {
    private float mSpeed = 1f;
    private float mX;
    private boolean mScrolling;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void startScroll() {
        mX = Float.MAX_VALUE;
        mScrolling = true;
        invalidate();
    }

    public void stopScroll() {
        mScrolling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        if (mX > getWidth() || mX < -paint.measureText(text)) {
            mX = getWidth();
        }
        canvas.drawText(text, mX, (getHeight() - paint.descent() - paint.ascent()) / 2, paint);
        mX -= mSpeed;
        postInvalidateOnAnimation();
    }
}
