/*
 * Builds a row of effect icons and runs one video export at a time. pickEffect sets the exporting
 * flag, unzips the frames, shows a loading dialog and starts the command. onExecutionFinish clears
 * the flag, hides the dialog, and then either opens ShareActivity with outputPath or shows a
 * toast, depending on exportSuccess. The export callbacks write exportSuccess and
 * onExecutionFinish reads it. outputPath carries the file name from the start of an export to its
 * finish.
 */
package com.renrara.videomaker.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrara.core.base.BaseExportActivity;
import com.renrara.util.CommandBuilder;
import com.renrara.util.FileUtils;
import com.renrara.videomaker.storage.AppStorage;
import com.renrara.videomaker.utils.HeartEffect;
import com.renrara.videomaker.utils.LoadingDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.ShareActivity;

/**
 * Shows the saved photo and one icon per effect of HeartEffect.EFFECTS. Picking an effect unzips
 * its frames, lets ffmpeg lay them over the photo into an mp4 in AppStorage.appDir and opens
 * ShareActivity with it. Without the "processedImagePath" extra there is no photo, and picking
 * does nothing.
 */
public class SelectEffectActivity extends BaseExportActivity implements BaseExportActivity.ExportListener {

    /**
     * Read once in initContent and later passed to the video command as the picture to draw the
     * frames over.
     */
    private String photoPath;
    /**
     * Set in pickEffect just before the command starts, and read in onExecutionFinish to hand the
     * finished video to ShareActivity.
     */
    private String outputPath;
    private LoadingDialog loadingDialog;

    /**
     * True from pickEffect until onExecutionFinish, so further taps return at once instead of
     * starting a second export.
     */
    private boolean exporting;
    /**
     * Written by the export callbacks and read only in onExecutionFinish to choose between opening
     * ShareActivity and showing the failure toast.
     */
    private boolean exportSuccess;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_effect);

        // The exporter is set up and this activity is registered as its listener before any icon
        // exists, so no tap can reach executeCommand without a listener.
        initExporter();
        setExportListener(this);

        loadingDialog = new LoadingDialog(this, false);
        // Neither Back nor an outside touch closes the dialog, so it stays up until
        // onExecutionFinish or onDestroy dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);

        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which just
        // leaves the ImageView empty.
        photoPath = getIntent().getStringExtra("processedImagePath");
        if (photoPath != null) {
            ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(BitmapFactory.decodeFile(photoPath));
        }

        LinearLayout effectList = (LinearLayout) findViewById(R.id.ll_effects);
        // Converts 72 dp and 4 dp to pixels and truncates the result. For example, density 2.0
        // gives 144 px icons with 8 px margins, and density 1.5 gives 108 and 6.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (final HeartEffect effect : HeartEffect.EFFECTS) {
            ImageView icon = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            icon.setLayoutParams(params);
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A failed icon is only logged. The ImageView still gets its click listener and stays
            // in the row, so the effect can still be picked.
            try {
                icon.setImageBitmap(FileUtils.decodeBitmap(this, effect.getIconPath(), null, null));
            } catch (Exception e) {
                Log.e("SelectEffectActivity", "Cannot load icon " + effect.getIconPath(), e);
            }
            // Each listener captures its own final effect, so each icon starts the export for the
            // effect it shows.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickEffect(effect);
                }
            });
            effectList.addView(icon);
        }
    }

    /**
     * Ignored without a photo and while a video is being made.
     */
    private void pickEffect(HeartEffect effect) {
        if (photoPath == null || exporting) {
            return;
        }
        // Set before the unzip and the command so that any tap until onExecutionFinish clears it
        // returns early.
        exporting = true;
        // Makes sure the hidden folder exists for the unzip and the app folder exists for the
        // video.
        AppStorage.createDirectories();
        // The folder path ends with a separator, which unzip needs; CommandBuilder adds one more,
        // and ffmpeg reads the doubled one fine.
        String folder = effect.getFolderPath(AppStorage.hiddenDir.getPath());
        FileUtils.unzipAsset(this, effect.getZipPath(), folder);
        loadingDialog.show();
        // The time stamp uses yyyyMMdd_HHmmss, so these names sort in the order they were made.
        outputPath = new File(AppStorage.appDir, "HeartPhotoEffect" + new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date()) + ".mp4").getPath();
        // ffmpeg reads the frames from folder through the effect's file pattern and frame rate and
        // writes the mp4 to outputPath.
        executeCommand(CommandBuilder.buildVideoCommand(photoPath, folder, effect.getFramePattern(),
                effect.getFrameRate(), outputPath));
    }

    @Override
    public void onExportStart() {
    }

    @Override
    public void onExportUpdate(String line) {
    }

    @Override
    public void onExportEnd() {
        exportSuccess = false;
    }

    @Override
    public void onExportSuccess() {
        exportSuccess = true;
    }

    @Override
    public void onExecutionFinish() {
        // Cleared first so another effect can be picked after both success and failure.
        exporting = false;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (exportSuccess) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("outputFilePath", outputPath);
            startActivity(intent);
        } else {
            showShortToast("Cannot make the video! Please try again.");
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing would leak its window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
