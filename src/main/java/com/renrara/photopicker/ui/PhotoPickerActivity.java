/*
 * Abstract picker screen that reads all external images from the media store, groups them by
 * folder and lets the user pick photos. loadPhotos fills photoMap, showGroups turns each folder
 * into a PhotoGroup row, and tapping a row makes showGroup fill photoList, newest first, for the
 * grid. Tapping grid cells adds photos to selectedPhotos and to a strip of removable thumbnails,
 * and Done passes the selection to the subclass. Subclasses supply the text typeface, the
 * selection limits and the result handler.
 */
package com.renrara.photopicker.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrara.photopicker.adapter.PhotoGridAdapter;
import com.renrara.photopicker.adapter.PhotoGroupAdapter;
import com.renrara.photopicker.adapter.ThumbnailHelper;
import com.renrara.photopicker.model.Photo;
import com.renrara.photopicker.model.PhotoGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import brasalia.photoanimationeffect.R;

public abstract class PhotoPickerActivity extends Activity {
    protected static final String TAG = PhotoPickerActivity.class.getSimpleName();

    private Typeface iconTypeface;
    private TextView headerText;
    private TextView backText;
    private TextView selectedCountText;

    /**
     * Posted after each added thumbnail so the strip scrolls to its right end once the new view
     * has been laid out.
     */
    private Runnable scrollRunnable;
    private HorizontalScrollView selectedScrollView;

    private ListView photoGroupList;
    private GridView photoGrid;

    private List<Photo> photoList;
    private List<Photo> selectedPhotos;
    private PhotoGridAdapter gridAdapter;
    /**
     * Folder name to date-taken string to photos; a TreeMap keeps folders sorted by name, and
     * showGroup relies on that order matching the rows of the group list.
     */
    private Map<String, Map<String, List<Photo>>> photoMap;


    /**
     * May return null, in which case the header and count texts keep the layout's fonts.
     */
    protected abstract Typeface getIconTypeface();

    protected abstract int getMinPhotoCount();

    protected abstract int getMaxPhotoCount();

    protected abstract void onPhotosSelected(List<Photo> photos);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        iconTypeface = Typeface.createFromAsset(getAssets(),
                "MaterialIcons-Regular.ttf");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photopicker);

        LinearLayout topBar = (LinearLayout) findViewById(R.id.topBar);
        topBar.setBackgroundColor(getResources().getColor(
                R.color.colorPrimary));

        headerText = (TextView) findViewById(R.id.tvTopHeader);
        selectedCountText = (TextView) findViewById(R.id.tvSelectedPhotoNum);

        if (getIconTypeface() != null) {
            headerText.setTypeface(getIconTypeface());
            selectedCountText.setTypeface(getIconTypeface());
        }

        headerText.setText(getString(getMaxPhotoCount() == 1 ? R.string.select_photo : R.string.select_photos));

        backText = (TextView) findViewById(R.id.tvBack);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backText.setTypeface(iconTypeface);

        selectedScrollView = (HorizontalScrollView) findViewById(R.id.selectedPhotoScrollView);

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                selectedScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        };

        photoGroupList = (ListView) findViewById(R.id.photoGroupList);
        photoGrid = (GridView) findViewById(R.id.photoGridView);
        // The screen starts in group-list mode; the grid becomes visible only after a group is
        // chosen.
        photoGrid.setVisibility(View.GONE);

        // Order matters: showGroups reads the photoMap that loadPhotos fills, and the grid click
        // listener below uses photoList and selectedPhotos, which initSelection creates.
        loadPhotos();
        showGroups();
        initSelection();

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v, int position, long id) {
                // Taps beyond getMaxPhotoCount are ignored; tapping the same cell twice adds that
                // photo twice.
                if (selectedPhotos.size() < getMaxPhotoCount())
                    addSelectedPhoto(photoList.get(position));

            }
        });

        Button doneBtn = (Button) findViewById(R.id.btnDone);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live selection list is handed over, not a copy.
                // Nothing happens while fewer than getMinPhotoCount photos are selected.
                if (selectedPhotos.size() >= getMinPhotoCount())
                    onPhotosSelected(selectedPhotos);
            }
        });

    }


    private void loadPhotos() {
        photoMap = new TreeMap<String, Map<String, List<Photo>>>();
        String[] projection = {Images.Media._ID,
                Images.Media.BUCKET_DISPLAY_NAME,
                Images.Media.DATE_TAKEN, Images.Media.DATA};
        Cursor cursor = getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        // An empty result leaves photoMap empty, and the cursor is closed in both cases.
        if (cursor.moveToFirst()) {
            int bucketNameColumn = cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME);
            int dateTakenColumn = cursor.getColumnIndex(Images.Media.DATE_TAKEN);
            int dataColumn = cursor.getColumnIndex(Images.Media.DATA);
            int imageIdColumn = cursor.getColumnIndex(Images.Media._ID);
            do {
                String bucketName = cursor.getString(bucketNameColumn);
                // Some devices give no name for a photo in the storage root; the TreeMap takes no
                // null key.
                if (bucketName == null) {
                    bucketName = "";
                }
                // The null put here is replaced by a fresh HashMap just below, so every folder
                // ends up with a non-null inner map.
                if (!photoMap.containsKey(bucketName)) {
                    photoMap.put(bucketName, null);
                }
                // The date is kept as the raw string and used as the inner key, so photos with
                // equal times share one list, and a null time gets its own list under the null
                // key, which HashMap allows.
                String dateTaken = cursor.getString(dateTakenColumn);
                Map<String, List<Photo>> grouping = photoMap.get(bucketName);
                if (grouping == null) {
                    grouping = new HashMap<String, List<Photo>>();
                    photoMap.put(bucketName, grouping);
                }
                if (!grouping.containsKey(dateTaken)) {
                    grouping.put(dateTaken, null);
                }
                String data = cursor.getString(dataColumn);
                long imgId = cursor.getLong(imageIdColumn);
                List<Photo> photos = photoMap.get(bucketName).get(dateTaken);
                if (photos == null) {
                    photos = new ArrayList<Photo>();
                    photoMap.get(bucketName).put(dateTaken, photos);
                }
                // Stays 0 when the time is missing or not a number; a parse failure is logged, not
                // thrown.
                long timeTaken = 0;
                if (dateTaken != null) {
                    try {
                        timeTaken = Long.parseLong(dateTaken);
                    } catch (Throwable tr) {
                        Log.w(TAG, String.format("Parse date string %s to long value ERROR!", dateTaken), tr);
                    }
                }
                photos.add(new Photo(data, timeTaken, imgId));
            }
            while (cursor.moveToNext());
            // Logs every folder, date key and path at info level.
            Log.i(TAG, "Photo data:");
            for (Map.Entry<String, Map<String, List<Photo>>> entry : photoMap.entrySet()) {
                Log.i(TAG, "Group: " + entry.getKey());
                Map<String, List<Photo>> group = photoMap.get(entry.getKey());
                for (Map.Entry<String, List<Photo>> photos : group.entrySet()) {
                    Log.i(TAG, "Date taken: " + photos.getKey());
                    List<Photo> photoPaths = group.get(photos.getKey());
                    for (Photo p : photoPaths)
                        Log.i(TAG, p.getPath());
                }
            }
        }
        cursor.close();
    }


    private void showGroups() {
        List<PhotoGroup> groups = new ArrayList<PhotoGroup>();

        for (Map.Entry<String, Map<String, List<Photo>>> entry : photoMap.entrySet()) {
            // The first list in the folder's HashMap and its first photo stand for the group;
            // HashMap order does not follow the dates, so this is not necessarily the newest or
            // oldest photo.
            Map.Entry<String, List<Photo>> photos = entry.getValue().entrySet().iterator().next();
            Photo photo = photos.getValue().get(0);
            String groupName = entry.getKey();
            groups.add(new PhotoGroup(
                    groupName,
                    photo.getPath().substring(0, photo.getPath().indexOf(groupName + "/")),
                    ThumbnailHelper.loadThumbnail(photo.getPath(),
                            ThumbnailHelper.scaleForDensity(this, 256)),
                    countPhotosInGroup(entry.getKey())));
        }
        PhotoGroupAdapter groupAdapter = new PhotoGroupAdapter(this, groups, getIconTypeface());
        photoGroupList.setAdapter(groupAdapter);
        photoGroupList.setDivider(null);
        photoGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showGroup(position);
            }
        });
    }

    /**
     * Sums the list sizes under every date key of one folder; e.g. lists of 2 and 3 photos give 5.
     */
    private int countPhotosInGroup(String key) {
        int totalPhotos = 0;
        for (Map.Entry<String, List<Photo>> photos : photoMap.get(key).entrySet()) {
            totalPhotos += photos.getValue().size();
        }
        return totalPhotos;
    }


    private void initSelection() {

        photoList = new ArrayList<Photo>();
        // The grid adapter holds this same list, so showGroup refills it in place and calls
        // notifyDataSetChanged instead of building a new adapter.
        gridAdapter = new PhotoGridAdapter(this, photoList);
        photoGrid.setAdapter(gridAdapter);

        selectedPhotos = new ArrayList<Photo>();

        String countMessage;
        if (getMaxPhotoCount() == 1) {
            countMessage = getString(R.string.select_a_photo);
        } else {
            // The maximum count fills the format argument of the multiple-photo message.
            countMessage = getString(R.string.select_multiple_photos, getMaxPhotoCount());
        }
        selectedCountText.setText(countMessage);
    }


    /**
     * Appends the photo to selectedPhotos and adds its thumbnail to the strip; the remove button
     * undoes both for this one entry.
     */
    private void addSelectedPhoto(final Photo photo) {
        selectedPhotos.add(photo);

        LinearLayout selectedLayout = (LinearLayout) findViewById(R.id.selectedPhotosSubLayout);
        //inflate view
        View photoSelView = getLayoutInflater().inflate(R.layout.selected_photo_item, selectedLayout, false);
        //get the wrapper
        final RelativeLayout selWrap = (RelativeLayout) photoSelView.findViewById(R.id.selectedPhotoItemWrapper);
        //get the image within it
        final ImageView selImg = (ImageView) photoSelView.findViewById(R.id.imgThumb);
        //decode and set thumbnail
        selImg.setImageBitmap(ThumbnailHelper.loadThumbnail(photo.getPath(), ThumbnailHelper.scaleForDensity(this, 256)));
        //get button
        Button selBtn = (Button) photoSelView.findViewById(R.id.btnRemovePhoto);
        //listen for clicks
        selBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove takes out the first element equal to this photo, so if the same photo was
                // added twice, one entry is dropped.
                selectedPhotos.remove(photo);
                ((ViewGroup) selWrap.getParent()).removeView(selWrap);
            }
        });

        selBtn.setTypeface(iconTypeface);

        selectedLayout.addView(selWrap);

        //scroll
        selectedScrollView.post(scrollRunnable);
    }


    @Override
    public void onBackPressed() {
        // Back while the grid shows returns to the group list instead of leaving the screen.
        if (photoGrid.getVisibility() == View.VISIBLE) {
            setGridMode(null);
        } else {
            super.onBackPressed();
        }
    }

    private void showGroup(int position) {
        photoList.clear();
        // The row position maps to a folder through the key order of the sorted photoMap, the same
        // order in which showGroups built the rows.
        String groupName = (String) (photoMap.keySet().toArray())[position];

        for (Iterator<Map.Entry<String, List<Photo>>> photosIterator = photoMap.get(groupName).entrySet().iterator(); photosIterator.hasNext(); ) {
            Map.Entry<String, List<Photo>> photos = photosIterator.next();
            for (Photo p : photos.getValue()) {

                photoList.add(p);
            }
        }

        // Sorts newest first, since a larger time compares as earlier; equal times keep their
        // order because Collections.sort is stable.
        Collections.sort(photoList, new Comparator<Photo>() {
            @Override
            public int compare(Photo lhs, Photo rhs) {
                return lhs.getDateTaken() < rhs.getDateTaken() ? 1 : (lhs.getDateTaken() > rhs.getDateTaken()) ? -1 : 0;
            }
        });

        gridAdapter.notifyDataSetChanged();

        setGridMode(groupName);
    }

    /**
     * A null name switches to group-list mode, with the default heading and the remove glyph
     * string; a name shows the grid, uses the name as the heading and shows the back glyph string.
     */
    private void setGridMode(String groupName) {
        String headingName = getString(getMaxPhotoCount() == 1 ? R.string.select_photo : R.string.select_photos);
        headerText.setText(groupName != null ? groupName : headingName);

        String back = getString((groupName == null) ? R.string.remove_character : R.string.back_character);
        backText.setText(back);

        photoGrid.setVisibility((groupName == null) ? View.GONE : View.VISIBLE);
        photoGroupList.setVisibility((groupName == null) ? View.VISIBLE : View.GONE);
    }

}
