/*
 * Static helpers that decode an image file into a square thumbnail and scale a pixel value by the
 * screen's density bucket.
 */
package com.renrara.photopicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.DisplayMetrics;

public class ThumbnailHelper {


    /**
     * Decodes the whole file at full size, then ThumbnailUtils centre-crops and scales it to a
     * thumbSize by thumbSize square.
     */
    public static Bitmap loadThumbnail(String filename, int thumbSize) {
        final BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        // Decode the full image file and crop it to a square thumbnail
        return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filename, new BitmapFactory.Options()), thumbSize, thumbSize);
    }

    /**
     * Multiplies value by a factor chosen from the exact densityDpi: 640 gives times 2, 480 times
     * 1.5, 320 unchanged, 240 times 0.75, 160 times 0.5, and any other dpi returns value as is.
     * E.g. 256 at 480 dpi gives 256*12/8 = 384; integer division truncates.
     */
    public static int scaleForDensity(Context c, int value) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        int dpi = metrics.densityDpi;

        if (dpi == 640) {
            value = value * 16 / 8; //4.0
        } else if (dpi == 480) {
            value = value * 12 / 8; //3.0
        } else if (dpi == 320) {
            value = value * 8 / 8; //2.0
        } else if (dpi == 240) {
            value = value * 6 / 8; //1.5
        } else if (dpi == 160) {
            value = value * 4 / 8; //1.0
        }

        return value;
    }
}
