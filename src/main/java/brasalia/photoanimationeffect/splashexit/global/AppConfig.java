/*
 * Keeps process-wide mutable state in static fields: lists of link, category and app items, the
 * current image URI, bitmap and text, and base URLs and paths for two servers. Its helpers read
 * and write strings and booleans in a preferences file named by the app_name string resource, and
 * booleans in a second file named by the package. It also reports whether an active network is
 * connected. Static values last only as long as the process and return to these initializers after
 * a restart.
 */
package brasalia.photoanimationeffect.splashexit.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.ArrayList;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.model.AppIconItem;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import brasalia.photoanimationeffect.splashexit.model.ServerCategory;

public class AppConfig {

    /**
     * Every list starts empty when the class loads and is shared, without synchronization, by all
     * code that touches it, so clearing or replacing one affects every reader.
     */
    public static ArrayList<AppLinkItem> splashPhotos = new ArrayList<>();
    public static ArrayList<AppLinkItem> exitPhotos = new ArrayList<>();
    public static ArrayList<ServerCategory> categories = new ArrayList<>();
    public static ArrayList<PackageBannerItem> categoryApps = new ArrayList<>();
    public static ArrayList<PackageBannerItem> featureApps = new ArrayList<>();
    public static ArrayList<PackageBannerItem> topApps = new ArrayList<>();

    public static ArrayList<AppIconItem> newLaunchApps = new ArrayList<>();
    public static ArrayList<String> names = new ArrayList<>();

    public static Uri imageUri;
    public static Bitmap cachedBitmap;
    public static String lastText;
    public static boolean flagEnabled;
    public static String version = "99";

    /**
     * Each path below begins with a slash, so it can be appended directly to a base URL such as
     * this one.
     */
    public static String serviceBaseUrl = "http://apps-server.example/app/service";
    public static String splashLinkPath = "/app_link/link_aadharcard_to_mobile_splash";
    public static String exitLinkPath = "/app_link/link_aadharcard_to_mobile_exit";

    public static String appBaseUrl = "http://apps-server.example/app/app";
    public static String serverCategoryPath = "/serverCategory";
    /**
     * This path ends in '?', so query parameters go straight after it with no further separator.
     */
    public static String serverCategoryAppDataPath = "/serverCategoryAppData?";
    public static String featureCategoryPath = "/featureCategory";
    public static String topCategoryPath = "/topCategory";
    public static String newLaunchesPath = "/newLaunches";

    public static String privacyLink = "";
    public static String acLink = "";

    public static String appTitle = "Photo Animation Effect";

    /**
     * With a null context this returns "" rather than throwing, and a missing key also yields "",
     * so callers cannot tell an absent value from a stored empty one.
     */
    public static String getStringPref(Context context, String key) {
        SharedPreferences pref = null;
        if (context != null) {
            pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return pref.getString(key, "");
        } else {
            return "";
        }
    }

    /**
     * Unlike the getter, this needs a non-null context; commit() writes synchronously and blocks
     * until the file is saved.
     */
    public static void setStringPref(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static boolean getBooleanPref(Context context, String key) {
        SharedPreferences pref = null;
        if (context != null) {
            pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return pref.getBoolean(key, false);
        } else {
            return false;
        }
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * getActiveNetworkInfo() returns null when there is no default network, which maps to false,
     * as does a network that is present but still connecting.
     */
    public static Boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * This uses a separate file named after the package, so its keys are kept apart from
     * getBooleanPref's whenever the two names differ; apply() saves asynchronously.
     */
    public static void setPackageBooleanPref(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public static boolean getPackageBooleanPref(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

}
