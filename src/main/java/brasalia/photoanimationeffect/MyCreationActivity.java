/*
 * Lists the app's saved creations, the .mp4 and .gif files over 1 KB found directly in
 * AppStorage.appDir, in descending name order, and hands that list to a CreationAdapter, which
 * calls back here on item, share and delete clicks. Every callback treats its position as an index
 * into creationPaths. A video opens in an external viewer. Any other entry is treated as a GIF and
 * plays in a full-screen dialog through Glide. A native ad is requested in onCreate, and its
 * container is filled only once the ad loads.
 */
package brasalia.photoanimationeffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import com.renrara.videomaker.storage.AppStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import brasalia.photoanimationeffect.splashexit.adapter.CreationAdapter;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

/**
 * Implements the adapter's click callbacks, so every position arriving here must still be a valid
 * index into creationPaths.
 */
public class MyCreationActivity extends AppCompatActivity implements CreationAdapter.OnCreationClickListener {

    ImageView backButton;
    TextView titleText;
    RecyclerView creationsList;

    CreationAdapter adapter;

    /**
     * Static, so it outlives each instance of this screen. onCreate clears it before rescanning,
     * or reopening the screen would list every file a second time.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>();

    /**
     * Set by copyAssetToFile and read straight after by onShareClick as the GIF's stream Uri.
     */
    private File outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        LinearLayout adContainer = (LinearLayout) findViewById(R.id.fl_adplaceholder);
        loadNativeAd(adContainer);

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.textTitle);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        creationPaths.clear();

        loadCreations(AppStorage.appDir);

        creationsList = findViewById(R.id.rv_mycreation);
        creationsList.setHasFixedSize(true);
        creationsList.setLayoutManager(new LinearLayoutManager(this));

        // Sorting and then reversing gives descending string order. For names that share a prefix
        // followed by a yyyyMMdd_HHmmss stamp, as ShareActivity writes them, this puts the newest
        // first.
        Collections.sort(creationPaths);
        Collections.reverse(creationPaths);

        // The list must be filled and ordered before the adapter is built, since positions the
        // adapter reports are read back from creationPaths.
        adapter = new CreationAdapter(this, this, creationPaths);
        creationsList.setAdapter(adapter);

    }

    /**
     * Scans only the direct children of f, not subfolders. listFiles returns null when f is
     * missing or is not a directory, and that case only prints a line. A file is listed when it is
     * larger than 1024 bytes and its path contains .mp4 or .gif anywhere, not only at the end. For
     * example, a 1024-byte clip is skipped and a 1025-byte one is added. Smaller files are only
     * logged, not removed.
     */
    private void loadCreations(File f) {
        File[] ffList = f.listFiles();
        if (ffList != null) {
            for (int i = ffList.length - 1; i >= 0; i--) {
                String filepath = ffList[i].toString();
                File f2 = new File(filepath);
                Log.d("" + f2.length(), "" + f2.length());
                if (f2.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {

                    if (f2.toString().contains(".mp4") || f2.toString().contains(".gif")) {
                        creationPaths.add(filepath);
                        Collections.sort(creationPaths);
                    }
                }
                System.out.println(filepath);
            }

        } else {
            System.out.println("Empty Folder");
        }
    }

    @Override
    public void onItemClick(final int position) {
        if (creationPaths.get(position).contains(".mp4")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                    m.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(creationPaths.get(position))), "video/*");
            startActivity(intent);

        } else {

            Dialog dialog = new Dialog(MyCreationActivity.this);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Multiplying by 1.0 keeps the full display size, so the dialog is laid out to cover
            // the whole screen.
            int height = (int) (displaymetrics.heightPixels * 1.0);
            int width = (int) (displaymetrics.widthPixels * 1.0);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.cancel();
            // A transparent background and the full-screen flag let the GIF layout fill the window
            // without the usual dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.gif_show_layout);
            dialog.getWindow().setLayout(width, height);

            ImageView gifView = (ImageView) dialog.findViewById(R.id.iv_creationzoom);

            // Glide decodes the file as an animated GIF. DiskCacheStrategy.SOURCE caches the
            // original bytes rather than resized frames.
            Glide.with(MyCreationActivity.this)
                    .load(creationPaths.get(position))
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .into(gifView);

            dialog.show();
        }
    }

    @Override
    public void onShareClick(final int position) {
        // Both shares send a file Uri, as onItemClick does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Videos are shared straight from their path. Other entries first go through
        // copyAssetToFile, and the intent then points at outputFile.
        if (creationPaths.get(position).contains(".mp4")) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.appTitle + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(creationPaths.get(position))));
            startActivity(Intent.createChooser(sharingIntent, "Share Video using"));

        } else {
            // Must run before the intent below, because it is what sets outputFile.
            copyAssetToFile(creationPaths.get(position));

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/gif");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            try {
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outputFile));
                startActivity(Intent.createChooser(sharingIntent, "Share Image using"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the text from the last '/' onward, slash included (for /dir/a.gif that is /a.gif). It
     * opens that name from the app's assets and writes the bytes over the file at filemodel
     * itself. Any IOException is swallowed, and outputFile is left pointing at that path either
     * way.
     */
    private void copyAssetToFile(String filemodel) {

        int assetsLocate = filemodel.lastIndexOf('/');
        String assetsReal = filemodel.substring(assetsLocate);
        Log.e("log3", "" + assetsReal);
        outputFile = new File(filemodel);
        Log.e("log4", "" + outputFile);
        AssetManager am = getResources().getAssets();

        try (InputStream inputStream = am.open(assetsReal);
             OutputStream outputStream = new FileOutputStream(outputFile)) {
            // 500 KB buffer. Each write copies only count bytes, so a short final read adds no
            // stray data, and -1 ends the loop.
            byte[] data = new byte[1024 * 500];
            int count = inputStream.read(data);
            while (count != -1) {
                outputStream.write(data, 0, count);
                count = inputStream.read(data);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Nothing is removed until YES is pressed. The position captured now is the one used then. The
     * entry leaves creationPaths even when the file no longer exists, and the adapter is told to
     * redraw. A toast fires when the last item goes.
     */
    @Override
    public void onDeleteClick(final int position) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Confirm Delete...");
        adb.setMessage("Are you sure you want delete this?");
        adb.setIcon(R.drawable.ic_deleted);
        adb.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File fdelete = new File(creationPaths.get(position));
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                creationPaths.remove(position);
                adapter.notifyDataSetChanged();
                if (creationPaths.size() == 0) {
                    Toast.makeText(MyCreationActivity.this, "No Video Found..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adb.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.show();
    }


    /**
     * Requests one native ad. The container is made visible and filled only in onAdLoaded. On an
     * error the code only logs the code and message, and the container keeps the visibility the
     * layout gave it.
     */
    public void loadNativeAd(final LinearLayout adContainer) {

        final NativeAd nativeAd = new NativeAd(this, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.i("hr", "onError:n " + adError.getErrorCode()+" "+adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                adContainer.setVisibility(View.VISIBLE);

                // Inflate the Ad view and add it into the ad container.
                LayoutInflater inflater = LayoutInflater.from(MyCreationActivity.this);
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, adContainer, false);
                if (adContainer != null) {
                    // Clears earlier children so a repeated load shows one ad rather than two.
                    adContainer.removeAllViews();
                }
                adContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                TextView sponserLabel = (TextView) adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // INVISIBLE instead of GONE keeps the button's space, so the ad layout does not
                // shift when there is no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponserLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MyCreationActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.<View>asList(nativeAdTitle, nativeAdCallToAction));

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        // Request an ad
        nativeAd.loadAd();
    }


}
