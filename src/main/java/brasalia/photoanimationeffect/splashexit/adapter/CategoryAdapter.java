/*
 * Binds each ServerCategory to a row showing its name and banner, and forwards taps to the
 * listener given at construction. The listener receives only a position, so it must look the
 * category up in the same list this adapter holds. With a null listener the rows show but taps do
 * nothing.
 */
package brasalia.photoanimationeffect.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import brasalia.photoanimationeffect.R;
import brasalia.photoanimationeffect.splashexit.model.ServerCategory;

/**
 * Banner and name of each server category; a tap hands the row's position to the
 * CategoryClickListener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Implemented by CategoryFragment. isLongPress is always false here.
     */
    public interface CategoryClickListener {
        /**
         * view is the tapped row itself, not the banner or name inside it.
         */
        void onItemClick(View view, int position, boolean isLongPress);
    }

    private final Context context;
    /**
     * Kept by reference and read live by getItemCount and onBindViewHolder, so a change needs a
     * notify call to keep positions aligned.
     */
    private final ArrayList<ServerCategory> categories;
    private final CategoryClickListener listener;

    /**
     * A null list shows nothing.
     */
    public CategoryAdapter(Context context, ArrayList<ServerCategory> categories, CategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServerCategory category = categories.get(position);
        holder.categoryName.setText(category.getName());
        // Glide loads the banner asynchronously; a recycled row's earlier request is replaced, not
        // mixed in.
        Glide.with(context).load(category.getBanner()).into(holder.categoryBanner);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView categoryBanner;
        TextView categoryName;

        ViewHolder(View itemView) {
            super(itemView);
            categoryBanner = (ImageView) itemView.findViewById(R.id.iv_category_banner);
            categoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes when the row is being removed or the data changed before
                    // the next layout. The tap is dropped then, and also when no listener was
                    // given.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position, false);
                    }
                }
            });
        }
    }
}
