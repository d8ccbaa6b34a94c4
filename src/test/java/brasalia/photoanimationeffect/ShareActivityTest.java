/*
 * Runs the share screen on a real clip that ffmpeg generates for each test, so the GIF export
 * works on actual video. setUp writes the clip and records it in made; tearDown deletes every file
 * in made, including any GIF a test adds. open starts the screen with outputFilePath set to the
 * clip. The export answers on the main looper from its own thread, so the save tests wait with
 * StandIns.idleUntil. AppConfig.flagEnabled is shared static state that decides whether the rate
 * dialog can appear.
 */
package brasalia.photoanimationeffect;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.renrara.videomaker.storage.AppStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

import static com.renrara.videomaker.activity.SelectEffectActivityTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShareActivity on a 1 s, 10-frame 160x120 mp4 that ffmpeg made in AppStorage.appDir. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The clip is always added first, so index 1 holds the first file a test adds.
     */
    private final List<File> made = new ArrayList<>();
    private File video;

    @Before
    public void setUp() throws Exception {
        AppConfig.flagEnabled = true; // no rate dialog unless a test wants it
        // The clip goes into appDir, so the directories must exist before ffmpeg writes there.
        AppStorage.createDirectories();
        // nanoTime gives each run's clip its own name.
        video = new File(AppStorage.appDir, "clip" + System.nanoTime() + ".mp4");
        made.add(video);
        // Needs ffmpeg on the PATH; exit code 0 means the clip was written, and inheritIO sends
        // its errors to the test output.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-t", "1", "-pix_fmt", "yuv420p", video.getPath()).inheritIO().start().waitFor());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails; the result of delete is not checked.
        for (File file : made) {
            file.delete();
        }
    }

    private ShareActivity open() {
        // outputFilePath is the extra the screen takes its video from; withoutAVideo covers its
        // absence.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("outputFilePath", video.getPath());
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** SplashActivity in a new cleared task. */
    private static void assertHome(ShareActivity share) {
        // Consumes the next queued start, so it must follow the Home action with nothing queued
        // before it.
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), home.getComponent().getClassName());
        // Checks exact equality, so any further flag on the intent fails it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    private static int progress(ShareActivity share) {
        // The save tests treat 100 as the end of an export, whether it succeeded or failed.
        return ((ProgressBar) share.findViewById(R.id.progressBar)).getProgress();
    }

    private static int shown(ShareActivity share, int id) {
        return share.findViewById(id).getVisibility();
    }

    /** Plays in a loop; WhatsApp (installed) gets the video, Facebook and Instagram (not) a message. */
    @Test
    public void shareTargets() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "video/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        // With checkActivities on, Robolectric rejects any start that no registered activity
        // resolves, so the messaging app is the only target that can be started.
        shadowOf(app).checkActivities(true);
        ShareActivity share = open();
        VideoView view = (VideoView) share.findViewById(R.id.videoView);
        // The path from the extra reaches the VideoView as it is.
        assertEquals(video.getPath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        MediaPlayer player = new MediaPlayer();
        // The shadow keeps the listener the screen set; calling it with a fresh player shows that
        // the listener turns looping on.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());

        share.findViewById(R.id.ivWhatsapp).performClick();
        // The send goes straight to the app's package and carries the clip as a file Uri in
        // EXTRA_STREAM.
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.ivFacebook).performClick();
        assertEquals("Facebook doesn't installed", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.ivInsta).performClick();
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());
        // Neither missing target queued a start.
        assertNull(shadowOf(share).getNextStartedActivity());

        // Off again, so the chooser start is recorded although no chooser activity is registered.
        shadowOf(app).checkActivities(false);
        share.findViewById(R.id.ivMore).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a share intent with the same MIME type as the direct send.
        assertEquals(sent.getType(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        share.findViewById(R.id.icHome).performClick();
        assertHome(share);
    }

    /** Opened without a video: Save says so, and Home still leaves. */
    @Test
    public void withoutAVideo() {
        // No extra at all, so the screen has no video path.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        share.findViewById(R.id.ivSaveBtn).performClick();
        assertEquals(app.getString(R.string.message_no_video_to_export_gif), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.icHome).performClick();
        assertHome(share);
    }

    /** 1.5 s in, once per process, not once rated; close icon; Rate Now wants a smiley, then the store. */
    @Test
    public void rateDialog() {
        // false lets the rate dialog appear; setUp set it to true.
        AppConfig.flagEnabled = false;
        open();
        // Nothing shows at once, because the dialog waits on a delayed post to the main looper.
        assertNull(ShadowDialog.getLatestDialog());
        // Running 1.5 s of main-looper time fires that post.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ivCloseRate).performClick();
        assertFalse(rate.isShowing());

        // Set false again before the second screen, so that screen is not left to the flag as the
        // first dialog left it.
        AppConfig.flagEnabled = false;
        ShareActivity share = open();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_rateNow).performClick();
        // Rate Now with no rating chosen only shows this message and keeps the dialog open.
        assertEquals("Please Select Rating.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        ((ViewGroup) rate.findViewById(R.id.ratingView)).getChildAt(4).performClick();
        // With the child at index 4 of ratingView tapped just before, Rate Now opens the store's
        // market Uri for this package and closes the dialog.
        rate.findViewById(R.id.tv_rateNow).performClick();
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(share).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());

        // Opened with the flag as the earlier dialog left it; the idle further down also runs this
        // screen's posts, so the final check covers it too.
        open();
        AppConfig.flagEnabled = false;
        // The isRate pref set to true must block the dialog, even with the flag false.
        AppConfig.setBooleanPref(app, "isRate", true);
        open();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Still the second screen's dialog, so neither of the last two screens showed one.
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }

    /** The GIF made and scanned; Back waits while it is made and the bar is below 100. */
    @Test
    public void saveAsGif() throws Exception {
        final ShareActivity share = open();
        // During export, Save and Home are hidden and the saving row is shown.
        share.findViewById(R.id.ivSaveBtn).performClick();
        assertEquals(View.VISIBLE, shown(share, R.id.saveLinear));
        assertEquals(View.GONE, shown(share, R.id.ivSaveBtn));
        assertEquals(View.GONE, shown(share, R.id.icHome));
        // Back is ignored while the export runs, so nothing is started.
        share.onBackPressed();
        assertNull(shadowOf(share).getNextStartedActivity());

        // Waits up to 60 s for both the success toast and a full bar, since they reach the main
        // looper in separate posts.
        StandIns.idleUntil(() -> app.getString(R.string.message_export_gif_success)
                .equals(ShadowToast.getTextOfLatestToast()) && progress(share) == 100, 60000);
        assertEquals(View.VISIBLE, shown(share, R.id.icHome));
        // The path handed to the media scanner is the GIF's path; it goes into made so tearDown
        // removes it.
        File gif = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        made.add(gif);
        assertEquals(AppStorage.appDir, gif.getParentFile());
        // The name is HeartPhotoEffect plus a yyyyMMdd_HHmmss stamp, the same pattern that
        // gifExportFails creates ahead of time.
        assertTrue(gif.getName().matches("HeartPhotoEffect\\d{8}_\\d{6}\\.gif"));
        // probe's summary of the GIF must read 160,120,10, in line with the 160x120, rate 10
        // source clip.
        assertEquals("160,120,10", probe(gif.getPath()));
        // Once the export is done, Back leaves for the home screen.
        share.onBackPressed();
        assertHome(share);
    }

    /** The GIF's name is taken (ffmpeg -n): a message, Save comes back, and a retry counts again. */
    @Test
    public void gifExportFails() throws Exception {
        // Creates 61 empty files, one for each second from s = -1 to 59 around now, so any stamp
        // the export takes in that minute names a file that already exists.
        long now = System.currentTimeMillis();
        for (int s = -1; s < 60; s++) {
            File taken = new File(AppStorage.appDir, "HeartPhotoEffect"
                    + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now + s * 1000L)) + ".gif");
            made.add(taken);
            taken.createNewFile();
        }
        final ShareActivity share = open();
        share.findViewById(R.id.ivSaveBtn).performClick();
        StandIns.idleUntil(() -> app.getString(R.string.message_export_gif_failed)
                .equals(ShadowToast.getTextOfLatestToast()) && progress(share) == 100, 60000);
        // On failure, Save and Home come back and the saving row is hidden again.
        assertEquals(View.VISIBLE, shown(share, R.id.ivSaveBtn));
        assertEquals(View.GONE, shown(share, R.id.saveLinear));
        assertEquals(View.VISIBLE, shown(share, R.id.icHome));
        // No GIF was handed to the scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // made.get(1) is the file for s = -1, since index 0 is the clip; it stays empty, so the
        // failed export wrote nothing into it.
        assertEquals(0, made.get(1).length());

        // A retry starts over: the bar drops below 100 and the saving label shows.
        share.findViewById(R.id.ivSaveBtn).performClick();
        assertTrue(progress(share) < 100);
        assertEquals("Saving GIF...", ((TextView) share.findViewById(R.id.textRemaning)).getText().toString());
        share.onBackPressed();
        // Back is ignored during the retry as well.
        assertNull(shadowOf(share).getNextStartedActivity());
        // The names are still taken, so the retry also ends with a full bar and Save shown again.
        StandIns.idleUntil(() -> progress(share) == 100 && shown(share, R.id.ivSaveBtn) == View.VISIBLE, 60000);
    }
}
