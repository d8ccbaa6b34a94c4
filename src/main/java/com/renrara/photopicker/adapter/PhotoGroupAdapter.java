/*
 * Builds one list row per PhotoGroup, showing its ready-made thumbnail, its name, a photo-count
 * text and an icon glyph. Rows are recycled, and each getView call sets every field again, so a
 * reused row keeps nothing from the group it showed before.
 */
package com.renrara.photopicker.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrara.photopicker.model.PhotoGroup;

import java.util.List;

import brasalia.photoanimationeffect.R;

public class PhotoGroupAdapter extends BaseAdapter {

    private List<PhotoGroup> groups;
    private Context context;
    private Typeface typeface;
    /**
     * Loaded from an asset font once in the constructor and applied to the next-icon text of every
     * row.
     */
    private Typeface iconTypeface;

    public PhotoGroupAdapter(Context c, List<PhotoGroup> g, Typeface tf) {
        context = c;
        groups = g;
        typeface = tf;
        iconTypeface = Typeface.createFromAsset(c.getAssets(), "MaterialIcons-Regular.ttf");
    }

    public int getCount() {
        return groups.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view is inflated only when none is recycled; its child views are looked up by id on
        // each call, without a holder.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.photogroup_item, null);

        PhotoGroup group = groups.get(position);

        ImageView thumbImg = (ImageView) convertView.findViewById(R.id.imgThumb);
        thumbImg.setImageBitmap(group.getThumbnail());

        TextView groupName = (TextView) convertView.findViewById(R.id.tvGroupName);
        groupName.setText(group.getName());

        TextView photoNum = (TextView) convertView.findViewById(R.id.tvGroupPhotoNum);
        // A count below 2, including 0, picks the single-photo string; e.g. 1 picks single, and 5
        // picks multiple with "5" filled into the format.
        int resourceId = group.getPhotoCount() < 2 ? R.string.photo_group_number_single : R.string.photo_group_number_multiple;
        String photoNumText = context.getString(resourceId, Integer.toString(group.getPhotoCount()));
        photoNum.setText(photoNumText);

        // The text typeface is applied only when one was given; with null the layout's own font
        // stays.
        if (typeface != null) {
            groupName.setTypeface(typeface);
            photoNum.setTypeface(typeface);
        }

        TextView nextIcon = (TextView) convertView.findViewById(R.id.tvNextIcon);
        nextIcon.setTypeface(iconTypeface);

        return convertView;

    }
}
