/*
 * Drives the category flow under Robolectric against a local promoted-apps server that each test
 * starts. A tap in the home screen's category list opens CategoryActivity. After a connectivity
 * broadcast, its grid is filled from the server, and the response is kept in
 * AppConfig.categoryApps and a string preference. Offline runs fall back to that preference, and
 * failed requests end with an empty grid. The helpers send the broadcast, run the main looper, and
 * return laid-out rows.
 */
package brasalia.photoanimationeffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;

import brasalia.photoanimationeffect.splashexit.activity.CategoryActivity;
import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;
import brasalia.photoanimationeffect.splashexit.fragment.CategoryFragment;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import promotedapps.PromotedAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category screen opened from the home screen's CATEGORY tab, online and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test sees another test's server.
     */
    private PromotedAppsServer server;

    @Before
    public void setUp() throws Exception {
        // The AppConfig lists are static. Without new lists, items left by an earlier test would
        // break counts such as size() == 3.
        AppConfig.categories = new ArrayList<>();
        AppConfig.featureApps = new ArrayList<>();
        AppConfig.topApps = new ArrayList<>();
        AppConfig.categoryApps = new ArrayList<>();
        server = StandIns.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void categoryTapShowsItsPostedAppsAndOpensTheStorePage() throws Exception {
        // setup() takes the activity through create, start and resume, so the home screen is fully
        // running before the broadcast is sent.
        ActivityController<SplashActivity> homeController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity home = homeController.get();
        // The test relies on this broadcast to start the fetches that it waits for below.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The pages are made again as each list arrives: wait for all of them.
        StandIns.idleUntil(() -> AppConfig.categories.size() == 3 && AppConfig.featureApps.size() == 4
                && AppConfig.topApps.size() == 3, 15000);
        ((ViewGroup) home.findViewById(R.id.tl_3)).getChildAt(2).performClick();
        // Looks for the CategoryFragment among the attached fragments. If none is found,
        // categories stays null and row() fails.
        RecyclerView categories = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) {
                categories = f.getView().findViewById(R.id.category_recycle_view);
            }
        }
        // Position 1 is the second category, whose name must come through as the "category" extra.
        row(categories, 1).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("Video Makers", open.getStringExtra("category"));
        // Pauses the home screen before the next screen is built, as happens when one activity
        // opens another.
        homeController.pause();

        // Reuses the intent started by the tap, so the extra reaches the new screen unchanged.
        CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        assertEquals("Video Makers", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Video Makers", ((TextView) screen.findViewById(R.id.categorytxt)).getText().toString());
        final RecyclerView grid = broadcast(screen);
        // The adapter appears only once the response has been handled, so the wait checks both the
        // null and the count of 2, for up to 15 seconds.
        StandIns.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 15000);
        assertEquals("example.videomaker.app2", AppConfig.categoryApps.get(1).getPackageName());
        // The raw response is cached under this preference key, the same cache that the offline
        // test reads back.
        assertTrue(AppConfig.getStringPref(screen, "server_category_get_json").contains("Video Maker 2"));

        row(grid, 1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Row 1 maps to the second app, so its package name ends the store link.
        assertEquals("market://details?id=example.videomaker.app2", store.getDataString());
    }

    @Test
    public void offlineShowsTheCachedListAndFallsBackToTheWebStore() throws Exception {
        ActivityController<CategoryActivity> firstController = Robolectric.buildActivity(CategoryActivity.class,
                categoryIntent("Frames")).setup();
        CategoryActivity first = firstController.get();
        StandIns.setOnline(first, false);
        RecyclerView grid = broadcast(first);
        // Offline with nothing cached, no adapter is set at all, not even an empty one.
        assertNull(grid.getAdapter());

        StandIns.setOnline(first, true);
        final RecyclerView onlineGrid = broadcast(first);
        StandIns.idleUntil(() -> onlineGrid.getAdapter() != null && onlineGrid.getAdapter().getItemCount() > 0, 15000);
        // Counted while online, so the offline screen below can be checked against the same
        // number.
        int frames = onlineGrid.getAdapter().getItemCount();
        firstController.pause();

        // A second screen for the same category, offline this time, whose grid can only come from
        // the preference that the first screen saved.
        CategoryActivity second = Robolectric.buildActivity(CategoryActivity.class, categoryIntent("Frames")).setup().get();
        StandIns.setOnline(second, false);
        grid = broadcast(second);
        assertEquals(frames, grid.getAdapter().getItemCount());

        // Nothing handles market: links; the web store page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The first cached app supplies the package name for the expected web link.
        String pkg = AppConfig.categoryApps.get(0).getPackageName();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg));
        // checkActivities(true) makes unresolvable intents fail to start. Registering a made-up
        // browser for the web link leaves only that link resolvable, so the screen has to fall
        // back to it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "example.browser";
        browser.activityInfo.name = "example.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        row(grid, 0).performClick();
        // Only the Uri is compared; the action and flags of the started intent are not checked.
        assertEquals(web.getData(), shadowOf(second).getNextStartedActivity().getData());
    }

    @Test
    public void failedRequestsGiveAnEmptyGrid() throws Exception {
        // A list left from before is shown at once; the server answers status false for an
        // unknown category.
        AppConfig.categoryApps.add(new PackageBannerItem());
        ActivityController<CategoryActivity> unknown = Robolectric.buildActivity(CategoryActivity.class,
                categoryIntent("Nope")).setup();
        final RecyclerView grid = broadcast(unknown.get());
        // No null check is needed, because the leftover item means an adapter is already set; the
        // wait is for its count to drop to 0.
        StandIns.idleUntil(() -> grid.getAdapter().getItemCount() == 0, 15000);
        unknown.pause();

        // No server at all.
        ServerSocket closed = new ServerSocket(0);
        // Binding port 0 and closing the socket yields a local port with nothing listening, so
        // requests to it are refused.
        closed.close();
        // Points the category requests at the closed port.
        AppConfig.appBaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/app/app";
        AppConfig.categoryApps.add(new PackageBannerItem());
        final RecyclerView downGrid = broadcast(Robolectric.buildActivity(CategoryActivity.class,
                categoryIntent("Frames")).setup().get());
        StandIns.idleUntil(() -> downGrid.getAdapter().getItemCount() == 0, 15000);
        // The failed request empties the shared static list as well as the grid.
        assertEquals(0, AppConfig.categoryApps.size());
    }

    private static Intent categoryIntent(String category) {
        // As CategoryFragment opens the screen.
        return new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", category);
    }

    /**
     * Sends the connectivity broadcast and runs the main looper's queued work, so the receiver and
     * any posted UI updates have run before the grid is returned.
     */
    private static RecyclerView broadcast(Activity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.category_recycle_view);
    }

    /**
     * Idles first so the RecyclerView lays out its rows. A position that is not laid out gives a
     * null holder and therefore a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
