/*
 * Draws its own track and thumb from isChecked and isEnabled. It keeps its own copy of the change
 * listener so the state can be set without notifying it. The default size is 48 by 28 dp plus
 * padding, fitted to the parent's measure spec.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track (green on, grey off) with a white thumb at the right or left end.
 */
public class SwitchButton extends CompoundButton {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * The listener given last, put back after a silent state change.
     */
    private OnCheckedChangeListener mListener;
    private boolean mOnlyClick;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that a tap reaches CompoundButton's click handling, which calls toggle.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the state without calling the OnCheckedChangeListener. */
    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Removing the listener for one setChecked call stops its callback; it is restored right
        // after.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(mListener);
    }

    /** When true a tap only fires the OnClickListener and leaves the state unchanged. */
    public void setOnlyClick(boolean onlyClick) {
        mOnlyClick = onlyClick;
    }

    @Override
    public void toggle() {
        if (!mOnlyClick) {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws the track and thumb for the new state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Example at density 2: 96 by 56 px plus padding, which resolveSize caps at or replaces
        // with the spec size as the spec mode requires.
        setMeasuredDimension(resolveSize((int) (48 * d) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) (28 * d) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the inner height makes the track ends semicircles and centres the thumb in either
        // end.
        float r = mRect.height() / 2;
        int alpha = isEnabled() ? 255 : 128;
        mPaint.setColor(isChecked() ? 0xFF4CD964 : 0xFFCCCCCC);
        // Set after setColor, which also replaces the alpha with the colour's own; a disabled
        // switch draws at half opacity.
        mPaint.setAlpha(alpha);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setAlpha(alpha);
        // The thumb radius is 85 percent of the track's half-height, which leaves a thin rim of
        // track around it.
        canvas.drawCircle(isChecked() ? mRect.right - r : mRect.left + r, mRect.centerY(), r * 0.85f, mPaint);
    }
}
