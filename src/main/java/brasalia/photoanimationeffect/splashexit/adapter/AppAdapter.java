package brasalia.photoanimationeffect.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.model.PackageBannerItem;

/**
 * One banner image per app; a tap hands the row's position to the AppClickListener, which looks
 * the app up in the same list.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.ViewHolder> {

    /**
     * Implemented by the screens that show the grid. isLongPress is always false here.
     */
    public interface AppClickListener {
        void onItemClick(View view, int position, boolean isLongPress);
    }

    private final Context context;
    private final ArrayList<PackageBannerItem> apps;
    private final AppClickListener listener;

    /**
     * A null list shows nothing.
     */
    public AppAdapter(Context context, ArrayList<PackageBannerItem> apps, AppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Glide.with(context).load(apps.get(position).getBanner()).into(holder.bannerImage);
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;

        ViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.iv_app_banner);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the row is being removed; nothing to report then.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position, false);
                    }
                }
            });
        }
    }
}
