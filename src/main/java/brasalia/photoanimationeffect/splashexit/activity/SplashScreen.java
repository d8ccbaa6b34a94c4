package brasalia.photoanimationeffect.splashexit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import brasalia.photoanimationeffect.R;

/**
 * Splash that waits for an interstitial before opening SplashActivity. SplashActivity opens
 * whether or not the ad ever loads.
 */
public class SplashScreen extends AppCompatActivity {

    //  Loading Interstitial ad
    InterstitialAd interstitialAd;
    /**
     * True while waiting. The ad loading, the 3 s delay after a failure, or the 15 s timeout,
     * whichever comes first, clears it, and so does onDestroy. This way SplashActivity is started
     * at most once.
     */
    boolean adPending = false;
    /** Holds the delayed opens, so that onDestroy can drop them. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupSplash();
    }

    private void setupSplash() {
        setContentView(R.layout.activity_splash_screen);

        // Upper bound on the wait if the ad neither loads nor fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adPending) {
                    openSplashAndFinish();
                }
            }
        }, 15000); //  15 Seconds

        loadInterstitial();

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        adPending = true;

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitialAd.isLoaded() && adPending) {
                    // SplashActivity starts before the ad shows, so it sits beneath the ad. This
                    // screen stays until onAdClosed finishes it.
                    goToSplash();
                    adPending = false;
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

                // After a failed load, SplashActivity opens 3 s later unless something else has
                // already opened it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adPending) {
                            openSplashAndFinish();
                        }
                    }
                }, 3000);  //  3 Seconds
            }

            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }


    /**
     * Left before the wait ended (Back): nothing opens SplashActivity any more, even an ad answer
     * that comes later.
     */
    @Override
    protected void onDestroy() {
        adPending = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Unlike openSplashAndFinish, this keeps the screen alive so the ad's close callback can still
     * finish it.
     */
    private void goToSplash() {
        adPending = false;
        Intent intent = new Intent(SplashScreen.this, SplashActivity.class);
        startActivity(intent);
    }

    private void openSplashAndFinish() {
        adPending = false;
        Intent intent = new Intent(SplashScreen.this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
