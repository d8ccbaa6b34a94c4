/*
 * Feeds a grid of photo thumbnails from a list of Photo objects and decodes each thumbnail off the
 * UI thread. getView reuses item views through a ViewHolder and calls loadThumbnail. loadThumbnail
 * puts an AsyncDrawable showing a shared placeholder into the ImageView, then starts a
 * ThumbnailTask. The drawable keeps a weak link to its task, so a recycled ImageView can be asked
 * which task it is waiting on. cancelPotentialWork cancels an outdated task, and showThumbnail
 * sets the bitmap only if the view still points at that same task.
 */
package com.renrara.photopicker.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrara.photopicker.model.Photo;

import java.lang.ref.WeakReference;
import java.util.List;

import brasalia.photoanimationeffect.R;

public class PhotoGridAdapter extends BaseAdapter {

    private List<Photo> photos;
    private Context context;
    private Bitmap placeholder;
    /**
     * Edge length in pixels of the placeholder and of every decoded thumbnail, all of which are
     * cropped to squares of this size.
     */
    private int thumbSize = 320;

    public PhotoGridAdapter(Context c, List<Photo> p) {
        context = c;
        photos = p;

        // The placeholder is decoded once here and shared by every AsyncDrawable this adapter
        // creates.
        placeholder = BitmapFactory.decodeResource(c.getResources(), R.drawable.thumbnail_placeholder);

        // Cropping the placeholder to a thumbSize square makes it match the decoded thumbnails
        // that replace it.
        placeholder = ThumbnailUtils.extractThumbnail(placeholder, thumbSize, thumbSize);
    }

    public int getCount() {
        // photos is the caller's list, not a copy, so changes to it show up after
        // notifyDataSetChanged.
        return photos.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    // view holder class
    static class ViewHolder {
        public ImageView thumbnail;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate a view and attach a holder only when no recycled view is supplied; a recycled
        // view already carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_item, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.imgThumb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (photos != null && !photos.isEmpty()) {
            loadThumbnail(position, holder.thumbnail);
        }
        return convertView;
    }

    private void loadThumbnail(int position, ImageView imgView) {

        // When the ImageView already waits on a task for this same position, nothing new is
        // started and the pending result is kept.
        if (cancelPotentialWork(position, imgView)) {

            ThumbnailTask task = new ThumbnailTask(imgView);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholder, task);

            // The drawable is set before execute so that getThumbnailTask finds the new task if
            // this view is rebound while decoding still runs.
            imgView.setImageDrawable(asyncDrawable);

            task.execute(position);
        }
    }

    /**
     * Decodes one photo's thumbnail on a background thread and hands the bitmap to showThumbnail
     * on the UI thread.
     */
    class ThumbnailTask extends AsyncTask<Integer, Void, Bitmap> {

        private final ImageView imageView;
        /**
         * Set on the background thread in decodeThumbnail; until then it stays 0, which
         * cancelPotentialWork treats as a reason to cancel.
         */
        private int position = 0;

        public ThumbnailTask(ImageView v) {
            imageView = v;
        }


        @Override
        protected Bitmap doInBackground(Integer... params) {
            int pos = params[0];
            return decodeThumbnail(pos);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showThumbnail(result);
        }

        protected Bitmap decodeThumbnail(Integer... params) {
            this.position = params[0];
            // Reads the path from the adapter's shared photos list, so position must still be
            // valid for that list when the task runs.
            return ThumbnailHelper.loadThumbnail(photos.get(position).getPath(), thumbSize);
        }

        protected void showThumbnail(Bitmap result) {
            // A cancelled task drops its bitmap so it never overwrites a view that was rebound to
            // another photo.
            if (isCancelled()) {
                result = null;
            }

            if (imageView != null && result != null) {
                final ImageView imageView = this.imageView;
                final ThumbnailTask task = getThumbnailTask(imageView);
                // Only the task still referenced by the view's AsyncDrawable may set the image; if
                // a view moves from position 3 to 10 it gets a new task, and the late result for 3
                // is ignored.
                if (this == task) {
                    imageView.setImageBitmap(result);
                }
            }
        }
    }


    /**
     * Placeholder drawable that also remembers which task will replace it.
     */
    class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a task alive; getTask returns null once the task has
         * been collected.
         */
        private final WeakReference<ThumbnailTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             ThumbnailTask task) {
            super(res, bitmap);
            taskReference = new WeakReference<>(task);
        }

        public ThumbnailTask getTask() {
            return taskReference.get();
        }
    }


    /**
     * Returns true when a new task should start for this position. No pending task gives true; a
     * pending task for another position, or one that has not yet recorded its position (0), is
     * cancelled and true is returned; a task for the same position gives false.
     */
    public boolean cancelPotentialWork(int position, ImageView imageView) {

        final ThumbnailTask thumbTask = getThumbnailTask(imageView);

        if (thumbTask != null) {
            final int thumbPos = thumbTask.position;
            if (thumbPos == 0 || thumbPos != position) {
                thumbTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, for a drawable that is not an AsyncDrawable, or when the task
     * has been collected.
     */
    private static ThumbnailTask getThumbnailTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

}
