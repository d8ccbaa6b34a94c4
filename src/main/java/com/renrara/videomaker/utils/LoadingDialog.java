/*
 * Replaces the stock progress dialog body with a layout on a transparent background that holds a
 * frame animation and, optionally, a percentage label. The animation starts in show and stops in
 * dismiss. setProgress rewrites the label only when percent mode was chosen at construction.
 */
package com.renrara.videomaker.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import brasalia.photoanimationeffect.R;

public class LoadingDialog extends ProgressDialog {
    private AnimationDrawable spinner;
    private boolean showPercent;
    private TextView percentText;

    public LoadingDialog(Context context, boolean showPercent) {
        super(context);
        this.showPercent = showPercent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_progress_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView imageView = (ImageView) findViewById(R.id.animation);
        imageView.setBackgroundResource(R.drawable.progress_dialog_anim);
        // The background must first be set from the animation resource; getBackground then returns
        // that AnimationDrawable, which show starts.
        spinner = (AnimationDrawable) imageView.getBackground();
        percentText = (TextView) findViewById(R.id.tvProgress);
        if (showPercent) {
            // The label starts at 0%; the doubled percent sign prints a literal %.
            percentText.setText(String.format("%s%%", 0));
        } else {
            percentText.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // super.show runs onCreate on the first show, and onCreate assigns spinner, so start must
        // come after it.
        spinner.start();
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
        // percentText stays null until onCreate, so progress set before the first show only
        // updates the base class.
        if (showPercent && percentText != null) {
            percentText.setText(String.format("%s%%", value));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // spinner is still null if the dialog is dismissed before it was ever shown.
        if (spinner != null) {
            spinner.stop();
        }
    }
}
