/*
 * Checks under Robolectric how FileUtils reads bitmaps and zip archives from assets and from
 * files, and how CommandBuilder and LoadingDialog shape an ffmpeg run. Each test writes its own
 * input into a cache subfolder made by dir. It then asserts on what comes back: decoded pixels,
 * unpacked frame names, built command strings or dialog text. The effect test walks every entry of
 * HeartEffect.EFFECTS, so an effect whose icon, zip and frame pattern don't agree fails it.
 */
package com.renrara.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.renrara.command.CommandLine;
import com.renrara.videomaker.utils.HeartEffect;
import com.renrara.videomaker.utils.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import brasalia.photoanimationeffect.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** FileUtils with the effect catalog (HeartEffect), CommandBuilder and LoadingDialog. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /**
     * The application Robolectric builds for each test; its cache folder holds every file these
     * tests write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the named cache subfolder, making it and any missing parents; the assert fails the
     * test if it is neither a folder already nor could be made. Calling it twice with one name
     * gives the same folder.
     */
    private File dir(String name) {
        File dir = new File(context.getCacheDir(), name);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        return dir;
    }

    /**
     * For each effect, its icon asset must decode, and unzipping its zip must give exactly
     * getFrameCount files named by getFramePattern with indices from 0.
     */
    @Test
    public void everyEffectUnzipsToItsFramePaths() throws Exception {
        String dest = dir("effects").getPath();
        for (HeartEffect effect : HeartEffect.EFFECTS) {
            // The icon path is the assert message, so a failure names the effect at fault.
            assertNotNull(effect.getIconPath(), FileUtils.decodeBitmap(context, effect.getIconPath(), null, null));
            FileUtils.unzipAsset(context, effect.getZipPath(), effect.getFolderPath(dest));
            List<String> frames = effect.getFramePaths(dest);
            assertEquals(effect.getFrameCount(), frames.size());
            // Counting the folder's entries as well as the listed paths catches extra files in the
            // zip that getFramePaths would not list.
            assertEquals(effect.getFrameCount(), new File(effect.getFolderPath(dest)).list().length);
            for (int i = 0; i < frames.size(); i++) {
                File frame = new File(frames.get(i));
                assertTrue(frame.getPath(), frame.isFile());
                // With a pattern such as heart_spiral_%03d.png, index 7 must give
                // heart_spiral_007.png.
                assertEquals(String.format(effect.getFramePattern(), i), frame.getName());
            }
        }
    }

    @Test
    public void decodeWithAndWithoutKey() throws Exception {
        // A solid blue 6×4 bitmap, so any pixel can be checked after the lossless PNG round trip.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Sixteen ASCII characters give a 16-byte AES-128 key. sealed.bin is the PNG encrypted as
        // AES/ECB/PKCS5Padding, so decodeFile must decrypt with that same transformation.
        String key = "0123456789abcdef";
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        File plain = new File(dir("decode"), "plain.png");
        File sealed = new File(dir("decode"), "sealed.bin");
        Files.write(plain.toPath(), png.toByteArray());
        Files.write(sealed.toPath(), aes.doFinal(png.toByteArray()));

        Bitmap decoded = FileUtils.decodeFile(plain.getPath(), null, null);
        assertEquals(6, decoded.getWidth());
        // (5,3) is the last pixel of a 6×4 image, so the whole image was read.
        assertEquals(Color.BLUE, decoded.getPixel(5, 3));
        decoded = FileUtils.decodeFile(sealed.getPath(), null, key);
        assertEquals(4, decoded.getHeight());
        assertEquals(Color.BLUE, decoded.getPixel(0, 0));
        BitmapFactory.Options half = new BitmapFactory.Options();
        half.inSampleSize = 2;
        // inSampleSize 2 halves the width from 6 to 3, so the options reach the decode that runs
        // after decryption.
        assertEquals(3, FileUtils.decodeFile(sealed.getPath(), half, key).getWidth());
        // an encrypted file without its key, or with a key of the wrong size, is no bitmap
        assertNull(FileUtils.decodeFile(sealed.getPath(), null, null));
        try {
            FileUtils.decodeFile(sealed.getPath(), null, "short");
            fail("a 5-byte AES key");
        } catch (java.security.InvalidKeyException expected) {
            // AES keys are 16, 24 or 32 bytes
        }
        try {
            // A missing file is passed up as FileNotFoundException rather than turned into null as
            // unreadable data is.
            FileUtils.decodeFile(new File(dir("decode"), "none.png").getPath(), null, null);
            fail("a missing file");
        } catch (FileNotFoundException expected) {
            // thrown to the caller
        }
        // assets: a missing one is null; a plain one with a key does not decrypt
        assertNull(FileUtils.decodeBitmap(context, "effect_icons/none.png", null, null));
        try {
            // Catching the common parent GeneralSecurityException covers both a bad block size and
            // bad padding from the cipher.
            FileUtils.decodeBitmap(context, "effect_icons/heart_spiral.png", null, key);
            fail("a plain asset decrypted");
        } catch (java.security.GeneralSecurityException expected) {
            // not AES data
        }
    }

    /**
     * Writes one entry holding the text as UTF-8; closeEntry ends it so the next putNextEntry
     * starts a new entry.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /**
     * Reads a whole file back as UTF-8, matching how entry wrote it.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Mixes plain entries, an explicit folder entry, two names that climb out with "..", and a
     * name that already exists in the target.
     */
    @Test
    public void unzipKeepsExistingFilesAndStaysInside() throws Exception {
        File zipFile = new File(dir("zip"), "in.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            zip.putNextEntry(new ZipEntry("frames/"));
            entry(zip, "frames/a.png", "new a");
            entry(zip, "keep.txt", "new keep");
            entry(zip, "../escape.txt", "out");
            entry(zip, "frames/../../escape2.txt", "out");
            entry(zip, "b.txt", "new b");
            entry(zip, "sub/c.txt", "new c");
        }
        File out = dir("zip/out");
        Files.write(new File(out, "keep.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        // keep.txt was written just before this call, and it must still hold "old" afterwards.
        FileUtils.unzipFile(context, zipFile.getPath(), out.getPath() + File.separator);
        assertEquals("new a", read(new File(out, "frames/a.png")));
        assertEquals("old", read(new File(out, "keep.txt")));
        assertEquals("new b", read(new File(out, "b.txt")));
        // a folder that has no entry of its own is made for its files
        assertEquals("new c", read(new File(out, "sub/c.txt")));
        assertFalse(new File(out.getParentFile(), "escape.txt").exists());
        assertFalse(new File(out.getParentFile(), "escape2.txt").exists());
        // a missing zip leaves nothing behind and throws nothing
        FileUtils.unzipFile(context, new File(dir("zip"), "none.zip").getPath(), out.getPath() + "/none/");
        // When the zip cannot be opened, not even the destination folder is made.
        assertFalse(new File(out, "none").exists());
    }

    @Test
    public void ffmpegCommandsAndPercentText() {
        // Expects -y, the photo, then -framerate before the frame-pattern input so the rate
        // applies to the frames. The default CommandLine.Filter graph follows, with the output
        // last and every path quoted so spaces survive. Folder "/h d/heart_spiral/" plus pattern
        // gives "//", so a separator is added even when the folder already ends in one.
        assertEquals("-y -i \"/a b/photo.jpg\" -framerate 30 -i \"/h d/heart_spiral//heart_spiral_%03d.png\""
                        + " -filter_complex \"" + new CommandLine.Filter().build() + "\" \"/o/out.mp4\"",
                CommandBuilder.buildVideoCommand("/a b/photo.jpg", "/h d/heart_spiral/", "heart_spiral_%03d.png",
                        30, "/o/out.mp4"));
        // This command has -n instead of -y, so an existing gif is kept and not overwritten.
        assertEquals("-i \"/o/v.mp4\" -pix_fmt rgb24 -n \"/o/g g.gif\"",
                CommandBuilder.buildRawFrameCommand("/o/v.mp4", "/o/g g.gif"));

        // A set-up Activity gives the dialog a window to show in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // true asks for the percent text, which reads "0%" before any progress is set.
        LoadingDialog percent = new LoadingDialog(activity, true);
        percent.show();
        TextView text = (TextView) percent.findViewById(R.id.tvProgress);
        assertEquals("0%", text.getText().toString());
        percent.setProgress(42);
        assertEquals("42%", text.getText().toString());
        percent.dismiss();
        // With false the progress text is GONE, and setProgress does not make it visible.
        LoadingDialog spinner = new LoadingDialog(activity, false);
        spinner.show();
        spinner.setProgress(42);
        assertEquals(View.GONE, spinner.findViewById(R.id.tvProgress).getVisibility());
        spinner.dismiss();
        // dismissed before it was ever shown
        new LoadingDialog(activity, true).dismiss();
    }
}
