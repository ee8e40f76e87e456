package com.rensabex.doc.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 画文本
 *
 */
public class DrawObjText extends DrawObj {
    // 点的坐标
    private PointObj mStartPoint;
    // 文本的值
    private String mTextValue;

    /**
     * Leaves the start point and text null; both must be set before draw, offset or toString is
     * called.
     */
    public DrawObjText() {
        super();
    }

    /**
     * @param tp
     *            文本的坐标
     * @param text
     *            文本的值
     * @param docid
     *            文档ID
     * @param curpage
     *            当前页
     * @param objid
     *            画线对象ID
     * @param color
     *            画笔颜色
     */
    public DrawObjText(PointObj tp, String text, int docid, int curpage,
                       int objid, int color) {
        super();
        mStartPoint = tp;
        mTextValue = text;
        this.setDocId(docid);
        this.setCurrentPage(curpage);
        this.setObjId(objid);
        this.setPaintColor(color);
        // The style is kept as an ordinal int. draw below builds its own TextPaint and does not
        // read this style or width.
        this.setPaintStyle(Paint.Style.STROKE.ordinal());
        this.setPaintWidth(1);
    }

    /**
     * 画文本
     *
     * @param canvas
     *            画布
     * @param paint
     *            画笔
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // 创建画笔对象
        TextPaint textPaint = new TextPaint();
        // 设置画笔颜色
        textPaint.setColor(getPaintColor());
        // 文字的大小
        textPaint.setTextSize(22f);
        // 抗锯齿
        textPaint.setAntiAlias(true);
        // 文本对象
        StaticLayout myStaticLayout = new StaticLayout(
                mTextValue, textPaint, 1000, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F,
                true);
        // 一个对画布的快照进行保护的操作
        canvas.save();
        // 位置
        canvas.translate(mStartPoint.getPointX(), mStartPoint.getPointY());
        // 将文字画到画布上
        myStaticLayout.draw(canvas);
        // Pairs with save above, so the translate to the start point does not shift whatever is
        // drawn on this canvas afterwards. The paint argument is not used: text is in the stored
        // color, 22 px, and wrapped at 1000 px.
        canvas.restore();
    }

    /**
     * 偏移文本对象的坐标
     *
     * @param offset
     */
    @Override
    public void offset(PointObj offset) {
        // Moves the PointObj in place, so anyone holding it from getStartPoint sees the shift.
        // Example: start (10, 20) with offset (5, -3) becomes (15, 17).
        mStartPoint.setPointX(mStartPoint.getPointX() + offset.getPointX());
        mStartPoint.setPointY(mStartPoint.getPointY() + offset.getPointY());
    }

    /**
     * 获取此对象的起始点
     *
     * @return
     */
    public PointObj getStartPoint() {
        return mStartPoint;
    }

    /**
     * 设置此对象的起始点
     *
     * @param mStartPoint
     */
    public void setStartPoint(PointObj mStartPoint) {
        this.mStartPoint = mStartPoint;
    }

    /**
     * 获取对象值
     *
     * @return
     */
    public String getTextValue() {
        return mTextValue;
    }

    /**
     * 设置文本对象的值
     *
     * @param mTextValue
     */
    public void setTextValue(String mTextValue) {
        this.mTextValue = mTextValue;
    }

    @Override
    public String toString() {
        // split drops trailing empty strings, so "a\nb\n" counts 2 lines and "" counts 1. A null
        // text throws here.
        String[] tstr = mTextValue.split("\n");
        return "[ DrawObj : DrawObjText" + " \n startPoint.x = "
                + getStartPoint().getPointX() + " | startPoint.y = "
                + getStartPoint().getPointY() + "\n docId = " + getDocId()
                + "\n currentPage = " + getCurrentPage() + "\n objId = "
                + getObjId() + "\n mTextValue = " + mTextValue + "\n lines = "
                + tstr.length + "\n paintColor = " + getPaintColor()
                + "\n paintWidth = " + getPaintWidth() + " ]";
    }
}
