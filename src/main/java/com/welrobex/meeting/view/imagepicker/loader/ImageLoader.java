package com.welrobex.meeting.view.imagepicker.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the picture at path in imageView, scaled to width x height pixels.
 */
public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
