/*
 * Robolectric tests of when the launcher activity opens the home activity. Each test builds the
 * activity, then advances the main looper to just before and just at a deadline to pin the delay
 * to the millisecond. The started activity is read back through the shadow. The tests cover three
 * cases: the 3 s path after the ad's failure, the 15 s cap when no listener hears that failure,
 * and an activity destroyed before either deadline.
 */
package brasalia.photoanimationeffect.splashexit.activity;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher waits on the interstitial stand-in, then opens the home screen once.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launcherOpensHomeThreeSecondsAfterTheAdFailsAndOnlyOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes SplashScreen the launcher entry, so the first test starts it
        // with the intent the system would use.
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        ShadowActivity shadow = shadowOf(splash);

        // 2999 ms starts nothing and the next 1 ms starts the home activity, which fixes the delay
        // at exactly 3000 ms.
        ShadowLooper.idleMainLooper(2999, TimeUnit.MILLISECONDS);
        assertNull(shadow.getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // getNextStartedActivity removes the intent it returns, so the null after another 15 s
        // shows no second start was queued.
        assertEquals(SplashActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The 15 s cap finds nothing pending and opens no second home screen.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void leftBeforeTheWaitEndsItOpensNothing() {
        // The activity is destroyed before the looper moves, and 15 s covers both the 3 s and the
        // 15 s deadlines.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().pause().stop().destroy().get();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAnAnswerTheHomeScreenOpensAtFifteenSeconds() {
        // Only create() runs, and the listener is cleared before any looper time passes.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        // The ad service never answers: nobody hears the stand-in's failure.
        splash.interstitialAd.setAdListener(null);
        // The same one-millisecond split as above fixes the cap at exactly 15000 ms.
        ShadowLooper.idleMainLooper(14999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
