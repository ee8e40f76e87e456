/*
 * Loads the local file at path with Glide, decoded at width by height and centre-cropped into the
 * ImageView.
 */
package com.welrobex.meeting.view.imagepicker;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrobex.meeting.view.imagepicker.loader.ImageLoader;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
        Glide.with(context).load(new File(path)).override(width, height).centerCrop().into(imageView);
    }
}
