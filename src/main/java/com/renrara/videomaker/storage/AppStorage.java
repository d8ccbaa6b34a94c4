/*
 * Holds the app's shared storage settings: fixed folders under external storage, a remote base
 * address with effect name strings, a method that creates the app and image folders, and helpers
 * that keep boolean flags in the default shared preferences. All paths are set once, when the
 * class is first loaded.
 */
package com.renrara.videomaker.storage;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class AppStorage {

    /**
     * The leading dot follows the usual convention that hides a folder from normal file listings.
     */
    public static File hiddenDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), ".Heart Photo Video Effect");
    public static String baseUrl = "http://media.example/app/images/animation/";

    public static String effect4Name = "effect_4";
    public static String effect5Name = "effect_5";
    public static String effect6Name = "effect_6";
    public static String effect7Name = "effect_7";
    public static String effect8Name = "effect_8";
    public static String effect9Name = "effect_9";
    public static String effect10Name = "effect_10";
    public static String effect11Name = "effect_11";
    public static String effect12Name = "effect_12";
    public static String effect13Name = "effect_13";
    public static String effect14Name = "effect_14";
    public static String effect15Name = "effect_15";
    public static String effect16Name = "effect_16";
    public static String effect17Name = "effect_17";
    public static String effect18Name = "effect_18";
    public static String effect19Name = "effect_19";

    public static File appDir = new File(Environment.getExternalStorageDirectory(), "HeartPhotoVideoEffect");

    public static File imageDir = new File(appDir, ".Image");

    /**
     * Creates each folder only when it is missing; mkdirs also makes any missing parent folders.
     */
    public static void createDirectories() {
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean loadBoolean(Context context, String key) {
        // Returns false for any key that was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }


}
