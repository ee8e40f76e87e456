/*
 * Describes one eraser or move action as a serializable value: an event code, the view, object ID,
 * object count and page it applies to, plus an x/y pair. The five-argument constructor leaves the
 * x/y pair at 0, and the seven-argument one sets it. Plain getters and setters expose each field
 * with no checks.
 */
package com.rensabex.doc.entity;

import java.io.Serializable;

/**
 * 橡皮擦和移动对象
 */
public class EraserAndMoveObj implements Serializable {
    private static final long serialVersionUID = 1L;
    private int event;
    private int wObjCount;
    private int viewId;
    private int dwObjID;
    private int wPageIndex;
    private int objCx;
    private int objCy;

    /**
     * dwObjID comes before wObjCount here, the reverse of the field declarations. Because both are
     * ints, swapping them still compiles and silently stores each value in the other field.
     */
    public EraserAndMoveObj(int event, int viewId, int dwObjID,
                            int wObjCount, int wPageIndex) {
        super();
        this.event = event;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
        this.wObjCount = wObjCount;
        this.wPageIndex = wPageIndex;
    }

    /**
     * Takes the same first five arguments in the same order as the shorter constructor, with objCx
     * and objCy appended last.
     */
    public EraserAndMoveObj(int event, int viewId, int dwObjID,
                            int wObjCount, int wPageIndex, int objCx, int objCy) {
        super();
        this.event = event;
        this.viewId = viewId;
        this.dwObjID = dwObjID;
        this.wObjCount = wObjCount;
        this.wPageIndex = wPageIndex;
        this.objCx = objCx;
        this.objCy = objCy;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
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

    public int getwObjCount() {
        return wObjCount;
    }

    public void setwObjCount(int wObjCount) {
        this.wObjCount = wObjCount;
    }

    public int getwPageIndex() {
        return wPageIndex;
    }

    public void setwPageIndex(int wPageIndex) {
        this.wPageIndex = wPageIndex;
    }

    public int getObjCx() {
        return objCx;
    }

    public void setObjCx(int objCx) {
        this.objCx = objCx;
    }

    public int getObjCy() {
        return objCy;
    }

    public void setObjCy(int objCy) {
        this.objCy = objCy;
    }

}
