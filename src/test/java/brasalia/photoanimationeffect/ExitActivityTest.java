/*
 * Checks ExitActivity under Robolectric against a local promoted-apps server. The tests cover
 * reaching it from Back on the home screen, filling its grid after a connectivity broadcast,
 * caching the response under "exit_json", and the No and Yes buttons. setUp gives
 * AppConfig.exitPhotos a new static list. Each test starts its own server, and tearDown stops it
 * unless the test already did. data(n) writes a response with n apps, so lists both above and
 * below four picks can be tried.
 */
package brasalia.photoanimationeffect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import brasalia.photoanimationeffect.splashexit.activity.ExitActivity;
import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import promotedapps.PromotedAppsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exit screen that Back on the home screen opens, its list online and offline, No and
 * Yes.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * Removed after each test, together with the apps.json that data() writes into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set to null by a test that stops the server early, which is why tearDown checks for null.
     */
    private PromotedAppsServer server;

    @Before
    public void setUp() {
        // A static list shared with ExitActivity; the new one keeps counts from carrying over
        // between tests.
        AppConfig.exitPhotos = new ArrayList<>();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void backOpensTheExitListAndYesThanksWithFourApps() throws Exception {
        server = StandIns.startServer();
        ActivityController<SplashActivity> home = Robolectric.buildActivity(SplashActivity.class).setup();
        home.get().onBackPressed();
        ShadowActivity.IntentForResult started = shadowOf(home.get()).getNextStartedActivityForResult();
        // Back on the home screen starts the exit screen for a result under request code 1020.
        assertEquals(1020, started.requestCode);
        home.pause();

        // Built from the intent the home screen started, as the system would build it.
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started.intent).setup().get();
        final RecyclerView grid = broadcast(exit);
        // Waits for the default server data to fill the grid with five apps, for up to 15 seconds.
        StandIns.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5, 15000);
        assertEquals(5, AppConfig.exitPhotos.size());
        assertTrue(AppConfig.getStringPref(exit, "exit_json").contains("Exit App 5"));

        exit.findViewById(R.id.btn_yes_exit).performClick();
        // The thank-you dialog is the latest one shown, and it must not be cancelable.
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        assertFalse(shadowOf(thanks).isCancelable());
        RecyclerView picks = thanks.findViewById(R.id.thankyou_recycle_view);
        assertEquals(4, picks.getAdapter().getItemCount());
        // Putting the picks in a set drops repeats, so a size of 4 means four different apps, all
        // taken from the exit list.
        Set<AppLinkItem> distinct = new HashSet<>(ExitActivity.selectedApps);
        assertEquals(4, distinct.size());
        assertTrue(AppConfig.exitPhotos.containsAll(distinct));
    }

    @Test
    public void offlineUsesTheCachedListAndNoRelaunchesTheApp() throws Exception {
        server = StandIns.startServer(data(3));
        ActivityController<ExitActivity> first = Robolectric.buildActivity(ExitActivity.class).setup();
        StandIns.setOnline(first.get(), false);
        // Offline with nothing cached, the grid gets no adapter.
        assertNull(broadcast(first.get()).getAdapter());
        StandIns.setOnline(first.get(), true);
        final RecyclerView grid = broadcast(first.get());
        StandIns.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3, 15000);
        // Stopping the server leaves the second screen nothing but the cached preference to fall
        // back on.
        first.pause();
        server.stop();
        server = null;

        // Cleared so that the three rows shown offline can only come from the preference, not from
        // the list left in memory.
        AppConfig.exitPhotos = new ArrayList<>();
        ExitActivity second = Robolectric.buildActivity(ExitActivity.class).setup().get();
        StandIns.setOnline(second, false);
        assertEquals(3, broadcast(second).getAdapter().getItemCount());

        second.findViewById(R.id.btn_no_exit).performClick();
        assertTrue(second.isFinishing());
        Intent relaunch = shadowOf(second).getNextStartedActivity();
        Intent launch = second.getPackageManager().getLaunchIntentForPackage(second.getPackageName());
        // Only the component and the CLEAR_TOP flag are compared, because the launch intent's
        // other fields are not relevant here.
        assertEquals(launch.getComponent(), relaunch.getComponent());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void fewerThanFourAppsAndAFailedRequest() throws Exception {
        server = StandIns.startServer(data(2));
        ActivityController<ExitActivity> two = Robolectric.buildActivity(ExitActivity.class).setup();
        final RecyclerView grid = broadcast(two.get());
        StandIns.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2, 15000);
        two.get().findViewById(R.id.btn_yes_exit).performClick();
        RecyclerView picks = ShadowDialog.getLatestDialog().findViewById(R.id.thankyou_recycle_view);
        // With two apps in the list the thank-you dialog shows both, fewer than the four it shows
        // when five are available.
        assertEquals(2, picks.getAdapter().getItemCount());
        two.pause();

        // A port that was bound and then closed has nothing listening, so the exit request fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // The exit screen's request uses serviceBaseUrl, so changing it sends that request to the
        // closed port.
        AppConfig.serviceBaseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/app/service";
        final RecyclerView down = broadcast(Robolectric.buildActivity(ExitActivity.class).setup().get());
        // The failed request empties the list held from before.
        StandIns.idleUntil(() -> down.getAdapter().getItemCount() == 0, 15000);
        assertEquals(0, AppConfig.exitPhotos.size());
    }

    /** A data file whose exit list holds n apps. */
    private File data(int n) throws Exception {
        // Builds a comma-separated JSON array, where i > 1 puts a comma before every item except
        // the first. For example, n = 2 gives the Exit 1 object, a comma, then the Exit 2 object.
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            apps.append(i > 1 ? "," : "").append("{\"application_name\":\"Exit ").append(i)
                    .append("\",\"application_link\":\"https://apps.example/").append(i)
                    .append("\",\"icon_link\":\"file:///android_asset/effect_icons/rose_heart.png\"}");
        }
        // TemporaryFolder.newFile throws if apps.json already exists, so data() can run only once
        // per test.
        File file = tmp.newFile("apps.json");
        // substring(10) drops the first ten characters of exitLinkPath to form the key under
        // app_link, and that key's entry carries status true, both links and the array.
        Files.write(file.toPath(), ("{\"app_link\":{\"" + AppConfig.exitLinkPath.substring(10)
                + "\":{\"status\":true,\"privacy_link\":\"p\",\"ac_link\":\"a\",\"data\":[" + apps + "]}}}")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Same as the category test's helper, except that it returns the exit grid.
     */
    private static RecyclerView broadcast(Activity activity) {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.ad_inter_recycle_view);
    }
}
