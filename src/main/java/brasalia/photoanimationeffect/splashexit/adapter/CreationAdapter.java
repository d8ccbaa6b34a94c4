/*
 * Lists saved creations by file name and reports three kinds of tap, on the row, on Share and on
 * Delete, as positions to a single listener. Each ViewHolder attaches all three handlers once,
 * when it is created. Each handler reads the adapter position at tap time rather than at bind
 * time, so a row that was recycled, or shifted after a delete, still reports its current index.
 * The listener resolves that index against the same paths list.
 */
package brasalia.photoanimationeffect.splashexit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import brasalia.photoanimationeffect.R;

/**
 * One row per saved creation: its file name with Share and Delete buttons. Taps hand the row's
 * position to the OnCreationClickListener, which indexes the same path list.
 */
public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ViewHolder> {

    /**
     * Implemented by MyCreationActivity: open, share or delete the creation at a position.
     */
    public interface OnCreationClickListener {
        void onItemClick(int position);

        void onShareClick(int position);

        void onDeleteClick(int position);
    }

    private final Context context;
    /**
     * Must be non-null: all three click handlers call it without a check.
     */
    private final OnCreationClickListener listener;
    private final ArrayList<String> paths;

    /**
     * The list is read live, so notifyDataSetChanged after the caller changes it.
     */
    public CreationAdapter(Context context, OnCreationClickListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.paths = paths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_creation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the last path segment is shown; for example /x/y/clip.mp4 shows clip.mp4.
        holder.fileName.setText(new File(paths.get(position)).getName());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder never indexes it.
        return paths == null ? 0 : paths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView fileName;
        Button shareButton;
        Button deleteButton;

        ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.tv_creation_name);
            shareButton = (Button) itemView.findViewById(R.id.btn_creation_share);
            deleteButton = (Button) itemView.findViewById(R.id.btn_creation_delete);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or the data is mid-change, so the
                    // tap is ignored rather than sent with a stale index.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });
            // The button takes its own taps, so Share does not also fire the row's onItemClick.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onShareClick(position);
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Once the adapter is told the row is gone, getAdapterPosition gives
                    // NO_POSITION. A quick second tap on Delete is then ignored instead of being
                    // reported for the row that moved into this index.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onDeleteClick(position);
                    }
                }
            });
        }
    }
}
