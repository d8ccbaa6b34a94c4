/*
 * Shows a full-screen two-column grid of apps for the category named in the launching intent's
 * "category" extra, and opens a tapped app's store page. loadApps picks the source. When online,
 * it first shows the shared AppConfig.categoryApps list if that list is non-empty, then asks
 * CategoryAppLoader for fresh data, which arrives in onCategoryAppsLoaded. When offline, it parses
 * the cached "server_category_get_json" preference instead. Both paths leave the shown list in
 * AppConfig.categoryApps, which onItemClick indexes by position. A NetworkChangeReceiver is
 * registered only between onResume and onPause.
 */
package brasalia.photoanimationeffect.splashexit.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.adapter.AppAdapter;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import brasalia.photoanimationeffect.splashexit.network.CategoryAppLoader;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.global.NetworkChangeReceiver;

public class CategoryActivity extends AppCompatActivity implements AppAdapter.AppClickListener, CategoryAppLoader.CategoryAppsListener {

    private NetworkChangeReceiver networkReceiver;

    private CategoryAppLoader categoryLoader;

    Toolbar toolbar;
    TextView categoryTitle;
    RecyclerView appsRecycler;
    private Context context;
    /**
     * Read once in onCreate and used for the titles and for the network request in loadApps.
     */
    String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_apps_catwise);
        categoryLoader = new CategoryAppLoader();

        // The launching intent must carry extras: getExtras() returns null otherwise, and this
        // call throws.
        category = getIntent().getExtras().getString("category");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(category);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });


        categoryTitle = (TextView) findViewById(R.id.categorytxt);
        categoryTitle.setText(category);

        context = this;
        appsRecycler = (RecyclerView) findViewById(R.id.category_recycle_view);
        appsRecycler.setHasFixedSize(true);
        // Frozen layout ignores user scrolling, so the grid shows only the rows that fit.
        appsRecycler.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        appsRecycler.setLayoutManager(layoutManager);

    }



    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is built on every resume with this activity, so each registration matches
        // exactly one unregister in onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here keeps the receiver from outliving the visible activity; registering
        // without this pairing would leak it.
        unregisterReceiver(networkReceiver);
    }

    /**
     * When online and a list is already held, it is shown at once, and the grid is replaced again
     * when the request answers.
     */
    public void loadApps() {
        if (AppConfig.isNetworkConnected(this)) {
            if (AppConfig.categoryApps.size() > 0) {
                showCategoryList(AppConfig.categoryApps);
            }

            loadCategoryApps(category);
        } else {

            loadCategoryFromCache();

        }
    }


    /**
     * The parsed list replaces AppConfig.categoryApps only when the cached "data" array has at
     * least one entry. An empty preference, an empty array or malformed JSON leaves the current
     * list and grid as they were.
     */
    private void loadCategoryFromCache() {
        String serverAppJsonData = AppConfig.getStringPref(this, "server_category_get_json");
        if (!TextUtils.isEmpty(serverAppJsonData)) {
            try {
                JSONObject root = new JSONObject(serverAppJsonData);
                JSONArray json = root.getJSONArray("data");
                if (json.length() != 0) {
                    ArrayList<PackageBannerItem> packageList = categoryLoader.parseApps(json);
                    // The cached list also replaces AppConfig.categoryApps, because onItemClick
                    // indexes that list by position.
                    AppConfig.categoryApps = packageList;
                    showCategoryList(AppConfig.categoryApps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadCategoryApps(String category) {
        // This activity is passed in as the CategoryAppsListener, so the result comes back through
        // onCategoryAppsLoaded.
        categoryLoader.loadCategoryApps(this, AppConfig.serverCategoryAppDataPath, category);
    }

    /**
     * A null result becomes an empty list, so the grid clears and later get(position) calls see a
     * real list.
     */
    @Override
    public void onCategoryAppsLoaded(ArrayList<PackageBannerItem> appList) {

        if (appList != null) {
            AppConfig.categoryApps = appList;
        } else {
            AppConfig.categoryApps = new ArrayList<>();
        }
        showCategoryList(AppConfig.categoryApps);
    }


    /**
     * A fresh adapter is built on each call, with this activity as its click listener.
     */
    private void showCategoryList(ArrayList<PackageBannerItem> appList) {
        AppAdapter adapter = new AppAdapter(this, appList, this);
        appsRecycler.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position, boolean isLongPress) {
        // The position indexes AppConfig.categoryApps. That works because every showCategoryList
        // call here passes that same list to the adapter.
        String packageName = AppConfig.categoryApps.get(position).getPackageName();
        openStoreListing(AppConfig.categoryApps.get(position).getPackageName(), packageName);
    }

    private void openStoreListing(String appName, String packageName) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }


}
