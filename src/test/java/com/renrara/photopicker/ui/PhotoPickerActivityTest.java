/*
 * Drives a one-photo picker subclass through its bucket list and photo grid. photo() writes a
 * small JPEG into the cache and appends a row to rows. start() registers a provider under "media"
 * that returns those rows for any query, then sets up the activity, so every photo() call must
 * come before start(). The other helpers tap list items through their adapter, click views, count
 * chosen thumbnails and read the result. The tests pin bucket positions and counts, newest-first
 * order in the grid, the one-photo limits, removal and back navigation.
 */
package com.renrara.photopicker.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrara.photopicker.model.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import brasalia.photoanimationeffect.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The README's subclass of PhotoPickerActivity on MediaStore rows the test provides. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /** The README's example. */
    public static class PickOnePhotoActivity extends PhotoPickerActivity {
        @Override protected Typeface getIconTypeface() { return null; }
        /**
         * With minimum and maximum both 1, Done needs exactly one chosen photo.
         */
        @Override protected int getMinPhotoCount() { return 1; }
        @Override protected int getMaxPhotoCount() { return 1; }
        @Override protected void onPhotosSelected(List<Photo> photos) {
            // The chosen path goes back under "path", which picked() reads.
            setResult(RESULT_OK, new Intent().putExtra("path", photos.get(0).getPath()));
            finish();
        }
    }

    /** MediaStore (authority "media") answers every query with these rows. */
    private final List<Object[]> rows = new ArrayList<>();
    private Activity picker;

    /** Writes a real JPEG under DCIM/bucket/ and adds its row; taken null = no date. */
    private String photo(String bucket, Long taken) throws Exception {
        // Files are named from rows.size(), so each photo gets its own file (p0, p1, ...).
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/" + bucket + "/p" + rows.size() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40×30 JPEG, so the path points to an image that can be decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Columns follow the cursor order: _id, bucket_display_name, datetaken, _data. Taking
        // rows.size() + 1 before the add makes the ids start at 1.
        rows.add(new Object[]{rows.size() + 1, bucket, taken, file.getPath()});
        return file.getPath();
    }

    private void start() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            // Projection, selection and sort order are ignored, so any grouping or ordering on
            // screen comes from the picker itself.
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_display_name", "datetaken", "_data"});
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
                return cursor;
            }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // setup() runs the lifecycle through resume, so the provider must already be registered
        // when the picker first queries.
        picker = Robolectric.buildActivity(PickOnePhotoActivity.class).setup().get();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return picker.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap on a bucket row (as the list makes it) or a grid cell; returns the row. */
    private View tap(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(listId);
        // Builds the row as the list would, with no view to reuse, so the test can read its text
        // views.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        // Idling runs the work posted by the click before the assertions look at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return row;
    }

    private void click(int id) {
        picker.findViewById(id).performClick();
    }

    private int selected() {
        return ((ViewGroup) picker.findViewById(R.id.selectedPhotosSubLayout)).getChildCount();
    }

    private String picked() {
        // The result is read only after checking that the picker finished with RESULT_OK.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringExtra("path");
    }

    @Test
    public void picksTheNewestPhotoOfABucket() throws Exception {
        photo("Screenshots", 5000L);
        photo("Camera", 1000L);
        String newest = photo("Camera", 3000L);
        photo("Camera", 2000L);
        // a photo in the storage root has no bucket name
        photo(null, 4000L);
        start();
        assertEquals("Select photo", text(picker.getWindow().getDecorView(), R.id.tvTopHeader));
        assertEquals("Select a photo", text(picker.getWindow().getDecorView(), R.id.tvSelectedPhotoNum));
        // Five photos fall into three buckets: no name, Camera and Screenshots.
        assertEquals(3, ((AdapterView<?>) picker.findViewById(R.id.photoGroupList)).getAdapter().getCount());
        // Position 0 is the bucket of the photo with no bucket name, holding its single photo.
        assertEquals("1 photo", text(tap(R.id.photoGroupList, 0), R.id.tvGroupPhotoNum));
        // Back leaves the grid for the bucket list before the next tap.
        click(R.id.tvBack);
        View row = tap(R.id.photoGroupList, 2);
        assertEquals("Screenshots", text(row, R.id.tvGroupName));
        assertEquals("1 photo", text(row, R.id.tvGroupPhotoNum));
        click(R.id.tvBack);
        row = tap(R.id.photoGroupList, 1);
        assertEquals("Camera", text(row, R.id.tvGroupName));
        assertEquals("3 photos", text(row, R.id.tvGroupPhotoNum));
        assertEquals("Camera", text(picker.getWindow().getDecorView(), R.id.tvTopHeader));
        assertTrue(shown(R.id.photoGridView));
        assertFalse(shown(R.id.photoGroupList));
        // Grid cell 0 is the 3000 photo, newest of 3000, 2000 and 1000. The second tap is refused
        // because the maximum is 1.
        tap(R.id.photoGridView, 0);
        tap(R.id.photoGridView, 1);
        assertEquals("one photo at most", 1, selected());
        click(R.id.btnDone);
        assertEquals(newest, picked());
    }

    @Test
    public void removeDoneAndBack() throws Exception {
        String undated = photo("Camera", null);
        photo("Camera", 2000L);
        start();
        // The first back returns from the grid to the list without finishing; the second back,
        // from the list, finishes.
        tap(R.id.photoGroupList, 0);
        click(R.id.tvBack);
        assertEquals("Select photo", text(picker.getWindow().getDecorView(), R.id.tvTopHeader));
        assertTrue(shown(R.id.photoGroupList));
        assertFalse(shown(R.id.photoGridView));
        assertFalse(picker.isFinishing());
        click(R.id.tvBack);
        assertTrue(picker.isFinishing());

        // A fresh picker is built over the same rows.
        start();
        tap(R.id.photoGroupList, 0);
        // Cell 0 is the dated photo, which the next lines remove.
        tap(R.id.photoGridView, 0);
        ((ViewGroup) picker.findViewById(R.id.selectedPhotosSubLayout)).getChildAt(0)
                .findViewById(R.id.btnRemovePhoto).performClick();
        assertEquals(0, selected());
        // fewer than getMinPhotoCount: Done does nothing
        click(R.id.btnDone);
        assertFalse(picker.isFinishing());
        // a photo without a date comes last
        tap(R.id.photoGridView, 1);
        assertEquals(1, selected());
        click(R.id.btnDone);
        assertEquals(undated, picked());
    }
}
