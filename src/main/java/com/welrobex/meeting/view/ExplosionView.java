/*
 * An ImageView whose setLocation moves it, without changing its size, so its bottom-left corner
 * sits at the given point. Example: 40 px high and placed at (10,100), it spans y 60 to 100.
 */
package com.welrobex.meeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ExplosionView extends ImageView {

    public ExplosionView(Context context) {
        super(context);
    }

    public ExplosionView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }


    public ExplosionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLocation(int x, int y) {
        setFrame(x, y - getHeight(), x + getWidth(), y);
    }
}
