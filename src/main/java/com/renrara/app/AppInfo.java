/*
 * Gathers app-wide values once init is called with a Context: the screen size in pixels, a store
 * link and publisher name chosen by a target-store resource, and launch counters kept in
 * preferences through Prefs. Until init runs, every field keeps its Java default.
 */
package com.renrara.app;

import android.content.Context;
import android.util.DisplayMetrics;

import com.renrara.util.Prefs;

import brasalia.photoanimationeffect.R;

/**
 *
 * Class that stored global application info such as link of application on store,
 * app's publisher name, screen's size properties, open count...
 */
public class AppInfo {

    public boolean firstTimeOpen;
    public int openCount;

    public String appLink;
    public String publisherName;
    public int screenWidth;
    public int screenHeight;

    protected Context context;

    public void init(Context context) {
        this.context = context;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        loadStoreInfo(context);

        // Reads the flag and then stores false, so firstTimeOpen is true only on the first init
        // while the preference is absent.
        firstTimeOpen = Prefs.getBoolean(context, "app.first.time.open", true);
        Prefs.putBoolean(context, "app.first.time.open", false);

        // A missing count reads as 0, so the first init stores and exposes 1.
        openCount = Prefs.getInt(context, "app.open.num.times");
        openCount++;
        Prefs.putInt(context, "app.open.num.times", openCount);
    }

    /**
     * If the target store matches neither resource, appLink and publisherName are left untouched,
     * which means null on a fresh instance.
     */
    private void loadStoreInfo(Context context) {
        String targetStore = context.getString(R.string.target_store);

        if (targetStore.equals(context.getString(R.string.google_play))) { //Google play
            appLink = context.getString(R.string.app_link_on_google_play, context.getPackageName());
            publisherName = context.getString(R.string.publisher_on_google_play);

         }
        else if (targetStore.equals(context.getString(R.string.amazon_appstore))) {
            appLink = context.getString(R.string.app_link_on_amazon_appstore, context.getPackageName());
            publisherName = context.getString(R.string.publisher_on_amazon_appstore, context.getPackageName());
        }

    }

}
