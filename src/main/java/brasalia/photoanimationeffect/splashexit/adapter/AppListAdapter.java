/*
 * Shows one row per AppLinkItem and turns a tap on a row into a view intent for that row's link.
 * onCreateViewHolder inflates a row and attaches its click handler once. onBindViewHolder fills in
 * the icon and name. The click handler looks the item up again in the same apps list by adapter
 * position, so the list and the rows on screen must stay in step.
 */
package brasalia.photoanimationeffect.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.model.AppLinkItem;

/**
 * Icon and name of each app of the splash or exit list; a tap opens the app's link in whatever
 * handles it (the store or a browser).
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, so the adapter reads the caller's list directly; after the caller changes
     * it, the adapter must be notified so positions keep matching rows.
     */
    private final ArrayList<AppLinkItem> apps;

    /**
     * A null list shows nothing.
     */
    public AppListAdapter(Context context, ArrayList<AppLinkItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so RecyclerView never binds a row in that case
        // and this get is not reached.
        AppLinkItem item = apps.get(position);
        holder.appName.setText(item.getName());
        // On a recycled row, Glide replaces the request for the previous item, so an earlier icon
        // does not land in this row.
        Glide.with(context).load(item.getIconLink()).into(holder.appIcon);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    /**
     * Nothing happens when no app handles the link.
     */
    private void openLink(String link) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            Log.e("AppListAdapter", "No app opens " + link);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TextView appName;

        ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            appName = (TextView) itemView.findViewById(R.id.tv_app_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so it matches the row
                    // the user sees after inserts or removals. NO_POSITION means the row is
                    // leaving, and the tap is dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        openLink(apps.get(position).getLink());
                    }
                }
            });
        }
    }
}
