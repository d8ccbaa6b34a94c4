package brasalia.photoanimationeffect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.renrara.videomaker.activity.SelectEffectActivity;
import com.renrara.videomaker.storage.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import brasalia.photoanimationeffect.splashexit.global.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen, started with the photo in AppConfig.cachedBitmap. */
@RunWith(RobolectricTestRunner.class)
public class CropActivityNewTest {

    /** The crop of a 640x480 photo under each option. */
    private static final String[] CROPS = {"640x480", "640x480", "480x480", "360x480", "640x480",
            "320x480", "640x426", "270x480", "640x360"};

    private CropActivityNew open(Bitmap photo) {
        AppConfig.cachedBitmap = photo;
        return Robolectric.buildActivity(CropActivityNew.class).setup().get();
    }

    private static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** Taps Done and waits for the screen it opens; returns the saved photo's size. */
    private static String done(final CropActivityNew crop) throws Exception {
        crop.findViewById(R.id.buttonDone).performClick();
        StandIns.idleUntil(() -> shadowOf(crop).peekNextStartedActivity() != null, 60000);
        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(SelectEffectActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra("processedImagePath");
        assertEquals(new File(crop.getExternalFilesDir(null), "temp/tempPic.jpg").getPath(), path);
        return size(BitmapFactory.decodeFile(path));
    }

    @Test
    public void cropAndDone() throws Exception {
        CropActivityNew crop = open(photo(1280, 960));
        crop.findViewById(R.id.lll_1_1).performClick();
        assertEquals("480x480", done(crop));
        assertEquals("960x960", size(AppSession.getInstance().croppedBitmap));

        crop.findViewById(R.id.lll_Original).performClick();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals("360x480", done(crop));

        crop.findViewById(R.id.buttonCancel).performClick();
        assertTrue(crop.isFinishing());
    }

    /** Each option highlights itself alone and sets its crop; rotations turn the image. */
    @Test
    public void ratioOptionsAndRotation() {
        // Red with the right half blue: left turns blue to the top, right turns red there.
        Bitmap photo = photo(640, 480);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(photo).drawRect(320, 0, 640, 480, blue);
        CropActivityNew crop = open(photo);
        CropImageView view = (CropImageView) crop.findViewById(R.id.cropImageView);
        int black = crop.getResources().getColor(R.color.black);
        int grey = crop.getResources().getColor(R.color.ltimate);
        // The nine options in a row, free to 16:9, each an icon over a label.
        ViewGroup options = (ViewGroup) crop.findViewById(R.id.lll_free).getParent();
        assertEquals(CROPS.length, options.getChildCount());
        for (int option = 0; option < CROPS.length; option++) {
            options.getChildAt(option).performClick();
            for (int other = 0; other < CROPS.length; other++) {
                ViewGroup item = (ViewGroup) options.getChildAt(other);
                assertEquals(other == option, ((ImageView) item.getChildAt(0)).getColorFilter() != null);
                assertEquals(other == option ? black : grey, ((TextView) item.getChildAt(1)).getCurrentTextColor());
            }
            assertEquals(CROPS[option], size(view.getCroppedBitmap()));
        }
        crop.findViewById(R.id.lll_Original).performClick();
        crop.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals("480x640", size(view.getCroppedBitmap()));
        assertEquals(Color.BLUE, view.getCroppedBitmap().getPixel(10, 10));
        crop.findViewById(R.id.buttonRotateRight).performClick();
        crop.findViewById(R.id.buttonRotateRight).performClick();
        assertEquals("480x640", size(view.getCroppedBitmap()));
        assertEquals(Color.RED, view.getCroppedBitmap().getPixel(10, 10));
    }

    /**
     * No photo: Done crops nothing, says so and stays. A save that fails after one that worked: a
     * message, and the earlier path does not open the next screen.
     */
    @Test
    public void nullCropAndSaveFailure() throws Exception {
        CropActivityNew crop = open(null);
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals("Crop photo error! Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());

        // A file where ImageSaver's folder should be: the folder cannot be made.
        final CropActivityNew failing = open(photo(640, 480));
        done(failing);
        File folder = new File(failing.getExternalFilesDir(null), "temp");
        new File(folder, "tempPic.jpg").delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        try {
            failing.findViewById(R.id.buttonDone).performClick();
            StandIns.idleUntil(() -> "ERROR: Cannot manipulate the selected photo!"
                    .equals(ShadowToast.getTextOfLatestToast()), 60000);
            assertNull(shadowOf(failing).getNextStartedActivity());
        } finally {
            folder.delete();
        }
    }
}
