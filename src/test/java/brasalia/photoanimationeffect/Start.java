package brasalia.photoanimationeffect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import promotedapps.PromotedAppsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q test -Dtest=Start): launches the app as a device would and prints what
 * the home screen shows once the promoted-apps stand-in server has answered.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        PromotedAppsServer server = StandIns.startServer();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The launcher is taken from the manifest rather than named, so the run follows
            // whatever entry point the app declares.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity launcher = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // The ad stand-in fails; the launcher opens the home screen 3 s later.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            // The launcher's start, read after the 3 s idle; if it had not started anything yet,
            // this would be null.
            Intent next = shadowOf(launcher).getNextStartedActivity();
            final Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Android delivers the sticky connectivity broadcast when the receiver registers.
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Waits up to 15 s for both lists and the grid adapter together.
            StandIns.idleUntil(() -> AppConfig.newLaunchApps.size() > 0
                    && AppConfig.exitPhotos.size() > 0
                    && ((RecyclerView) home.findViewById(R.id.ad_inter_recycle_view)).getAdapter() != null, 15000);
            // One more second of main-looper time, so work posted after the adapter is set runs
            // before printing.
            ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            System.out.println("== " + home.getClass().getSimpleName());
            print(home.getWindow().getDecorView(), "");
            System.out.println("categories: " + AppConfig.categories.size() + ", featured: "
                    + AppConfig.featureApps.size() + ", top: " + AppConfig.topApps.size()
                    + ", new launches: " + AppConfig.newLaunchApps.size()
                    + ", exit apps: " + AppConfig.exitPhotos.size());
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // A suffix for lists that exist but are not shown.
        String hidden = view.isShown() ? "" : " (on another tab)";
        // Only shown, non-empty texts print; newlines become spaces, so each text stays on one
        // output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.isShown()) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Lists print their id's entry name and their adapter's item count, not their rows.
            System.out.println(indent + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((RecyclerView) view).getAdapter().getItemCount() + " items" + hidden);
        }
        // RecyclerViews are not entered; the count above stands for their rows.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
