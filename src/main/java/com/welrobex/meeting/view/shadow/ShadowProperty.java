package com.welrobex.meeting.view.shadow;

/**
 * Shadow settings for ShadowViewDrawable. The side is a mask of LEFT, TOP, RIGHT and BOTTOM: the
 * shadow shows on those sides only.
 */
public class ShadowProperty {
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 4;
    public static final int BOTTOM = 8;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    int shadowColor;
    int shadowDy;
    int leftOffset;
    int shadowRadius;
    int shadowSide = ALL;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    /** Room left free for the shadow on the left side. */
    public ShadowProperty setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }
}
