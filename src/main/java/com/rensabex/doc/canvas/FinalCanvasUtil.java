package com.rensabex.doc.canvas;

/**
 * 画布工具类
 *
 */
public class FinalCanvasUtil {
    // *********************绘制对象类型定义 START*****************/
    /**
     * 绘制空对象
     **/
    public static final int WB_OBJ_EMPTY = 0;
    /**
     * 绘制直线对象
     **/
    public static final int WB_OBJ_LINE = 1;
    /**
     * 绘制箭头对象
     **/
    public static final int WB_OBJ_ARROW = 2;
    /**
     * 绘制矩形对象(实心)
     **/
    public static final int WB_OBJ_RECTFILL = 4;
    /**
     * 绘制矩形对象
     **/
    public static final int WB_OBJ_RECT = 3;
    /**
     * 绘制圆角矩形对象
     **/
    public static final int WB_OBJ_ROUNDRECT = 5;
    /**
     * 绘制圆角矩形对象(实心)
     **/
    public static final int WB_OBJ_ROUNDRECTFILL = 6;
    /**
     * 绘制椭圆对象
     **/
    public static final int WB_OBJ_ELLIPSE = 7;
    /**
     * 绘制椭圆对象(实心)
     **/
    public static final int WB_OBJ_ELLIPSEFILL = 8;
    /**
     * 绘制多边形对象(自动封闭)
     **/
    public static final int WB_OBJ_POLY = 9;
    /**
     * 绘制长文本(普通文字)
     **/
    public static final int WB_OBJ_TEXT = 10;
    /**
     * 绘制荧光笔
     **/
    public static final int WB_OBJ_PEN = 11;
    /**
     * 绘制铅笔
     **/
    public static final int WB_OBJ_PENCIL = 12;
    /**
     * 绘制图标
     **/
    public static final int WB_OBJ_ICON = 13;
    // *********************绘制对象类型定义 END**************************/

    // ************************橡皮擦类型定义 Start**********************/
    /**
     * 橡皮擦对象中绘制类型: 橡皮擦 --笔形
     **/
    public static final int STROKE_ERASER = 14;
    // ************************橡皮擦类型定义 END************************/
}
