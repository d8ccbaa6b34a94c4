package com.renrara.videomaker.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.renrara.command.CommandLine;
import com.renrara.videomaker.storage.AppStorage;
import com.renrara.videomaker.utils.HeartEffect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.ShareActivity;
import brasalia.photoanimationeffect.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An effect picked on SelectEffectActivity becomes an mp4 made by the real ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class SelectEffectActivityTest {

    /** firework_heart_red: 85 frames at 25 fps, the quickest to make. */
    private static final int EFFECT = 5;

    /** "width,height,frames" of the first video stream, as ffprobe reads them. */
    public static String probe(String path) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=width,height,nb_read_frames", "-of", "csv=p=0", path).start();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    /** Opens the screen on the photo and picks the effect; returns the LoadingDialog. */
    private static Dialog pick(SelectEffectActivity activity) {
        ((LinearLayout) activity.findViewById(R.id.ll_effects)).getChildAt(EFFECT).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static SelectEffectActivity open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectEffectActivity.class)
                .putExtra("processedImagePath", photo.getPath());
        SelectEffectActivity activity = Robolectric.buildActivity(SelectEffectActivity.class, intent).setup().get();
        assertEquals(HeartEffect.EFFECTS.size(), ((LinearLayout) activity.findViewById(R.id.ll_effects)).getChildCount());
        return activity;
    }

    @Test
    public void effectVideo() throws Exception {
        // An odd-sized photo in a folder with a space: the video is cut to even, the path kept whole.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my photos/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(321, 241, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final SelectEffectActivity activity = open(photo);
        Dialog loading = pick(activity);
        StandIns.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);
        assertFalse(loading.isShowing());

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("outputFilePath"));
        assertEquals(AppStorage.appDir, video.getParentFile());
        assertTrue(video.getName().matches("HeartPhotoEffect\\d{8}_\\d{6}\\.mp4"));
        HeartEffect effect = HeartEffect.EFFECTS.get(EFFECT);
        assertEquals("320,240," + effect.getFrameCount(), probe(video.getPath()));
        assertTrue(new File(effect.getFolderPath(AppStorage.hiddenDir.getPath()), "firework_heart_red_084.png").isFile());
        video.delete();
    }

    /** ffmpeg cannot read the photo: the dialog closes, a message shows, and a new pick runs again. */
    @Test
    public void failedRun() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
        Files.write(photo.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        SelectEffectActivity activity = open(photo);
        final Dialog loading = pick(activity);
        StandIns.idleUntil(() -> !loading.isShowing(), 60000);
        assertEquals("Cannot make the video! Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        pick(activity);
        StandIns.idleUntil(() -> !loading.isShowing(), 60000);
    }

    /**
     * CommandLine rules beyond the two commands (FileUtilsTest): queued filters go out as one
     * -filter_complex joined with ';' and only once; the output is last though set first.
     */
    @Test
    public void commandLineRules() {
        assertEquals("-y -i \"in.mp4\" -filter_complex \"a;b\" \"out.mp4\"", new CommandLine().setOverwrite(true)
                .setOutput("out.mp4").addInput("in.mp4").addFilter("a").addFilter("b").flushFilter().flushFilter().build());
    }
}
