/*
 * Records one drawn path or text item for saving as a serializable value, tied to an object ID and
 * an open-document ID. Its five constructors each fill a different subset of the coordinates,
 * width, colour, text and move type, and they all take openDocId as their last argument. Fields a
 * constructor does not take stay 0 or null. toString prints every field, which shows which subset
 * an instance carries.
 */
package com.rensabex.doc.entity;

import java.io.Serializable;

public class SaveCanvasPath implements Serializable {
    private static final long serialVersionUID = 1L;
    private int startX, startY, stopX, stopY;
    private int bLineWidth;
    private int linePages;
    private int bLineColor;
    private int dObjectId;
    private int types;
    private int openDocId;
    private String textName;
    /**
     * The field name is capitalised. Its accessors are getMoveType and setMoveType, and only the
     * twelve-argument constructor and the all-int nine-argument constructor set it.
     */
    private int MoveType;

    public int getOpenDocId() {
        return openDocId;
    }

    public void setOpenDocId(int openDocId) {
        this.openDocId = openDocId;
    }

    public SaveCanvasPath() {
        super();
    }

    /**
     * Sets every field. Compared with the ten-argument form, it inserts textName and moveType
     * between types and openDocId.
     */
    public SaveCanvasPath(int startX, int startY, int stopX, int stopY,
                          int bLineWidth, int linePages, int bLineColor, int dObjectId,
                          int types, String textName, int moveType, int openDocId) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.bLineWidth = bLineWidth;
        this.linePages = linePages;
        this.bLineColor = bLineColor;
        this.dObjectId = dObjectId;
        this.types = types;
        this.textName = textName;
        this.MoveType = moveType;
        this.openDocId = openDocId;
    }

    /**
     * Single-point form that carries text, so the stop coordinates and MoveType stay 0. It has the
     * same argument count as the next constructor, and Java picks between them by the seventh
     * argument: a String here and an int there. Here textName comes before types.
     */
    public SaveCanvasPath(int startX, int startY, int bLineWidth,
                          int linePages, int bLineColor, int dObjectId, String textName,
                          int types, int openDocId) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.bLineWidth = bLineWidth;
        this.linePages = linePages;
        this.bLineColor = bLineColor;
        this.dObjectId = dObjectId;
        this.textName = textName;
        this.types = types;
        this.openDocId = openDocId;
    }

    /**
     * Single-point form that carries a move type, so the stop coordinates stay 0 and textName
     * stays null. For example, SaveCanvasPath(5, 8, 2, 1, 255, 42, 1, 3, 7) gives start (5, 8),
     * width 2, page 1, colour 255, object 42, MoveType 1, types 3 and document 7.
     */
    public SaveCanvasPath(int startX, int startY, int bLineWidth,
                          int linePages, int bLineColor, int dObjectId, int moveType,
                          int types, int openDocId) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.bLineWidth = bLineWidth;
        this.linePages = linePages;
        this.bLineColor = bLineColor;
        this.dObjectId = dObjectId;
        this.MoveType = moveType;
        this.types = types;
        this.openDocId = openDocId;
    }

    /**
     * Two-point form without text or move type, so textName stays null and MoveType stays 0.
     */
    public SaveCanvasPath(int startX, int startY, int stopX, int stopY,
                          int bLineWidth, int linePages, int bLineColor, int dObjectId,
                          int types, int openDocId) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
        this.bLineWidth = bLineWidth;
        this.linePages = linePages;
        this.bLineColor = bLineColor;
        this.dObjectId = dObjectId;
        this.types = types;
        this.openDocId = openDocId;
    }

    /**
     * Seven-argument form with no width. bLineWidth, both stop coordinates and MoveType stay 0,
     * and textName stays null.
     */
    public SaveCanvasPath(int startX, int startY, int linePages,
                          int bLineColor, int dObjectId, int types, int openDocId) {
        super();
        this.startX = startX;
        this.startY = startY;
        this.linePages = linePages;
        this.bLineColor = bLineColor;
        this.dObjectId = dObjectId;
        this.types = types;
        this.openDocId = openDocId;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getStopX() {
        return stopX;
    }

    public void setStopX(int stopX) {
        this.stopX = stopX;
    }

    public int getStopY() {
        return stopY;
    }

    public void setStopY(int stopY) {
        this.stopY = stopY;
    }

    public int getbLineWidth() {
        return bLineWidth;
    }

    public void setbLineWidth(int bLineWidth) {
        this.bLineWidth = bLineWidth;
    }

    public int getLinePages() {
        return linePages;
    }

    public void setLinePages(int linePages) {
        this.linePages = linePages;
    }

    public int getbLineColor() {
        return bLineColor;
    }

    public void setbLineColor(int bLineColor) {
        this.bLineColor = bLineColor;
    }

    public int getdObjectId() {
        return dObjectId;
    }

    public void setdObjectId(int dObjectId) {
        this.dObjectId = dObjectId;
    }

    public String getTextName() {
        return textName;
    }

    public void setTextName(String textName) {
        this.textName = textName;
    }

    public int getMoveType() {
        return MoveType;
    }

    public void setMoveType(int moveType) {
        MoveType = moveType;
    }

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    @Override
    public String toString() {
        // Lists every field, including a null textName or a zero MoveType left by constructors
        // that skip them.
        return "SaveCanvasPath [startX=" + startX + ", startY=" + startY
                + ", stopX=" + stopX + ", stopY=" + stopY + ", bLineWidth="
                + bLineWidth + ", linePages=" + linePages + ", bLineColor="
                + bLineColor + ", dObjectId=" + dObjectId + ", types=" + types
                + ", openDocId=" + openDocId + ", textName=" + textName
                + ", MoveType=" + MoveType + "]";
    }

}
