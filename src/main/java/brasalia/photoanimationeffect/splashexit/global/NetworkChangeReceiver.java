/*
 * Reacts to each broadcast it receives by asking the activity it was built with to reload its
 * content; the intent itself is never read.
 */
package brasalia.photoanimationeffect.splashexit.global;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import brasalia.photoanimationeffect.splashexit.activity.CategoryActivity;
import brasalia.photoanimationeffect.splashexit.activity.ExitActivity;
import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;

public class NetworkChangeReceiver extends WakefulBroadcastReceiver {

    Context activity;

    public NetworkChangeReceiver() {
    }

    /**
     * Only a SplashActivity, ExitActivity or CategoryActivity passed here triggers a reload; the
     * no-argument constructor leaves this null, so broadcasts then do nothing.
     */
    public NetworkChangeReceiver(Context context) {
        activity = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshHomeContent();
        } else if (activity instanceof ExitActivity) {
            ((ExitActivity) activity).loadApps();
        } else if (activity instanceof CategoryActivity)
            ((CategoryActivity) activity).loadApps();

    }
}
