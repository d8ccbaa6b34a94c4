package com.renrara.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * Writes bitmaps to the app's storage and announces saved files to the gallery.
 */
public class ImageSaver {

    private static final int JPEG_QUALITY = 95;

    /**
     * Writes the bitmap as a JPEG to folder/fileName under the app's external files directory
     * (internal files directory when there is none), replacing an existing file, and returns its
     * absolute path. Throws when there is no bitmap, the folder can't be made or the write fails.
     */
    public static String save(Context context, Bitmap bitmap, String folder, String fileName) throws Exception {
        if (bitmap == null) {
            throw new IllegalArgumentException("No bitmap to save");
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        File file = new File(dir, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Asks the media scanner to add the file at path, so it shows up in the gallery.
     */
    public static void saveImage(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
