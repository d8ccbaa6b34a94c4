package brasalia.photoanimationeffect.splashexit.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;

/**
 * Gets a push token once; the "token" preference turns true only after a token arrives, so
 * SplashActivity starts this service again on later launches until one does.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationService";

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = InstanceID.getInstance(this).getToken(getPackageName(), "GCM");
            Log.i(TAG, "Push token: " + token);
            AppConfig.setBooleanPref(this, "token", true);
        } catch (Exception e) {
            // The preference stays false, so the next launch tries again.
            Log.e(TAG, "Failed to get a push token", e);
        }
    }
}
