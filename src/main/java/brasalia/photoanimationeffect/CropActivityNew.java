/*
 * Lets the user crop and rotate the photo held in the static AppConfig.cachedBitmap and choose a
 * free, original or fixed aspect ratio. It then saves a scaled copy and opens SelectEffectActivity
 * with that copy's path. Tapping Done stores the cropped bitmap in both AppConfig.cachedBitmap and
 * AppSession. SaveCropTask then reads it from AppSession on a background thread, writes it through
 * ImageSaver and passes the resulting path on in the processedImagePath extra. A Facebook
 * interstitial is loaded on create and shown as soon as it loads. An AdMob interstitial is
 * preloaded, shown after a successful save, and requested again each time it closes.
 */
package brasalia.photoanimationeffect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.renrara.command.ErrorHolder;
import com.renrara.util.BitmapScaler;
import com.renrara.util.ImageSaver;
import com.renrara.videomaker.storage.AppSession;
import com.renrara.videomaker.activity.SelectEffectActivity;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

/**
 * Serves as the click handler for every button and ratio option, and as the listener for the
 * Facebook interstitial.
 */
public class CropActivityNew extends AppCompatActivity implements View.OnClickListener, InterstitialAdListener {

    CropImageView cropView;
    private Bitmap bitmap;
    private ImageView doneButton;
    private ImageView cancelButton;
    private ImageView rotateLeftButton;
    private ImageView rotateRightButton;
    /**
     * Written by SaveCropTask on its background thread and read in its onPostExecute; handleResult
     * treats null as no saved file.
     */
    private String processedImagePath;
    private ProgressDialog progressDialog;
    /**
     * Each ratio option has a clickable layout, an icon and a label. The selected option's icon
     * and label are tinted black and the rest are reset.
     */
    private LinearLayout freeLayout;
    private LinearLayout orignalLayout;
    private LinearLayout square11Layout;
    private LinearLayout ratio34Layout;
    private LinearLayout ratio43Layout;
    private LinearLayout ratio46Layout;
    private LinearLayout ratio64Layout;
    private LinearLayout ratio916Layout;
    private LinearLayout ratio169Layout;
    private ImageView freeIcon;
    private ImageView orignalIcon;
    private ImageView square11Icon;
    private ImageView ratio34Icon;
    private ImageView ratio43Icon;
    private ImageView ratio46Icon;
    private ImageView ratio64Icon;
    private ImageView ratio916Icon;
    private ImageView ratio169Icon;
    private TextView freeLabel;
    private TextView orignalLabel;
    private TextView square11Label;
    private TextView ratio34Label;
    private TextView ratio43Label;
    private TextView ratio46Label;
    private TextView ratio64Label;
    private TextView ratio916Label;
    private TextView ratio169Label;

    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // initAdMob must run before requestAdMobAd, because requestAdMobAd does nothing while
        // adMobInterstitial is null.
        loadFacebookInterstitial();
        initAdMob(this);
        requestAdMobAd();

        // One dialog is shared by every SaveCropTask run: it is shown in onPreExecute and
        // dismissed in handleResult.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.title_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Any Exception or Error while binding views or loading the bitmap is swallowed, so the
        // screen stays open with whatever was set up before the failure.
        try {
            bindViews();
            // AppConfig.cachedBitmap is a static field shared with other screens; this screen
            // reads it here and replaces it on Done.
            bitmap = AppConfig.cachedBitmap;
            // The shared bitmap is handed to the view only when the view holds no image yet.
            if (cropView.getImageBitmap() == null) {
                cropView.setImageBitmap(bitmap);
            }
        } catch (Exception | Error ignored) {

        }

    }

    /**
     * Binds every view, registers this activity as the click handler for each control and starts
     * in Free mode.
     */
    private void bindViews() {
        cropView = (CropImageView) findViewById(R.id.cropImageView);
        freeLayout = (LinearLayout) findViewById(R.id.lll_free);
        freeLayout.setOnClickListener(this);
        orignalLayout = (LinearLayout) findViewById(R.id.lll_Original);
        orignalLayout.setOnClickListener(this);
        square11Layout = (LinearLayout) findViewById(R.id.lll_1_1);
        square11Layout.setOnClickListener(this);
        ratio34Layout = (LinearLayout) findViewById(R.id.lll_3_4);
        ratio34Layout.setOnClickListener(this);
        ratio43Layout = (LinearLayout) findViewById(R.id.lll_4_3);
        ratio43Layout.setOnClickListener(this);
        ratio46Layout = (LinearLayout) findViewById(R.id.lll_4_6);
        ratio46Layout.setOnClickListener(this);
        ratio64Layout = (LinearLayout) findViewById(R.id.lll_6_4);
        ratio64Layout.setOnClickListener(this);
        ratio916Layout = (LinearLayout) findViewById(R.id.lll_9_16);
        ratio916Layout.setOnClickListener(this);
        ratio169Layout = (LinearLayout) findViewById(R.id.lll_16_9);
        ratio169Layout.setOnClickListener(this);

        freeIcon = (ImageView) findViewById(R.id.ll_free);
        orignalIcon = (ImageView) findViewById(R.id.ll_Original);
        square11Icon = (ImageView) findViewById(R.id.ll_1_1);
        ratio34Icon = (ImageView) findViewById(R.id.ll_3_4);
        ratio43Icon = (ImageView) findViewById(R.id.ll_4_3);
        ratio46Icon = (ImageView) findViewById(R.id.ll_4_6);
        ratio64Icon = (ImageView) findViewById(R.id.ll_6_4);
        ratio916Icon = (ImageView) findViewById(R.id.ll_9_16);
        ratio169Icon = (ImageView) findViewById(R.id.ll_16_9);

        freeLabel = (TextView) findViewById(R.id.tv_free);
        orignalLabel = (TextView) findViewById(R.id.tv_Original);
        square11Label = (TextView) findViewById(R.id.tv_1_1);
        ratio34Label = (TextView) findViewById(R.id.tv_3_4);
        ratio43Label = (TextView) findViewById(R.id.tv_4_3);
        ratio46Label = (TextView) findViewById(R.id.tv_4_6);
        ratio64Label = (TextView) findViewById(R.id.tv_6_4);
        ratio916Label = (TextView) findViewById(R.id.tv_9_16);
        ratio169Label = (TextView) findViewById(R.id.tv_16_9);

        // resetRatioHighlight touches all nine icons and labels, so it must run after every one of
        // them is bound. Free is then highlighted to match the FREE mode set just below.
        resetRatioHighlight();
        freeIcon.setColorFilter(getResources().getColor(R.color.black));
        freeLabel.setTextColor(getResources().getColor(R.color.black));

        cropView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = (ImageView) findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        cancelButton = (ImageView) findViewById(R.id.buttonCancel);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = (ImageView) findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (ImageView) findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
    }

    /**
     * Only delegates, so Back ends the screen without saving, just like Cancel.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.buttonCancel:
                    finish();
                    break;
                case R.id.buttonDone:
                    // The crop result becomes both the shared bitmap and AppSession's
                    // croppedBitmap, and SaveCropTask scales and saves that AppSession copy.
                    AppConfig.cachedBitmap = cropView.getCroppedBitmap();
                    if (AppConfig.cachedBitmap != null) {
                        AppSession.getInstance().croppedBitmap = AppConfig.cachedBitmap;
                        // A new task is created for each tap, because an AsyncTask instance can
                        // execute only once.
                        new SaveCropTask().execute();
                    } else {
                        Toast.makeText(this, "Crop photo error! Please try again.", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;


                // Every ratio case follows the same steps: clear all highlights, tint the chosen
                // icon and label black, then set the frame shape on cropView.
                case R.id.lll_free:
                    resetRatioHighlight();
                    freeIcon.setColorFilter(getResources().getColor(R.color.black));
                    freeLabel.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;

                case R.id.lll_Original:
                    resetRatioHighlight();
                    orignalIcon.setColorFilter(getResources().getColor(R.color.black));
                    orignalLabel.setTextColor(getResources().getColor(R.color.black));
                    // Original maps to FIT_IMAGE, so the frame follows the photo's own aspect
                    // ratio.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_1_1:
                    resetRatioHighlight();
                    square11Icon.setColorFilter(getResources().getColor(R.color.black));
                    square11Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    resetRatioHighlight();
                    ratio34Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio34Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    resetRatioHighlight();
                    ratio43Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio43Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    resetRatioHighlight();
                    ratio46Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio46Label.setTextColor(getResources().getColor(R.color.black));
                    // 4:6 and 6:4 go through setCustomRatio with width then height, so 4,6 gives a
                    // frame taller than it is wide and 6,4 the reverse.
                    cropView.setCustomRatio(4, 6);
                    break;

                case R.id.lll_6_4:
                    resetRatioHighlight();
                    ratio64Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio64Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCustomRatio(6, 4);
                    break;

                case R.id.lll_9_16:
                    resetRatioHighlight();
                    ratio916Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio916Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    resetRatioHighlight();
                    ratio169Icon.setColorFilter(getResources().getColor(R.color.black));
                    ratio169Label.setTextColor(getResources().getColor(R.color.black));
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
            }
        } catch (Exception | Error e) {
            Log.e("jj", "Crop photo error!", e);
            showToast("Crop photo error! Please try again.");
        }
    }

    /**
     * Returns every option to the unselected look, with no icon tint and the ltimate label color.
     * Each caller then highlights exactly one option.
     */
    private void resetRatioHighlight() {
        freeIcon.setColorFilter(null);
        orignalIcon.setColorFilter(null);
        square11Icon.setColorFilter(null);
        ratio34Icon.setColorFilter(null);
        ratio43Icon.setColorFilter(null);
        ratio46Icon.setColorFilter(null);
        ratio64Icon.setColorFilter(null);
        ratio916Icon.setColorFilter(null);
        ratio169Icon.setColorFilter(null);

        freeLabel.setTextColor(getResources().getColor(R.color.ltimate));
        orignalLabel.setTextColor(getResources().getColor(R.color.ltimate));
        square11Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio34Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio43Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio46Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio64Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio916Label.setTextColor(getResources().getColor(R.color.ltimate));
        ratio169Label.setTextColor(getResources().getColor(R.color.ltimate));
    }

    /**
     * An inner, non-static class, so it can use the activity's dialog and processedImagePath and
     * build the intent from CropActivityNew.this. onPreExecute shows the dialog on the main
     * thread, saveCroppedPhoto runs in the background, and handleResult runs back on the main
     * thread.
     */
    class SaveCropTask extends AsyncTask<Void, Integer, ErrorHolder> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected ErrorHolder doInBackground(Void... params) {
            return saveCroppedPhoto(params);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            handleProgress(values);
        }

        @Override
        protected void onPostExecute(ErrorHolder result) {
            handleResult(result);
        }

        /**
         * Passes AppSession's cropped bitmap to BitmapScaler.scale with 480 and 480, saves the
         * result as tempPic.jpg under temp, and keeps the returned path. A failure is logged and
         * stored in the returned ErrorHolder rather than thrown, so onPostExecute always receives
         * a holder.
         */
        protected ErrorHolder saveCroppedPhoto(Void... params) {
            ErrorHolder errorHolder = new ErrorHolder();
            try {
                processedImagePath = ImageSaver.save(CropActivityNew.this,
                        BitmapScaler.scale(AppSession.getInstance().croppedBitmap,
                                480, 480),
                        "temp", "tempPic.jpg");
                // These values reach handleProgress on the main thread, and handleProgress takes
                // no action on them.
                publishProgress(100);
            } catch (Exception e) {
                Log.e("jj", "Save photo error!", e);
                errorHolder.setError(e);
                publishProgress(1);
            }
            return errorHolder;
        }

        protected void handleProgress(Integer... progress) {
        }

        /**
         * Closes the dialog first. Either a save error or a null path gives the error toast;
         * otherwise SelectEffectActivity opens with the path and, if one is ready, the AdMob
         * interstitial is shown.
         */
        protected void handleResult(ErrorHolder result) {
            progressDialog.dismiss();
            if (result.hasError() || processedImagePath == null) {
                showToast("ERROR: Cannot manipulate the selected photo!");
            } else {
                Intent intent = new Intent(CropActivityNew.this, SelectEffectActivity.class);
                intent.putExtra("processedImagePath", processedImagePath);
                startActivity(intent);
                // Shown only when the preloaded ad has finished loading; otherwise the save
                // completes with no ad.
                showAdMobInterstitial();
            }
        }
    }

    /**
     * The remaining Facebook callbacks take no action, so a load error simply means no ad appears.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    /**
     * Shows the Facebook interstitial the moment it finishes loading, over whatever this screen is
     * doing. It is loaded only from onCreate, so this happens at most once per screen instance.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates the AdMob interstitial with the admob_inter unit id. Its listener's only real work
     * is requesting a new ad when one closes, so a later successful save can find one ready.
     */
    private void initAdMob(Context context) {
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        adMobInterstitial.setAdUnitId(context.getResources().getString(R.string.admob_inter));
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestAdMobAd();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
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
        });
    }

    /**
     * Does nothing until initAdMob has created the interstitial.
     */
    private void requestAdMobAd() {
        if (adMobInterstitial != null) {
            adMobInterstitial.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * isLoaded is false while a request is pending or after it fails, so show is called only on a
     * ready ad.
     */
    private void showAdMobInterstitial() {
        if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        }
    }

    /**
     * This activity is registered as the listener before loadAd, so onAdLoaded above is called
     * when the load completes.
     */
    private void loadFacebookInterstitial() {
        facebookInterstitial = new InterstitialAd(this, getString(R.string.fb_inter));
        facebookInterstitial.setAdListener(this);
        facebookInterstitial.loadAd();
    }

    /** The interstitial holds this screen as its listener until it is destroyed. */
    @Override
    protected void onDestroy() {
        facebookInterstitial.destroy();
        super.onDestroy();
    }
}
