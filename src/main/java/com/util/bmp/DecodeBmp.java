package com.util.bmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down by a power of two so it still covers reqWidth x reqHeight.
 */
public class DecodeBmp {
    private static String sInSampleSize;

    /** "inSampleSize,originalWidth,originalHeight" of the last successful decode, else null. */
    public static String getInSampleSize() {
        return sInSampleSize;
    }

    /** Null when the file is missing or cannot be decoded. A size of 0 means no bound. */
    public static Bitmap decodeSampledBitmapFromSdcardFile(String path, int reqWidth, int reqHeight) {
        sInSampleSize = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && w / (sample * 2) >= reqWidth && h / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            sInSampleSize = sample + "," + w + "," + h;
        }
        return bitmap;
    }
}
