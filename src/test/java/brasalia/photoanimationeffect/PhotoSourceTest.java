/*
 * Drives the home screen's photo-source dialog and checks what each choice starts. pick opens the
 * dialog through ll_skip and taps one of its rows. answer then checks the action and request code
 * of the screen started for a result, returns RESULT_OK with the given data and expects the crop
 * screen next. photoFromCamera uses answer for the camera path and reads back the saved file and
 * AppConfig's image fields, which the home screen fills. answerPermission covers choices made
 * before their permission is granted.
 */
package brasalia.photoanimationeffect;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.renrara.videomaker.storage.AppStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import brasalia.photoanimationeffect.splashexit.activity.SplashActivity;
import brasalia.photoanimationeffect.splashexit.global.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's "Add Photo!" dialog, the camera and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSourceTest {

    private SplashActivity home;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the layout and ll_skip exist before pick
        // clicks.
        home = Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** ll_skip, then an option: 0 Take Photo, 1 Choose from Library, 2 Cancel. */
    private AlertDialog pick(int item) {
        home.findViewById(R.id.ll_skip).performClick();
        // getLatestDialog is the most recently shown dialog; pick relies on the ll_skip click
        // being what showed it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // performItemClick needs the row's view, so the adapter is asked for it; position and id
        // are both item, and the dialog's item listener runs as on a tap.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        return dialog;
    }

    /** Answers what the home screen started for a result; the next screen must be CropActivityNew. */
    private void answer(String action, int requestCode, Intent data) {
        // Consumes the start for a result that the previous step queued, so each call must follow
        // exactly one such start.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        assertEquals(requestCode, request.requestCode);
        // receiveResult passes the original intent's request code, RESULT_OK and data to the
        // activity, as the system does when the camera or gallery returns.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data);
        // The result handler must start the crop screen; this check also consumes that start.
        assertEquals(CropActivityNew.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A 640x480 camera photo: saved as it came, returns the crop screen's bitmap as WxH. */
    private String photoFromCamera() {
        // The data extra carries a 640x480 bitmap, as a capture without an output Uri returns its
        // photo.
        answer(MediaStore.ACTION_IMAGE_CAPTURE, 103,
                new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        // imageUri must be a file Uri here, so getPath is the saved file's path.
        File saved = new File(AppConfig.imageUri.getPath());
        assertEquals(AppStorage.imageDir, saved.getParentFile());
        // Width 640 read from disk shows the file keeps the photo as it came, even on the run
        // where the cached bitmap is turned.
        assertEquals(640, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // For example, a 640x480 bitmap gives "640x480", and a turned one gives "480x640".
        return AppConfig.cachedBitmap.getWidth() + "x" + AppConfig.cachedBitmap.getHeight();
    }

    /** The permission asked for, nothing else started; answered as the system does. */
    private void answerPermission(String permission, int requestCode, int grant) {
        // Only the first requested permission is checked, so each choice must ask for exactly the
        // permission under test.
        assertEquals(permission, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(requestCode, shadowOf(home).getLastRequestedPermission().requestCode);
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // The permission request must be the only start; the camera or gallery may start only
        // after the answer.
        assertNull(shadowOf(home).getNextStartedActivity());
        // These two extras are what Activity reads to call onRequestPermissionsResult with this
        // permission and grant.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    @Test
    public void takePhoto() {
        // Granted up front, so Take Photo goes straight to the camera without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pick(0);
        assertEquals("640x480", photoFromCamera());
    }

    @Test
    public void chooseFromLibrary() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Cleared so that the not-null check below proves this pick filled it.
        AppConfig.cachedBitmap = null;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        pick(1);
        answer(Intent.ACTION_PICK, 102, new Intent().setData(picked));
        // Robolectric's MediaStore gives one fixed bitmap for any Uri, so its size is not checked.
        assertEquals(picked, AppConfig.imageUri);
        assertNotNull(AppConfig.cachedBitmap);
    }

    /** Denied: nothing; granted: the choice goes on. Cancel closes. On LGE the camera photo is turned. */
    @Test
    public void permissionDeniedThenGranted() {
        // Nothing is granted in this test, so each choice asks first: request code 104 for the
        // camera, 101 for storage.
        pick(0);
        answerPermission(Manifest.permission.CAMERA, 104, PackageManager.PERMISSION_DENIED);
        // A denial starts neither the camera nor anything else.
        assertNull(shadowOf(home).getNextStartedActivity());

        pick(1);
        answerPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 101, PackageManager.PERMISSION_GRANTED);
        // Once storage is granted, the pick goes on to the gallery.
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());

        assertFalse(pick(2).isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // A new home screen is built after the manufacturer changes, and the rest runs on it.
        ShadowBuild.setManufacturer("LGE");
        setUp();
        pick(0);
        answerPermission(Manifest.permission.CAMERA, 104, PackageManager.PERMISSION_GRANTED);
        // The same 640x480 input comes back with width and height swapped.
        assertEquals("480x640", photoFromCamera());
    }
}
