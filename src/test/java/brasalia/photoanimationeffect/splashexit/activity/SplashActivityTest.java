package brasalia.photoanimationeffect.splashexit.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.StandIns;
import brasalia.photoanimationeffect.splashexit.fragment.CategoryFragment;
import brasalia.photoanimationeffect.splashexit.fragment.HotFragment;
import brasalia.photoanimationeffect.splashexit.fragment.TopAppsFragment;
import brasalia.photoanimationeffect.splashexit.gcm.RegistrationIntentService;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.model.AppIconItem;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;
import brasalia.photoanimationeffect.splashexit.model.ServerCategory;
import promotedapps.PromotedAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's lists online and offline, its controls, and the push
 * registration it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The pref keys of the lists fetched on every refresh (the exit list only while none is held). */
    private static final String[] LIST_KEYS = {"splash_json", "server_category_json",
            "feature_category_json", "top_category_json", "top_new_launches_json"};
    /**
     * The names expected in the first grid, in order.
     */
    private static final String[] SPLASH = {"Splash App 1", "Splash App 2", "Splash App 3",
            "Splash App 4", "Splash App 5", "Splash App 6"};

    /**
     * A fresh folder for each test's own data file; JUnit deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the test instance is made, before the test runs, so tearDown can put back whatever
     * the test changes.
     */
    private final String splashLinkPath = AppConfig.splashLinkPath;
    private final String manufacturer = Build.MANUFACTURER;
    private Application app;
    private PromotedAppsServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each list is replaced rather than cleared, so a test starts from empty lists whatever
        // earlier code left in AppConfig.
        AppConfig.splashPhotos = new ArrayList<>();
        AppConfig.exitPhotos = new ArrayList<>();
        AppConfig.categories = new ArrayList<>();
        AppConfig.featureApps = new ArrayList<>();
        AppConfig.topApps = new ArrayList<>();
        AppConfig.newLaunchApps = new ArrayList<>();
        // Emptied so that the later check that privacyLink is "p" proves the screen set it.
        AppConfig.privacyLink = "";
        AppConfig.acLink = "";
    }

    @After
    public void tearDown() {
        // Null when the test started no server.
        if (server != null) {
            server.stop();
        }
        AppConfig.splashLinkPath = splashLinkPath;
        // MANUFACTURER is a static final field, so ReflectionHelpers writes it back.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void onlineListsFillGridsConfigAndCacheAndRegisterOnce() throws Exception {
        server = StandIns.startServer();
        SplashActivity home = home();
        // exit_json is awaited too, because the exit list starts empty and is therefore fetched;
        // LIST_KEYS alone would not wait for it.
        refresh(home, "exit_json", LIST_KEYS[0], LIST_KEYS[1], LIST_KEYS[2], LIST_KEYS[3], LIST_KEYS[4]);
        assertHomeLists(home);
        assertEquals(5, AppConfig.exitPhotos.size());
        assertEquals("Exit App 1", AppConfig.exitPhotos.get(0).getName());
        // Each raw answer is cached under its key.
        JSONObject data = data();
        JSONObject links = data.getJSONObject("app_link");
        assertEquals(links.getJSONObject("link_aadharcard_to_mobile_splash").toString(), pref("splash_json"));
        assertEquals(links.getJSONObject("link_aadharcard_to_mobile_exit").toString(), pref("exit_json"));
        assertEquals(data.getJSONObject("serverCategory").toString(), pref("server_category_json"));
        assertEquals(data.getJSONObject("featureCategory").toString(), pref("feature_category_json"));
        assertEquals(data.getJSONObject("topCategory").toString(), pref("top_category_json"));
        assertEquals(data.getJSONObject("newLaunches").toString(), pref("top_new_launches_json"));
        // The native ad stand-in has no ad: its container stays empty.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());

        // The registration service is started while pref token is false.
        Intent service = shadowOf(app).getNextStartedService();
        // The first service started must be the registration service.
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // Runs the service's work directly; it must leave the token pref set to true.
        Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        assertTrue(AppConfig.getBooleanPref(app, "token"));
        // A second full refresh with token true starts no service, so registration happens only
        // once.
        refresh(home, LIST_KEYS);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void statusFalseMalformedAndEmptySplashListsHideTheAdPart() throws Exception {
        File file = tmp.newFile("data.json");
        // "bad" holds an entry with only a name and "empty" an empty list; serverCategory is
        // status false, featureCategory has a bare entry, newLaunches has no data array and
        // topCategory is missing.
        Files.write(file.toPath(), ("{\"app_link\":{"
                + "\"bad\":{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":[{\"application_name\":\"x\"}]},"
                + "\"empty\":{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":[]}},"
                + "\"serverCategory\":{\"status\":false},"
                + "\"featureCategory\":{\"status\":true,\"data\":[{\"application_name\":\"x\"}]},"
                + "\"newLaunches\":{\"status\":true}}").getBytes(StandardCharsets.UTF_8));
        server = StandIns.startServer(file);
        // One item in each list, so the empty results below show that answers replace what is
        // held.
        AppConfig.exitPhotos.add(new AppLinkItem());
        AppConfig.categories.add(new ServerCategory());
        AppConfig.featureApps.add(new PackageBannerItem());
        AppConfig.topApps.add(new PackageBannerItem());
        AppConfig.newLaunchApps.add(new AppIconItem());
        SplashActivity home = home();
        View adsPart = home.findViewById(R.id.adspart);
        // "none" names a key that is not in the file; "bad" and "empty" are the two entries. Each
        // of the three must hide the ad part.
        for (String list : new String[]{"none", "bad", "empty"}) {
            AppConfig.splashLinkPath = "/app_link/" + list;
            // Set to VISIBLE before each round, so GONE is that round's result.
            adsPart.setVisibility(View.VISIBLE);
            // Each round removes and waits for all five keys, so even unusable answers are cached.
            refresh(home, LIST_KEYS);
            assertEquals(list, View.GONE, adsPart.getVisibility());
        }
        // No round gave the grid an adapter.
        assertNull(((RecyclerView) home.findViewById(R.id.ad_inter_recycle_view)).getAdapter());
        // privacy_link is still taken from an answer whose data list is unusable.
        assertEquals("p", AppConfig.privacyLink);
        // status false, a malformed entry, an absent list and an absent data array: empty lists,
        // each answer cached all the same.
        assertEquals("{\"status\":false}", pref("server_category_json"));
        // topCategory is missing from the file, yet its cached answer still reads status false.
        assertEquals("{\"status\":false}", pref("top_category_json"));
        assertTrue(AppConfig.categories.isEmpty() && AppConfig.featureApps.isEmpty()
                && AppConfig.topApps.isEmpty() && AppConfig.newLaunchApps.isEmpty());
    }

    @Test
    public void offlineListsAreRebuiltFromTheCachedAnswers() throws Exception {
        JSONObject data = data();
        JSONObject links = data.getJSONObject("app_link");
        // Caches the stub's answers as an earlier online run would, so offline the lists can only
        // come from these strings.
        prefs().edit().putString("splash_json", links.getJSONObject("link_aadharcard_to_mobile_splash").toString())
                .putString("server_category_json", data.getJSONObject("serverCategory").toString())
                .putString("feature_category_json", data.getJSONObject("featureCategory").toString())
                .putString("top_category_json", data.getJSONObject("topCategory").toString())
                .putString("top_new_launches_json", data.getJSONObject("newLaunches").toString()).commit();
        // Offline before the screen is built, so it never sees a network.
        offline();
        SplashActivity home = home();
        // The broadcast starts a reload; with no network, the lists are parsed from the cache.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertHomeLists(home);
        // No registration service is started while offline.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void offlineWithoutAUsableCacheKeepsWhatIsHeld() throws Exception {
        AppConfig.categories.add(new ServerCategory());
        AppConfig.featureApps.add(new PackageBannerItem());
        AppConfig.topApps.add(new PackageBannerItem());
        AppConfig.newLaunchApps.add(new AppIconItem());
        // The four list objects held now; the later equals compares the lists held then with
        // these, element by element.
        List<Object> held = heldLists();
        offline();
        SplashActivity home = home();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(held, heldLists());

        // Malformed entries, empty data, no data array, not JSON.
        prefs().edit().putString("splash_json", "{\"status\":true,\"data\":[{\"application_name\":\"x\"}]}")
                .putString("server_category_json", "{\"status\":true,\"data\":[]}")
                .putString("feature_category_json", "{\"status\":true,\"data\":[{\"application_name\":\"x\"}]}")
                .putString("top_category_json", "{\"status\":true}")
                .putString("top_new_launches_json", "<html>").commit();
        // Reloads with every cached answer unusable; the held lists must stay as they were, and no
        // grid gets an adapter.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(held, heldLists());
        assertNull(((RecyclerView) home.findViewById(R.id.ad_inter_recycle_view)).getAdapter());
        assertNull(((RecyclerView) home.findViewById(R.id.ad_inter_recycle_view1)).getAdapter());
    }

    @Test
    public void tabsMoveThePagerAndTheNavBarSwitchesPanelsAndOpensTheStore() throws Exception {
        // One item in each list, set before the screen is built, so each page's first row shows
        // it.
        PackageBannerItem feature = new PackageBannerItem();
        feature.setPackageName("example.featured");
        AppConfig.featureApps.add(feature);
        PackageBannerItem top = new PackageBannerItem();
        top.setPackageName("example.top");
        AppConfig.topApps.add(top);
        ServerCategory category = new ServerCategory();
        category.setName("Frames");
        AppConfig.categories.add(category);
        SplashActivity home = home();
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tl_3);
        ViewPager pager = (ViewPager) home.findViewById(R.id.container);

        // The first row of page 0 is the featured item; tapping it opens that package's market
        // Uri.
        page(pager, HotFragment.class, 0).getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=example.featured"), started().getData());
        // Tapping tab 2 moves the pager; the idle lets the page change settle before page reads
        // it.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // A category row opens CategoryActivity with the name as the "category" extra.
        page(pager, CategoryFragment.class, 2).getChildAt(0).performClick();
        Intent categoryScreen = started();
        assertEquals(CategoryActivity.class.getName(), categoryScreen.getComponent().getClassName());
        assertEquals("Frames", categoryScreen.getStringExtra("category"));
        // Moving the pager directly must move the tab selection from 2 to 1.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(2).isSelected());
        page(pager, TopAppsFragment.class, 1).getChildAt(0).performClick();
        assertEquals(Uri.parse("market://details?id=example.top"), started().getData());

        ViewGroup bar = (ViewGroup) home.findViewById(R.id.ntb_horizontal);
        int[] panels = {R.id.rl_ad1, R.id.rl_ad2, R.id.rl_ad3};
        // Nav item tab shows only the panel with the same index. For example, item 1 shows rl_ad2
        // and hides rl_ad1 and rl_ad3; the order 1, 2, 0 ends back on panel 0.
        for (int tab : new int[]{1, 2, 0}) {
            bar.getChildAt(tab).performClick();
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == tab, home.findViewById(panels[i]).getVisibility() == View.VISIBLE);
            }
        }
        // Nav item 3 opens this app's own store page by market Uri.
        bar.getChildAt(3).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), started().getData());
        // Without a market app the web store page opens.
        shadowOf(app).checkActivities(true);
        // With checkActivities on, the market Uri resolves to nothing, so the same click must fall
        // back to the web page that the browser ResolveInfo answers.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, resolveInfo("com.browser", "Browser"));
        bar.getChildAt(3).performClick();
        assertEquals(web.getData(), started().getData());
    }

    @Test
    public void autoStartDialogShowsOnTheListedMakersUntilItsOkIsTapped() {
        // This first maker string is not one of the listed makers, so no dialog shows.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        home();
        assertNull(ShadowDialog.getLatestDialog());
        // Each listed maker string shows the dialog on a fresh screen.
        for (String maker : new String[]{"xiaomi", "oppo", "vivo", "HUAWEI"}) {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            home();
            assertTrue(maker, ShadowDialog.getLatestDialog().isShowing());
        }
        // OK opens the maker's auto-start screen when the device has it, and the dialog is gone.
        Intent autoStart = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // Registered so the package manager resolves the auto-start component.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(autoStart,
                resolveInfo("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        // The dialog shown for the last maker in the loop, the one whose screen is registered
        // above.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtOk).performClick();
        Intent opened = started();
        assertEquals(autoStart.getComponent(), opened.getComponent());
        // The screen opened receives this app's package name as extra_pkgname.
        assertEquals(app.getPackageName(), opened.getStringExtra("extra_pkgname"));
        assertFalse(dialog.isShowing());
        // Once OK has been tapped, a new screen shows no dialog; the latest dialog is still the
        // old one.
        home();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * What online and offline loads both show: the splash list in both grids (the second
     * reversed) behind nav tab 1, the links on the privacy and more-apps buttons, the lists in
     * AppConfig and on the pager's pages.
     */
    private void assertHomeLists(SplashActivity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.ntb_horizontal)).getChildAt(1).performClick();
        // The idle lets the panel switch and the grids lay out.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.ad_inter_recycle_view);
        List<String> names = Arrays.asList(SPLASH);
        // names reads only rows that are laid out, so all six must be on screen.
        assertEquals(names, names(grid));
        List<String> reversed = new ArrayList<>(names);
        Collections.reverse(reversed);
        assertEquals(reversed, names((RecyclerView) home.findViewById(R.id.ad_inter_recycle_view1)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.adspart).getVisibility());
        // The third row opens that app's store link from the data file.
        grid.getChildAt(2).performClick();
        assertEquals(Uri.parse("https://apps.example/store/details?id=example.splash.app3"), started().getData());
        home.findViewById(R.id.ll_privacypolicy).performClick();
        assertEquals(Uri.parse("https://apps.example/privacy"), started().getData());
        home.findViewById(R.id.moreapps).performClick();
        assertEquals(Uri.parse("https://apps.example/more-apps"), started().getData());

        // Index checks against the data file: the third category, the fourth featured app and the
        // third top app.
        assertEquals("Frames", AppConfig.categories.get(2).getName());
        assertEquals("example.featured.app4", AppConfig.featureApps.get(3).getPackageName());
        assertEquals("example.top.app3", AppConfig.topApps.get(2).getPackageName());
        assertEquals(3, AppConfig.newLaunchApps.size());
        // The pages show the lists loaded after they were made.
        ((ViewGroup) home.findViewById(R.id.ntb_horizontal)).getChildAt(0).performClick();
        // Shows pages built before the lists loaded, so their adapters must reflect the lists
        // loaded since.
        ViewPager pager = (ViewPager) home.findViewById(R.id.container);
        assertEquals(4, page(pager, HotFragment.class, 0).getAdapter().getItemCount());
        assertEquals(3, page(pager, TopAppsFragment.class, 1).getAdapter().getItemCount());
        assertEquals(3, page(pager, CategoryFragment.class, 2).getAdapter().getItemCount());
    }

    /** Shows page index and returns its list, checking the page's kind. */
    private static RecyclerView page(ViewPager pager, Class<? extends Fragment> kind, int index) {
        pager.setCurrentItem(index);
        // The idle lets the page's fragment make its view before getView is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The cast fixes the pager's adapter type; getItem must give the fragment the page shows,
        // since its view is read next.
        Fragment fragment = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertEquals(kind, fragment.getClass());
        return (RecyclerView) fragment.getView().findViewById(R.id.category_recycle_view);
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // getChildCount counts the rows laid out, not the adapter's items.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    private SplashActivity home() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Sends the connectivity broadcast and waits until each of the keys' requests has answered. */
    private void refresh(SplashActivity home, String... keys) throws Exception {
        // Removing the keys first means a non-empty value can only come from a fresh answer, not
        // from the cache.
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Done only when every key has a non-empty value; otherwise it fails after 15 s.
        StandIns.idleUntil(() -> {
            for (String key : keys) {
                if (pref(key).isEmpty()) {
                    return false;
                }
            }
            return true;
        }, 15000);
        // A further 100 ms lets work posted after the last cache write run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void offline() {
        // Null active network info means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private List<Object> heldLists() {
        return Arrays.<Object>asList(AppConfig.categories, AppConfig.featureApps, AppConfig.topApps,
                AppConfig.newLaunchApps);
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private SharedPreferences prefs() {
        // The tests write here and read back through AppConfig.getStringPref, so both must use the
        // file named by app_name.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private String pref(String key) {
        return AppConfig.getStringPref(app, key);
    }

    private static JSONObject data() throws Exception {
        // A relative path, so the tests must run from the project directory.
        return new JSONObject(new String(Files.readAllBytes(new File("stubs/promoted-apps.json").toPath()),
                StandardCharsets.UTF_8));
    }

    private static ResolveInfo resolveInfo(String packageName, String name) {
        // Only the package and class names are set, which is all the package manager needs to
        // resolve these intents in the tests.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }
}
