/*
 * Tests My Creations under Robolectric using files written to AppStorage.appDir in setUp: two
 * 2048-byte mp4s, a 100-byte mp4, a text file and a 2048-byte GIF. Only three of them must be
 * listed. The tests then check the list order, that a tap opens a video in a viewer and a GIF in a
 * dialog, that sharing sends the right type, and that only a confirmed delete removes a file.
 */
package brasalia.photoanimationeffect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.renrara.videomaker.storage.AppStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Creations lists the videos and GIFs of AppStorage.appDir, opens, shares and deletes
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    /**
     * The files are written as old mp4, new mp4, then GIF, but must be listed as new mp4, GIF, old
     * mp4. That expected order follows the names in descending order, not the order of writing.
     */
    private static final String OLD_MP4 = "HeartPhotoEffect20240101_100000.mp4";
    private static final String GIF = "HeartPhotoEffect20240201_100000.gif";
    private static final String NEW_MP4 = "HeartPhotoEffect20240301_100000.mp4";

    /**
     * Kept so the share test can check that the GIF's bytes are unchanged afterwards.
     */
    private byte[] gif;

    @Before
    public void setUp() throws Exception {
        // mkdirs creates appDir on a fresh run, and the loop clears files left by earlier tests so
        // every test starts from the same five files.
        AppStorage.appDir.mkdirs();
        for (File f : AppStorage.appDir.listFiles()) {
            f.delete();
        }
        // The content is all zeros; these files are only listed, opened by Uri, shared and
        // deleted, never played.
        byte[] video = new byte[2048];
        Files.write(new File(AppStorage.appDir, OLD_MP4).toPath(), video);
        Files.write(new File(AppStorage.appDir, NEW_MP4).toPath(), video);
        // Same prefix and extension as the others but only 100 bytes, and it must not appear among
        // the three listed items.
        Files.write(new File(AppStorage.appDir, "HeartPhotoEffect20240401_100000.mp4").toPath(), new byte[100]);
        // 2048 bytes but a .txt file, and it must not be listed either.
        Files.write(new File(AppStorage.appDir, "notes.txt").toPath(), video);
        // A 1x1 GIF, zero bytes after its trailer bring it over 1 KB.
        gif = Arrays.copyOf(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 0x01, 0, 0x3B}, 2048);
        Files.write(new File(AppStorage.appDir, GIF).toPath(), gif);
    }

    @Test
    public void myCreationListsVideosAndGifsNewestFirst() {
        SplashActivity home = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The Creation button on the home screen starts the intent that the screen below is built
        // from.
        home.findViewById(R.id.ll_Creation).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class, open).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        // Three of the five files: neither the text file nor the 100-byte mp4 is listed.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(NEW_MP4, GIF, OLD_MP4), Arrays.asList(name(list, 0), name(list, 1), name(list, 2)));
        // The native ad stand-in reports no ad: the placeholder stays empty.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fl_adplaceholder)).getChildCount());
    }

    @Test
    public void aTapOpensAVideoInAViewerAndAGifInADialog() throws Exception {
        // Built without an intent, which shows the screen needs no extras from the home screen.
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        row(list, 0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(new File(AppStorage.appDir, NEW_MP4)), view.getData());

        // Row 1 is the GIF, which opens in a dialog. Glide loads it asynchronously, so the test
        // waits up to 10 seconds for a GifDrawable.
        row(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final ImageView gifView = dialog.findViewById(R.id.iv_creationzoom);
        StandIns.idleUntil(() -> gifView.getDrawable() instanceof GifDrawable, 10000);
    }

    @Test
    public void shareSendsVideoAsVideoAndGifAsImageGif() throws Exception {
        // As on Android 7 and later, a file Uri sent out is fatal until the app turns that off.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        row(list, 0).findViewById(R.id.btn_creation_share).performClick();
        // The started intent carries the actual send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(AppStorage.appDir, NEW_MP4)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text must end with a store link built from the app's own package name, and the
        // assertion prints the text if it does not.
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + screen.getPackageName()));

        // Enabled again before the second share, so the GIF share is checked under the same rule
        // as the video share.
        StrictMode.class.getMethod("enableDeathOnFileUriExposure").invoke(null);
        row(list, 1).findViewById(R.id.btn_creation_share).performClick();
        send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertEquals(Uri.fromFile(new File(AppStorage.appDir, GIF)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing must leave the file exactly as setUp wrote it.
        assertArrayEquals(gif, Files.readAllBytes(new File(AppStorage.appDir, GIF).toPath()));
    }

    @Test
    public void deleteAsksAndOnlyYesRemoves() {
        MyCreationActivity screen = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_mycreation);
        // Cancel comes first: afterwards the file must still exist and still be the first row.
        row(list, 0).findViewById(R.id.btn_creation_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm Delete...", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted work so the dialog has closed before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(new File(AppStorage.appDir, NEW_MP4).exists());
        assertEquals(NEW_MP4, name(list, 0));

        // Deleting row 0 each time removes the files in list order; once NEW_MP4 is gone, the GIF
        // moves up to row 0.
        for (String gone : new String[]{NEW_MP4, GIF, OLD_MP4}) {
            row(list, 0).findViewById(R.id.btn_creation_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(new File(AppStorage.appDir, gone).exists());
            // No toast appears while items remain; only the delete that empties the list shows "No
            // Video Found..".
            if (list.getAdapter().getItemCount() > 0) {
                assertEquals(null, ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("No Video Found..", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idles so the rows are laid out; a position that is not laid out gives a null holder and
     * fails.
     */
    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the file name shown in the row at that position.
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_creation_name)).getText().toString();
    }
}
