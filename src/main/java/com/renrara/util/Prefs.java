/*
 * Static helpers that read and write single ints and booleans in the app's default
 * SharedPreferences. Writes use apply, which updates the in-memory values at once and saves to
 * disk in the background.
 */
package com.renrara.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 *
 * Class to handle with user preferences
 */
public class Prefs {

    //helper to save ints to SharedPreferences
    public static int putInt(Context context, String key, int value) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the given value, so a caller can store it and use it in one expression.
        sharedPrefs.edit().putInt(key, value).apply();
        return value;
    }

    //helper to retrieve ints from SharedPreferences
    public static int getInt(Context context, String key) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never written reads as 0, which AppInfo relies on for its first open
        // count.
        return sharedPrefs.getInt(key, 0);
    }

    public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPrefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPrefs.getBoolean(key, defaultValue);
    }
}
