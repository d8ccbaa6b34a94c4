package brasalia.photoanimationeffect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import promotedapps.PromotedAppsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the promoted-apps stand-in server, and a wait for answers
 * that Volley and ffmpeg post to the main looper from their own threads.
 */
public final class StandIns {

    private StandIns() {
    }

    /**
     * Starts the server on stubs/promoted-apps.json (or another data file) and points AppConfig's
     * base URLs at it.
     */
    public static PromotedAppsServer startServer(File data) throws IOException {
        PromotedAppsServer server = new PromotedAppsServer(data);
        server.start();
        AppConfig.serviceBaseUrl = server.baseUrl() + "/app/service";
        AppConfig.appBaseUrl = server.baseUrl() + "/app/app";
        return server;
    }

    public static PromotedAppsServer startServer() throws IOException {
        return startServer(new File("stubs/promoted-apps.json"));
    }

    /**
     * Runs the main looper until done is true; fails after timeoutMs.
     */
    public static void idleUntil(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Gives the app a connected network, or none.
     */
    public static void setOnline(Context context, boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
