package com.renrara.util;

import android.graphics.Bitmap;

/**
 *
 * Scales bitmaps into given bounds.
 */
public class BitmapScaler {

    /**
     * Returns a copy scaled to fit inside maxWidth x maxHeight with its aspect ratio kept, so one
     * side meets its bound, e.g. 640x480 into 480x480 gives 480x360. Smaller bitmaps are scaled up
     * the same way. Each side is at least 1 pixel.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int scaledWidth = Math.max(1, Math.round(width * ratio));
        int scaledHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
