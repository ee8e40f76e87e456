/*
 * Holds one drawn annotation as a serializable value: its view and object IDs, its page, a start
 * and a stop point, line style, width and colour, a type code, and optionally text, an icon ID or
 * a size. Each constructor fills only the subset of fields it takes. The getters for skipped
 * fields return 0 or null, so the same class serves lines, text, icons and sized strokes.
 */
package com.rensabex.doc.entity;

import java.io.Serializable;

public class LineItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Whole-number coordinates. The icon constructor and the sized constructor set only the start
     * pair, so their stop pair reads 0.
     */
    private int startx, starty, stopx, stopy;
    private int bLineWidth;
    private int bLineStyle;
    private int bLineColor;
    private int linePage;
    private int types;
    private String textName;
    private int nIconID;
    private int sizes;
    private int viewId;
    private int dwObjID;

    /**
     * @param viewId
     *            视图ID
     * @param dwObjID
     *            对象ID
     * @param startx
     *            开始x坐标
     * @param starty
     *            开始y坐标
     * @param stopx
     *            结束x坐标
     * @param stopy
     *            结束y坐标
     * @param bLineStyle
     *            线的样式
     * @param bLineWidth
     *            线的宽度
     * @param bLineColor
     *            线的颜色
     * @param linePage
     *            线所在页
     */
    public LineItem(int viewId, int dwObjID, int startx, int starty, int stopx,
                    int stopy, int bLineStyle, int bLineWidth, int bLineColor,
                    int linePage, int types) {
        // Line form: sets both points, style, width, colour, page and type. The parameters run
        // bLineStyle, then bLineWidth, then bLineColor; textName, nIconID and sizes stay unset.
        super();
        this.startx = startx;
        this.starty = starty;
        this.stopx = stopx;
        this.stopy = stopy;
        this.bLineStyle = bLineStyle;
        this.bLineWidth = bLineWidth;
        this.bLineColor = bLineColor;
        this.linePage = linePage;
        this.types = types;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
    }

    /**
     * Text form, also with eleven arguments. Java tells it apart from the line form by the String
     * in third position. It sets colour but not bLineWidth, which stays 0.
     */
    public LineItem(int viewId, int dwObjID, String TextName, int startx,
                    int starty, int stopx, int stopy, int bLineStyle,
                    int bLineColor, int linePage, int types) {
        super();
        this.startx = startx;
        this.starty = starty;
        this.stopx = stopx;
        this.stopy = stopy;
        this.bLineStyle = bLineStyle;
        this.bLineColor = bLineColor;
        this.linePage = linePage;
        this.types = types;
        this.textName = TextName;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
    }

    /**
     * Only the text is set. Every int, including viewId, dwObjID, linePage and types, stays 0.
     */
    public LineItem(String TextName) {
        super();
        this.textName = TextName;
    }

    /**
     * Icon form with seven arguments: it places only the start point, icon ID, page and type. The
     * stop point, style, width and colour stay 0.
     */
    public LineItem(int viewId, int dwObjID, int startx, int starty,
                    int nIconID, int linePage, int types) {
        super();
        this.startx = startx;
        this.starty = starty;
        this.nIconID = nIconID;
        this.linePage = linePage;
        this.types = types;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
    }

    /**
     * Nine-argument form that adds sizes. It sets style and width but neither colour nor stop
     * point. For example, LineItem(1, 5, 10, 20, 0, 3, 2, 14, 12) yields start (10, 20), style 0,
     * width 3, page 2, sizes 14 and types 12, while getbLineColor returns 0.
     */
    public LineItem(int viewId, int dwObjID, int startx, int starty,
                    int bLineStyle, int bLineWidth, int linePage, int sizes, int types) {
        super();
        this.startx = startx;
        this.starty = starty;
        this.bLineStyle = bLineStyle;
        this.bLineWidth = bLineWidth;
        this.linePage = linePage;
        this.sizes = sizes;
        this.types = types;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
    }

    public int getStartx() {
        return startx;
    }

    public void setStartx(int startx) {
        this.startx = startx;
    }

    public int getStarty() {
        return starty;
    }

    public void setStarty(int starty) {
        this.starty = starty;
    }

    public int getStopx() {
        return stopx;
    }

    public void setStopx(int stopx) {
        this.stopx = stopx;
    }

    public int getStopy() {
        return stopy;
    }

    public void setStopy(int stopy) {

        this.stopy = stopy;
    }

    public int getbLineStyle() {
        return bLineStyle;
    }

    public void setbLineStyle(int bLineStyle) {
        this.bLineStyle = bLineStyle;
    }

    public int getbLineWidth() {
        return bLineWidth;
    }

    public void setbLineWidth(int bLineWidth) {
        this.bLineWidth = bLineWidth;
    }

    public int getbLineColor() {
        return bLineColor;
    }

    public void setbLineColor(int bLineColor) {
        this.bLineColor = bLineColor;
    }

    public int getLinePage() {
        return linePage;
    }

    public void setLinePage(int linePage) {
        this.linePage = linePage;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    public int getnIconID() {
        return nIconID;
    }

    public void setnIconID(int nIconID) {
        this.nIconID = nIconID;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public int getSizes() {
        return sizes;
    }

    public void setSizes(int sizes) {
        this.sizes = sizes;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public int getDwObjID() {
        return dwObjID;
    }

    public void setDwObjID(int dwObjID) {
        this.dwObjID = dwObjID;
    }

}
