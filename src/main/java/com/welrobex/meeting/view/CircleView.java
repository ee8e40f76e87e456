/*
 * Draws one outlined ring that pulses: its radius grows by 10 pixels every 200 ms and wraps back
 * to minRadius once it passes maxRadius. startAnimation centres the ring on the speaking icon of
 * an attached SpeakWidgetView and starts a self-reposting Handler loop. Each loop step changes the
 * shared radius field and calls invalidate, and onDraw reads radius, x and y to paint the ring.
 * stopAnimation hides the view, resets the radius and empties the Handler queue, which ends the
 * loop.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.welrobex.meeting.R;
import com.welrobex.meeting.common.UIUtil;

public class CircleView extends View {
    private Paint circlePaint;
    /**
     * Current ring radius in pixels, shared by the Handler loop (writer) and onDraw (reader);
     * stopAnimation puts it back to 50.
     */
    private int radius = 50;
    /**
     * Value the radius wraps to after passing maxRadius; startAnimation replaces it with half the
     * icon width whenever a widget is attached.
     */
    private int minRadius = 50;
    /**
     * Overwritten in init with the pixel value of 150 dp, so this initial 100 is never used for
     * drawing.
     */
    private int maxRadius = 100;
    /**
     * Delay in milliseconds between two radius steps of the pulse loop.
     */
    private static final int ANIMATION_DURATION = 200;
    private Context context;


    private SpeakWidgetView speakWidgetView;
    //记录当前中心点的位置
    private int x;
    private int y;


    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // If this comes out as 300 px, a ring starting at 50 passes 60, 70 … 300, and the step to
        // 310 exceeds the limit and wraps.
        maxRadius= UIUtil.dip2px(context,150);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStrokeWidth(2);
        circlePaint.setColor(context.getResources().getColor(R.color.main_color_1));
    }

    public void setSpeakWidgetView(SpeakWidgetView speakWidgetView) {
        this.speakWidgetView = speakWidgetView;
    }

    /**
     * Only matters when no widget is attached, because startAnimation otherwise recomputes x and
     * y.
     */
    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void startAnimation() {
        setVisibility(View.VISIBLE);
        //获取说话控件的位置
        if (speakWidgetView != null) {
            // Subtracting this view's own screen position from the icon's screen position gives
            // the icon in this view's local coordinates; adding half its size gives the centre.
            // Example: icon at (400, 900), 80×80, this view at (0, 100): centre (440, 840),
            // minRadius 40.
            int[] points = new int[2];
            int[] own = new int[2];
            speakWidgetView.getIvSpeak().getLocationOnScreen(points);
            getLocationOnScreen(own);
            x = points[0] - own[0] + speakWidgetView.getIvSpeak().getWidth() / 2;
            y = points[1] - own[1] + speakWidgetView.getIvSpeak().getHeight() / 2;
            minRadius = speakWidgetView.getIvSpeak().getWidth() / 2;
        }
        // Each handled message posts the next one, so the loop runs until stopAnimation clears the
        // queue. A running loop is dropped first, so only one runs.
        imageHandler.removeMessages(1);
        imageHandler.sendEmptyMessage(1);
    }



    public void stopAnimation() {
        setVisibility(View.GONE);
        // Resetting to 50 rather than minRadius means the next start always grows from 50.
        radius = 50;
        // A null token removes every pending message, so the self-reposting loop stops.
        imageHandler.removeCallbacksAndMessages(null);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so the
     * steps and invalidate run on that thread. Example with minRadius 40 and maxRadius 300: 290,
     * 300, then 310 > 300 gives 40.
     */
    protected Handler imageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            radius = radius + 10;
            if (radius > maxRadius) {
                radius = minRadius;
            }
            invalidate();
            sendEmptyMessageDelayed(1, ANIMATION_DURATION);
        }

    };


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        CircleRing cRing1 = new CircleRing(x, y, radius, 5, context.getResources().getColor(R.color.main_color_1));
        CircleRing cRing2 = new CircleRing(x, y, radius, 3, context.getResources().getColor(R.color.main_color_1));
        CircleRing cRing3 = new CircleRing(x, y, radius, 3, context.getResources().getColor(R.color.main_color_1));
        // Draws the full 360° outline with a 5 px stroke at the current centre and radius.
        cRing1.drawCircleRing(canvas, 0);
    }


    /**
     * A ring built fresh on every onDraw, with its own stroke-style Paint, so colour and width are
     * fixed per instance.
     */
    class CircleRing  {
        //圆心的位置
        int ringX;
        int ringY;
        //画笔的粗细
        int ringWidth;
        //圆环的半径
        int ringRadius;

        Paint paint;

        public CircleRing(int ringX, int ringY, int ringRadius, int ringWidth,int ringColor) {
            this.ringX = ringX;
            this.ringY = ringY;
            this.ringRadius = ringRadius;
            this.ringWidth = ringWidth;
            paint = new Paint();
            paint.reset();
            paint.setColor(ringColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(ringWidth);
            paint.setStyle(Paint.Style.STROKE);

        }

        // startAngle，起始角度
        public void drawCircleRing(Canvas canvas, int startAngle) {
            RectF rectF = new RectF();
            // The bounding square of the circle. drawArc with a 360° sweep and useCenter false
            // draws only the outline.
            rectF.set(ringX - ringRadius, ringY - ringRadius, ringX + ringRadius, ringY + ringRadius);
            canvas.drawArc(rectF, startAngle + 0, 360, false, paint);
        }

    }


}
