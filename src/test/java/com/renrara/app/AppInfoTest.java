/*
 * Tests the AppInfo that the Application fills at startup: the first launch is flagged and counted
 * as 1. Each later AppInfo.init on the same context reads and raises the count kept in Prefs. A
 * second test wraps the context so the target_store string returns a chosen value. This shows that
 * the store link and publisher follow that value and are both null for an unlisted store.
 */
package com.renrara.app;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.renrara.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brasalia.photoanimationeffect.PhotoAnimationApplication;
import brasalia.photoanimationeffect.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The launch bookkeeping the Application class runs. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @Test
    public void firstLaunchThenLaterLaunches() {
        PhotoAnimationApplication app = (PhotoAnimationApplication) RuntimeEnvironment.getApplication();
        // The Application's onCreate was this process's first launch.
        assertTrue(app.appInfo.firstTimeOpen);
        assertEquals(1, app.appInfo.openCount);
        assertEquals("https://play.google.com/store/apps/details?id=brasalia.photoanimationeffect",
                app.appInfo.appLink);
        assertEquals("Brasalia", app.appInfo.publisherName);
        // Each fresh AppInfo reads the stored count and adds one, so launches 2 and 3 see 2 and 3
        // with firstTimeOpen false. The Prefs key holds the same number.
        for (int launch = 2; launch <= 3; launch++) {
            AppInfo next = new AppInfo();
            next.init(app);
            assertFalse(next.firstTimeOpen);
            assertEquals(launch, next.openCount);
            assertEquals(launch, Prefs.getInt(app, "app.open.num.times"));
        }
    }

    /** The app built for another target_store. */
    private static Context storeBuild(final Context base, final String store) {
        Resources r = base.getResources();
        // The subclass reuses the base assets, metrics and configuration so every other lookup
        // matches the base. Only getString(int) for target_store is swapped.
        final Resources resources = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.target_store ? store : super.getString(id);
            }
        };
        // The wrapper forwards everything to the base context except getResources, so init sees
        // the swapped store.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void storeLinkFollowsTargetStore() {
        Context app = RuntimeEnvironment.getApplication();
        AppInfo amazon = new AppInfo();
        amazon.init(storeBuild(app, "amazon_appstore"));
        assertEquals("https://www.amazon.com/gp/mas/dl/android?p=brasalia.photoanimationeffect", amazon.appLink);
        assertEquals("Brasalia", amazon.publisherName);
        AppInfo other = new AppInfo();
        other.init(storeBuild(app, "f-droid"));
        // "f-droid" gets no link here, so both fields stay null.
        assertNull(other.appLink);
        assertNull(other.publisherName);
    }
}
