/*
 * Plays the exported video named by the outputFilePath extra in a looping VideoView, shares it to
 * chosen apps, and on Save turns it into a GIF through the base class's command executor. Save
 * also starts a separate timed progress bar. That bar reaches 100% in about three seconds
 * regardless of the real export, and while exporting, Home and Back leave only once it is full.
 * The export callbacks set exporting and exportSuccess, and onExecutionFinish reads exportSuccess.
 * A success counts only if onExportSuccess runs after onExportEnd, which clears it.
 * currentPosition carries the playback point across pause, export and recreation.
 */
package brasalia.photoanimationeffect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.renrara.core.base.BaseExportActivity;
import com.renrara.util.CommandBuilder;
import com.renrara.util.ImageSaver;
import com.renrara.videomaker.storage.AppStorage;
import com.renrara.videomaker.utils.LoadingDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;
import brasalia.photoanimationeffect.splashexit.smilerating.SmileRating;

public class ShareActivity extends BaseExportActivity implements View.OnClickListener, BaseExportActivity.ExportListener {
    private VideoView videoView;

    private ImageView homeButton, moreButton, facebookButton, instaButton, whatsappButton;
    private TextView saveButton, saveText, remainingText;
    private LinearLayout saveLayout;

    /**
     * Video to play and share. It is null when no extra was passed, and then playback, GIF export
     * and the attached stream are all skipped.
     */
    private String outputPath;
    private int currentPosition;

    private ProgressBar exportProgress;
    private LoadingDialog progressDialog;

    /**
     * True from a Save with a video until onExportEnd. While true, Home and Back wait for the
     * progress bar to reach 100.
     */
    private boolean exporting;
    /**
     * Written by the animation thread and read by the runnables it posts to the main-thread
     * handler.
     */
    private int progress = 0;
    /**
     * Created during construction on the UI thread, so it posts to the main looper, where the
     * views may be touched.
     */
    private Handler handler = new Handler();

    private String gifPath;
    private boolean exportSuccess;

    private LinearLayout adContainer;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);

        // Shown 1.5 s after opening, only while the static flag is still false and the isRate
        // preference is not set.
        if (AppConfig.flagEnabled == false && !AppConfig.getBooleanPref(ShareActivity.this, "isRate")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog(ShareActivity.this);
                }
            }, 1500);
        }

        // The exporter must be set up, and this activity registered as its listener, before any
        // Save click can reach executeCommand.
        initDialog();

        initExporter();
        setExportListener(this);

        // Get output file path and current video second
        if (savedInstanceState == null) {
            outputPath = getIntent().getStringExtra("outputFilePath");
            currentPosition = 0;
        } else {
            outputPath = savedInstanceState.getString("outputFilePath");
            currentPosition = savedInstanceState.getInt("currentVideoSec");
        }

        Log.i("EditVideoActivity", "Output file path: " + outputPath);
        Log.i("EditVideoActivity", "Current video sec: " + currentPosition);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adContainer = (LinearLayout) findViewById(R.id.ll_Adview);
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save instance state
        outState.putString("outputFilePath", outputPath);
        // currentPosition holds the value from VideoView.getCurrentPosition, which is in
        // milliseconds, and seekTo reads it back in the same unit.
        outState.putInt("currentVideoSec", currentPosition);

        Log.i("jj", String.format("Save instance state outputVideoPath: %s", outputPath));
        Log.i("jj", String.format("Save instance state currentVideoSec: %d", currentPosition));

        super.onSaveInstanceState(outState);
    }

    private void initViews() {

        homeButton = (ImageView) findViewById(R.id.icHome);
        homeButton.setOnClickListener(this);

        // Progress bar
        exportProgress = (ProgressBar) findViewById(R.id.progressBar);
        saveText = (TextView) findViewById(R.id.txt_save);

        // MoreButton
        moreButton = (ImageView) findViewById(R.id.ivMore);
        moreButton.setOnClickListener(this);

        // FacebookButton
        facebookButton = (ImageView) findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);

        // InstaButton
        instaButton = (ImageView) findViewById(R.id.ivInsta);
        instaButton.setOnClickListener(this);

        // WhatsappButton
        whatsappButton = (ImageView) findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);


        // SaveButton
        saveButton = (TextView) findViewById(R.id.ivSaveBtn);
        saveButton.setOnClickListener(this);


        saveLayout = (LinearLayout) findViewById(R.id.saveLinear);
        saveLayout.setOnClickListener(this);
        remainingText = (TextView) findViewById(R.id.textRemaning);

        remainingText.setOnClickListener(this);

        // Save blinks until pressed, and its click handler clears the animation.
        Animation animationBlink = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinking);
        saveButton.startAnimation(animationBlink);

        // VideoView
        videoView = (VideoView) findViewById(R.id.videoView);
        // Only the listener is installed here. Playback itself starts in onResume through
        // playVideo.
        setupVideoPlayer();
    }

    protected void initDialog() {

        progressDialog = new LoadingDialog(this, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void startProgressAnimation() {
        // Starts over at 0 (and the layout's text), so after a failed save the retry counts again,
        // does not read "GIF Save successfully." from the last try, and Back waits again.
        progress = 0;
        exportProgress.setProgress(progress);
        remainingText.setText("Saving GIF...");
        // The bar is driven by a plain thread in 100 steps 30 ms apart, about 3 s in all, not by
        // real export progress. Each step is posted to the main handler because views may not be
        // changed from the worker thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 100) {
                    // Increase progress
                    progress++;
                    // Wait to next progress
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                    // Set data to progress
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            exportProgress.setProgress(progress);
                            saveText.setText(null);
                            saveText.setText(String.valueOf(progress) + "%");
                            // The posted runnable reads progress when it runs, not when it was
                            // posted, so it may already see a later value. The success text
                            // appears the first time it reads 100.
                            if (progress == 100) {
                                remainingText.setText("GIF Save successfully.");
                            }
                        }
                    });
                }
            }
        });

        thread.start();
    }

    /**
     * With a video path, it marks exporting, picks a new timestamped GIF name and hands the
     * CommandBuilder command to executeCommand. The base class then reports back through the
     * listener methods below. Without a path, only a toast shows and exporting stays false, so
     * Home and Back are not held.
     */
    private void exportGif() {
        if (outputPath != null) {
            exporting = true;
            gifPath = createGifPath();
            executeCommand(CommandBuilder.buildRawFrameCommand(outputPath, gifPath));

        } else {
            showShortToast(getString(R.string.message_no_video_to_export_gif));
        }
    }


    /**
     * The timestamp has one-second resolution, so two saves within the same second get the same
     * file name.
     */
    private String createGifPath() {
        return new File(AppStorage.appDir, "HeartPhotoEffect" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + ".gif").getPath();

    }

    /**
     * On every prepare the player loops, and a finished seek starts playback. That is how
     * playVideo resumes from currentPosition without calling start itself.
     */
    private void setupVideoPlayer() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        videoView.start();
                    }
                });
            }
        });
    }

    private void playVideo() {
        if (outputPath != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(outputPath);
            // At 0 there is no seek to fire the seek-complete listener, so playback is started
            // directly.
            if (currentPosition != 0) {
                videoView.seekTo(currentPosition);
                Log.i("EditVideoActivity", String.format("Seek video to: %d", currentPosition));
            } else {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        // Read before stopPlayback, which releases the player, so onResume can seek back to this
        // point.
        currentPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playVideo();
    }

    @Override
    public void onExportStart() {
        // Keeps the point the viewer was at, so playVideo in onExecutionFinish seeks back there
        // once the command is done.
        currentPosition = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    public void onExportUpdate(String logMessage) {
    }

    @Override
    public void onExportEnd() {
        // Clearing exportSuccess here means only an onExportSuccess that arrives after this call
        // is seen by onExecutionFinish.
        exporting = false;
        exportSuccess = false;
    }

    @Override
    public void onExportSuccess() {
        exportSuccess = true;
    }

    /**
     * Brings Home back and reloads the video. On failure it also swaps the progress layout for the
     * Save button so the user can try again. On success the layout stays, and ImageSaver is given
     * the GIF path.
     */
    @Override
    public void onExecutionFinish() {
        homeButton.setVisibility(View.VISIBLE);
        playVideo();
        if (exportSuccess) {
            ImageSaver.saveImage(this, gifPath);
            showShortToast(getString(R.string.message_export_gif_success));
        } else {
            showShortToast(getString(R.string.message_export_gif_failed));
            saveLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // One share intent is built for every click, though only the share buttons use it.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        // Without a video (no outputFilePath extra) only the text is shared.
        if (outputPath != null) {
            sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(outputPath)));
        }

        switch (v.getId()) {

            case R.id.icHome:


                // While exporting, Home does nothing until the bar reads 100. NEW_TASK with
                // CLEAR_TASK replaces the whole back stack with SplashActivity.
                if (exporting) {
                    if (exportProgress.getProgress() == 100) {
                        Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }
                } else {
                    Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }
                break;
            case R.id.ivWhatsapp:
                try {
                    // Restricting the intent to one package makes startActivity throw when that
                    // app is absent, and the catch turns that into a toast.
                    sharingIntent.setPackage("com.whatsapp");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivFacebook:

                try {
                    sharingIntent.setPackage("com.facebook.katana");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    sharingIntent.setPackage("com.instagram.android");
                    startActivity(sharingIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivMore:
                startActivity(Intent.createChooser(sharingIntent, "Share Video using"));

                break;
            case R.id.ivSaveBtn:

                // Swaps Save for the progress layout and hides Home. The export and the progress
                // animation then start side by side.
                saveLayout.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                saveButton.clearAnimation();
                homeButton.setVisibility(View.GONE);
                exportGif();
                startProgressAnimation();


                break;
        }
    }

    /**
     * super is never called, so Back does not simply close this screen. It restarts at
     * SplashActivity with a cleared task, and while exporting it does so only once the bar is at
     * 100.
     */
    @Override
    public void onBackPressed() {
        if (exporting) {
            if (exportProgress.getProgress() == 100) {
                Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(ShareActivity.this, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }


    /**
     * Sets the static flag first, so later ShareActivity instances in this process skip the
     * dialog. The dialog cannot be cancelled with Back, only closed by its two buttons.
     */
    private void showRateDialog(Context context) {
        AppConfig.flagEnabled = true;

        final Dialog rateDialog = new Dialog(context, android.R.style.Theme_Translucent);
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.rate_us_dailog);
        rateDialog.setCancelable(false);

        ImageView ivClose = (ImageView) rateDialog.findViewById(R.id.ivCloseRate);

        final TextView tvRateNow = (TextView) rateDialog.findViewById(R.id.tv_rateNow);
        final SmileRating smileRating = (SmileRating) rateDialog.findViewById(R.id.ratingView);

        smileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(int smiley, boolean reselected) {
                // Values -1 to 4 only log a label, and -1 means no smiley is picked.
                switch (smiley) {
                    case -1:
                        Log.i(" ", "None");
                        break;
                    case 0:
                        Log.i(" ", "Terrible");
                        break;
                    case 1:
                        Log.i(" ", "Bad");
                        break;
                    case 2:
                        Log.i(" ", "Okay");
                        break;
                    case 3:
                        Log.i(" ", "Good");
                        break;
                    case 4:
                        Log.i(" ", "Great");
                        break;
                }
            }
        });
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                // Reselected is true or false
                Log.i("", "Rated as: " + level + " - " + reselected);
            }
        });

        tvRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smileRating.getSelectedSmile() == -1) {
                    Toast.makeText(ShareActivity.this, "Please Select Rating.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(myAppLinkToMarket);
                    } catch (Exception e) {
                        Toast.makeText(ShareActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    } finally {
                        rateDialog.dismiss();
                    }
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.dismiss();
            }
        });
        rateDialog.show();
    }


}
