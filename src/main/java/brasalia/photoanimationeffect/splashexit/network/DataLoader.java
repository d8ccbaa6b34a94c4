/*
 * Loads five JSON feeds from the server with Volley GET requests and passes each parsed list to
 * the Context that started the load. Every load method follows the same path: it builds the URL
 * from an AppConfig base and queues the request. On a response it caches the text in preferences
 * under a feed-specific key and checks the "status" flag, then runs the matching parse method over
 * the "data" array and casts the context to the matching listener interface to deliver the list. A
 * null list stands for a network or parsing failure, so the calling context must implement the
 * listener interface of each feed it loads.
 */
package brasalia.photoanimationeffect.splashexit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.model.AppIconItem;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import brasalia.photoanimationeffect.splashexit.model.ServerCategory;

public class DataLoader {

    /**
     * Each listener field is assigned by casting the context just before a callback and is
     * overwritten on every delivery; the shown code reads it only in that same step.
     */
    private AppsListener appsListener;
    private ServerCategoriesListener serverCategoriesListener;
    private FeatureCategoriesListener featureCategoriesListener;
    private TopCategoriesListener topCategoriesListener;
    private NewLaunchesListener newLaunchesListener;

    /**
     * Receives the splash or exit feed. isExit echoes the flag given to loadApps, so one listener
     * can tell the two apart.
     */
    public interface AppsListener {
        void onAppsLoaded(ArrayList<AppLinkItem> apps, boolean isExit);
    }

    /**
     * Receives server categories, or null when the request, the status or the parsing fails.
     */
    public interface ServerCategoriesListener {
        void onServerCategoriesLoaded(ArrayList<ServerCategory> categories);
    }

    /**
     * Receives the featured banner apps, with the same null convention as the other listeners.
     */
    public interface FeatureCategoriesListener {
        void onFeatureCategoriesLoaded(ArrayList<PackageBannerItem> banners);
    }

    /**
     * Receives the top banner apps parsed by parseTopApps.
     */
    public interface TopCategoriesListener {
        void onTopCategoriesLoaded(ArrayList<PackageBannerItem> apps);
    }

    /**
     * Receives new-launch entries parsed by parseNewLaunches, or null on failure.
     */
    public interface NewLaunchesListener {
        void onNewLaunchesLoaded(ArrayList<AppIconItem> apps);
    }

    /**
     * Maps each element's application_name, application_link and icon_link onto an AppLinkItem in
     * array order. An empty array gives an empty list, while a missing key or a non-object element
     * discards everything and returns null.
     */
    public ArrayList<AppLinkItem> parseApps(JSONArray array) {
        ArrayList<AppLinkItem> data = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                AppLinkItem item = new AppLinkItem();
                item.setName(array.getJSONObject(i).getString("application_name"));
                item.setLink(array.getJSONObject(i).getString("application_link"));
                item.setIconLink(array.getJSONObject(i).getString("icon_link"));
                data.add(item);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    public void loadApps(final Context context, String type, final boolean isExit) {

        try {
            // Each call creates and starts its own queue, and Volley hands the response back on
            // the main thread, so listeners run there.
            RequestQueue queue = Volley.newRequestQueue(context);
            // Unlike the other loaders this one uses serviceBaseUrl and appends the version: type
            // "splash" with version 3 gives serviceBaseUrl + "splash/3".
            String url = AppConfig.serviceBaseUrl + type + "/" + AppConfig.version;
            // GET request with an empty JSON body
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponse1", response.toString());
                        if (response != null) {


                            // The cache is written before status is checked, so a response with
                            // status false still replaces the previously stored feed.
                            if (isExit) {
                                // isExit decides the key: true stores under exit_json and false
                                // under splash_json, keeping the two feeds apart.
                                AppConfig.setStringPref(context, "exit_json", response.toString());
                            } else {
                                AppConfig.setStringPref(context, "splash_json", response.toString());
                            }

                            boolean status = response.getBoolean("status");
                            if (status) {

                                // These globals are set one after the other before data is read.
                                // If ac_link is missing, privacyLink has already changed while
                                // acLink keeps its old value, and the listener gets null.
                                AppConfig.privacyLink = response.getString("privacy_link");
                                AppConfig.acLink = response.getString("ac_link");

                                // getJSONArray throws when data is absent or not an array, which
                                // also ends in a null result.
                                JSONArray array = response.getJSONArray("data");


                                if (array != null) {

                                    appsListener = (AppsListener) context;
                                    // parseApps can return null on a malformed element, so a true
                                    // status does not guarantee a non-null list.
                                    appsListener.onAppsLoaded(parseApps(array), isExit);

                                }
                            } else {
                                appsListener = (AppsListener) context;
                                appsListener.onAppsLoaded(null, isExit);


                            }
                        } else {
                            appsListener = (AppsListener) context;
                            appsListener.onAppsLoaded(null, isExit);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        appsListener = (AppsListener) context;
                        appsListener.onAppsLoaded(null, isExit);
                    }
                }
            }, new Response.ErrorListener() {
                // Volley errors such as no connection, a timeout or an HTTP error status are
                // reported as null without touching the cache.
                @Override
                public void onErrorResponse(VolleyError error) {
                    appsListener = (AppsListener) context;
                    appsListener.onAppsLoaded(null, isExit);
                }
            });
            queue.add(request);

        } catch (Exception e) {
            // Only failures while setting up the request get here, and the null is then delivered
            // synchronously, before loadApps returns.
            e.printStackTrace();
            appsListener = (AppsListener) context;
            appsListener.onAppsLoaded(null, isExit);
        }
    }

    /**
     * Reads server_category_name and server_category_banner from each element. The same
     * all-or-nothing rule as parseApps applies, so one bad element yields null instead of a
     * partial list.
     */
    public ArrayList<ServerCategory> parseServerCategories(JSONArray array) {
        ArrayList<ServerCategory> data = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                ServerCategory item = new ServerCategory();
                item.setName(array.getJSONObject(i).getString("server_category_name"));
                item.setBanner(array.getJSONObject(i).getString("server_category_banner"));
                data.add(item);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    public void loadServerCategories(final Context context, String url_type) {

        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            // No separator is added: url_type is appended to AppConfig.appBaseUrl as given.
            String url = AppConfig.appBaseUrl + url_type;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponseServerCat", response.toString());

                        if (response != null) {

                            // Cached under server_category_json before the status check, so the
                            // last response is stored whatever its status.
                            AppConfig.setStringPref(context, "server_category_json", response.toString());

                            boolean status = response.getBoolean("status");
                            // A false status, or a missing or non-boolean status field, ends in
                            // null; the latter goes through the catch below.
                            if (status) {
                                JSONArray array = response.getJSONArray("data");


                                if (array != null) {

                                    serverCategoriesListener = (ServerCategoriesListener) context;
                                    // The listener receives the result of parseServerCategories,
                                    // which is null if an element lacked one of its two keys.
                                    serverCategoriesListener.onServerCategoriesLoaded(parseServerCategories(array));

                                }
                            } else {
                                serverCategoriesListener = (ServerCategoriesListener) context;
                                serverCategoriesListener.onServerCategoriesLoaded(null);


                            }
                        } else {
                            serverCategoriesListener = (ServerCategoriesListener) context;
                            serverCategoriesListener.onServerCategoriesLoaded(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        serverCategoriesListener = (ServerCategoriesListener) context;
                        serverCategoriesListener.onServerCategoriesLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                // Network and HTTP errors arrive here and are reported as null.
                @Override
                public void onErrorResponse(VolleyError error) {
                    serverCategoriesListener = (ServerCategoriesListener) context;
                    serverCategoriesListener.onServerCategoriesLoaded(null);
                }
            });
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            serverCategoriesListener = (ServerCategoriesListener) context;
            serverCategoriesListener.onServerCategoriesLoaded(null);
        }
    }

    /**
     * Builds one PackageBannerItem per element from application_name, package_name and banner. Two
     * valid elements give a two-item list in server order, while a second element without banner
     * gives null.
     */
    public ArrayList<PackageBannerItem> parseFeatureApps(JSONArray array) {
        ArrayList<PackageBannerItem> data = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                PackageBannerItem item = new PackageBannerItem();

                item.setTitle(array.getJSONObject(i).getString("application_name"));
                item.setPackageName(array.getJSONObject(i).getString("package_name"));
                item.setBanner(array.getJSONObject(i).getString("banner"));

                data.add(item);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * The context must implement FeatureCategoriesListener, because every outcome, including
     * failure, is delivered through a cast to it.
     */
    public void loadFeatureCategories(final Context context, String url_type) {

        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.appBaseUrl + url_type;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponseFeatureCat", response.toString());
                        if (response != null) {

                            // Stored under feature_category_json before status is examined,
                            // replacing any earlier copy even when status is false.
                            AppConfig.setStringPref(context, "feature_category_json", response.toString());

                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray array = response.getJSONArray("data");


                                if (array != null) {

                                    featureCategoriesListener = (FeatureCategoriesListener) context;
                                    // The list handed over may be null if parseFeatureApps hit a
                                    // malformed element.
                                    featureCategoriesListener.onFeatureCategoriesLoaded(parseFeatureApps(array));

                                }
                            } else {
                                featureCategoriesListener = (FeatureCategoriesListener) context;
                                featureCategoriesListener.onFeatureCategoriesLoaded(null);


                            }
                        } else {
                            featureCategoriesListener = (FeatureCategoriesListener) context;
                            featureCategoriesListener.onFeatureCategoriesLoaded(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        featureCategoriesListener = (FeatureCategoriesListener) context;
                        featureCategoriesListener.onFeatureCategoriesLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                // Transport and HTTP failures reach the listener as null.
                @Override
                public void onErrorResponse(VolleyError error) {
                    featureCategoriesListener = (FeatureCategoriesListener) context;
                    featureCategoriesListener.onFeatureCategoriesLoaded(null);
                }
            });
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            featureCategoriesListener = (FeatureCategoriesListener) context;
            featureCategoriesListener.onFeatureCategoriesLoaded(null);
        }
    }

    /**
     * Reads the same three keys as parseFeatureApps and follows the same rule: an empty array
     * yields an empty list, and one bad element yields null.
     */
    public ArrayList<PackageBannerItem> parseTopApps(JSONArray array) {
        ArrayList<PackageBannerItem> data = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                PackageBannerItem item = new PackageBannerItem();

                item.setTitle(array.getJSONObject(i).getString("application_name"));
                item.setPackageName(array.getJSONObject(i).getString("package_name"));
                item.setBanner(array.getJSONObject(i).getString("banner"));
                data.add(item);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Same flow as loadFeatureCategories, but it caches under top_category_json and requires the
     * context to implement TopCategoriesListener.
     */
    public void loadTopCategories(final Context context, String url_type) {

        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.appBaseUrl + url_type;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponseTopsCat", response.toString());
                        if (response != null) {

                            // Written before the status check, so even a status-false body
                            // replaces the stored top list.
                            AppConfig.setStringPref(context, "top_category_json", response.toString());
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray array = response.getJSONArray("data");


                                if (array != null) {

                                    topCategoriesListener = (TopCategoriesListener) context;
                                    // null arrives here whenever parseTopApps rejects an element.
                                    topCategoriesListener.onTopCategoriesLoaded(parseTopApps(array));

                                }
                            } else {
                                topCategoriesListener = (TopCategoriesListener) context;
                                topCategoriesListener.onTopCategoriesLoaded(null);


                            }
                        } else {
                            topCategoriesListener = (TopCategoriesListener) context;
                            topCategoriesListener.onTopCategoriesLoaded(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        topCategoriesListener = (TopCategoriesListener) context;
                        topCategoriesListener.onTopCategoriesLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                // Errors from Volley end up as a null list.
                @Override
                public void onErrorResponse(VolleyError error) {
                    topCategoriesListener = (TopCategoriesListener) context;
                    topCategoriesListener.onTopCategoriesLoaded(null);
                }
            });
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            topCategoriesListener = (TopCategoriesListener) context;
            topCategoriesListener.onTopCategoriesLoaded(null);
        }
    }

    /**
     * Fills AppIconItem from application_name, package_name and icon_link; it reads icon_link
     * where the banner parsers read banner. A missing key still turns the whole result into null.
     */
    public ArrayList<AppIconItem> parseNewLaunches(JSONArray array) {
        ArrayList<AppIconItem> data = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                AppIconItem item = new AppIconItem();

                item.setName(array.getJSONObject(i).getString("application_name"));
                item.setPackageName(array.getJSONObject(i).getString("package_name"));
                item.setIconLink(array.getJSONObject(i).getString("icon_link"));

                data.add(item);
            }
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * Requires the context to implement NewLaunchesListener, since every outcome, including
     * failure, is delivered through that cast.
     */
    public void loadNewLaunches(final Context context, String url_type) {

        try {
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.appBaseUrl + url_type;
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("reponseNewLaunching", response.toString());
                        if (response != null) {
                            // As in the other loaders, the cache is replaced before status is
                            // checked, so it mirrors the last response received.
                            AppConfig.setStringPref(context, "top_new_launches_json", response.toString());
                            boolean status = response.getBoolean("status");
                            if (status) {
                                JSONArray array = response.getJSONArray("data");


                                if (array != null) {

                                    newLaunchesListener = (NewLaunchesListener) context;
                                    // parseNewLaunches may return null, so the listener has to
                                    // handle null even when status was true.
                                    newLaunchesListener.onNewLaunchesLoaded(parseNewLaunches(array));

                                }
                            } else {
                                newLaunchesListener = (NewLaunchesListener) context;
                                newLaunchesListener.onNewLaunchesLoaded(null);


                            }
                        } else {
                            newLaunchesListener = (NewLaunchesListener) context;
                            newLaunchesListener.onNewLaunchesLoaded(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        newLaunchesListener = (NewLaunchesListener) context;
                        newLaunchesListener.onNewLaunchesLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                // Connection and HTTP errors reach the listener as null.
                @Override
                public void onErrorResponse(VolleyError error) {
                    newLaunchesListener = (NewLaunchesListener) context;
                    newLaunchesListener.onNewLaunchesLoaded(null);
                }
            });
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            // Reached only by setup failures, and the null callback then runs before
            // loadNewLaunches returns.
            newLaunchesListener = (NewLaunchesListener) context;
            newLaunchesListener.onNewLaunchesLoaded(null);
        }
    }
}
