package com.renrara.videomaker.storage;

import android.graphics.Bitmap;

/**
 * Holds the photo being edited between screens, for the life of the process.
 */
public class AppSession {

    private static AppSession instance;

    /**
     * The crop result, set by CropActivityNew before it saves it.
     */
    public Bitmap croppedBitmap;

    /**
     * The photo that SplashActivity's temp photo save (request 100) scales and saves.
     */
    public Bitmap selectedBitmap;

    private AppSession() {
    }

    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }
}
