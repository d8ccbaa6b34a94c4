/*
 * Fetches the apps of one category from the app server by POST and hands the parsed list to the
 * calling Context, which must implement CategoryAppsListener. loadCategoryApps queues a Volley
 * request that carries the category as a form field. When a response arrives with status true, the
 * raw text is cached in preferences and parseApps turns the "data" array into PackageBannerItem
 * objects. A null list is passed when the request fails, the status is false or the JSON can't be
 * read.
 */
package brasalia.photoanimationeffect.splashexit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;

public class CategoryAppLoader {

    /**
     * Cast from the context at each delivery, so it holds whichever context last received a
     * result.
     */
    CategoryAppsListener callback;

    public interface CategoryAppsListener {
        void onCategoryAppsLoaded(ArrayList<PackageBannerItem> apps);
    }

    /**
     * All or nothing: an empty array gives an empty list, but one element missing
     * application_name, package_name or banner makes the whole result null. For example, three
     * entries where the second lacks banner return null, not a partial list.
     */
    public ArrayList<PackageBannerItem> parseApps(JSONArray array) {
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

    public void loadCategoryApps(final Context context, String url_type, final String categoryType) {

        try {
            // A new queue is built and started on every call, and Volley delivers its responses on
            // the main thread, where the listener runs.
            RequestQueue queue = Volley.newRequestQueue(context);
            String url = AppConfig.appBaseUrl + url_type;
            // POST request returning the raw response string
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.e("H Category", "  " + response);
                        if (response != null) {
                            // A body that isn't a JSON object throws here and ends in the catch
                            // below, which reports null.
                            JSONObject object = new JSONObject(response);
                            if (object != null) {
                                // getBoolean throws if status is missing or not boolean-like,
                                // which also ends in a null result.
                                boolean status = object.getBoolean("status");
                                if (status) {

                                    // Set before the data array is read. As in DataLoader, the
                                    // raw response is cached for CategoryActivity's offline path.
                                    AppConfig.setStringPref(context, "server_category_get_json", response);

                                    JSONArray array = object.getJSONArray("data");


                                    if (array != null) {

                                        callback = (CategoryAppsListener) context;
                                        // parseApps may itself return null, so the listener can
                                        // receive null even after a status of true.
                                        callback.onCategoryAppsLoaded(parseApps(array));

                                    }
                                } else {
                                    // A false status is reported as null and, unlike a true one,
                                    // leaves the cached copy as it was.
                                    callback = (CategoryAppsListener) context;
                                    callback.onCategoryAppsLoaded(null);
                                }
                            } else {
                                callback = (CategoryAppsListener) context;
                                callback.onCategoryAppsLoaded(null);


                            }
                        } else {
                            callback = (CategoryAppsListener) context;
                            callback.onCategoryAppsLoaded(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        callback = (CategoryAppsListener) context;
                        callback.onCategoryAppsLoaded(null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and HTTP error codes land here, and the listener
                    // sees them as null, the same as a bad body.
                    callback = (CategoryAppsListener) context;
                    callback.onCategoryAppsLoaded(null);
                }
            }) {
                // Form parameters sent with the POST request
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls getParams for POST and sends the map URL-encoded in the body,
                    // so the server receives category_type set to categoryType.
                    Map<String, String> MyData = new HashMap<>();

                    MyData.put("category_type", categoryType);

                    return MyData;
                }
            };
            queue.add(request);

        } catch (Exception e) {
            e.printStackTrace();
            // Only errors raised while setting up the request reach this catch, and the null is
            // then delivered before loadCategoryApps returns.
            callback = (CategoryAppsListener) context;
            callback.onCategoryAppsLoaded(null);
        }
    }
}
