// Stand-in for SimpleCropView's CropImageView: holds a bitmap, turns it, and crops it to a ratio.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose crop is the largest centred area of the chosen width:height ratio. FREE and
 * FIT_IMAGE crop nothing away.
 */
public class CropImageView extends ImageView {

    /** Crop ratios as width and height; 0:0 keeps the whole image. */
    public enum CropMode {
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int width;
        final int height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** Quarter turns: clockwise and anticlockwise. */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private Bitmap bitmap;
    private int ratioWidth;
    private int ratioHeight;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        ratioWidth = mode.width;
        ratioHeight = mode.height;
    }

    /** Sets a custom width:height crop ratio. */
    public void setCustomRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    /** Turns the held bitmap by a quarter turn and shows the result. */
    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true));
    }

    /** The largest centred area of the ratio (whole image without one); null without a bitmap. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Keep the full width when the image is taller than the ratio, else the full height.
            if ((long) width * ratioHeight <= (long) height * ratioWidth) {
                height = Math.max(1, (int) ((long) width * ratioHeight / ratioWidth));
            } else {
                width = Math.max(1, (int) ((long) height * ratioWidth / ratioHeight));
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
    }
}
