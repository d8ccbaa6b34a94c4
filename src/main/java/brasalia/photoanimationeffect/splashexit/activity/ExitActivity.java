/*
 * Runs the exit screen: a four-column grid of promoted apps, a spinning image, and Yes/No buttons,
 * with an interstitial ad loaded in the background. No returns to the app's launch activity. Yes
 * opens a thank-you dialog showing up to four randomly picked apps from AppConfig.exitPhotos, and
 * shows the interstitial if it is ready. loadApps fills the grid from the network through
 * DataLoader, whose answer arrives in onAppsLoaded, or when offline from the cached "exit_json"
 * preference. The network receiver lives between onResume and onPause, and the ad is requested
 * again after each close.
 */
package brasalia.photoanimationeffect.splashexit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.adapter.AppListAdapter;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;
import brasalia.photoanimationeffect.splashexit.network.DataLoader;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.global.NetworkChangeReceiver;

@SuppressWarnings("deprecation")
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, DataLoader.AppsListener {

    RecyclerView appsRecycler;
    BroadcastReceiver networkReceiver;
    DataLoader exitAppsLoader;
    /**
     * Static list refilled on each Yes tap. It is cleared first, so repeated taps never pile up
     * more than four entries.
     */
    public static ArrayList<AppLinkItem> selectedApps = new ArrayList<>();
    private Button yesButton;
    private Button noButton;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        // loadInterstitial must run before loadAdRequest, because loadAdRequest does nothing while
        // interstitialAd is still null.
        loadInterstitial(ExitActivity.this);
        loadAdRequest();
        exitAppsLoader = new DataLoader();
        noButton = (Button) findViewById(R.id.btn_no_exit);
        noButton.setOnClickListener(this);

        yesButton = (Button) findViewById(R.id.btn_yes_exit);
        yesButton.setOnClickListener(this);


        appsRecycler = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);
        appsRecycler.setHasFixedSize(true);
        // Frozen layout ignores user scrolling on this grid.
        appsRecycler.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        appsRecycler.setLayoutManager(layoutManager);

        // Pivots at 0.5 of the view's own width and height, so the image spins about its center.
        final RotateAnimation rotate = new RotateAnimation(
                0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f
        );
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        // One full turn every 3000 ms, repeated without end at a constant speed because of the
        // linear interpolator.
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        View img = findViewById(R.id.img1);
        img.startAnimation(rotate);

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {

            case R.id.btn_yes_exit:
                showThankYouDialog(ExitActivity.this);

                break;

            case R.id.btn_no_exit:
                // Finishes this screen, then starts the app's launch activity with CLEAR_TOP,
                // which removes activities above it if it is already in the task.
                finish();
                Intent intent1 = getBaseContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                break;

        }
    }


    private void showThankYouDialog(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_thankyou);
        // Not cancelable, so Back does not close it; the done image is the way out.
        dialog.setCancelable(false);

        final RecyclerView mRecyclerView = (RecyclerView) dialog.findViewById(R.id.thankyou_recycle_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutFrozen(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        selectedApps.clear();
        // The shuffle reorders AppConfig.exitPhotos itself, the same list showExitApps may have
        // handed to the grid adapter.
        Collections.shuffle(AppConfig.exitPhotos);
        if (AppConfig.exitPhotos.size() > 0)
        {
            for (int i = 0; i < AppConfig.exitPhotos.size(); i++)
            {
                // Only the first four shuffled entries are kept. With 10 apps, 4 are shown; with 2
                // apps, both are shown.
                if (i<4)
                {
                    selectedApps.add(AppConfig.exitPhotos.get(i));
                }
            }
            Log.e("SIZE",""+selectedApps.size());
        }



        AppListAdapter thankyouAdapter = new AppListAdapter(context,selectedApps);
        mRecyclerView.setAdapter(thankyouAdapter);


        ImageView imgdone = (ImageView) dialog.findViewById(R.id.iv_finaldone);
        imgdone.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view)
            {
                // Sends the user to the home screen, then finishes the activity and ends the
                // process with System.exit.
                Intent intent = new Intent( Intent.ACTION_MAIN);
                intent. addCategory(Intent.CATEGORY_HOME);
                intent. setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
                dialog.dismiss();
            }
        });

        dialog.show();
        // The ad is shown over the dialog only if it has already loaded; otherwise the dialog
        // appears alone.
        showInterstitialIfLoaded();
    }





    /**
     * When online and a list is already held, it is shown at once, and the grid is replaced again
     * when DataLoader answers.
     */
    public void loadApps() {
        if (AppConfig.isNetworkConnected(this)) {
            if (AppConfig.exitPhotos.size() > 0) {
                showExitApps(AppConfig.exitPhotos);
            }

            loadExitApps(true);

        } else {

            loadExitAppsFromCache();

        }
    }

    /**
     * Both branches make the same call, passing isExit through. onAppsLoaded reads that flag to
     * decide whether to store the result.
     */
    private void loadExitApps(boolean isExit) {
        if (isExit) {
            exitAppsLoader.loadApps(this,
                    AppConfig.exitLinkPath, isExit);

        } else {
            exitAppsLoader.loadApps(this,
                    AppConfig.exitLinkPath, isExit);

        }

    }


    @Override
    public void onAppsLoaded(ArrayList<AppLinkItem> appList, boolean isExit) {
        // Only exit-list results replace the shared list. A null result becomes an empty list, so
        // later size() calls do not throw.
        if (isExit) {
            if (appList != null) {
                AppConfig.exitPhotos = appList;
            } else {
                AppConfig.exitPhotos = new ArrayList<>();
            }
            showExitApps(AppConfig.exitPhotos);
        }

    }



    /**
     * The parsed list is shown but not stored in AppConfig.exitPhotos, so the thank-you dialog
     * still draws from whatever that list held. An empty preference, an empty array or malformed
     * JSON leaves the grid unchanged.
     */
    private void loadExitAppsFromCache() {
        String exitJsonData = AppConfig.getStringPref(this,
                "exit_json");
        if (!TextUtils.isEmpty(exitJsonData)) {
            try {
                JSONObject root = new JSONObject(exitJsonData);
                JSONArray json = root.getJSONArray("data");
                if (json.length() != 0) {

                    ArrayList<AppLinkItem> mList = exitAppsLoader.parseApps(json);
                    showExitApps(mList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A fresh adapter is built on each call; this grid passes no click listener.
     */
    private void showExitApps(ArrayList<AppLinkItem> appList) {
        AppListAdapter adapter = new AppListAdapter(this, appList);
        appsRecycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on every resume, and it pairs with the
        // unregister in onPause.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }


    /**
     * Only sets up the ad and its listener; the first load is started separately by loadAdRequest.
     */
    private void loadInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Requesting a new ad after each close means the next Yes tap can show one again.
                ExitActivity.this.loadAdRequest();
            }

            @Override
            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    private void loadAdRequest() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * isLoaded guards against showing an ad that is still loading or that failed.
     */
    private void showInterstitialIfLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
